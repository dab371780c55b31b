/*
 * Binds a Subscription into an INSERT OR REPLACE on the subscription table, so a row that clashes
 * on a unique key is replaced instead of failing the insert. The sixteen placeholders follow the
 * column list in order, and bind must fill them in that same order. A uid of 0 reaches the table
 * as NULL through nullif, while any other uid, such as 5, is stored as given. The ten boolean
 * flags are stored as 1 or 0, so vpn = true binds 1.
 */
package com.obdator.wsam.core.account.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.account.model.Subscription

@Suppress("UNCHECKED_CAST", "ConvertSecondaryConstructorToPrimary")
public class SubscriptionInsertAdapter : EntityInsertAdapter<Subscription>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `subscription` (`uid`,`daysLeft`,`isActive`,`created`,`modified`,`secureWeb`,`chromeSecurity`,`passwordManager`,`activityReporting`,`activityReportPro`,`vpn`,`smsProtection`,`calendarProtection`,`breachMonitor`,`allState`,`licenseType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: Subscription) {
    statement.bindLong(1, entity.uid.toLong())
    statement.bindLong(2, entity.daysLeft.toLong())
    statement.bindText(3, entity.isActive)
    statement.bindText(4, entity.created)
    statement.bindText(5, entity.modified)
    val _tmp: Int = if (entity.secureWeb) 1 else 0
    statement.bindLong(6, _tmp.toLong())
    val _tmp_1: Int = if (entity.chromeSecurity) 1 else 0
    statement.bindLong(7, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.passwordManager) 1 else 0
    statement.bindLong(8, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.activityReporting) 1 else 0
    statement.bindLong(9, _tmp_3.toLong())
    val _tmp_4: Int = if (entity.activityReportPro) 1 else 0
    statement.bindLong(10, _tmp_4.toLong())
    val _tmp_5: Int = if (entity.vpn) 1 else 0
    statement.bindLong(11, _tmp_5.toLong())
    val _tmp_6: Int = if (entity.smsProtection) 1 else 0
    statement.bindLong(12, _tmp_6.toLong())
    val _tmp_7: Int = if (entity.calendarProtection) 1 else 0
    statement.bindLong(13, _tmp_7.toLong())
    val _tmp_8: Int = if (entity.breachMonitor) 1 else 0
    statement.bindLong(14, _tmp_8.toLong())
    val _tmp_9: Int = if (entity.allState) 1 else 0
    statement.bindLong(15, _tmp_9.toLong())
    val _tmpLicenseType: String? = entity.licenseType
    // licenseType is the only nullable field, so it alone gets an explicit bindNull branch.
    if (_tmpLicenseType == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpLicenseType)
    }
  }
}
