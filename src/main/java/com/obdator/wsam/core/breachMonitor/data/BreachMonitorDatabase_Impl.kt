package com.obdator.wsam.core.breachMonitor.data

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
public class BreachMonitorDatabase_Impl : BreachMonitorDatabase() {
  private val _emailsDao: Lazy<EmailsDao> = lazy {
    EmailsDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "6d8ef4686cb51ffb71cdd3862ef9d6ec", "f614d072856fd345a3b4374fe3ec06e5") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `emails` (`email` TEXT NOT NULL, `isVerified` INTEGER NOT NULL, `uniqueKey` TEXT NOT NULL, `lastScannedTime` TEXT, `createdDate` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `lastDataRefreshTime` TEXT, PRIMARY KEY(`email`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emails_isDeleted_createdDate` ON `emails` (`isDeleted`, `createdDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emails_email_isVerified` ON `emails` (`email`, `isVerified`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d8ef4686cb51ffb71cdd3862ef9d6ec')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `emails`")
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
        val _columnsEmails: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmails.put("email", TableInfo.Column("email", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmails.put("isVerified", TableInfo.Column("isVerified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmails.put("uniqueKey", TableInfo.Column("uniqueKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmails.put("lastScannedTime", TableInfo.Column("lastScannedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmails.put("createdDate", TableInfo.Column("createdDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmails.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmails.put("lastDataRefreshTime", TableInfo.Column("lastDataRefreshTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmails: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEmails: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEmails.add(TableInfo.Index("index_emails_isDeleted_createdDate", false, listOf("isDeleted", "createdDate"), listOf("ASC", "ASC")))
        _indicesEmails.add(TableInfo.Index("index_emails_email_isVerified", false, listOf("email", "isVerified"), listOf("ASC", "ASC")))
        val _infoEmails: TableInfo = TableInfo("emails", _columnsEmails, _foreignKeysEmails, _indicesEmails)
        val _existingEmails: TableInfo = read(connection, "emails")
        if (!_infoEmails.equals(_existingEmails)) {
          return RoomOpenDelegate.ValidationResult(false, "emails(com.obdator.wsam.core.breachMonitor.model.EmailEntity).\n"
                  + " Expected:\n" + _infoEmails + "\n"
                  + " Found:\n" + _existingEmails)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "emails")
  }

  public override fun clearAllTables() {
    super.performClear(false, "emails")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(EmailsDao::class, EmailsDao_Impl.getRequiredConverters())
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

  public override fun emailsDao(): EmailsDao = _emailsDao.value
}
