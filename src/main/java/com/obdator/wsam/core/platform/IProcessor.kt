package com.obdator.wsam.core.platform

import android.content.Context

interface IProcessor {
    /**
     * The context is set once here and handed out again by getContext.
     */
    fun setContext(context: Context)
    fun getContext(): Context
    fun isMainProcess(): Boolean
    fun setMainProcess(value: Boolean)
}
