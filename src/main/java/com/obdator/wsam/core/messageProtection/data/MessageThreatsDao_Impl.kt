package com.obdator.wsam.core.messageProtection.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MessageThreatsDao_Impl(
  __db: RoomDatabase,
) : MessageThreatsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfMessageThreatEntity:
      EntityInsertAdapter<MessageThreatEntity>

  public override suspend fun upsert(entity: MessageThreatEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMessageThreatEntity.insert(_connection, entity)
  }

  public override suspend fun getUnScannedMessageIds(): List<Long> {
    val _sql: String =
        "SELECT messageId FROM messageThreats WHERE scannedStatus = 0 and messageSource = 'SMS'"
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

  public override suspend fun pending(): List<MessageThreatEntity> {
    val _sql: String = "SELECT * FROM messageThreats WHERE scannedStatus = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfMessageSource: Int = getColumnIndexOrThrow(_stmt, "messageSource")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfScannedStatus: Int = getColumnIndexOrThrow(_stmt, "scannedStatus")
        val _columnIndexOfReputation: Int = getColumnIndexOrThrow(_stmt, "reputation")
        val _columnIndexOfUrlHash: Int = getColumnIndexOrThrow(_stmt, "urlHash")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfUpdated: Int = getColumnIndexOrThrow(_stmt, "updated")
        val _result: MutableList<MessageThreatEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MessageThreatEntity
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpMessageSource: String
          _tmpMessageSource = _stmt.getText(_columnIndexOfMessageSource)
          val _tmpMessageId: Long
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId)
          val _tmpScannedStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfScannedStatus).toInt()
          _tmpScannedStatus = _tmp != 0
          val _tmpReputation: String
          _tmpReputation = _stmt.getText(_columnIndexOfReputation)
          val _tmpUrlHash: String
          _tmpUrlHash = _stmt.getText(_columnIndexOfUrlHash)
          val _tmpCreated: String
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          val _tmpUpdated: String
          _tmpUpdated = _stmt.getText(_columnIndexOfUpdated)
          _item = MessageThreatEntity(_tmpUid,_tmpMessageSource,_tmpMessageId,_tmpScannedStatus,_tmpReputation,_tmpUrlHash,_tmpCreated,_tmpUpdated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun messageThreatList(): List<MessageThreatEntity> {
    val _sql: String =
        "SELECT * FROM messageThreats WHERE scannedStatus = 1 and reputation = 'BAD'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfMessageSource: Int = getColumnIndexOrThrow(_stmt, "messageSource")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfScannedStatus: Int = getColumnIndexOrThrow(_stmt, "scannedStatus")
        val _columnIndexOfReputation: Int = getColumnIndexOrThrow(_stmt, "reputation")
        val _columnIndexOfUrlHash: Int = getColumnIndexOrThrow(_stmt, "urlHash")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfUpdated: Int = getColumnIndexOrThrow(_stmt, "updated")
        val _result: MutableList<MessageThreatEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MessageThreatEntity
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpMessageSource: String
          _tmpMessageSource = _stmt.getText(_columnIndexOfMessageSource)
          val _tmpMessageId: Long
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId)
          val _tmpScannedStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfScannedStatus).toInt()
          _tmpScannedStatus = _tmp != 0
          val _tmpReputation: String
          _tmpReputation = _stmt.getText(_columnIndexOfReputation)
          val _tmpUrlHash: String
          _tmpUrlHash = _stmt.getText(_columnIndexOfUrlHash)
          val _tmpCreated: String
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          val _tmpUpdated: String
          _tmpUpdated = _stmt.getText(_columnIndexOfUpdated)
          _item = MessageThreatEntity(_tmpUid,_tmpMessageSource,_tmpMessageId,_tmpScannedStatus,_tmpReputation,_tmpUrlHash,_tmpCreated,_tmpUpdated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findBySourceAndId(source: String, id: Long): MessageThreatEntity? {
    val _sql: String =
        "SELECT * FROM messageThreats WHERE messageSource = ? AND messageId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, source)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfMessageSource: Int = getColumnIndexOrThrow(_stmt, "messageSource")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfScannedStatus: Int = getColumnIndexOrThrow(_stmt, "scannedStatus")
        val _columnIndexOfReputation: Int = getColumnIndexOrThrow(_stmt, "reputation")
        val _columnIndexOfUrlHash: Int = getColumnIndexOrThrow(_stmt, "urlHash")
        val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
        val _columnIndexOfUpdated: Int = getColumnIndexOrThrow(_stmt, "updated")
        val _result: MessageThreatEntity?
        if (_stmt.step()) {
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpMessageSource: String
          _tmpMessageSource = _stmt.getText(_columnIndexOfMessageSource)
          val _tmpMessageId: Long
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId)
          val _tmpScannedStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfScannedStatus).toInt()
          _tmpScannedStatus = _tmp != 0
          val _tmpReputation: String
          _tmpReputation = _stmt.getText(_columnIndexOfReputation)
          val _tmpUrlHash: String
          _tmpUrlHash = _stmt.getText(_columnIndexOfUrlHash)
          val _tmpCreated: String
          _tmpCreated = _stmt.getText(_columnIndexOfCreated)
          val _tmpUpdated: String
          _tmpUpdated = _stmt.getText(_columnIndexOfUpdated)
          _result =
              MessageThreatEntity(_tmpUid,_tmpMessageSource,_tmpMessageId,_tmpScannedStatus,_tmpReputation,_tmpUrlHash,_tmpCreated,_tmpUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }

  init {
    this.__db = __db
    this.__insertAdapterOfMessageThreatEntity = object :
        EntityInsertAdapter<MessageThreatEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `messageThreats` (`uid`,`messageSource`,`messageId`,`scannedStatus`,`reputation`,`urlHash`,`created`,`updated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MessageThreatEntity) {
        statement.bindLong(1, entity.uid.toLong())
        statement.bindText(2, entity.messageSource)
        statement.bindLong(3, entity.messageId)
        val _tmp: Int = if (entity.scannedStatus) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindText(5, entity.reputation)
        statement.bindText(6, entity.urlHash)
        statement.bindText(7, entity.created)
        statement.bindText(8, entity.updated)
      }
    }
  }
}
