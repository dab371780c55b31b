/*
 * Holds one breach record that Gson fills from capitalized JSON keys, plus a local review flag and
 * a local id built from the title, domain and breach date.
 */
package com.obdator.wsam.core.breachMonitor.model

import com.google.gson.annotations.SerializedName
import com.obdator.wsam.core.messageProtection.URLHasher

data class BreachThreatItem(
    @SerializedName("Title")
    val breachTitle: String,
    @SerializedName("Domain")
    val domain: String,
    @SerializedName("BreachDate")
    val breachedDate: String,
    @SerializedName("DataClasses")
    val breachedData: List<String>,
    @SerializedName("LogoPath")
    val logoPath: String,
    @SerializedName("Description")
    val breachDetailContent: String,
    var isReviewed: Boolean = false,
    var localId: String = ""
) {

    fun withGeneratedId(): BreachThreatItem {
        return this.copy(localId = generateLocalId(this))
    }

    companion object {
        fun generateLocalId(item: BreachThreatItem): String {
            // Items with the same title, domain and breach date always get the same id; the pipe
            // separators keep splits like "ab","c" and "a","bc" apart.
            return URLHasher.hashUrl("${item.breachTitle}|${item.domain}|${item.breachedDate}")
        }
    }
}
