package com.zenbeno.nektarapps.kotlin.ListViewCells

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

/**
 * Row object of the gap between list sections; with useAsDivider it is drawn as a divider line
 * instead.
 */
class SectionSpacer @JvmOverloads constructor(val useAsDivider: Boolean = false) : NektarBaseClass()
