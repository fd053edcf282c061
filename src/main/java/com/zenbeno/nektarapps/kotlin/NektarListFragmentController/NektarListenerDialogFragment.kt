package com.zenbeno.nektarapps.kotlin.NektarListFragmentController

import androidx.viewbinding.ViewBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass

/**
 * A NektarDialogFragment that works on items of type E.
 */
abstract class NektarListenerDialogFragment<T : ViewBinding, E : NektarBaseClass> : NektarDialogFragment<T>()
