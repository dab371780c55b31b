/*
 * Exposes an optional, untyped data payload for workflow control.
 */
package com.obdator.voodoo.structure.workflow

interface IWorkflowControl {
    val data: Any?
}
