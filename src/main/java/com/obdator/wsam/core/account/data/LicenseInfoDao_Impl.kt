/*
 * Stores and reads license rows in the licenseInformation table for LicenseInfoDao. Writes go
 * through two adapters built once per instance and shared by every call: an insert that replaces
 * any row with the same key, and an update keyed by uid. Each suspend method hands its block to
 * performSuspending. Saves and updates run as write transactions, and getUID runs as a read-only
 * call. getLicenseModule instead returns a Flow from createFlow that reruns its query whenever
 * licenseInformation changes.
 */
package com.obdator.wsam.core.account.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.account.model.LicenseInformation
import com.obdator.wsam.core.account.model.LicenseUpdate

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:no-unused-imports", "ktlint")
public class LicenseInfoDao_Impl(
    __db: RoomDatabase,
) : LicenseInfoDao {
    private val db: RoomDatabase

    /**
     * A uid of 0 is sent as NULL through nullif. A row whose key already exists is replaced rather
     * than raising a conflict.
     */
    private val insertAdapterOfLicenseInformation: EntityInsertAdapter<LicenseInformation> = object : EntityInsertAdapter<LicenseInformation>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `licenseInformation` (`uid`,`licenseCategory`,`licenseModules`,`description`,`created`,`modified`) VALUES (nullif(?, 0),?,?,?,?,?)"

        override fun bind(
            statement: SQLiteStatement,
            entity: LicenseInformation,
        ) {
            // Bind indexes follow the column order in createQuery, so changing one without the
            // other would store values in the wrong columns.
            statement.bindLong(1, entity.uid.toLong())
            statement.bindText(2, entity.licenseCategory)
            statement.bindText(3, entity.licenseModules)
            statement.bindText(4, entity.description)
            statement.bindText(5, entity.created)
            statement.bindText(6, entity.modified)
        }
    }

    /**
     * uid is bound twice with the same value, once in the SET list and once in the WHERE clause,
     * so the key itself never changes. created is absent from SET and keeps its stored value.
     */
    private val updateAdapterOfLicenseUpdateAsLicenseInformation: EntityDeleteOrUpdateAdapter<LicenseUpdate> = object : EntityDeleteOrUpdateAdapter<LicenseUpdate>() {
        override fun createQuery(): String =
            "UPDATE OR ABORT `licenseInformation` SET `uid` = ?,`licenseCategory` = ?,`licenseModules` = ?,`description` = ?,`modified` = ? WHERE `uid` = ?"

        override fun bind(
            statement: SQLiteStatement,
            entity: LicenseUpdate,
        ) {
            statement.bindLong(1, entity.uid.toLong())
            statement.bindText(2, entity.licenseCategory)
            statement.bindText(3, entity.licenseModules)
            statement.bindText(4, entity.description)
            statement.bindText(5, entity.modified)
            statement.bindLong(6, entity.uid.toLong())
        }
    }

    init {
        db = __db
    }

    override suspend fun saveLicense(licenseInfo: LicenseInformation) =
        performSuspending(db, false, true) { _connection ->
            insertAdapterOfLicenseInformation.insert(_connection, licenseInfo)
        }

    /**
     * The result is the number of rows changed: 1 when a row with that uid exists, 0 when none
     * does.
     */
    override suspend fun updateSubscription(licenseUpdate: LicenseUpdate): Int {
        return performSuspending(db, false, true) { _connection ->
            var _result = 0
            _result += updateAdapterOfLicenseUpdateAsLicenseInformation.handle(_connection, licenseUpdate)
            _result
        }
    }

    /**
     * Yields null both for an empty table and for a row whose uid is NULL.
     */
    override suspend fun getUID(): Int? {
        return performSuspending(db, true, false) { _connection ->
            val _sql: String = "Select uid from licenseInformation limit 1"
            _connection.prepare(_sql).use { _stmt ->
                val _result: Int?
                if (_stmt.step()) {
                    val _tmp: Int?
                    if (_stmt.isNull(0)) {
                        _tmp = null
                    } else {
                        // toInt keeps only the low 32 bits, so a stored 4294967297 would read as
                        // 1.
                        _tmp = _stmt.getLong(0).toInt()
                    }
                    _result = _tmp
                } else {
                    _result = null
                }
                _result
            }
        }
    }

    /**
     * Only the first row stepped is read. Null is emitted when the table is empty or
     * licenseModules is NULL.
     */
    override fun getLicenseModule(): Flow<String?> {
        return createFlow(db, false, arrayOf("licenseInformation")) { _connection ->
            val _sql: String = "Select licenseModules from licenseInformation"
            _connection.prepare(_sql).use { _stmt ->
                val _result: String?
                if (_stmt.step()) {
                    val _tmp: String?
                    if (_stmt.isNull(0)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(0)
                    }
                    _result = _tmp
                } else {
                    _result = null
                }
                _result
            }
        }
    }

    companion object {
        /**
         * Empty because every bound column is an Int or a String, and neither needs a type
         * converter.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
