package com.obdator.wsam.core.reports.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.reports.model.WebVisitCount

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated("androidx.room.RoomProcessor")
public class WebVisitDao_Impl(
  __db: RoomDatabase
) : WebVisitDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWebVisitCount: EntityInsertAdapter<WebVisitCount>
  init {
    this.__db = __db
    this.__insertAdapterOfWebVisitCount = object : EntityInsertAdapter<WebVisitCount>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `webVisits` (`uid`,`count`,`date`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WebVisitCount) {
        statement.bindLong(1, entity.uid.toLong())
        statement.bindLong(2, entity.count.toLong())
        statement.bindText(3, entity.date)
      }
    }
  }

  public override fun insertVisitCount(visitCount: WebVisitCount): Unit = performBlocking(__db, false,
      true) { _connection ->
    __insertAdapterOfWebVisitCount.insert(_connection, visitCount)
  }

  public override fun insertAll(visitCount: List<WebVisitCount>): Unit = performBlocking(__db, false,
      true) { _connection ->
    __insertAdapterOfWebVisitCount.insert(_connection, visitCount)
  }

  public override fun getWebVisitList(): Flow<List<WebVisitCount>> {
    val _sql: String = "select * from webVisits Order By uid DESC LIMIT 100"
    return createFlow(__db, false, arrayOf("webVisits")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: MutableList<WebVisitCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: WebVisitCount
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpCount: Int
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          _item = WebVisitCount(_tmpUid,_tmpCount,_tmpDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun visitCountExist(date: String): Int {
    val _sql: String = "Select COUNT(*) from webVisits where date=?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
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

  public override fun getCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM webVisits"
    return createFlow(__db, false, arrayOf("webVisits")) { _connection ->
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

  public override fun getThreshold(limitValue: Int): List<Int> {
    val _sql: String = "select uid  from webVisits order by date desc limit ?"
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

  public override fun deleteWebVisits(ids: List<Int>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("delete from webVisits where uid NOT IN (")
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

  public override fun updateCount(date: String) {
    val _sql: String = "Update webVisits SET count =count+1 where date==?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteVisitCount() {
    val _sql: String = "delete from webVisits"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
