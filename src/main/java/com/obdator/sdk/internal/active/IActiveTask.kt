/*
 * Contract for a task with a unique name that can be started, reporting a Boolean result.
 */
package com.obdator.sdk.internal.active

internal interface IActiveTask {
    fun uniqueTaskName(): String
    fun startTask() : Boolean
}
