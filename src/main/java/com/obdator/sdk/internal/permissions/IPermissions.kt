package com.obdator.sdk.internal.permissions

interface IPermissions {
    /**
     * Groups of Android permissions the SDK needs at runtime.
     */
    enum class REQUIRED(vararg val permission: String) {
        EXTERNAL_STORAGE(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
