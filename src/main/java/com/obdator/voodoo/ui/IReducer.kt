/*
 * Contract for a component whose reduce step takes no arguments and returns nothing.
 */
package com.obdator.voodoo.ui

interface IReducer {
    fun reduce()
}
