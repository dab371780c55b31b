/*
 * Callback contract receiving ping stats with connection details, or loss stats and an exception
 * when the internet is unreachable.
 */
package com.lorrovia.sdk.android.utb

import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.sdk.android.ConnectionDetails

interface UtbListener {
    fun onPingStats(pingStats: PingsStats, connectionDetails: ConnectionDetails)
    fun onUnableToAccessInternet(
        exception: AtomException,
        packetLossDetails: PingsStats,
        connectionDetails: ConnectionDetails
    )
}
