package com.obdator.wsam.core.messageProtection.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity

import javax.`annotation`.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RCSThreatsDao_Impl1 internal constructor() : EntityInsertAdapter<MessageThreatEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `messageThreats` (`uid`,`messageSource`,`messageId`,`scannedStatus`,`reputation`,`urlHash`,`created`,`updated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: MessageThreatEntity) {
    statement.bindLong(1, entity.uid.toLong())
    statement.bindText(2, entity.messageSource)
    statement.bindLong(3, entity.messageId)
    val _tmp: Int = if (entity.scannedStatus) 1 else 0
    statement.bindLong(4, _tmp.toLong())
    statement.bindText(5, entity.reputation)
    statement.bindText(6, entity.urlHash)
    statement.bindText(7, entity.created)
    statement.bindText(8, entity.updated)
  }
}
