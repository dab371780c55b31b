package com.obdator.wsam.core.platform

/**
 * The secure data store of a process other than the main one: it keeps nothing, like the other
 * sandbox variants, so only the main process holds the stored values.
 */
class SandboxDataStore : ISecureDataStore {
    override fun save(key: String, value: String) {
    }

    override fun preference(key: String): String {
        return ""
    }
}
