package com.obdator.wsam.core.messageProtection.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RCSThreatsDao_Impl(
  __db: RoomDatabase,
) : RCSThreatsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfMessageThreatEntity: EntityInsertAdapter<MessageThreatEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMessageThreatEntity = RCSThreatsDao_Impl1()
  }

  public override suspend fun insertAllRcsWithUrlHashes(messageThreatEntities: List<MessageThreatEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMessageThreatEntity.insert(_connection, messageThreatEntities)
  }

  public override suspend fun updateMessageScanStatusAndReputationInBulk(updates: List<Triple<String, String, String>>): Unit = performInTransactionSuspending(__db) {
    super.updateMessageScanStatusAndReputationInBulk(updates)
  }

  public override suspend fun updateUrlHashes(urlHashes: List<Triple<Long, String, String>>): Unit = performInTransactionSuspending(__db) {
    super.updateUrlHashes(urlHashes)
  }

  public override fun getTheLastStoredRcsId(): Long {
    val _sql: String = "SELECT IFNULL(MAX(messageId), 0) FROM messageThreats where messageSource = 'RCS'"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long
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

  public override suspend fun getUnScannedRcsIds(): List<Long> {
    val _sql: String = "SELECT messageId FROM messageThreats WHERE scannedStatus = 0 and messageSource = 'RCS'"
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

  public override suspend fun getRcsIdsWithBadReputation(): List<Long> {
    val _sql: String = "SELECT messageId FROM messageThreats WHERE reputation = 'BAD' and messageSource = 'RCS'"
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
    val _sql: String = "UPDATE messageThreats SET scannedStatus = 1, reputation = ?, updated = ? WHERE urlHash = ? and messageSource = 'RCS'"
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
    rcsId: Long,
    urlHash: String,
    updated: String,
  ) {
    val _sql: String = "UPDATE messageThreats SET urlHash = ?, updated = ? WHERE messageId = ? and messageSource = 'RCS'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, urlHash)
        _argIndex = 2
        _stmt.bindText(_argIndex, updated)
        _argIndex = 3
        _stmt.bindLong(_argIndex, rcsId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
