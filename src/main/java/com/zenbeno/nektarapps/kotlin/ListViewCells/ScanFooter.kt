package com.zenbeno.nektarapps.kotlin.ListViewCells

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

/**
 * Row object of the button at the foot of a list (scan, record, create); title is the button's
 * text where the list gives one.
 */
class ScanFooter @JvmOverloads constructor(val title: String? = null) : NektarBaseClass()
