/*
 * Implements SubscriptionDao on the RoomDatabase passed to the constructor, reading and writing
 * the subscription table and reading licenseInformation. Whole-entity inserts and updates go
 * through the three adapter fields, which hold the SQL and the binding order, while deletion and
 * every read prepare their own SQL on the connection they are handed. One-shot calls run through
 * performSuspending or performBlocking, and observable reads go through createFlow, which re-runs
 * the query whenever one of its listed tables changes. Apart from getSubscriptions, each read
 * returns a single row's value, and when several rows match, the first one stepped wins.
 */
package com.obdator.wsam.core.account.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

import com.obdator.wsam.core.account.model.DaysLeft
import com.obdator.wsam.core.account.model.Subscription
import com.obdator.wsam.core.account.model.SubscriptionUpdate

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "ConvertSecondaryConstructorToPrimary", "UNUSED_ANONYMOUS_PARAMETER")
public class SubscriptionDao_Impl : SubscriptionDao {
  /**
   * The database every method runs against, set once in the constructor.
   */
  private val __db: RoomDatabase

  /**
   * Each adapter is created once per DAO and reused for every call; the column order of the SQL
   * and of the binds lives in the adapter classes.
   */
  private val __insertAdapterOfSubscription: EntityInsertAdapter<Subscription> = SubscriptionInsertAdapter()

  /**
   * Rewrites a full subscription row from a SubscriptionUpdate, keyed by uid.
   */
  private val __updateAdapterOfSubscriptionUpdateAsSubscription:
      EntityDeleteOrUpdateAdapter<SubscriptionUpdate> = SubscriptionUpdateAdapter()

  /**
   * Narrower update that changes only daysLeft and modified for the matching uid.
   */
  private val __updateAdapterOfDaysLeftAsSubscription:
      EntityDeleteOrUpdateAdapter<DaysLeft> = DaysLeftUpdateAdapter()

  public constructor(__db: RoomDatabase) {
    this.__db = __db
  }

