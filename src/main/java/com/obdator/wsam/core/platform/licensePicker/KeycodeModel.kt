/*
 * Models one license keycode record that Gson maps from snake_case JSON keys. Every field has a
 * default, so keys missing from the JSON leave empty strings, zero or false. Expiry checks go to
 * the top-level date helper, which parses endDate with END_DATE_FORMAT.
 */
package com.obdator.wsam.core.platform.licensePicker

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class KeycodeModel(@SerializedName("keycode") val keycode: String = "",
                        @SerializedName("start_date") val startDate: String = "",
                        @SerializedName("end_date") val endDate: String = "",
                        @SerializedName("devices_allowed") val devicesAllowed: Int = 0,
                        @SerializedName("license_category") val licenseCategory: String = "",
                        @SerializedName("license_category_name") val licenseCategoryName: String = "",
                        @SerializedName("license_modules") val licenseModules: String = "",
                        @SerializedName("description") val description: String = "",
                        @SerializedName("is_active") val isActive: Boolean = false) {

    /**
     * The call resolves to the top-level isExpired(String), because this member takes no argument.
     * A blank default endDate makes the date parse throw.
     */
    fun isExpired(): Boolean {
        return isExpired(this.endDate)
    }

    companion object {
        /**
         * The 'Z' is quoted, so it is matched literally, and no zone offset is applied to the
         * parsed value.
         */
        const val END_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    }
}
