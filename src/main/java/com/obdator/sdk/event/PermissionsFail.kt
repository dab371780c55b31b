/*
 * Failure carrying the blocked permission names; its code stays at CODE_1010.
 */
package com.obdator.sdk.event

class PermissionsFail(var blockedPermissions: Array<String>): Event.Fail()
