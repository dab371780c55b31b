/*
 * Room database implementation behind SMSAndCalendarDatabase. It creates the smsThreats schema,
 * checks on open that an existing file matches that schema, and hands out one lazily built DAO.
 * createOpenDelegate supplies the create, drop, open and validation callbacks that Room runs when
 * it opens the file. createInvalidationTracker registers smsThreats so that writes notify
 * observers, and clearAllTables empties that same table. No auto-migrations or migration specs are
 * declared, so schema version 1 is the only one described.
 */
package com.obdator.wsam.core.smsAndCalendar.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.Lazy
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class SMSAndCalendarDatabase_Impl : SMSAndCalendarDatabase() {
  /**
   * Lazy builds the DAO on the first smsThreatsDao() call and then reuses it. Kotlin's default
   * lazy is synchronized, so concurrent first callers get the same instance.
   */
  private val smsThreatsDaoLazy: Lazy<SMSThreatsDao> = lazy {
    SMSThreatsDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash is the same string written into room_master_table below. On open, Room
    // compares the stored value against it to detect a changed schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "f5a636438bd170f32c93f3634f95f629", "5f32f7b29b3d25c2bca9efa39e265607") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `smsThreats` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `smsId` INTEGER NOT NULL, `scannedStatus` INTEGER NOT NULL, `reputation` TEXT NOT NULL, `urlHash` TEXT NOT NULL, `created` TEXT NOT NULL, `updated` TEXT NOT NULL)")
        // This unique index on smsId works with the DAO's IGNORE insert: a second row for an SMS
        // already stored is dropped instead of added.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_smsThreats_smsId` ON `smsThreats` (`smsId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps one master row, so running creation again
        // overwrites the row instead of duplicating it.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5a636438bd170f32c93f3634f95f629')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `smsThreats`")
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts invalidation tracking on each opened connection so that change notifications for
        // smsThreats work.
        internalInitInvalidationTracker(connection)
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsSmsThreats: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, type, not-null, primary-key position, default and creation
        // source. Only uid has position 1, so it is the only primary-key column.
        _columnsSmsThreats.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, 1))
        _columnsSmsThreats.put("smsId", TableInfo.Column("smsId", "INTEGER", true, 0, null, 1))
        _columnsSmsThreats.put("scannedStatus", TableInfo.Column("scannedStatus", "INTEGER", true,
            0, null, 1))
        _columnsSmsThreats.put("reputation", TableInfo.Column("reputation", "TEXT", true, 0, null,
            1))
        _columnsSmsThreats.put("urlHash", TableInfo.Column("urlHash", "TEXT", true, 0, null, 1))
        _columnsSmsThreats.put("created", TableInfo.Column("created", "TEXT", true, 0, null, 1))
        _columnsSmsThreats.put("updated", TableInfo.Column("updated", "TEXT", true, 0, null, 1))
        val _foreignKeysSmsThreats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSmsThreats: MutableSet<TableInfo.Index> = mutableSetOf()
        // Describes the unique ascending index on smsId, so validation also fails if that index is
        // missing or not unique.
        _indicesSmsThreats.add(TableInfo.Index("index_smsThreats_smsId", true, listOf("smsId"),
            listOf("ASC")))
        val _infoSmsThreats: TableInfo = TableInfo("smsThreats", _columnsSmsThreats,
            _foreignKeysSmsThreats, _indicesSmsThreats)
        val _existingSmsThreats: TableInfo = read(connection, "smsThreats")
        // Any difference from the live table in columns, indices or foreign keys fails validation.
        // The message then prints the expected and found descriptions one after the other.
        if (!_infoSmsThreats.equals(_existingSmsThreats)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |smsThreats(com.obdator.wsam.core.smsAndCalendar.model.SMSThreatEntity).
              | Expected:
              |""".trimMargin() + _infoSmsThreats + """
              |
              | Found:
              |""".trimMargin() + _existingSmsThreats)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // smsThreats is the only tracked table; the shadow and view maps are empty because no FTS
    // tables or views exist.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "smsThreats")
  }

  public override fun clearAllTables() {
    // The foreign-key flag is false because smsThreats declares no foreign keys.
    super.performClear(false, "smsThreats")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Maps the DAO to the converter classes that its implementation reports it needs.
    _typeConvertersMap.put(SMSThreatsDao::class, SMSThreatsDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the single DAO built by the lazy above.
   */
  public override fun smsThreatsDao(): SMSThreatsDao = smsThreatsDaoLazy.value
}
