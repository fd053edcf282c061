package com.zenbeno.nektarapps.kotlin.Classes

/**
 * Common base of the app's row and data objects, so lists, adapters and dialogs can be typed on
 * it.
 */
open class NektarBaseClass
