package com.obdator.wsam.core.reports.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ThreatReportDatabase_Impl : ThreatReportDatabase() {
  private val _webThreatDao: Lazy<WebThreatDao> = lazy {
    WebThreatDao_Impl(this)
  }

  private val _webThreatCategoryDao: Lazy<WebThreatCategoryDao> = lazy {
    WebThreatCategoryDao_Impl(this)
  }

  private val _webVisitDao: Lazy<WebVisitDao> = lazy {
    WebVisitDao_Impl(this)
  }

  private val _appThreatDao: Lazy<AppThreatDao> = lazy {
    AppThreatDao_Impl(this)
  }

  private val _appThreatCountDao: Lazy<AppThreatCountDao> = lazy {
    AppThreatCountDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "fda3f9e83b82830189ab3fcac2c67803", "6c1f42c877e4bbaee0e1ce68b0d1c866") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `webThreats` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `threat_state` TEXT NOT NULL, `threat_category` TEXT NOT NULL, `datetime` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `webVisits` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `count` INTEGER NOT NULL, `date` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `webThreatCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cat_id` INTEGER NOT NULL, `name` TEXT NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_webThreatCategory_cat_id` ON `webThreatCategory` (`cat_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `appThreats` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `app_name` TEXT NOT NULL, `threat_state` TEXT NOT NULL, `threat_category` TEXT NOT NULL, `datetime` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `appThreatCount` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `total_scanned` INTEGER NOT NULL, `date` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fda3f9e83b82830189ab3fcac2c67803')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `webThreats`")
        connection.execSQL("DROP TABLE IF EXISTS `webVisits`")
        connection.execSQL("DROP TABLE IF EXISTS `webThreatCategory`")
        connection.execSQL("DROP TABLE IF EXISTS `appThreats`")
        connection.execSQL("DROP TABLE IF EXISTS `appThreatCount`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsWebThreats: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWebThreats.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWebThreats.put("url", TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWebThreats.put("threat_state", TableInfo.Column("threat_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWebThreats.put("threat_category", TableInfo.Column("threat_category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWebThreats.put("datetime", TableInfo.Column("datetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWebThreats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWebThreats: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWebThreats: TableInfo = TableInfo("webThreats", _columnsWebThreats, _foreignKeysWebThreats, _indicesWebThreats)
        val _existingWebThreats: TableInfo = read(connection, "webThreats")
        if (!_infoWebThreats.equals(_existingWebThreats)) {
          return RoomOpenDelegate.ValidationResult(false, "webThreats(com.obdator.wsam.core.reports.model.WebThreat).\n"
                  + " Expected:\n" + _infoWebThreats + "\n"
                  + " Found:\n" + _existingWebThreats)
        }
        val _columnsWebVisits: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWebVisits.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWebVisits.put("count", TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWebVisits.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWebVisits: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWebVisits: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWebVisits: TableInfo = TableInfo("webVisits", _columnsWebVisits, _foreignKeysWebVisits, _indicesWebVisits)
        val _existingWebVisits: TableInfo = read(connection, "webVisits")
        if (!_infoWebVisits.equals(_existingWebVisits)) {
          return RoomOpenDelegate.ValidationResult(false, "webVisits(com.obdator.wsam.core.reports.model.WebVisitCount).\n"
                  + " Expected:\n" + _infoWebVisits + "\n"
                  + " Found:\n" + _existingWebVisits)
        }
        val _columnsWebThreatCategory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWebThreatCategory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWebThreatCategory.put("cat_id", TableInfo.Column("cat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWebThreatCategory.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWebThreatCategory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWebThreatCategory: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWebThreatCategory.add(TableInfo.Index("index_webThreatCategory_cat_id", true, listOf("cat_id"), listOf("ASC")))
        val _infoWebThreatCategory: TableInfo = TableInfo("webThreatCategory", _columnsWebThreatCategory, _foreignKeysWebThreatCategory, _indicesWebThreatCategory)
        val _existingWebThreatCategory: TableInfo = read(connection, "webThreatCategory")
        if (!_infoWebThreatCategory.equals(_existingWebThreatCategory)) {
          return RoomOpenDelegate.ValidationResult(false, "webThreatCategory(com.obdator.wsam.core.reports.model.WebThreatCategory).\n"
                  + " Expected:\n" + _infoWebThreatCategory + "\n"
                  + " Found:\n" + _existingWebThreatCategory)
        }
        val _columnsAppThreats: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppThreats.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppThreats.put("app_name", TableInfo.Column("app_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppThreats.put("threat_state", TableInfo.Column("threat_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppThreats.put("threat_category", TableInfo.Column("threat_category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppThreats.put("datetime", TableInfo.Column("datetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppThreats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppThreats: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppThreats: TableInfo = TableInfo("appThreats", _columnsAppThreats, _foreignKeysAppThreats, _indicesAppThreats)
        val _existingAppThreats: TableInfo = read(connection, "appThreats")
        if (!_infoAppThreats.equals(_existingAppThreats)) {
          return RoomOpenDelegate.ValidationResult(false, "appThreats(com.obdator.wsam.core.reports.model.ApplicationThreat).\n"
                  + " Expected:\n" + _infoAppThreats + "\n"
                  + " Found:\n" + _existingAppThreats)
        }
        val _columnsAppThreatCount: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppThreatCount.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppThreatCount.put("total_scanned", TableInfo.Column("total_scanned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppThreatCount.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppThreatCount: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppThreatCount: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppThreatCount: TableInfo = TableInfo("appThreatCount", _columnsAppThreatCount, _foreignKeysAppThreatCount, _indicesAppThreatCount)
        val _existingAppThreatCount: TableInfo = read(connection, "appThreatCount")
        if (!_infoAppThreatCount.equals(_existingAppThreatCount)) {
          return RoomOpenDelegate.ValidationResult(false, "appThreatCount(com.obdator.wsam.core.reports.model.ApplicationThreatCount).\n"
                  + " Expected:\n" + _infoAppThreatCount + "\n"
                  + " Found:\n" + _existingAppThreatCount)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "webThreats", "webVisits", "webThreatCategory", "appThreats", "appThreatCount")
  }

  public override fun clearAllTables() {
    super.performClear(false, "webThreats", "webVisits", "webThreatCategory", "appThreats", "appThreatCount")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(WebThreatDao::class, WebThreatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WebThreatCategoryDao::class, WebThreatCategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WebVisitDao::class, WebVisitDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AppThreatDao::class, AppThreatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AppThreatCountDao::class, AppThreatCountDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun webThreatDao(): WebThreatDao = _webThreatDao.value

  public override fun webThreatCategoryDao(): WebThreatCategoryDao = _webThreatCategoryDao.value

  public override fun webVisitDao(): WebVisitDao = _webVisitDao.value

  public override fun appThreatDao(): AppThreatDao = _appThreatDao.value

  public override fun appThreatCountDao(): AppThreatCountDao = _appThreatCountDao.value
}
