package com.obdator.wsam.core.vpn

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The preferencesDataStore delegate keeps one DataStore per process for this name; opening a
 * second store on the same file throws.
 */
internal val Context.vpnSessionStorage: DataStore<Preferences> by preferencesDataStore(name = "vpn_session_storage")