  /**
   * Runs as a writable transaction (isReadOnly false, inTransaction true); a row clashing on a
   * unique key is replaced, because the adapter uses INSERT OR REPLACE.
   */
  public override suspend fun insert(subscription: Subscription): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfSubscription.insert(_connection, subscription)
  }

  /**
   * Returns how many rows the update changed, for example 0 when no row has the given uid and 1
   * when one matches.
   */
  public override suspend fun updateSubscription(subscriptionUpdate: SubscriptionUpdate): Int =
      performSuspending(__db, false, true) { _connection ->
    val _result: Int = __updateAdapterOfSubscriptionUpdateAsSubscription.handle(_connection,
        subscriptionUpdate)
    _result
  }

  /**
   * Same write path as updateSubscription, but it blocks the calling thread until the transaction
   * finishes instead of suspending. The changed-row count from handle is returned.
   */
  public override fun updateDaysLeft(daysLeft: DaysLeft): Int = performBlocking(__db, false, true) {
      _connection ->
    val _result: Int = __updateAdapterOfDaysLeftAsSubscription.handle(_connection, daysLeft)
    _result
  }

  /**
   * Read-only lookup outside a transaction. It returns null both for an empty table and for a row
   * whose uid is NULL. With no ORDER BY, SQLite picks which row comes first.
   */
  public override suspend fun getUID(): Int? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "Select uid from subscription limit 1"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: Int?
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getLong(0).toInt()
        }
        _result
      } else  {
        null
      }
    }
  }

  /**
   * The only query here that watches licenseInformation instead of subscription, so writes to
   * subscription do not re-run it. It emits the first row's licenseCategory, or null when the
   * table is empty or the value is NULL.
   */
  public override fun getLicenseCategory(): Flow<String?> = createFlow(__db, false,
      arrayOf("licenseInformation")) { _connection ->
    val _sql: String = "Select licenseCategory from licenseInformation LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: String?
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getText(0)
        }
        _result
      } else  {
        null
      }
    }
  }

  /**
   * Emits whether any subscription row's licenseType equals trial, ignoring case: a trial of
   * "TRIAL" matches a stored "Trial". Rows with a NULL licenseType never match, because
   * LOWER(NULL) is NULL. EXISTS yields exactly one row holding 0 or 1, so this SQL never reaches
   * the null branches below and the flow carries true or false.
   */
  public override fun isTrial(trial: String): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM subscription WHERE LOWER(licenseType) = LOWER(?))"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The caller's string is bound as parameter 1 instead of being spliced into the SQL text.
      _stmt.bindText(_argIndex, trial)
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          // Any nonzero integer maps to true, not only 1.
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Emits the string 'Active' when at least one row has exactly that isActive value, and null
   * otherwise.
   */
  public override fun isSubscriptionActive(): Flow<String?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select isActive from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: String?
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getText(0)
        }
        _result
      } else  {
        null
      }
    }
  }

  /**
   * Reads daysLeft from the first row whatever its isActive value, unlike the feature-flag reads
   * below. It gives null for an empty table.
   */
  public override fun getDaysLeft(): Flow<Int?> = createFlow(__db, false, arrayOf("subscription"))
      { _connection ->
    val _sql: String = "Select daysLeft from subscription"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: Int?
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getLong(0).toInt()
        }
        _result
      } else  {
        null
      }
    }
  }

  /**
   * The feature-flag reads share one pattern: take the first row with isActive = 'Active', then
   * map a nonzero column to true and zero to false. No active row, or a NULL value, gives null.
   * For example, secureWeb 1 emits true and 0 emits false.
   */
  public override fun isSecureWebAllowed(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select secureWeb from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Same pattern on chromeSecurity. Any insert, update or delete on subscription re-runs it and
   * pushes a fresh value.
   */
  public override fun isChromeSecurityAllowed(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select chromeSecurity from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Same pattern on passwordManager. A null emission means no active row or a NULL value, which
   * callers must tell apart from false.
   */
  public override fun isPasswordManagerAllowed(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select passwordManager from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Same pattern on activityReporting. If several rows are active, step runs once, so only the
   * first row's value is emitted.
   */
  public override fun isActivityReportingAllowed(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select activityReporting from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Same pattern on activityReportPro.
   */
  public override fun isActivityReportProAllowed(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select activityReportPro from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Same pattern on vpn.
   */
  public override fun isVPNAllowed(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select vpn from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Same pattern on smsProtection.
   */
  public override fun isSmsProtectionAllowed(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select smsProtection from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Same pattern on calendarProtection.
   */
  public override fun isCalendarProtectionAllowed(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select calendarProtection from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Same pattern on breachMonitor.
   */
  public override fun isBreachMonitorAllowed(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select breachMonitor from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Same pattern on allState.
   */
  public override fun isAllStateLicense(): Flow<Boolean?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select allState from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Boolean?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        val _tmpBoolean: Boolean?
        if (_tmp == null) {
          _tmpBoolean = null
        } else {
          _tmpBoolean = _tmp != 0
        }
        _result = _tmpBoolean
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Emits the licenseType text of the first active row as stored, with no case change. It gives
   * null when no row is active or the type is NULL.
   */
  public override fun getLicenseType(): Flow<String?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select licenseType from subscription where isActive = 'Active'"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: String?
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getText(0)
        }
        _result
      } else  {
        null
      }
    }
  }

  /**
   * Emits the whole table as a list, which is empty rather than null when there are no rows, and
   * re-emits on every change to subscription.
   */
  public override fun getSubscriptions(): Flow<List<Subscription>> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "Select * from subscription"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
      val _columnIndexOfDaysLeft: Int = getColumnIndexOrThrow(_stmt, "daysLeft")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _columnIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
      val _columnIndexOfSecureWeb: Int = getColumnIndexOrThrow(_stmt, "secureWeb")
      val _columnIndexOfChromeSecurity: Int = getColumnIndexOrThrow(_stmt, "chromeSecurity")
      val _columnIndexOfPasswordManager: Int = getColumnIndexOrThrow(_stmt, "passwordManager")
      val _columnIndexOfActivityReporting: Int = getColumnIndexOrThrow(_stmt, "activityReporting")
      val _columnIndexOfActivityReportPro: Int = getColumnIndexOrThrow(_stmt, "activityReportPro")
      val _columnIndexOfVpn: Int = getColumnIndexOrThrow(_stmt, "vpn")
      val _columnIndexOfSmsProtection: Int = getColumnIndexOrThrow(_stmt, "smsProtection")
      val _columnIndexOfCalendarProtection: Int = getColumnIndexOrThrow(_stmt,
          "calendarProtection")
      val _columnIndexOfBreachMonitor: Int = getColumnIndexOrThrow(_stmt, "breachMonitor")
      val _columnIndexOfAllState: Int = getColumnIndexOrThrow(_stmt, "allState")
      val _columnIndexOfLicenseType: Int = getColumnIndexOrThrow(_stmt, "licenseType")
      val _result: MutableList<Subscription> = mutableListOf()
      while (_stmt.step()) {
        val _item: Subscription
        val _tmpUid: Int
        // Every column except licenseType is read without a null check, matching the non-null
        // fields they fill.
        _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
        val _tmpDaysLeft: Int
        _tmpDaysLeft = _stmt.getLong(_columnIndexOfDaysLeft).toInt()
        val _tmpIsActive: String
        _tmpIsActive = _stmt.getText(_columnIndexOfIsActive)
        val _tmpCreated: String
        _tmpCreated = _stmt.getText(_columnIndexOfCreated)
        val _tmpModified: String
        _tmpModified = _stmt.getText(_columnIndexOfModified)
        val _tmpSecureWeb: Boolean
        // The boolean columns are stored as integers, and nonzero becomes true.
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfSecureWeb).toInt()
        _tmpSecureWeb = _tmp != 0
        val _tmpChromeSecurity: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfChromeSecurity).toInt()
        _tmpChromeSecurity = _tmp_1 != 0
        val _tmpPasswordManager: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfPasswordManager).toInt()
        _tmpPasswordManager = _tmp_2 != 0
        val _tmpActivityReporting: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfActivityReporting).toInt()
        _tmpActivityReporting = _tmp_3 != 0
        val _tmpActivityReportPro: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfActivityReportPro).toInt()
        _tmpActivityReportPro = _tmp_4 != 0
        val _tmpVpn: Boolean
        val _tmp_5: Int
        _tmp_5 = _stmt.getLong(_columnIndexOfVpn).toInt()
        _tmpVpn = _tmp_5 != 0
        val _tmpSmsProtection: Boolean
        val _tmp_6: Int
        _tmp_6 = _stmt.getLong(_columnIndexOfSmsProtection).toInt()
        _tmpSmsProtection = _tmp_6 != 0
        val _tmpCalendarProtection: Boolean
        val _tmp_7: Int
        _tmp_7 = _stmt.getLong(_columnIndexOfCalendarProtection).toInt()
        _tmpCalendarProtection = _tmp_7 != 0
        val _tmpBreachMonitor: Boolean
        val _tmp_8: Int
        _tmp_8 = _stmt.getLong(_columnIndexOfBreachMonitor).toInt()
        _tmpBreachMonitor = _tmp_8 != 0
        val _tmpAllState: Boolean
        val _tmp_9: Int
        _tmp_9 = _stmt.getLong(_columnIndexOfAllState).toInt()
        _tmpAllState = _tmp_9 != 0
        val _tmpLicenseType: String?
        if (_stmt.isNull(_columnIndexOfLicenseType)) {
          _tmpLicenseType = null
        } else {
          _tmpLicenseType = _stmt.getText(_columnIndexOfLicenseType)
        }
        // Arguments follow the Subscription constructor's parameter order, not the order of the
        // column indexes.
        _item =
            Subscription(_tmpUid,_tmpDaysLeft,_tmpIsActive,_tmpCreated,_tmpModified,_tmpSecureWeb,_tmpChromeSecurity,_tmpPasswordManager,_tmpActivityReporting,_tmpActivityReportPro,_tmpVpn,_tmpSmsProtection,_tmpCalendarProtection,_tmpBreachMonitor,_tmpAllState,_tmpLicenseType)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * count(*) always yields one row, so this SQL never reaches the 0 fallback. The query is
   * read-only and runs outside a transaction.
   */
  public override suspend fun getSubscriptionCount(): Int = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "Select count(*) from subscription"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    }
  }

  // Third column is the number of days elapsed since the row was last modified.
  public override fun getUsageDays(): Flow<SubscriptionDaysLeft?> = createFlow(__db, false,
      arrayOf("subscription")) { _connection ->
    val _sql: String = "select uid, daysLeft, JULIANDAY(datetime('now','localtime')) - JULIANDAY(datetime(modified)) as daysToBeReduced from subscription"
    // Only the first row is read, and an empty table gives null. The JULIANDAY subtraction
    // measures fractional days from modified up to the current local time.
    _connection.prepare(_sql).use { _stmt ->
      val _result: SubscriptionDaysLeft?
      if (_stmt.step()) {
        val _tmpUid: Int
        _tmpUid = _stmt.getLong(0).toInt()
        val _tmpDaysLeft: Int
        _tmpDaysLeft = _stmt.getLong(1).toInt()
        val _tmpDaysToBeReduced: Int
        // getLong drops the fraction of the REAL difference, so 2.75 days since modified becomes 2
        // and a day counts only once it has fully elapsed.
        _tmpDaysToBeReduced = _stmt.getLong(2).toInt()
        _result = SubscriptionDaysLeft(_tmpUid,_tmpDaysLeft,_tmpDaysToBeReduced)
      } else  {
        _result = null
      }
      _result
    }
  }

  /**
   * Deletes every subscription row in a blocking write transaction. One step is enough because
   * DELETE returns no rows. Afterwards getSubscriptions emits an empty list, isTrial emits false,
   * and the other subscription reads emit null.
   */
  public override fun removeSubscription(): Unit = performBlocking(__db, false, true) { _connection
      ->
    val _sql: String = "Delete from subscription"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Reports no type converters, since every column maps directly to Int, String or Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
