/*
 * Holds one archive entry's listing data; Gson writes these fields under the keys filename, size
 * and type.
 */
package com.obdator.sideshow.reqs.axis.processors.zip

import com.google.gson.annotations.SerializedName

data class EntryDetails(@SerializedName("filename") val fileName: String,
                        @SerializedName("size") val size: Long,
                        @SerializedName("type") val type: String?)
