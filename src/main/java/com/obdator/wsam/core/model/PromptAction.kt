/*
 * The two user choices that BasePermissionsModel dispatches: skip or agree.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IAction

class PromptAction : IAction {
    object SKIP : IAction
    object AGREE : IAction
}
