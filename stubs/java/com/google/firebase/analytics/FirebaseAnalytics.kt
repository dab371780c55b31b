/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), a plain stand-in that lets the code run:
 * events and default parameters are taken and kept in memory; nothing is sent anywhere.
 */
package com.google.firebase.analytics

import android.os.Bundle

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

class FirebaseAnalytics private constructor() {
    private val events = mutableListOf<Pair<String, Bundle?>>()
    private var defaults: Bundle? = null

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events.add(name to params) }
    }

    fun setDefaultEventParameters(parameters: Bundle?) {
        defaults = parameters
    }

    companion object {
        private val instance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAnalytics = instance
    }
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(FirebaseApp.getInstance())
