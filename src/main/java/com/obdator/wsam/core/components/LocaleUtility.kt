package com.obdator.wsam.core.components

import java.util.Locale

object LocaleUtility {
    private const val JAPANESE = "ja"

    fun isJapaneseLocale(): Boolean = Locale.getDefault().language == JAPANESE
}
