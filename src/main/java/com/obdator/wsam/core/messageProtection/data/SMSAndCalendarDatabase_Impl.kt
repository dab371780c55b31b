/*
 * Defines the on-disk schema for two tables, `smsThreats` and `messageThreats`, and hands out
 * three DAO objects that share this database instance. When the database is opened, the delegate
 * returned by createOpenDelegate builds the tables on a fresh file, checks an existing file's
 * tables against the expected layout, and starts invalidation tracking in onOpen. The same two
 * table names recur in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker
 * and clearAllTables, so a table added to or renamed in one place has to change in all five. Each
 * DAO is built on first request and then reused.
 */
package com.obdator.wsam.core.messageProtection.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class SMSAndCalendarDatabase_Impl : SMSAndCalendarDatabase() {
  /**
   * Kotlin's default `lazy` is synchronized, so concurrent first callers still get a single DAO
   * instance for the lifetime of this database object.
   */
  private val sMSThreatsDao: Lazy<SMSThreatsDao> = lazy {
    SMSThreatsDao_Impl(this)
  }

  private val rCSThreatsDao: Lazy<RCSThreatsDao> = lazy {
    RCSThreatsDao_Impl(this)
  }

  private val messageThreatsDao: Lazy<MessageThreatsDao> = lazy {
    MessageThreatsDao_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash string must match the value that createAllTables writes into
    // room_master_table, so the two literals have to change together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "81fbcbc9bf169b0d24fcff482aa33069", "8d83765073e2b770a0337ebb25ec73d3") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every column is NOT NULL, so each insert must supply all seven values; `uid` is
        // AUTOINCREMENT, so removed ids are not handed out again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `smsThreats` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `smsId` INTEGER NOT NULL, `scannedStatus` INTEGER NOT NULL, `reputation` TEXT NOT NULL, `urlHash` TEXT NOT NULL, `created` TEXT NOT NULL, `updated` TEXT NOT NULL)")
        // Unique on `smsId` alone: a second row with the same smsId breaks the constraint.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_smsThreats_smsId` ON `smsThreats` (`smsId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `messageThreats` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageSource` TEXT NOT NULL, `messageId` INTEGER NOT NULL, `scannedStatus` INTEGER NOT NULL, `reputation` TEXT NOT NULL, `urlHash` TEXT NOT NULL, `created` TEXT NOT NULL, `updated` TEXT NOT NULL)")
        // Uniqueness covers the (messageSource, messageId) pair, so ('SMS', 5) and ('RCS', 5) can
        // coexist, but a second ('SMS', 5) conflicts; SMSThreatsDao_Impl's INSERT OR IGNORE turns
        // that conflict into a silent skip.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_messageThreats_messageSource_messageId` ON `messageThreats` (`messageSource`, `messageId`)")
        // Non-unique, because many messages may share one URL hash; it serves lookups such as the
        // update by urlHash in SMSThreatsDao_Impl.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messageThreats_urlHash` ON `messageThreats` (`urlHash`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // OR REPLACE keeps a single row for this id and overwrites its hash, so running
        // createAllTables again does not fail.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '81fbcbc9bf169b0d24fcff482aa33069')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the two data tables are dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `smsThreats`")
        connection.execSQL("DROP TABLE IF EXISTS `messageThreats`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Must run on every open so that writes to the two tracked tables reach observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table and compares it with what `read` reports from
      // the live database. The first mismatch returns a failed result whose message names the
      // entity class and shows the expected and found layouts.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSmsThreats: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The fourth argument is the primary-key position: 1 for `uid` and 0 for columns that are
        // not part of the key.
        _columnsSmsThreats.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmsThreats.put("smsId", TableInfo.Column("smsId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmsThreats.put("scannedStatus", TableInfo.Column("scannedStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmsThreats.put("reputation", TableInfo.Column("reputation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmsThreats.put("urlHash", TableInfo.Column("urlHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmsThreats.put("created", TableInfo.Column("created", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmsThreats.put("updated", TableInfo.Column("updated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSmsThreats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSmsThreats: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSmsThreats.add(TableInfo.Index("index_smsThreats_smsId", true, listOf("smsId"), listOf("ASC")))
        val _infoSmsThreats: TableInfo = TableInfo("smsThreats", _columnsSmsThreats, _foreignKeysSmsThreats, _indicesSmsThreats)
        val _existingSmsThreats: TableInfo = read(connection, "smsThreats")
        // Equality covers columns, foreign keys and indices, so an extra column or a differently
        // named index in the file is enough to fail here.
        if (!_infoSmsThreats.equals(_existingSmsThreats)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |smsThreats(com.obdator.wsam.core.messageProtection.model.SMSThreatEntity).
              | Expected:
              |""".trimMargin() + _infoSmsThreats + """
              |
              | Found:
              |""".trimMargin() + _existingSmsThreats)
        }
        // This table is checked only after `smsThreats` has passed.
        val _columnsMessageThreats: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMessageThreats.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageThreats.put("messageSource", TableInfo.Column("messageSource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageThreats.put("messageId", TableInfo.Column("messageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageThreats.put("scannedStatus", TableInfo.Column("scannedStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageThreats.put("reputation", TableInfo.Column("reputation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageThreats.put("urlHash", TableInfo.Column("urlHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageThreats.put("created", TableInfo.Column("created", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageThreats.put("updated", TableInfo.Column("updated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMessageThreats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMessageThreats: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMessageThreats.add(TableInfo.Index("index_messageThreats_messageSource_messageId", true, listOf("messageSource", "messageId"), listOf("ASC", "ASC")))
        _indicesMessageThreats.add(TableInfo.Index("index_messageThreats_urlHash", false, listOf("urlHash"), listOf("ASC")))
        val _infoMessageThreats: TableInfo = TableInfo("messageThreats", _columnsMessageThreats, _foreignKeysMessageThreats, _indicesMessageThreats)
        val _existingMessageThreats: TableInfo = read(connection, "messageThreats")
        if (!_infoMessageThreats.equals(_existingMessageThreats)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |messageThreats(com.obdator.wsam.core.messageProtection.model.MessageThreatEntity).
              | Expected:
              |""".trimMargin() + _infoMessageThreats + """
              |
              | Found:
              |""".trimMargin() + _existingMessageThreats)
        }
        // Reached only when both tables match exactly.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow tables or views are involved; only these two tables are watched.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "smsThreats", "messageThreats")
  }

  public override fun clearAllTables() {
    // `false` tells performClear there are no foreign keys to deal with, which matches the empty
    // foreign-key sets used in validation.
    super.performClear(false, "smsThreats", "messageThreats")
  }

  /**
   * Each DAO reports the converter classes it needs; SMSThreatsDao_Impl reports an empty list.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SMSThreatsDao::class, SMSThreatsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RCSThreatsDao::class, RCSThreatsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MessageThreatsDao::class, MessageThreatsDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty: no auto-migration specs are declared.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations are supplied, so any move from an older schema version depends on
   * migrations registered elsewhere.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the same cached instance on every call.
   */
  public override fun smsThreatsDao(): SMSThreatsDao = sMSThreatsDao.value

  public override fun rcsThreatsDao(): RCSThreatsDao = rCSThreatsDao.value

  public override fun messageThreatsDao(): MessageThreatsDao = messageThreatsDao.value
}
