/*
 * Guesses whether the process runs on an emulator by matching Build fields against fixed strings.
 * Any single match makes the result true.
 */
package com.obdator.sdk.internal.risk.device

import android.os.Build

class EmulatorCheck {


    companion object {

        private const val FINGERPRINT_GENERIC = "generic"
        private const val FINGERPRINT_UNKOWN = "unknown"
        private const val MODEL_GOOGLE_SDK = "google_sdk"
        private const val MODEL_EMULATOR = "Emulator"
        private const val MODEL_ANDROID_SDK = "Android SDK built for x86"
        private const val MANUFACTURER_GENYMOTION = "Genymotion"
        private const val BRAND_GENERIC = "generic"
        private const val PRODUCT_GOOGLE_SDK = "google_sdk"

        fun isEmulator(): Boolean {
            // The first group checks fingerprint prefixes and model substrings. For example, a
            // FINGERPRINT starting with "generic" is enough on its own.
            var result = (Build.FINGERPRINT.startsWith(FINGERPRINT_GENERIC)
                    || Build.FINGERPRINT.startsWith(FINGERPRINT_UNKOWN)
                    || Build.MODEL.contains(MODEL_GOOGLE_SDK)
                    || Build.MODEL.contains(MODEL_EMULATOR)
                    || Build.MODEL.contains(MODEL_ANDROID_SDK))

            // The second group checks a manufacturer substring and an exact PRODUCT match. BRAND
            // and DEVICE count only when both start with "generic"; one alone does not.
            result = result || (Build.MANUFACTURER.contains(MANUFACTURER_GENYMOTION)
                    || (Build.BRAND.startsWith(BRAND_GENERIC) && Build.DEVICE.startsWith(BRAND_GENERIC))
                    || PRODUCT_GOOGLE_SDK == Build.PRODUCT)

            return result
        }
    }
}
