/*
 * Declares persisting and fetching a ConfigurationDAO, plus generateMid, which may return null.
 */
package com.obdator.sdk.internal.storage

interface IConfigurationStorage {
    fun persist(systemInfo: ConfigurationDAO)
    fun fetch(): ConfigurationDAO
    fun generateMid(): String?
}
