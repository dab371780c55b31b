package com.obdator.wsam.core.reports.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.reports.model.WebThreatCategory

import javax.annotation.processing.Generated

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated("androidx.room.RoomProcessor")
public class WebThreatCategoryDao_Impl(
  __db: RoomDatabase
) : WebThreatCategoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWebThreatCategory: EntityInsertAdapter<WebThreatCategory>
  init {
    this.__db = __db
    this.__insertAdapterOfWebThreatCategory = object : EntityInsertAdapter<WebThreatCategory>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `webThreatCategory` (`id`,`cat_id`,`name`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WebThreatCategory) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.catId.toLong())
        statement.bindText(3, entity.name)
      }
    }
  }

  public override suspend fun insertAllWebThreatCategory(categories: List<WebThreatCategory>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWebThreatCategory.insert(_connection, categories)
  }

  public override suspend fun getCategoryName(catId: Int): String? {
    val _sql: String = "select name from webThreatCategory where cat_id = ? limit 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, catId.toLong())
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
