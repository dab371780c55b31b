/*
 * Declares the Room queries over the emails table, where each row is keyed by its email. Rows are
 * soft-deleted by setting isDeleted to 1 rather than being removed. The listing query and
 * isAnyEmailAdded skip soft-deleted rows, but the lookup, existence and count queries include
 * them. Timestamps are stored as text in yyyy-MM-dd HH:mm:ss form, which SQLite's julianday can
 * compare.
 */
package com.obdator.wsam.core.breachMonitor.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.breachMonitor.model.EmailEntity
import com.obdator.wsam.core.components.IPrettyTime
import kotlinx.coroutines.flow.Flow

@Dao
interface EmailsDao {
    /**
     * Room re-emits this list whenever the emails table changes.
     */
    @Query("SELECT * FROM emails WHERE isDeleted != 1 ORDER BY email ASC")
    fun getAllAvailableEmails(): Flow<List<EmailEntity>>

    @Query("SELECT EXISTS(SELECT 1 FROM emails WHERE isDeleted != 1)")
    suspend fun isAnyEmailAdded(): Boolean

    /**
     * This check also matches soft-deleted rows, so a removed email still reports true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM emails WHERE email = :email)")
    suspend fun isEmailExists(email: String): Boolean

    @Query("SELECT EXISTS(SELECT 1 FROM emails WHERE email = :email AND isVerified = 1)")
    suspend fun isEmailAlreadyVerified(email: String): Boolean

    /**
     * If no row has the email, this returns false, as the check above does.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM emails WHERE email = :email AND isVerified = 0)")
    suspend fun isEmailPresentButNotVerified(email: String): Boolean

    /**
     * Because email is the primary key, inserting an email that already exists leaves the old row
     * untouched, and the call returns -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertEmail(emailEntity: EmailEntity): Long

    /**
     * The default timestamp is read from the registry each time it is called, and the return value
     * is the count of updated rows (0 for an unknown email).
     */
    @Query("UPDATE emails SET lastScannedTime = :updatedTime WHERE email = :email")
    suspend fun updateLastScannedTime(
        email: String,
        updatedTime: String = Injection.Registry.get(IPrettyTime::class).getSimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
        )
    ): Int

    @Query("UPDATE emails SET lastDataRefreshTime = :refreshedTime WHERE email = :email")
    suspend fun updateLastDataRefreshTime(
        email: String,
        refreshedTime: String = Injection.Registry.get(IPrettyTime::class).getSimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
        )
    ): Int

    /**
     * Null when no row has this email.
     */
    @Query("SELECT * FROM emails WHERE email = :email")
    suspend fun getEmail(email: String): EmailEntity?

    @Query("SELECT COUNT(*) FROM emails")
    suspend fun getTotalEmailCount(): Int

    /**
     * This is a hard delete: the row is gone, so insertEmail can add the same email again.
     */
    @Query(
        "DELETE FROM emails WHERE email = :email"
    )
    suspend fun deleteByEmail(email: String)

    /**
     * By default re-verification also clears isDeleted, which restores a soft-deleted row.
     */
    @Query("UPDATE emails SET isVerified = :isVerified, uniqueKey = :uniqueKey, isDeleted = :isDeleted WHERE email = :email")
    suspend fun updateIsVerified(
        email: String,
        isVerified: Boolean,
        uniqueKey: String,
        isDeleted: Boolean = false
    ): Int

    /**
     * The row stays after a soft delete, so insertEmail ignores that email until it is restored or
     * hard-deleted.
     */
    @Query("UPDATE emails SET isDeleted = :isDeleted WHERE email = :email")
    suspend fun softDeleteEmail(
        email: String,
        isDeleted: Boolean = true
    ): Int

    /**
     * createdDate is overwritten here, so a row soft-deleted through this call is matched by
     * get30DayOldSoftDeletedEmail once 30 days have passed since this call.
     */
    @Query("UPDATE emails SET isDeleted = :isDeleted, createdDate = :createdDate WHERE email = :email")
    suspend fun updateSoftDeletedEmail(
        email: String,
        isDeleted: Boolean,
        createdDate: String = Injection.Registry.get(IPrettyTime::class).getSimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss")
    ): Int

    // Soft-deleted entry whose createdDate lies at least daysThreshold days before currentDate
    @Query("SELECT * FROM emails WHERE isDeleted = 1 AND julianday(:currentDate) - julianday(createdDate) >= :daysThreshold LIMIT 1")
    suspend fun get30DayOldSoftDeletedEmail(
        currentDate: String = Injection.Registry.get(IPrettyTime::class).getSimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
        ),
        daysThreshold: Int = 30
    ): EmailEntity?

}
