/*
 * Its type parameters reuse the prompt type names, so IModel names the package-qualified classes.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IModel

interface IAccSetPromptModel<PromptState, PromptAction, PromptProperty> :
    IModel<com.obdator.wsam.core.model.PromptState, com.obdator.wsam.core.model.PromptAction, com.obdator.wsam.core.model.PromptProperty>
