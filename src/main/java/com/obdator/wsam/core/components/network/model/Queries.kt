/*
 * Holds the category list that Gson reads from the JSON key getcatlist.
 */
package com.obdator.wsam.core.components.network.model

import com.google.gson.annotations.SerializedName

data class Queries(
    @SerializedName("getcatlist")
    var categoryList: CategoryList? = CategoryList()
)
