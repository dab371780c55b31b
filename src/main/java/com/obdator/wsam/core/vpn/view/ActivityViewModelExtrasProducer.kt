/*
 * Supplies view model creation extras as a plain function value.
 */
package com.obdator.wsam.core.vpn.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A lambda-compatible implementation of the invoke method for activityViewModels()
 */
class ActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * Uses the given producer if there is one, else the host activity's defaults; requireActivity
     * throws if the fragment is detached.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
