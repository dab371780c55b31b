/*
 * Builds SMSThreatsViewModel from a stored Context for ViewModelProvider, returning it for any
 * requested class through an unchecked cast.
 */
package com.obdator.wsam.core.messageProtection.viewModel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SMSThreatsViewModelFactory(
    val context: Context
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SMSThreatsViewModel(context) as T
    }
}
