/*
 * Success result of a file scan that carries the resulting files; resultList starts empty.
 */
package com.obdator.sdk.internal.protection.event

import com.obdator.sdk.event.Event
import java.io.File

internal class ProtectionFileScanSuccess : Event.Success() {
    var resultList: List<File> = mutableListOf()
}
