/*
 * Holds one snapshot of reference data in mutable fields: a code, a reseller, a timestamp,
 * thirteen lists of records and an active flag. Each list starts empty rather than null, but every
 * list field also accepts null, so readers must handle both an empty list and null.
 */
package com.lorrovia.core.models

class LocalData(
    var code: Int = 0,
    var reseller: Reseller? = null,
    var timestamp: Timestamp? = null,
    var countries: MutableList<Country>? = mutableListOf(),
    var dns: MutableList<Dns>? = mutableListOf(),
    var groups: MutableList<Group>? = mutableListOf(),
    var cities: MutableList<City>? = mutableListOf(),
    var inventoryPackages: MutableList<Package>? = mutableListOf(),
    var defaultAccount: MutableList<DefaultAccount>? = mutableListOf(),
    var dataCenters: MutableList<DataCenter>? = mutableListOf(),
    var channels: MutableList<Channel>? = mutableListOf(),
    var purposes: MutableList<Purpose>? = mutableListOf(),
    var ovpnConfiguration: MutableList<OvpnConfiguration>? = mutableListOf(),
    var protocols: MutableList<Protocol>? = mutableListOf(),
    var customAttributes: MutableList<MasterCustomAttribute>? = mutableListOf(),
    var features: MutableList<Feature>? = mutableListOf(),
    var active: Boolean = true
)
