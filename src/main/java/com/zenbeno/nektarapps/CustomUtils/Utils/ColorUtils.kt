/*
 * Accepts any non-null, non-blank string that starts with '#'.
 */
package com.zenbeno.nektarapps.CustomUtils.Utils

class ColorUtils {
    companion object {
        fun isValidHexColor(color: String?): Boolean {
            return (color != null && !color.isBlank() && color.startsWith("#"))
        }
    }
}
