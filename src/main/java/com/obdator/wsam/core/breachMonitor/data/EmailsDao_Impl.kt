package com.obdator.wsam.core.breachMonitor.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.obdator.wsam.core.breachMonitor.model.EmailEntity
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EmailsDao_Impl(
  __db: RoomDatabase,
) : EmailsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEmailEntity: EntityInsertAdapter<EmailEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfEmailEntity = object : EntityInsertAdapter<EmailEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `emails` (`email`,`isVerified`,`uniqueKey`,`lastScannedTime`,`createdDate`,`isDeleted`,`lastDataRefreshTime`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EmailEntity) {
        statement.bindText(1, entity.email)
        val _tmp: Int = if (entity.isVerified) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindText(3, entity.uniqueKey)
        val _tmpLastScannedTime: String? = entity.lastScannedTime
        if (_tmpLastScannedTime == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLastScannedTime)
        }
        statement.bindText(5, entity.createdDate)
        val _tmp_1: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        val _tmpLastDataRefreshTime: String? = entity.lastDataRefreshTime
        if (_tmpLastDataRefreshTime == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLastDataRefreshTime)
        }
      }
    }
  }

  public override suspend fun insertEmail(emailEntity: EmailEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfEmailEntity.insertAndReturnId(_connection, emailEntity)
    _result
  }

  public override fun getAllAvailableEmails(): Flow<List<EmailEntity>> {
    val _sql: String = "SELECT * FROM emails WHERE isDeleted != 1 ORDER BY email ASC"
    return createFlow(__db, false, arrayOf("emails")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfUniqueKey: Int = getColumnIndexOrThrow(_stmt, "uniqueKey")
        val _columnIndexOfLastScannedTime: Int = getColumnIndexOrThrow(_stmt, "lastScannedTime")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfLastDataRefreshTime: Int = getColumnIndexOrThrow(_stmt, "lastDataRefreshTime")
        val _result: MutableList<EmailEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmailEntity
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpIsVerified: Boolean
          val _tmp_isVerified: Int
          _tmp_isVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_isVerified != 0
          val _tmpUniqueKey: String
          _tmpUniqueKey = _stmt.getText(_columnIndexOfUniqueKey)
          val _tmpLastScannedTime: String?
          if (_stmt.isNull(_columnIndexOfLastScannedTime)) {
            _tmpLastScannedTime = null
          } else {
            _tmpLastScannedTime = _stmt.getText(_columnIndexOfLastScannedTime)
          }
          val _tmpCreatedDate: String
          _tmpCreatedDate = _stmt.getText(_columnIndexOfCreatedDate)
          val _tmpIsDeleted: Boolean
          val _tmp_isDeleted: Int
          _tmp_isDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_isDeleted != 0
          val _tmpLastDataRefreshTime: String?
          if (_stmt.isNull(_columnIndexOfLastDataRefreshTime)) {
            _tmpLastDataRefreshTime = null
          } else {
            _tmpLastDataRefreshTime = _stmt.getText(_columnIndexOfLastDataRefreshTime)
          }
          _item = EmailEntity(_tmpEmail,_tmpIsVerified,_tmpUniqueKey,_tmpLastScannedTime,_tmpCreatedDate,_tmpIsDeleted,_tmpLastDataRefreshTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun isAnyEmailAdded(): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM emails WHERE isDeleted != 1)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun isEmailExists(email: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM emails WHERE email = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun isEmailAlreadyVerified(email: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM emails WHERE email = ? AND isVerified = 1)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun isEmailPresentButNotVerified(email: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM emails WHERE email = ? AND isVerified = 0)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLastScannedTime(
    email: String,
    updatedTime: String,
  ): Int {
    val _sql: String = "UPDATE emails SET lastScannedTime = ? WHERE email = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, updatedTime)
        _argIndex = 2
        _stmt.bindText(_argIndex, email)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLastDataRefreshTime(
    email: String,
    refreshedTime: String,
  ): Int {
    val _sql: String = "UPDATE emails SET lastDataRefreshTime = ? WHERE email = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, refreshedTime)
        _argIndex = 2
        _stmt.bindText(_argIndex, email)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getEmail(email: String): EmailEntity? {
    val _sql: String = "SELECT * FROM emails WHERE email = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfUniqueKey: Int = getColumnIndexOrThrow(_stmt, "uniqueKey")
        val _columnIndexOfLastScannedTime: Int = getColumnIndexOrThrow(_stmt, "lastScannedTime")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfLastDataRefreshTime: Int = getColumnIndexOrThrow(_stmt, "lastDataRefreshTime")
        val _result: EmailEntity?
        if (_stmt.step()) {
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpIsVerified: Boolean
          val _tmp_isVerified: Int
          _tmp_isVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_isVerified != 0
          val _tmpUniqueKey: String
          _tmpUniqueKey = _stmt.getText(_columnIndexOfUniqueKey)
          val _tmpLastScannedTime: String?
          if (_stmt.isNull(_columnIndexOfLastScannedTime)) {
            _tmpLastScannedTime = null
          } else {
            _tmpLastScannedTime = _stmt.getText(_columnIndexOfLastScannedTime)
          }
          val _tmpCreatedDate: String
          _tmpCreatedDate = _stmt.getText(_columnIndexOfCreatedDate)
          val _tmpIsDeleted: Boolean
          val _tmp_isDeleted: Int
          _tmp_isDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_isDeleted != 0
          val _tmpLastDataRefreshTime: String?
          if (_stmt.isNull(_columnIndexOfLastDataRefreshTime)) {
            _tmpLastDataRefreshTime = null
          } else {
            _tmpLastDataRefreshTime = _stmt.getText(_columnIndexOfLastDataRefreshTime)
          }
          _result = EmailEntity(_tmpEmail,_tmpIsVerified,_tmpUniqueKey,_tmpLastScannedTime,_tmpCreatedDate,_tmpIsDeleted,_tmpLastDataRefreshTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTotalEmailCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM emails"
    return performSuspending(__db, true, false) { _connection ->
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

  public override suspend fun deleteByEmail(
    email: String,
  ): Unit {
    val _sql: String = "DELETE FROM emails WHERE email = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateIsVerified(
    email: String,
    isVerified: Boolean,
    uniqueKey: String,
    isDeleted: Boolean,
  ): Int {
    val _sql: String = "UPDATE emails SET isVerified = ?, uniqueKey = ?, isDeleted = ? WHERE email = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp_0: Int = if (isVerified) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_0.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, uniqueKey)
        _argIndex = 3
        val _tmp_2: Int = if (isDeleted) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_2.toLong())
        _argIndex = 4
        _stmt.bindText(_argIndex, email)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun softDeleteEmail(
    email: String,
    isDeleted: Boolean,
  ): Int {
    val _sql: String = "UPDATE emails SET isDeleted = ? WHERE email = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp_0: Int = if (isDeleted) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_0.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, email)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateSoftDeletedEmail(
    email: String,
    isDeleted: Boolean,
    createdDate: String,
  ): Int {
    val _sql: String = "UPDATE emails SET isDeleted = ?, createdDate = ? WHERE email = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp_0: Int = if (isDeleted) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_0.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, createdDate)
        _argIndex = 3
        _stmt.bindText(_argIndex, email)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get30DayOldSoftDeletedEmail(currentDate: String, daysThreshold: Int): EmailEntity? {
    val _sql: String = "SELECT * FROM emails WHERE isDeleted = 1 AND julianday(?) - julianday(createdDate) >= ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, currentDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, daysThreshold.toLong())
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfUniqueKey: Int = getColumnIndexOrThrow(_stmt, "uniqueKey")
        val _columnIndexOfLastScannedTime: Int = getColumnIndexOrThrow(_stmt, "lastScannedTime")
        val _columnIndexOfCreatedDate: Int = getColumnIndexOrThrow(_stmt, "createdDate")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfLastDataRefreshTime: Int = getColumnIndexOrThrow(_stmt, "lastDataRefreshTime")
        val _result: EmailEntity?
        if (_stmt.step()) {
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpIsVerified: Boolean
          val _tmp_isVerified: Int
          _tmp_isVerified = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_isVerified != 0
          val _tmpUniqueKey: String
          _tmpUniqueKey = _stmt.getText(_columnIndexOfUniqueKey)
          val _tmpLastScannedTime: String?
          if (_stmt.isNull(_columnIndexOfLastScannedTime)) {
            _tmpLastScannedTime = null
          } else {
            _tmpLastScannedTime = _stmt.getText(_columnIndexOfLastScannedTime)
          }
          val _tmpCreatedDate: String
          _tmpCreatedDate = _stmt.getText(_columnIndexOfCreatedDate)
          val _tmpIsDeleted: Boolean
          val _tmp_isDeleted: Int
          _tmp_isDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp_isDeleted != 0
          val _tmpLastDataRefreshTime: String?
          if (_stmt.isNull(_columnIndexOfLastDataRefreshTime)) {
            _tmpLastDataRefreshTime = null
          } else {
            _tmpLastDataRefreshTime = _stmt.getText(_columnIndexOfLastDataRefreshTime)
          }
          _result = EmailEntity(_tmpEmail,_tmpIsVerified,_tmpUniqueKey,_tmpLastScannedTime,_tmpCreatedDate,_tmpIsDeleted,_tmpLastDataRefreshTime)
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
}
