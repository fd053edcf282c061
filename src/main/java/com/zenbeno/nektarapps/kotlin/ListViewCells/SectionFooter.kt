package com.zenbeno.nektarapps.kotlin.ListViewCells

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

/**
 * Row object of the explanatory text below a list section.
 */
class SectionFooter(val footerDescription: String?) : NektarBaseClass()
