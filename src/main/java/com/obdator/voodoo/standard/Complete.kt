/*
 * Wraps one read-only result value of any type T.
 */
package com.obdator.voodoo.standard

class Complete<T> (val result : T)
