package com.obdator.wsam.core.components

import java.text.NumberFormat

object PrettyNumber {
    /**
     * The count with the locale's grouping, e.g. 12345 gives "12,345".
     */
    fun format(number: Int): String = NumberFormat.getIntegerInstance().format(number)
}
