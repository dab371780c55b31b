/*
 * Maps the JSON keys catid and catname onto the mutable fields categoryId and categoryName.
 */
package com.obdator.wsam.core.components.network.model

import com.google.gson.annotations.SerializedName

data class Categories(
    @SerializedName("catid") var categoryId: Int,
    @SerializedName("catname") var categoryName: String
)
