/*
 * Declares one Preferences DataStore named vpn_config_storage, reached through Context, which the
 * VPN store reads and edits.
 */
@file:JvmName("VPNConfigurationStoreKt")

package com.obdator.wsam.core.vpn

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.vpnStorage: DataStore<Preferences> by preferencesDataStore(
    name = "vpn_config_storage"
)
