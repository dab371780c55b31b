/*
 * Completion states that BasePermissionsModel publishes for skip and agree.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IState

class PromptState : IState {
	object COMPLETE_SKIP : IState
	object COMPLETE_AGREE : IState
}
