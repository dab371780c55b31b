/*
 * Callback for the connected location or an error; its default body ignores both.
 */
package com.lorrovia.sdk.android

import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.models.Location

interface ConnectedLocationListener {
    fun onConnectedLocation(connectedLocation: Location?, atomException: AtomException?) {}
}
