/*
 * Generic storage contract whose operations report SUCCESS or FAIL. retrieve looks records up by
 * id, and search matches a value against a named column such as "mitigation".
 */
package com.obdator.sdk.internal.storage

interface IPersistence<T> {

    /**
     * Result of a persistence operation
     *
     */
    enum class PersistenceStatus {
        SUCCESS, FAIL
    }

    fun delete(uuid: String) : PersistenceStatus

    fun deleteAll() : PersistenceStatus

    fun insert(vararg objectsToInsert: T): PersistenceStatus

    fun update(vararg objectsToUpdate: T): PersistenceStatus

    fun retrieve(vararg objectTypeId: String): List<T>

    fun retrieveAll() : List<T>

    fun search(query : String, column: String) : List<T>
}
