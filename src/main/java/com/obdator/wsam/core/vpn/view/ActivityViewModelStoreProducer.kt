package com.obdator.wsam.core.vpn.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * A lambda-compatible implementation of the invoke method for activityViewModels()
 */
class ActivityViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * Resolves lazily, so the activity is looked up only when the ViewModel is first requested;
     * throws if the fragment is not attached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
