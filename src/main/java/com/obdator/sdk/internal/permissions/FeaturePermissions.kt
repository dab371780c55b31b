/*
 * Runs as a feature that asks for the permissions given at construction and ends when the answer
 * arrives. onStart starts a PermissionsRequest in a coroutine and passes it one shared callback
 * object. That callback calls complete() on success, or fail() with CODE_408 on failure. Two
 * public methods build a result by hand and pass it to the same callback.
 */
package com.obdator.sdk.internal.permissions

import android.content.Context
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.PermissionsEvent
import com.obdator.sdk.event.PermissionsFail
import com.obdator.sdk.event.PermissionsSuccess
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.feature.Feature
import kotlinx.coroutines.launch

class FeaturePermissions(private val context: Context, vararg permissions: IPermissions.REQUIRED) :
    Feature<Any, Any>(TAG, Any::class)
{
    private val permissions: Array<out IPermissions.REQUIRED> = permissions

    /**
     * Real and hand-built results both go through this object, so each outcome ends the feature
     * the same way.
     */
    private var permissionsEvent = object : PermissionsEvent()
    {
        override fun onSuccess(result: PermissionsSuccess)
        {
            complete()
        }

        override fun onFail(result: PermissionsFail)
        {
            // The message lists the blocked permissions as a readable list string.
            fail(
                Event.Fail(
                    Event.Fail.ERROR.CODE_408,
                    "Permission request failed: " + result.blockedPermissions.toList().toString()
                )
            )
        }
    }

    companion object
    {
        const val TAG = "Permissions"
    }

    override fun onStart(dataIn: Any)
    {
        // onStart returns at once, and the result arrives later through permissionsEvent.
        Async.scope()
            .launch {
                val request = PermissionsRequest.create()
                request.requestPermissions(context, permissionsEvent, *permissions)
            }
    }

    /**
     * Builds a success result from the list that generatePermissionsList returns for the
     * configured permissions, without starting a request.
     */
    fun completePermissionRequest()
    {
        //Simulate a complete permission request
        val permissionsSuccess =
            PermissionsSuccess(PermissionsRequest.generatePermissionsList(*permissions).toTypedArray())
        permissionsEvent.onSuccess(permissionsSuccess)
    }

    /**
     * Reports every generated permission as blocked, so fail() receives the full list.
     */
    fun failPermissionRequest()
    {
        //Simulate a fail permission request
        val permissionsFail =
            PermissionsFail(PermissionsRequest.generatePermissionsList(*permissions).toTypedArray())
        permissionsEvent.onFail(permissionsFail)
    }
}
