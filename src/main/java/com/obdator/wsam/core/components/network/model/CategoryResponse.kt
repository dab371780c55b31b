/*
 * Holds a status, a type and results; results may be null but defaults to an empty list.
 */
package com.obdator.wsam.core.components.network.model

data class CategoryResponse(
    var status: Int,
    var type: String,
    var results: ArrayList<Results>? = arrayListOf()
)
