package com.obdator.wsam.core.account.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AccountDatabase_Impl : AccountDatabase() {
  private val _subscriptionDao: Lazy<SubscriptionDao> = lazy {
    SubscriptionDao_Impl(this)
  }

  private val _licenseInfoDao: Lazy<LicenseInfoDao> = lazy {
    LicenseInfoDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "8044deecb150f1f9b0959261aa712b83", "6bc4f36262a4bc8c0d23fc393d500111") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `subscription` (`uid` INTEGER NOT NULL, `daysLeft` INTEGER NOT NULL, `isActive` TEXT NOT NULL, `created` TEXT NOT NULL, `modified` TEXT NOT NULL, `secureWeb` INTEGER NOT NULL, `chromeSecurity` INTEGER NOT NULL, `passwordManager` INTEGER NOT NULL, `activityReporting` INTEGER NOT NULL, `activityReportPro` INTEGER NOT NULL, `vpn` INTEGER NOT NULL, `smsProtection` INTEGER NOT NULL, `calendarProtection` INTEGER NOT NULL, `breachMonitor` INTEGER NOT NULL, `allState` INTEGER NOT NULL, `licenseType` TEXT, PRIMARY KEY(`uid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `licenseInformation` (`uid` INTEGER NOT NULL, `licenseCategory` TEXT NOT NULL, `licenseModules` TEXT NOT NULL, `description` TEXT NOT NULL, `created` TEXT NOT NULL, `modified` TEXT NOT NULL, PRIMARY KEY(`uid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8044deecb150f1f9b0959261aa712b83')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `subscription`")
        connection.execSQL("DROP TABLE IF EXISTS `licenseInformation`")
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
        val _columnsSubscription: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSubscription.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("daysLeft", TableInfo.Column("daysLeft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("isActive", TableInfo.Column("isActive", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("created", TableInfo.Column("created", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("modified", TableInfo.Column("modified", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("secureWeb", TableInfo.Column("secureWeb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("chromeSecurity", TableInfo.Column("chromeSecurity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("passwordManager", TableInfo.Column("passwordManager", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("activityReporting", TableInfo.Column("activityReporting", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("activityReportPro", TableInfo.Column("activityReportPro", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("vpn", TableInfo.Column("vpn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("smsProtection", TableInfo.Column("smsProtection", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("calendarProtection", TableInfo.Column("calendarProtection", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("breachMonitor", TableInfo.Column("breachMonitor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("allState", TableInfo.Column("allState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscription.put("licenseType", TableInfo.Column("licenseType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubscription: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubscription: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSubscription: TableInfo = TableInfo("subscription", _columnsSubscription, _foreignKeysSubscription, _indicesSubscription)
        val _existingSubscription: TableInfo = read(connection, "subscription")
        if (!_infoSubscription.equals(_existingSubscription)) {
          return RoomOpenDelegate.ValidationResult(false, "subscription(com.obdator.wsam.core.account.model.Subscription).\n"
                  + " Expected:\n" + _infoSubscription + "\n"
                  + " Found:\n" + _existingSubscription)
        }
        val _columnsLicenseInformation: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLicenseInformation.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLicenseInformation.put("licenseCategory", TableInfo.Column("licenseCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLicenseInformation.put("licenseModules", TableInfo.Column("licenseModules", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLicenseInformation.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLicenseInformation.put("created", TableInfo.Column("created", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLicenseInformation.put("modified", TableInfo.Column("modified", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLicenseInformation: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLicenseInformation: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLicenseInformation: TableInfo = TableInfo("licenseInformation", _columnsLicenseInformation, _foreignKeysLicenseInformation, _indicesLicenseInformation)
        val _existingLicenseInformation: TableInfo = read(connection, "licenseInformation")
        if (!_infoLicenseInformation.equals(_existingLicenseInformation)) {
          return RoomOpenDelegate.ValidationResult(false, "licenseInformation(com.obdator.wsam.core.account.model.LicenseInformation).\n"
                  + " Expected:\n" + _infoLicenseInformation + "\n"
                  + " Found:\n" + _existingLicenseInformation)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "subscription", "licenseInformation")
  }

  public override fun clearAllTables() {
    super.performClear(false, "subscription", "licenseInformation")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SubscriptionDao::class, SubscriptionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LicenseInfoDao::class, LicenseInfoDao_Impl.getRequiredConverters())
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

  public override fun subscriptionDao(): SubscriptionDao = _subscriptionDao.value

  public override fun licenseInfoDao(): LicenseInfoDao = _licenseInfoDao.value
}
