package com.obdator.wsam.core.reports.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.reports.model.ApplicationThreatCount

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated("androidx.room.RoomProcessor")
public class AppThreatCountDao_Impl(
  __db: RoomDatabase
) : AppThreatCountDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfApplicationThreatCount: EntityInsertAdapter<ApplicationThreatCount>
  init {
    this.__db = __db
    this.__insertAdapterOfApplicationThreatCount = object : EntityInsertAdapter<ApplicationThreatCount>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `appThreatCount` (`id`,`total_scanned`,`date`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ApplicationThreatCount) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.totalScanned.toLong())
        statement.bindText(3, entity.date)
      }
    }
  }

  public override suspend fun insert(appThreatCount: ApplicationThreatCount): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfApplicationThreatCount.insert(_connection, appThreatCount)
  }

  public override suspend fun deleteThresholdAppThreatCount(limitValue: Int) {
    val _sql: String = "delete from appThreatCount where id NOT IN (select id from appThreatCount order by id desc limit ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limitValue.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateTotalScannedAppCount(totalScanned: Int, date: String) {
    val _sql: String = "Update appThreatCount SET total_scanned = ?, date = ? where id = (select max(id) from appThreatCount)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, totalScanned.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, date)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTotalScannedAppCount(): Int {
    val _sql: String = "select total_scanned from appThreatCount order by id desc limit 1"
    return performBlocking(__db, true, false) { _connection ->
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

  public override fun getTotalScannedAppCountForReport(): Flow<Int> {
    val _sql: String = "select total_scanned from appThreatCount order by id desc limit 1"
    return createFlow(__db, false, arrayOf("appThreatCount")) { _connection ->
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
