package com.obdator.wsam.core.platform

import android.content.Context

interface IProcessor {
    /**
     * The context is set once here and handed out again on each read.
     */
    var context: Context
    var isMainProcess: Boolean
}
