/*
 * Works out which dialing protocol to reuse from the name stored under
 * LastSuccessfulDialedProtocol, and which protocols allow several dedicated DNS entries.
 */
package com.lorrovia.sdk.android.common

import android.content.Context

import br.com.zbra.androidlinq.Linq

import com.lorrovia.core.models.Protocol

internal object AtomValidations {


    fun clearUseLastSuccessfulDialedProtocol(
        context: Context
    ) {
        Common.saveData(context, "LastSuccessfulDialedProtocol", null)
        // Clears the stored name and resets the timestamp to 0, the same value the getter reports
        // when nothing is stored.
        AtomPreferences.updateLastSuccessfulDialedProtocolTimestamp(0L)
    }

    fun getLastSuccessfulDialedProtocol(
        context: Context,
        protocolList: List<Protocol>?
    ): Protocol? {
        val savedData = Common.getSaveData(context, "LastSuccessfulDialedProtocol")
        // Compares the saved name with each protocol's name, ignoring case, and takes the first
        // match, so a saved "tcp" finds a "TCP" entry. The result, including null, is passed to
        // the log.
        return (if (savedData.isNullOrEmpty() || protocolList.isNullOrEmpty()) null else Linq.stream(protocolList)
            .where { given -> given.protocol.equalIgnoreCase(savedData) }
            .firstOrNull()).also { protocolName ->
            AutomationLogs.printLastDialedProtocolName(protocolName)
        }
    }

    fun isMultiDedicatedDNSSupportsProtocol(protocol: Protocol?): Boolean {

        if (protocol != null)
            return isMultiDedicatedDNSSupportsProtocol(protocol.protocol)

        return false
    }

    /**
     * This method will check whether the protocol is supported for multiple dedicated DNS or not
     */
    fun isMultiDedicatedDNSSupportsProtocol(protocolSlug: String): Boolean {
        // Only these exact names match, ignoring case, so "IKEv2" gives false.
        return "TCP".equalIgnoreCase(protocolSlug) || "UDP".equalIgnoreCase(protocolSlug)
                || "IKEV".equalIgnoreCase(protocolSlug)
                || "WireGuard".equalIgnoreCase(protocolSlug)
    }

}
