/*
 * Reads and writes SMS records, which are stored as rows of `messageThreats` with messageSource
 * 'SMS' rather than in `smsThreats`. Inserts go through a prepared adapter built once in `init`.
 * Each query runs through performBlocking or performSuspending: reads are read-only and run
 * outside a transaction, while writes run in a transaction. Every statement is prepared, bound by
 * position, stepped and then closed in `finally`, so it is released even when a step throws. The
 * two bulk updates wrap the interface's own method body in a transaction.
 */
package com.obdator.wsam.core.messageProtection.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class SMSThreatsDao_Impl(
  __db: RoomDatabase,
) : SMSThreatsDao {
  private val __db: RoomDatabase

  /**
   * Built once in `init` and reused for every insert call.
   */
  private val __insertAdapterOfMessageThreatEntity: EntityInsertAdapter<MessageThreatEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMessageThreatEntity = object : EntityInsertAdapter<MessageThreatEntity>() {
      // `nullif(?, 0)` turns a uid of 0 into NULL, so SQLite assigns the next autoincrement id,
      // while a nonzero uid is kept. OR IGNORE skips a row that collides on uid or on the unique
      // (messageSource, messageId) pair, so inserting an SMS again leaves its stored scan state
      // untouched.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `messageThreats` (`uid`,`messageSource`,`messageId`,`scannedStatus`,`reputation`,`urlHash`,`created`,`updated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MessageThreatEntity) {
        statement.bindLong(1, entity.uid.toLong())
        statement.bindText(2, entity.messageSource)
        statement.bindLong(3, entity.messageId)
        // The Boolean is stored as 1 or 0, which matches the `scannedStatus = 0` filter in
        // getUnScannedSmsIds.
        val _tmp: Int = if (entity.scannedStatus) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindText(5, entity.reputation)
        statement.bindText(6, entity.urlHash)
        statement.bindText(7, entity.created)
        statement.bindText(8, entity.updated)
      }
    }
  }

  /**
   * The whole list is inserted on one writable connection inside a transaction; an empty list
   * writes nothing.
   */
  public override suspend fun insertAllSmsWithUrlHashes(messageThreatEntities: List<MessageThreatEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMessageThreatEntity.insert(_connection, messageThreatEntities)
  }

  /**
   * Runs the interface's default body inside one transaction, so its individual updates are
   * committed together.
   */
  public override suspend fun updateMessageScanStatusAndReputationInBulk(updates: List<Triple<String, String, String>>): Unit = performInTransactionSuspending(__db) {
    super.updateMessageScanStatusAndReputationInBulk(updates)
  }

  public override suspend fun updateUrlHashes(urlHashes: List<Triple<Long, String, String>>): Unit = performInTransactionSuspending(__db) {
    super.updateUrlHashes(urlHashes)
  }

  public override fun getTheLastStoredSmsId(): Long {
    // MAX over no rows is NULL, so IFNULL gives 0 when no SMS row exists; for stored SMS ids 3 and
    // 7 the result is 7. This call blocks the calling thread.
    val _sql: String = "SELECT IFNULL(MAX(messageId), 0) FROM messageThreats where messageSource = 'SMS'"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long
        // An aggregate query always yields one row; the else branch is a fallback that also gives
        // 0.
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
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
    // Rows inserted with `scannedStatus = false` are returned here until an update sets the status
    // to 1.
    val _sql: String = "SELECT messageId FROM messageThreats WHERE scannedStatus = 0 and messageSource = 'SMS'"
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
    // An exact, case-sensitive match against 'BAD'.
    val _sql: String = "SELECT messageId FROM messageThreats WHERE reputation = 'BAD' and messageSource = 'SMS'"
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

  public override suspend fun updateMessageScanStatusAndReputation(
    urlHash: String,
    reputation: String,
    updated: String,
  ) {
    // Matches on urlHash with no messageSource filter, so every row that shares the hash is marked
    // scanned, whatever its source. When no row matches, nothing changes and no error is raised.
    val _sql: String = "UPDATE messageThreats SET scannedStatus = 1, reputation = ?, updated = ? WHERE urlHash = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reputation)
        _argIndex = 2
        _stmt.bindText(_argIndex, updated)
        _argIndex = 3
        _stmt.bindText(_argIndex, urlHash)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateUrlHash(
    smsId: Long,
    urlHash: String,
    updated: String,
  ) {
    // The unique (messageSource, messageId) index means at most one row is changed.
    val _sql: String = "UPDATE messageThreats SET urlHash = ?, updated = ? WHERE messageId = ? and messageSource = 'SMS'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, urlHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, updated)
        _argIndex = 3
        _stmt.bindLong(_argIndex, smsId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed; every field binds directly as text or a long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
