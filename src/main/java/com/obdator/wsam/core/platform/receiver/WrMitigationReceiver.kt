/*
 * A concrete mitigation receiver that adds only constants: the intent filter used to register it,
 * plus the scheme, query keys and default values that IWrReceiver reads.
 */
package com.obdator.wsam.core.platform.receiver

import android.content.IntentFilter

class WrMitigationReceiver : IWrReceiver() {

    companion object {
        /**
         * The getter builds a new filter on every access. A matching intent must carry this action
         * and a data URI whose scheme is "wsam".
         */
        val intentFilter: IntentFilter
            get() {
                val intentFilter = IntentFilter()
                intentFilter.addAction(MITIGATION_ACTION)
                intentFilter.addCategory(MITIGATION_CATEGORY)
                intentFilter.addDataScheme(MITIGATION_DATA_SCHEME)
                return intentFilter
            }

        const val MITIGATION_ACTION = "WrMitigation.receiver.action"

        const val MITIGATION_CATEGORY = "WrMitigation.receiver.category"
        const val MITIGATION_DATA_SCHEME = "wsam"
        const val REMEDIATION_QUERY_PARAM = "remediationType"
        const val DETERMINATION_VALUE = "determinationValue"
        const val DEFAULT_FILE_NAME = "Unknown"
        /**
         * The reputation is compared exactly, so any other value, including a different letter
         * case, is handled as malware.
         */
        const val SAFE_TAG = "safe"
    }
}
