/*
 * Holds the categories read from key cats, starting as an empty mutable list.
 */
package com.obdator.wsam.core.components.network.model

import com.google.gson.annotations.SerializedName

data class CategoryList(
    @SerializedName("cats") var categories: ArrayList<Categories> = arrayListOf()
)
