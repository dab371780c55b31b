/*
 * Contract for one authorization step, which acts on the given context.
 */
package com.obdator.wsam.core.platform.state

import android.content.Context

interface IAuthorizationState {
  fun handleCurrentState(context: Context)
}
