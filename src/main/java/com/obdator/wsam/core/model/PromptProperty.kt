package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IProperty

/**
 * PromptProperty is a generic property for use with any permissions prompt view.
 */
class PromptProperty : IProperty
