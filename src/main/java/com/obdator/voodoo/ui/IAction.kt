/*
 * Marker type for actions passed to a model; FINISH completes it.
 */
package com.obdator.voodoo.ui

interface IAction {
    object FINISH: IAction
}
