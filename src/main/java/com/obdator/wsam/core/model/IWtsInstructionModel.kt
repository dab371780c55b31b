/*
 * Binds IModel to the shared prompt state, action and property types.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IModel

interface IWtsInstructionModel<WtsState, WtsAction, WtsPrompt> :
    IModel<PromptState, PromptAction, PromptProperty>
