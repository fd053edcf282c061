package com.zenbeno.nektarapps.CustomClasses

object NektarConstants {
    /** Prefix of a tag id, followed by the asset number. */
    private const val TAG_ID_PREFIX = "QR0000ADFAB77"
    private const val ASSET_NUMBER_LENGTH = 11

    /**
     * True for an asset number, 11 digits, or a tag id made of the prefix and an asset number:
     * "12345678901" and "QR0000ADFAB7712345678901" pass.
     */
    fun isAssetNumber(tag: String?): Boolean {
        if (tag == null) return false
        val number = if (tag.startsWith(TAG_ID_PREFIX)) tag.substring(TAG_ID_PREFIX.length) else tag
        return number.length == ASSET_NUMBER_LENGTH && number.all { it in '0'..'9' }
    }
}
