/*
 * Describes one option entry; only the nullable icon can be replaced after construction.
 */
package com.obdator.wsam.core.model.dashboard

import android.graphics.drawable.Drawable

data class OptionItem(var icon: Drawable?, val title: String, val description: String, val optionName: OptionSelection, val optionStatus: OptionStatus)
