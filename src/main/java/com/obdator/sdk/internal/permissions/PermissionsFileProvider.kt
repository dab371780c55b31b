/*
 * An empty FileProvider subclass that inherits FileProvider's behaviour unchanged.
 */
package com.obdator.sdk.internal.permissions

import androidx.core.content.FileProvider

class PermissionsFileProvider: FileProvider() {
    /*NOP*/
}
