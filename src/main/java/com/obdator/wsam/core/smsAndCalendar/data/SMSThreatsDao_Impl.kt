/*
 * Implements SMSThreatsDao on a Room database, keeping one row per SMS in smsThreats with its scan
 * status, reputation and URL hash. Inserts go through an insert adapter that binds entity fields.
 * Reads and single-row updates prepare raw statements on a connection, and each statement is
 * closed after use. The two bulk updates run the interface's default bodies inside one
 * transaction.
 */
package com.obdator.wsam.core.smsAndCalendar.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.smsAndCalendar.model.SMSThreatEntity

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class SMSThreatsDao_Impl(
  __db: RoomDatabase,
) : SMSThreatsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSMSThreatEntity: EntityInsertAdapter<SMSThreatEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSMSThreatEntity = object : EntityInsertAdapter<SMSThreatEntity>() {
      // OR IGNORE plus the unique smsId index means inserting an already stored smsId silently
      // keeps the old row. nullif(?, 0) turns uid 0 into NULL so SQLite assigns the next id, e.g.
      // uid 0 gets an auto id while uid 5 is stored as 5.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `smsThreats` (`uid`,`smsId`,`scannedStatus`,`reputation`,`urlHash`,`created`,`updated`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SMSThreatEntity) {
        statement.bindLong(1, entity.uid.toLong())
        statement.bindLong(2, entity.smsId)
        // The Boolean is stored as 1 or 0, which is what the scannedStatus = 0 filter below and
        // the scannedStatus = 1 update depend on.
        val _tmp: Int = if (entity.scannedStatus) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindText(4, entity.reputation)
        statement.bindText(5, entity.urlHash)
        statement.bindText(6, entity.created)
        statement.bindText(7, entity.updated)
      }
    }
  }

  /**
   * Writable and transactional, so the whole list is inserted together, with duplicate smsIds
   * skipped row by row rather than failing the batch.
   */
  public override suspend fun insertAllSmsWithUrlHashes(smsThreatEntities: List<SMSThreatEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSMSThreatEntity.insert(_connection, smsThreatEntities)
  }

  // Runs the interface's default implementation inside a single transaction
  public override suspend fun updateSmsScanStatusAndReputationInBulk(updates: List<Triple<String, String, String>>): Unit = performInTransactionSuspending(__db) {
    super@SMSThreatsDao_Impl.updateSmsScanStatusAndReputationInBulk(updates)
  }

  // Runs the interface's default implementation inside a single transaction
  public override suspend fun updateUrlHashes(urlHashes: List<Triple<Long, String, String>>): Unit = performInTransactionSuspending(__db) {
    super@SMSThreatsDao_Impl.updateUrlHashes(urlHashes)
  }

  public override fun getTheLastStoredSmsId(): Long {
    // IFNULL returns 0 instead of NULL on an empty table, so callers get 0 when nothing is stored
    // yet.
    val _sql: String = "SELECT IFNULL(MAX(smsId), 0) FROM smsThreats"
    // Unlike the other queries this blocks the calling thread; it is read-only with no
    // transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long
        if (_stmt.step()) {
          _result = _stmt.getLong(0)
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getUnScannedSmsIds(): List<Long> {
    // Each matching smsId is collected in the order SQLite returns rows, and the result is empty
    // when every row has been scanned.
    val _sql: String = "SELECT smsId FROM smsThreats WHERE scannedStatus = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSmsIdsWithBadReputation(): List<Long> {
    // Matches only the exact text 'BAD' under SQLite's default case-sensitive comparison.
    val _sql: String = "SELECT smsId FROM smsThreats WHERE reputation = 'BAD'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateSmsScanStatusAndReputation(
    urlHash: String,
    reputation: String,
    updated: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE smsThreats SET scannedStatus = 1, reputation = ?, updated = ? WHERE urlHash = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, reputation)
      _argIndex = 2
      _stmt.bindText(_argIndex, updated)
      _argIndex = 3
      _stmt.bindText(_argIndex, urlHash)
      // One step runs the update, and matching no rows is not an error.
      _stmt.step()
    }
  }

  public override suspend fun updateUrlHash(
    smsId: Long,
    urlHash: String,
    updated: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE smsThreats SET urlHash = ?, updated = ? WHERE smsId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, urlHash)
      _argIndex = 2
      _stmt.bindText(_argIndex, updated)
      _argIndex = 3
      _stmt.bindLong(_argIndex, smsId)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Every column is a primitive or a string, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
