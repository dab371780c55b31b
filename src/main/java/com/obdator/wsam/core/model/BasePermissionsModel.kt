/*
 * Handles a permission prompt's two choices: after the base Model processes the action, SKIP and
 * AGREE each publish their matching PromptState completion through updateState.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IAction
import com.obdator.voodoo.ui.Model

open class BasePermissionsModel() :
    Model<PromptState, PromptAction, PromptProperty>(PromptProperty()) {

    open fun onActionSkip() {
        updateState(PromptState.COMPLETE_SKIP)
    }

    open fun onActionAgree() {
        updateState(PromptState.COMPLETE_AGREE)
    }

    override suspend fun onAction(action: IAction) {
        super.onAction(action)
        // Any action other than SKIP or AGREE gets only the base handling.
        when (action) {
            is PromptAction.SKIP -> onActionSkip()
            is PromptAction.AGREE -> onActionAgree()
        }
    }
}
