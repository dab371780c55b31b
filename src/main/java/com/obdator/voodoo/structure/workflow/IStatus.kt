/*
 * Each status names the TRANSITION value it corresponds to.
 */
package com.obdator.voodoo.structure.workflow

import com.obdator.voodoo.structure.workflow.Feature.TRANSITION

interface IStatus {
    val transition: TRANSITION
}
