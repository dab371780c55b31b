/*
 * Copies each dedicated host from the connection details into the analytics JSON as a nested
 * object, keyed by one-based position, so index 0 becomes Sdk_DedicatedServer1FromAPI. Null
 * details or a null list add nothing. Any exception is printed rather than thrown.
 */
package com.lorrovia.sdk.android

import com.lorrovia.sdk.android.common.Common
import org.json.JSONObject

internal object AtomAnalytics {
    fun buildCommonParamsFromConnectionDetails(
        connectionDetails: ConnectionDetails?, properties: JSONObject
    ) {
        try {
            connectionDetails?.let { info ->
                info.multipleDedicatedHostListFromApi?.forEachIndexed { index, model ->
                    properties.put("Sdk_DedicatedServer{index}FromAPI"
                        .replace(
                            "{index}", (index + 1).toString()
                        ), JSONObject(Common.getJSON(model))
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
