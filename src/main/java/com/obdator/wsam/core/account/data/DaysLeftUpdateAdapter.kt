/*
 * Updates only the daysLeft and modified columns of the subscription row whose uid matches a
 * DaysLeft, leaving the other columns untouched; the uid is bound twice, once as the SET value and
 * once as the WHERE key.
 */
package com.obdator.wsam.core.account.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.account.model.DaysLeft

@Suppress("UNCHECKED_CAST", "ConvertSecondaryConstructorToPrimary")
public class DaysLeftUpdateAdapter : EntityDeleteOrUpdateAdapter<DaysLeft>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `subscription` SET `uid` = ?,`daysLeft` = ?,`modified` = ? WHERE `uid` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: DaysLeft) {
    statement.bindLong(1, entity.uid.toLong())
    statement.bindLong(2, entity.daysLeft.toLong())
    statement.bindText(3, entity.modified)
    statement.bindLong(4, entity.uid.toLong())
  }
}
