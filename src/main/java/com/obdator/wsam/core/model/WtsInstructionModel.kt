/*
 * Joins BasePermissionsModel with the instruction interface, typed by prompt state, action and
 * property.
 */
package com.obdator.wsam.core.model

class WtsInstructionModel : BasePermissionsModel(),
    IWtsInstructionModel<PromptState, PromptAction, PromptProperty>
