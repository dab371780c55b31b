/*
 * Identifies a reseller by a numeric id and a string uid, with an active flag.
 */
package com.lorrovia.core.models

class Reseller(
    var id: Int? = null,
    var resellerUid: String? = null,
    var active: Boolean = true
)
