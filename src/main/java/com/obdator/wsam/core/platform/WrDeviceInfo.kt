/*
 * Builds short display strings for the Android release and the device from android.os.Build
 * fields.
 */
package com.obdator.wsam.core.platform

object WrDeviceInfo {

    fun osInfo(): String {
        val name = "Android"
        val version = android.os.Build.VERSION.RELEASE
        val platform = android.os.Build.VERSION.SDK_INT
        return "$name $version (Api $platform)"
    }

    fun deviceName(): String {
        val manufacturer = android.os.Build.MANUFACTURER
        val model = android.os.Build.MODEL
        // If the model already starts with the manufacturer, the model is used alone: "acme" with
        // "acme X 1" gives "AcmeX1", while "acme" with "X 1" gives "Acme_X1".
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + "_" + model
        }.replace(" ", "")
    }

    private fun capitalize(s: String?): String {
        if (s.isNullOrEmpty()) {
            return ""
        }
        val first = s[0]
        // Only the first character is changed, and the rest keeps its case.
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }
}
