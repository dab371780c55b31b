/*
 * Holds one redetermination reply, built from a JSON object that must carry all five keys.
 */
package com.obdator.sdk.internal.redetermination.data

import org.json.JSONObject

data class RedeterminationResponse(
    val error: Int,
    val message: String,
    val sha256: String,
    val determination: String,
    val timestamp: String,
) {
    companion object {
        /**
         * The getInt and getString calls throw JSONException when a key is missing, so a partial
         * reply never yields an instance.
         */
        fun fromJson(json: JSONObject): RedeterminationResponse = RedeterminationResponse(
            error = json.getInt("error"),
            message = json.getString("message"),
            sha256 = json.getString("sha256"),
            determination = json.getString("determination"),
            timestamp = json.getString("timestamp")
        )
    }
}
