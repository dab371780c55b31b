/*
 * Injection qualifier that keeps AtomPostVPN-tagged bindings apart from other bindings of the same
 * type.
 */
package com.lorrovia.sdk.android.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AtomPostVPN
