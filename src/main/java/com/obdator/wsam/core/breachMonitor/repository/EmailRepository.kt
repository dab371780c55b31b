/*
 * Exposes the breach monitor's stored email rows through suspend functions, each of which runs its
 * DAO call on the IO dispatcher. Adding an email first purges at most one soft-deleted row that
 * the DAO reports as 30 days old, along with that address's scan cache. It then either inserts the
 * new entity or replaces a soft-deleted row for the same address. Update methods report success
 * when more than zero rows changed. The database and DAO are fetched once, when the repository is
 * constructed.
 */
package com.obdator.wsam.core.breachMonitor.repository

import com.obdator.internal.platform.getApplication
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.breachMonitor.IBreachResultsCacheManager
import com.obdator.wsam.core.breachMonitor.data.BreachMonitorDatabase
import com.obdator.wsam.core.breachMonitor.data.EmailsDao
import com.obdator.wsam.core.breachMonitor.model.EmailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class EmailRepository {
    /**
     * Resolved from the application at construction, so the application must already be available
     * when a repository is created.
     */
    private val database = BreachMonitorDatabase.getDatabase(getApplication())
    private val emailsDao = database.emailsDao()

    /**
     * Returns false only when the final insert yields -1. The purge always runs before the insert,
     * and a purge of a different address does not affect the result.
     */
    suspend fun insertEmailWithSoftDeleteCheck(emailEntity: EmailEntity): Boolean = withContext(Dispatchers.IO) {
        // The DAO returns a single nullable row, so each add removes at most one expired
        // soft-deleted email.
        val softDeletedEmail30DaysOld = get30DayOldSoftDeletedEmail()

        if (softDeletedEmail30DaysOld != null) {
            // Delete the database entry without changing flag
            emailsDao.deleteByEmail(softDeletedEmail30DaysOld.email)
            // Clears the registered cache manager's scan results for the purged address, after its
            // row has been deleted.
            Injection.Registry.get(IBreachResultsCacheManager::class).deleteScanCacheForEmail(softDeletedEmail30DaysOld.email)
        }
        return@withContext insertOrReviveEmail(emailEntity)
    }

    /**
     * Returns true if the insert, made either fresh or in place of a soft-deleted row, returned a
     * row id other than -1.
     */
    private suspend fun insertOrReviveEmail(emailEntity: EmailEntity): Boolean {
        val existingEmail = emailsDao.getEmail(emailEntity.email)

        // A soft-deleted row for the same email is replaced by the new entity, so its key and
        // verified state are taken from the new entity. A null lookup (no row) falls through to
        // insert.
        return if (existingEmail?.isDeleted == true) {
            // Revive soft-deleted email with the new entity's key and verified flag
            emailsDao.deleteByEmail(emailEntity.email)
            emailsDao.insertEmail(emailEntity) != -1L
        } else {
            // Insert this email
            emailsDao.insertEmail(emailEntity) != -1L
        }
    }

    /**
     * Only the call that builds the Flow runs on IO. Collection happens in whatever context the
     * collector uses.
     */
    suspend fun getAllAvailableEmails(): Flow<List<EmailEntity>> = withContext(Dispatchers.IO) {
        return@withContext emailsDao.getAllAvailableEmails()
    }

    suspend fun isAnyEmailAdded(): Boolean = withContext(Dispatchers.IO) {
        return@withContext emailsDao.isAnyEmailAdded()
    }

    suspend fun isEmailExists(email: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext emailsDao.isEmailExists(email)
    }

    suspend fun updateIsVerified(
        email: String,
        isVerified: Boolean,
        uniqueKey: String
    ): Boolean = withContext(Dispatchers.IO) {
        // True when at least one row for this email was updated with the new verified flag and
        // key.
        return@withContext emailsDao.updateIsVerified(email, isVerified, uniqueKey) > 0
    }

    suspend fun softDeleteEmail(email: String): Boolean = withContext(Dispatchers.IO) {
        // The row stays in the table with its deleted flag set. A later add either replaces it for
        // the same address or purges it once the DAO reports it as 30 days old.
        return@withContext emailsDao.softDeleteEmail(email) > 0
    }

    suspend fun getTotalEmailsCount(): Int = withContext(Dispatchers.IO) {
        return@withContext emailsDao.getTotalEmailCount()
    }

    suspend fun get30DayOldSoftDeletedEmail(): EmailEntity? = withContext(Dispatchers.IO) {
        return@withContext emailsDao.get30DayOldSoftDeletedEmail()
    }

    suspend fun isEmailAlreadyVerified(email: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext emailsDao.isEmailAlreadyVerified(email)
    }

    /**
     * Writes the deleted flag directly, so passing false undoes softDeleteEmail without
     * re-inserting the row.
     */
    suspend fun updateSoftDeletedEmail(email: String, isDeleted: Boolean): Boolean = withContext(Dispatchers.IO) {
        return@withContext emailsDao.updateSoftDeletedEmail(email, isDeleted) > 0
    }

    suspend fun isEmailPresentButNotVerified(email: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext emailsDao.isEmailPresentButNotVerified(email)
    }

    suspend fun updateLastDataRefreshedTime(email: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext emailsDao.updateLastDataRefreshTime(email) > 0
    }

    suspend fun updateLastScannedTime(email: String): Boolean   = withContext(Dispatchers.IO) {
        return@withContext emailsDao.updateLastScannedTime(email) > 0
    }

    /**
     * Can return a soft-deleted row, as insertOrReviveEmail relies on, so callers must check
     * isDeleted themselves.
     */
    suspend fun getEmailEntity(email: String): EmailEntity? = withContext(Dispatchers.IO) {
        return@withContext emailsDao.getEmail(email)
    }
}
