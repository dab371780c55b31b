/*
 * Implements ScoresDao by preparing, binding and stepping SQLite statements directly on
 * connections obtained from the RoomDatabase. Writes go through two adapters built once in init:
 * an insert-or-replace adapter for Scores and an update adapter for ScoresUpdate. Each write runs
 * in a transaction. Single-value reads return null or 0 when no row comes back. The two Flow
 * queries use createFlow on the scores table, so they query again whenever that table changes.
 * Every statement is closed in a finally block, even when stepping throws.
 */
package com.obdator.wsam.core.scoring.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.obdator.wsam.core.scoring.model.Scores
import com.obdator.wsam.core.scoring.model.ScoresUpdate
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ScoresDao_Impl(
  __db: RoomDatabase,
) : ScoresDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfScores: EntityInsertAdapter<Scores>

  private val __updateAdapterOfScoresUpdate: EntityDeleteOrUpdateAdapter<ScoresUpdate>
  init {
    this.__db = __db
    this.__insertAdapterOfScores = object : EntityInsertAdapter<Scores>() {
      // nullif(?, 0) binds a uid of 0 as NULL; if uid is the table's integer primary key, SQLite
      // then assigns a fresh key instead of replacing row 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `scores` (`uid`,`name`,`status`,`score`,`created`,`updated`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Scores) {
        statement.bindLong(1, entity.uid.toLong())
        statement.bindText(2, entity.name)
        // SQLite has no boolean type, so status is stored as 1 or 0; totalScore relies on this
        // when it filters with status = 1.
        val _tmp: Int = if (entity.status) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindDouble(4, entity.score.toDouble())
        statement.bindText(5, entity.created)
        statement.bindText(6, entity.updated)
      }
    }
    this.__updateAdapterOfScoresUpdate = object : EntityDeleteOrUpdateAdapter<ScoresUpdate>() {
      // The row is matched on the entity's own uid (bound again as parameter 7). If no row has
      // that uid, nothing changes. A constraint conflict aborts the statement instead of replacing
      // rows.
      protected override fun createQuery(): String = "UPDATE OR ABORT `scores` SET `uid` = ?,`name` = ?,`status` = ?,`score` = ?,`created` = ?,`updated` = ? WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ScoresUpdate) {
        statement.bindLong(1, entity.uid.toLong())
        statement.bindText(2, entity.name)
        val _tmp: Int = if (entity.status) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindDouble(4, entity.score.toDouble())
        statement.bindText(5, entity.created)
        statement.bindText(6, entity.updated)
        statement.bindLong(7, entity.uid.toLong())
      }
    }
  }

  /**
   * The flags mean not read-only and inside a transaction; a conflicting row is replaced, not
   * rejected.
   */
  public override suspend fun insert(scores: Scores): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScores.insert(_connection, scores)
  }

  /**
   * The whole list is written in one transaction, so one failing row rolls back the rest.
   */
  public override suspend fun bulkInsert(scores: List<Scores>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScores.insert(_connection, scores)
  }

  public override suspend fun updateScore(scoreUpdate: ScoresUpdate): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfScoresUpdate.handle(_connection, scoreUpdate)
  }

  /**
   * Returns null both for an empty table and for a stored NULL uid, so callers cannot tell the two
   * apart.
   */
  public override suspend fun getUID(): Int? {
    val _sql: String = "Select uid from scores limit 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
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

  /**
   * Runs on the caller's thread; Room refuses to do this on the main thread unless main-thread
   * queries are allowed.
   */
  public override fun getUID(name: String): Int? {
    val _sql: String = "Select uid from scores where ?=name limit 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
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

  public override fun scoreCount(): Flow<Int> {
    val _sql: String = "Select Count(*) from scores"
    // The block runs again each time the scores table is invalidated, so collectors see the
    // current count.
    return createFlow(__db, false, arrayOf("scores")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // COUNT(*) always yields one row, so this branch only guards against a statement that
          // returns none.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun totalScore(): Flow<Float> {
    // SUM over no matching rows is NULL, and SQLite reads NULL as 0.0, so the flow emits 0f. For
    // example, rows scoring 10 (on) and 5 (off) emit 10.
    val _sql: String = "select SUM(score) from scores where status = 1"
    return createFlow(__db, false, arrayOf("scores")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Float
        if (_stmt.step()) {
          val _tmp: Float
          _tmp = _stmt.getDouble(0).toFloat()
          _result = _tmp
        } else {
          _result = 0f
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes every row with this name, not just one; an unknown name changes nothing. The updated
   * text is stored as given.
   */
  public override fun updateStatus(
    name: String,
    status: Boolean,
    updated: String,
  ) {
    val _sql: String = "UPDATE scores SET status = ?, updated = ?  WHERE name = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      val _tmp: Int = if (status) 1 else 0
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, updated)
        _argIndex = 3
        _stmt.bindText(_argIndex, name)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row; collectors of scoreCount then receive 0 and collectors of totalScore
   * receive 0f.
   */
  public override fun deleteAllScores() {
    val _sql: String = "delete from scores"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column maps to a built-in SQLite type, so no type converters are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
