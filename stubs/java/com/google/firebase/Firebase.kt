/*
 * Stand-in for Firebase (com.google.firebase:firebase-common, analytics and remote config; not served here): the
 * entry object that the Kotlin extensions (Firebase.analytics, Firebase.remoteConfig) hang on.
 */
package com.google.firebase

object Firebase
