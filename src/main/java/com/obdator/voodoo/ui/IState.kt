/*
 * Marker type for model states, with INIT, DEFAULT and COMPLETE provided.
 */
package com.obdator.voodoo.ui

interface IState {
    object INIT: IState
    object DEFAULT: IState
    object COMPLETE: IState
}
