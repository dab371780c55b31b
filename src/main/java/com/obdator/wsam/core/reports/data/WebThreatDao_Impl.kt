package com.obdator.wsam.core.reports.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.reports.model.WebThreat

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated("androidx.room.RoomProcessor")
public class WebThreatDao_Impl(
  __db: RoomDatabase
) : WebThreatDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWebThreat: EntityInsertAdapter<WebThreat>
  init {
    this.__db = __db
    this.__insertAdapterOfWebThreat = object : EntityInsertAdapter<WebThreat>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `webThreats` (`uid`,`url`,`threat_state`,`threat_category`,`datetime`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WebThreat) {
        statement.bindLong(1, entity.uid.toLong())
        statement.bindText(2, entity.url)
        statement.bindText(3, entity.threatState)
        statement.bindText(4, entity.threatCategory)
        statement.bindText(5, entity.datetime)
      }
    }
  }

  public override fun saveWebThreat(webThreats: WebThreat): Unit = performBlocking(__db, false,
      true) { _connection ->
    __insertAdapterOfWebThreat.insert(_connection, webThreats)
  }

  public override fun lastWebThreatRecord(): WebThreat? {
    val _sql: String = "Select * from webThreats ORDER BY datetime DESC LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfThreatState: Int = getColumnIndexOrThrow(_stmt, "threat_state")
        val _columnIndexOfThreatCategory: Int = getColumnIndexOrThrow(_stmt, "threat_category")
        val _columnIndexOfDatetime: Int = getColumnIndexOrThrow(_stmt, "datetime")
        val _result: WebThreat?
        if (_stmt.step()) {
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpThreatState: String
          _tmpThreatState = _stmt.getText(_columnIndexOfThreatState)
          val _tmpThreatCategory: String
          _tmpThreatCategory = _stmt.getText(_columnIndexOfThreatCategory)
          val _tmpDatetime: String
          _tmpDatetime = _stmt.getText(_columnIndexOfDatetime)
          _result = WebThreat(_tmpUid,_tmpUrl,_tmpThreatState,_tmpThreatCategory,_tmpDatetime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getWebThreatList(): Flow<List<WebThreat>> {
    val _sql: String = "Select * from webThreats order by datetime DESC limit 100"
    return createFlow(__db, false, arrayOf("webThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfThreatState: Int = getColumnIndexOrThrow(_stmt, "threat_state")
        val _columnIndexOfThreatCategory: Int = getColumnIndexOrThrow(_stmt, "threat_category")
        val _columnIndexOfDatetime: Int = getColumnIndexOrThrow(_stmt, "datetime")
        val _result: MutableList<WebThreat> = mutableListOf()
        while (_stmt.step()) {
          val _item: WebThreat
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpThreatState: String
          _tmpThreatState = _stmt.getText(_columnIndexOfThreatState)
          val _tmpThreatCategory: String
          _tmpThreatCategory = _stmt.getText(_columnIndexOfThreatCategory)
          val _tmpDatetime: String
          _tmpDatetime = _stmt.getText(_columnIndexOfDatetime)
          _item =
              WebThreat(_tmpUid,_tmpUrl,_tmpThreatState,_tmpThreatCategory,_tmpDatetime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getFilteredWebThreatList(threatState: String): Flow<List<WebThreat>> {
    val _sql: String = "Select * from webThreats where threat_state=? order by datetime DESC limit 100"
    return createFlow(__db, false, arrayOf("webThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, threatState)
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfThreatState: Int = getColumnIndexOrThrow(_stmt, "threat_state")
        val _columnIndexOfThreatCategory: Int = getColumnIndexOrThrow(_stmt, "threat_category")
        val _columnIndexOfDatetime: Int = getColumnIndexOrThrow(_stmt, "datetime")
        val _result: MutableList<WebThreat> = mutableListOf()
        while (_stmt.step()) {
          val _item: WebThreat
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpThreatState: String
          _tmpThreatState = _stmt.getText(_columnIndexOfThreatState)
          val _tmpThreatCategory: String
          _tmpThreatCategory = _stmt.getText(_columnIndexOfThreatCategory)
          val _tmpDatetime: String
          _tmpDatetime = _stmt.getText(_columnIndexOfDatetime)
          _item =
              WebThreat(_tmpUid,_tmpUrl,_tmpThreatState,_tmpThreatCategory,_tmpDatetime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM webThreats"
    return createFlow(__db, false, arrayOf("webThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun threatCategory(url: String): String? {
    val _sql: String = "Select threat_category from webThreats where url ==?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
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
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getCountByThreatState(state: String): Flow<Int> {
    val _sql: String = "Select DISTINCT Count(*) from webThreats where threat_state = ?"
    return createFlow(__db, false, arrayOf("webThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, state)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getThreshold(limitValue: Int): List<Int> {
    val _sql: String = "select uid  from webThreats order by datetime desc limit ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limitValue.toLong())
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateThreatStateRecord(
    threatState: String,
    dateTime: String,
    url: String,
  ) {
    val _sql: String = "Update webThreats SET threat_state =? , datetime=? where url ==?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, threatState)
        _argIndex = 2
        _stmt.bindText(_argIndex, dateTime)
        _argIndex = 3
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteOlderWebThreats(): Int {
    val _sql: String = "Delete from webThreats where datetime <= DATETIME('now', '-30 day')"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteThresholdWebThreats(ids: List<Int>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("delete from webThreats where uid NOT IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteWebThreatRecord(id: Int) {
    val _sql: String = "delete from webThreats where uid =?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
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
