/*
 * Success carrying the granted permission names in a mutable array.
 */
package com.obdator.sdk.event

class PermissionsSuccess(var grantedPermissions: Array<String>) : Event.Success()
