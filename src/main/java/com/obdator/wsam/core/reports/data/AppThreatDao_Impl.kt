package com.obdator.wsam.core.reports.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.reports.model.ApplicationThreat

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS")
public class AppThreatDao_Impl(
  __db: RoomDatabase,
) : AppThreatDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfApplicationThreat: EntityInsertAdapter<ApplicationThreat>

  private val __updateAdapterOfApplicationThreat: EntityDeleteOrUpdateAdapter<ApplicationThreat>
  init {
    this.__db = __db
    this.__insertAdapterOfApplicationThreat = object : EntityInsertAdapter<ApplicationThreat>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `appThreats` (`uid`,`app_name`,`threat_state`,`threat_category`,`datetime`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ApplicationThreat) {
        statement.bindLong(1, entity.uid.toLong())
        statement.bindText(2, entity.appName)
        statement.bindText(3, entity.threatState)
        statement.bindText(4, entity.threatCategory)
        statement.bindText(5, entity.datetime)
      }
    }
    this.__updateAdapterOfApplicationThreat = object : EntityDeleteOrUpdateAdapter<ApplicationThreat>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `appThreats` SET `uid` = ?,`app_name` = ?,`threat_state` = ?,`threat_category` = ?,`datetime` = ? WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ApplicationThreat) {
        statement.bindLong(1, entity.uid.toLong())
        statement.bindText(2, entity.appName)
        statement.bindText(3, entity.threatState)
        statement.bindText(4, entity.threatCategory)
        statement.bindText(5, entity.datetime)
        // The sixth placeholder is the WHERE key, so the row is matched by the entity's own uid.
        statement.bindLong(6, entity.uid.toLong())
      }
    }
  }

  /**
   * Rows that conflict are ignored rather than updated, so inserting an existing uid leaves the
   * stored row as it was.
   */
  public override suspend fun insertAll(appThreats: List<ApplicationThreat>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfApplicationThreat.insert(_connection, appThreats)
  }

  public override suspend fun insertAppThreat(appThreat: ApplicationThreat): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfApplicationThreat.insert(_connection, appThreat)
  }

  public override suspend fun updateAll(appThreats: List<ApplicationThreat>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfApplicationThreat.handleMultiple(_connection, appThreats)
  }

  public override suspend fun updateAppThreat(appThreat: ApplicationThreat): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfApplicationThreat.handle(_connection, appThreat)
  }

  // Runs the interface's default implementation inside a write transaction
  public override fun upsert(appThreat: ApplicationThreat): Unit = performBlocking(__db, false, true) { _ ->
    super@AppThreatDao_Impl.upsert(appThreat)
  }

  /**
   * The whole list is handled in one write transaction, so a failure part way rolls back every
   * row.
   */
  public override fun upsertAll(appThreats: List<ApplicationThreat>): Unit = performBlocking(__db, false, true) { _ ->
    super@AppThreatDao_Impl.upsertAll(appThreats)
  }

  /**
   * Blocking call; runs the default implementation in a write transaction and must not be made on
   * the main thread.
   */
  public override fun upsertThreatState(appThreat: ApplicationThreat): Unit = performBlocking(__db, false, true) { _ ->
    super@AppThreatDao_Impl.upsertThreatState(appThreat)
  }

  public override fun getAppThreats(): Flow<List<ApplicationThreat>> {
    // Keeps rows dated from 30 days ago up to one day ahead, newest first. The comparison is on
    // text, so datetime must be stored in the 'YYYY-MM-DD HH:MM:SS' form DATETIME produces.
    val _sql: String = "Select * from appThreats where datetime <= DATETIME('now','1 day') and datetime >= DATETIME('now','-30 days') order by datetime DESC"
    // The flow re-runs this query whenever the appThreats table changes.
    return createFlow(__db, false, arrayOf("appThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "app_name")
        val _columnIndexOfThreatState: Int = getColumnIndexOrThrow(_stmt, "threat_state")
        val _columnIndexOfThreatCategory: Int = getColumnIndexOrThrow(_stmt, "threat_category")
        val _columnIndexOfDatetime: Int = getColumnIndexOrThrow(_stmt, "datetime")
        val _result: MutableList<ApplicationThreat> = mutableListOf()
        while (_stmt.step()) {
          val _item: ApplicationThreat
          val _tmpUid: Int
          // uid is read as a long and narrowed to Int, matching the Int field.
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpThreatState: String
          _tmpThreatState = _stmt.getText(_columnIndexOfThreatState)
          val _tmpThreatCategory: String
          _tmpThreatCategory = _stmt.getText(_columnIndexOfThreatCategory)
          val _tmpDatetime: String
          _tmpDatetime = _stmt.getText(_columnIndexOfDatetime)
          _item = ApplicationThreat(_tmpUid,_tmpAppName,_tmpThreatState,_tmpThreatCategory,_tmpDatetime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAppThreatsCount(): Flow<Int> {
    val _sql: String = "Select Count(*) from appThreats"
    return createFlow(__db, false, arrayOf("appThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always yields one row; the 0 branch only covers a statement that produces none.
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

  public override fun getThreatStateResults(threatState: String): Flow<List<ApplicationThreat>> {
    val _sql: String = "Select * from appThreats Where threat_state=? ORDER BY threat_state asc"
    return createFlow(__db, false, arrayOf("appThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, threatState)
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "app_name")
        val _columnIndexOfThreatState: Int = getColumnIndexOrThrow(_stmt, "threat_state")
        val _columnIndexOfThreatCategory: Int = getColumnIndexOrThrow(_stmt, "threat_category")
        val _columnIndexOfDatetime: Int = getColumnIndexOrThrow(_stmt, "datetime")
        val _result: MutableList<ApplicationThreat> = mutableListOf()
        while (_stmt.step()) {
          val _item: ApplicationThreat
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpThreatState: String
          _tmpThreatState = _stmt.getText(_columnIndexOfThreatState)
          val _tmpThreatCategory: String
          _tmpThreatCategory = _stmt.getText(_columnIndexOfThreatCategory)
          val _tmpDatetime: String
          _tmpDatetime = _stmt.getText(_columnIndexOfDatetime)
          _item = ApplicationThreat(_tmpUid,_tmpAppName,_tmpThreatState,_tmpThreatCategory,_tmpDatetime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getThreatStateCountByState(threatState: String): Flow<Int> {
    // The ORDER BY has no effect on a single count row.
    val _sql: String = "Select Count(*) from appThreats Where threat_state=? ORDER BY threat_state asc"
    return createFlow(__db, false, arrayOf("appThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, threatState)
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

  public override suspend fun updateAppThreatsWhenThreatStateChanged(
    threatState: String,
    appName: String,
    dateTime: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "Update appThreats SET threat_state=? , datetime=? where app_name ==?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, threatState)
      _argIndex = 2
      _stmt.bindText(_argIndex, dateTime)
      _argIndex = 3
      _stmt.bindText(_argIndex, appName)
      // One step runs the update; it returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun getActiveAppThreats(activeThreatState: List<String>): Flow<List<ApplicationThreat>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("select * from appThreats where threat_state IN (")
    val _inputSize: Int = activeThreatState.size
    // One placeholder per list element. With an empty list the IN clause is empty, matches nothing
    // and the flow emits an empty list.
    appendPlaceholders(_stringBuilder, _inputSize)
    // Same 30-day to one-day-ahead window as getAppThreats.
    _stringBuilder.append(") and datetime <= DATETIME('now','1 day') and datetime >= DATETIME('now','-30 days') order by datetime DESC")
    val _sql: String = _stringBuilder.toString()
    return createFlow(__db, false, arrayOf("appThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding order follows the list order, starting at index 1.
        for (_item: String in activeThreatState) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "app_name")
        val _columnIndexOfThreatState: Int = getColumnIndexOrThrow(_stmt, "threat_state")
        val _columnIndexOfThreatCategory: Int = getColumnIndexOrThrow(_stmt, "threat_category")
        val _columnIndexOfDatetime: Int = getColumnIndexOrThrow(_stmt, "datetime")
        val _result: MutableList<ApplicationThreat> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: ApplicationThreat
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpThreatState: String
          _tmpThreatState = _stmt.getText(_columnIndexOfThreatState)
          val _tmpThreatCategory: String
          _tmpThreatCategory = _stmt.getText(_columnIndexOfThreatCategory)
          val _tmpDatetime: String
          _tmpDatetime = _stmt.getText(_columnIndexOfDatetime)
          _item_1 = ApplicationThreat(_tmpUid,_tmpAppName,_tmpThreatState,_tmpThreatCategory,_tmpDatetime)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row whose uid is not in ids and returns the number of rows removed. An empty
   * list makes NOT IN match all rows, so the table is cleared.
   */
  public override suspend fun deleteThresholdRecords(ids: List<Int>): Int = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("delete from appThreats where uid NOT IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: Int in ids) {
        _stmt.bindLong(_argIndex, _item.toLong())
        _argIndex++
      }
      _stmt.step()
      // Reads the change count on the same connection immediately after the step, before any other
      // statement can alter it.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Unlike getActiveAppThreats, this count has no date window.
   */
  public override fun getCountWithThreatStates(activeThreatState: List<String>): Flow<Int> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("select Count(*) from appThreats where threat_state IN (")
    val _inputSize: Int = activeThreatState.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return createFlow(__db, false, arrayOf("appThreats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in activeThreatState) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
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

  /**
   * Returns the uids of the newest limitValue rows, for example limitValue 100 gives at most 100
   * uids. In SQLite a negative limit means no limit.
   */
  public override fun getThreshold(limitValue: Int): List<Int> {
    val _sql: String = "select uid from appThreats order by datetime desc limit ?"
    // Read-only blocking call on a reader connection, so it must run off the main thread.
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

  /**
   * Returns the first column of the first matching row, which is uid by the table's column order,
   * or 0 when no row matches. A stored uid of 0 would be indistinguishable from absence.
   */
  public override fun isScannedAppExist(appName: String): Int {
    val _sql: String = "Select * from appThreats WHERE app_name = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, appName)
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
    /**
     * No type converters are needed because every column is a plain integer or text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
