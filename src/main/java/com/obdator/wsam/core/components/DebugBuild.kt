package com.obdator.wsam.core.components

import com.obdator.wsam.core.BuildConfig

fun isDebugBuild(): Boolean = BuildConfig.DEBUG
