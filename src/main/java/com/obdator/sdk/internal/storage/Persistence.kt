/*
 * Stores objects of type T in a SQLite table named after the class. The objectTypeId property is
 * the primary key, the JSON form passed through encryptDecrypt sits in a BLOB column, and each
 * searchColumn property is copied into its own TEXT column for matching. Construction creates the
 * table and records those column names, which later writes rely on. Reads go through processQuery,
 * which decodes each row; writes go through processRequest, one transaction per statement.
 */
package com.obdator.sdk.internal.storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.obdator.sdk.internal.storage.IPersistence.PersistenceStatus
import kotlin.reflect.KMutableProperty1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Generic SQL one size fits all implementation
 */
open class Persistence<T : Any>(
    context: Context,
    objectType: Class<T>,
    private val serializer: KSerializer<T>,
    private val objectTypeId: KMutableProperty1<T, String>,
    private vararg val searchColumn: KMutableProperty1<T, String>
) : SQLiteOpenHelper(
    context,
    DATABASE_NAME,
    null,
    DATABASE_VERSION
),
    IPersistence<T>,
    IStorageCrypto {

    private var objectTypeName: String = objectType.simpleName
    private val dataColumnName: String = objectTypeName + DATABASE_COLUMN_STORAGE
    /**
     * Filled by createDatabaseTable; generateObject copies one field per entry into each row.
     */
    private var parsableColumns: MutableList<String> = mutableListOf()
    /**
     * Tables dropped by upgradeDB whatever T is, since every instance opens the same database
     * file.
     */
    private val associatedTables: List<String> = listOf(
        "DetectionStorageDAO",
        "ConfigurationStorage"
    )

    companion object {
        const val DATABASE_NAME = "webroot.db"
        const val DATABASE_COLUMN_STORAGE = "_STORAGE"
        const val DATABASE_VERSION = 10
    }

    /**
     * Getting writableDatabase may first run onCreate or onUpgrade. The explicit create still
     * matters because onCreate runs only for a new file, so a second type sharing the file gets
     * its table here.
     */
    init {
        writableDatabase.execSQL(createDatabaseTable())
    }

    fun serialize(objectOut: T): String {
        val stringOut = Json.encodeToString(serializer, objectOut)
        return encryptDecrypt(stringOut)
    }

    fun deserialize(stringIn: String): T {
        val stringOut = encryptDecrypt(stringIn)
        return Json.decodeFromString(serializer, stringOut)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createDatabaseTable())
    }

    /**
     * Builds the CREATE statement and records the search columns. Table Foo, key uuid and columns
     * name and type give CREATE TABLE IF NOT EXISTS Foo (uuid TEXT PRIMARY KEY, Foo_STORAGE BLOB ,
     * name TEXT, type TEXT). Repeat calls append the names again, but repeated ContentValues keys
     * just overwrite.
     */
    private fun createDatabaseTable(): String {
        val builder = StringBuilder()

        for ((index, item) in searchColumn.withIndex()){
            val columnName = item.name

            // index never reaches lastIndex + 1, so every column follows a separator
            if(index != searchColumn.lastIndex + 1){
                builder.append(", ")
            }
            builder.append("$columnName TEXT")
            parsableColumns.add(columnName)
        }

        val searchColumns = builder.append(")")
        return "CREATE TABLE IF NOT EXISTS $objectTypeName " +
                "(${objectTypeId.name} TEXT PRIMARY KEY, " +
                "$dataColumnName BLOB $searchColumns"
    }

    override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        // Runs only when the versions differ, e.g. 9 to 10. The shared tables are dropped unless
        // the old version is 0, this type's table is recreated, and the new version is recorded.
        if (oldVersion != newVersion) {
            if (oldVersion != 0) {
                upgradeDB(db)
            }

            onCreate(db)
            db.version = newVersion
        }
    }

    open fun upgradeDB(db: SQLiteDatabase) {
        for (table in associatedTables) {
            db.execSQL("DROP TABLE IF EXISTS $table")
        }
    }

    public override fun retrieve(vararg objectTypeId: String): List<T> {
        // One bound placeholder per id, so ids a and b give IN (?,?), with the ids passed as
        // selection arguments.
        val selectQuery = "SELECT * FROM $objectTypeName " +
                "WHERE ${this.objectTypeId.name} IN (${objectTypeId.joinToString(",") { "?" }})"
        return processQuery(selectQuery, objectTypeId)
    }

    override fun retrieveAll(): List<T> {
        val selectQuery = "SELECT * FROM $objectTypeName"
        return processQuery(selectQuery)
    }

    override fun search(query: String, column: String): List<T> {
        // The column name goes in unchanged. Single quotes in query are doubled, so it's becomes
        // 'it''s', and the match is exact equality.
        val selectQuery = "SELECT * FROM $objectTypeName WHERE $column = '${query.replace("'", "''")}'"
        return processQuery(selectQuery)
    }

    /**
     * Decodes the payload column of each row in cursor order. Rows with an empty payload, or whose
     * payload fails to decode, are left out without stopping the loop.
     */
    fun processQuery(selectQuery: String, selectionArgs: Array<out String>? = null): List<T> {
        val objectList: MutableList<T> = ArrayList()
        val cursor: Cursor = readableDatabase.rawQuery(selectQuery, selectionArgs)

        try {
            while (cursor.moveToNext()) {
                val payload =
                    cursor.getString(cursor.getColumnIndex(dataColumnName))
                if (payload.isNotEmpty()) {
                    try {
                        objectList.add(deserialize(payload))
                    } catch (e: Exception) {
                        // Entries that cannot be deserialized are skipped
                    }
                }
            }
        } catch (e: Exception) {
            // Any other error during the scan discards rows already decoded and returns an empty
            // list; the cursor is closed either way.
            Log.d("Persistence", "Error on retrieval of all objects in table: $e")
            return listOf()
        } finally {
            cursor.close()
        }

        return objectList
    }

    /**
     * Each object is written in its own transaction, so objects before a failing one stay stored
     * and later ones are not tried.
     */
    override fun insert(vararg objectsToInsert: T): PersistenceStatus {
        for (obj in objectsToInsert) {
            // Return on failure
            val stat = insert(obj)
            if (stat == PersistenceStatus.FAIL) {
                return stat
            }
        }

        return PersistenceStatus.SUCCESS
    }

    override fun update(vararg objectsToUpdate: T): PersistenceStatus {
        for (obj in objectsToUpdate) {
            // Return on failure
            val stat = update(obj)
            if (stat == PersistenceStatus.FAIL) {
                return stat
            }
        }

        return PersistenceStatus.SUCCESS
    }

    override fun delete(uuid: String): PersistenceStatus {
        return processRequest {
            it.delete(objectTypeName, "${objectTypeId.name}=?", arrayOf(uuid))
        }
    }

    override fun deleteAll(): PersistenceStatus {
        return processRequest {
            it.delete(objectTypeName, null, null)
        }
    }

    private fun insert(objectToInsert: T): PersistenceStatus {
        val values = generateObject(objectToInsert)
            ?: return PersistenceStatus.FAIL

        return processRequest {
            // insertOrThrow raises on a duplicate key, which processRequest turns into FAIL.
            it.insertOrThrow(objectTypeName, null, values)
        }
    }

    private fun update(objectToUpdate: T): PersistenceStatus {
        val values = generateObject(objectToUpdate)
            ?: return PersistenceStatus.FAIL
        val id = getFieldValue(objectToUpdate, objectTypeId.name)

        return processRequest {
            it.update(objectTypeName, values, "${objectTypeId.name}=?", arrayOf(id))
        }
    }

    /**
     * An empty serialized string yields null, which both callers report as FAIL.
     */
    private fun generateObject(objectToInsert: T): ContentValues? {
        val serializedObj = serialize(objectToInsert)
        val id = getFieldValue(objectToInsert, objectTypeId.name)
        if (serializedObj.isEmpty()) {
            return null
        }

        val values = ContentValues().apply {
            put(objectTypeId.name, id)
            put(dataColumnName, serializedObj)

            // Add searchable data to database
            for (i in parsableColumns) {
                put(i, getFieldValue(objectToInsert, i))
            }
        }

        return values
    }

    /**
     * Runs one write inside a transaction that commits only if process returns normally. Any
     * exception rolls it back, is logged and becomes FAIL.
     */
    private fun processRequest(process: (SQLiteDatabase) -> Unit): PersistenceStatus {
        val database = writableDatabase
        database.beginTransaction()
        return try {
            process(database)
            database.setTransactionSuccessful()
            PersistenceStatus.SUCCESS
        } catch(e: Exception){
            Log.d("Persistence", "Insert error: $e")
            PersistenceStatus.FAIL
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Looks only among fields declared on the runtime class, not inherited ones. A null value or a
     * missing field gives an empty string.
     */
    private fun getFieldValue(objectInstance: T, field: String): String {
        return try {
            objectInstance.javaClass
                .getDeclaredField(field)
                .apply {
                    isAccessible = true
                }.get(objectInstance)
                ?.toString()
                ?: return ""
        } catch(e: NoSuchFieldException){
            Log.e("Persistence", "Error: $e - Get Field value for: $field using ${objectInstance.javaClass.simpleName}")
            ""
        }
    }
}
