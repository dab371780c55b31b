/*
 * Wraps a PermissionsEvent in an EventListener typed on PermissionsProgress, PermissionsSuccess
 * and PermissionsFail; the nested dispatcher uses the same three types.
 */
package com.obdator.sdk.internal.permissions.event

import com.obdator.sdk.event.PermissionsEvent
import com.obdator.sdk.event.PermissionsFail
import com.obdator.sdk.event.PermissionsProgress
import com.obdator.sdk.event.PermissionsSuccess
import com.obdator.sdk.internal.event.EventDispatcher
import com.obdator.sdk.internal.event.EventListener

class PermissionsListener(permissionsEvent: PermissionsEvent)  : EventListener<PermissionsProgress, PermissionsSuccess, PermissionsFail>(permissionsEvent) {

    /**
     * Adds no members of its own beyond fixing the type arguments.
     */
    class PermissionsDispatcher : EventDispatcher<PermissionsProgress, PermissionsSuccess, PermissionsFail>()
}
