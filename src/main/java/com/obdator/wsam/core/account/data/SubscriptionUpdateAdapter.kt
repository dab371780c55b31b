/*
 * Binds a SubscriptionUpdate into an UPDATE OR ABORT that rewrites every column the insert writes
 * except created, for the row whose uid matches. If the statement breaks a constraint, it is
 * aborted and the error reaches the caller. Parameters 1 to 15 follow the SET list in order and
 * the sixteenth is the WHERE key. The booleans go in as 1 or 0, and a null licenseType is bound as
 * SQL NULL.
 */
package com.obdator.wsam.core.account.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.account.model.SubscriptionUpdate

@Suppress("UNCHECKED_CAST", "ConvertSecondaryConstructorToPrimary")
public class SubscriptionUpdateAdapter : EntityDeleteOrUpdateAdapter<SubscriptionUpdate>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `subscription` SET `uid` = ?,`daysLeft` = ?,`isActive` = ?,`modified` = ?,`secureWeb` = ?,`chromeSecurity` = ?,`passwordManager` = ?,`activityReporting` = ?,`activityReportPro` = ?,`vpn` = ?,`smsProtection` = ?,`calendarProtection` = ?,`breachMonitor` = ?,`allState` = ?,`licenseType` = ? WHERE `uid` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: SubscriptionUpdate) {
    statement.bindLong(1, entity.uid.toLong())
    statement.bindLong(2, entity.daysLeft.toLong())
    statement.bindText(3, entity.isActive)
    statement.bindText(4, entity.modified)
    val _tmp: Int = if (entity.secureWeb) 1 else 0
    statement.bindLong(5, _tmp.toLong())
    val _tmp_1: Int = if (entity.chromeSecurity) 1 else 0
    statement.bindLong(6, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.passwordManager) 1 else 0
    statement.bindLong(7, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.activityReporting) 1 else 0
    statement.bindLong(8, _tmp_3.toLong())
    val _tmp_4: Int = if (entity.activityReportPro) 1 else 0
    statement.bindLong(9, _tmp_4.toLong())
    val _tmp_5: Int = if (entity.vpn) 1 else 0
    statement.bindLong(10, _tmp_5.toLong())
    val _tmp_6: Int = if (entity.smsProtection) 1 else 0
    statement.bindLong(11, _tmp_6.toLong())
    val _tmp_7: Int = if (entity.calendarProtection) 1 else 0
    statement.bindLong(12, _tmp_7.toLong())
    val _tmp_8: Int = if (entity.breachMonitor) 1 else 0
    statement.bindLong(13, _tmp_8.toLong())
    val _tmp_9: Int = if (entity.allState) 1 else 0
    statement.bindLong(14, _tmp_9.toLong())
    val _tmpLicenseType: String? = entity.licenseType
    if (_tmpLicenseType == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpLicenseType)
    }
    // The same uid fills both the first and the last slot, so the key itself never changes. An
    // entity whose uid matches no row updates nothing.
    statement.bindLong(16, entity.uid.toLong())
  }
}
