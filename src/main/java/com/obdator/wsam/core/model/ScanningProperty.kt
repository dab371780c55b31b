/*
 * Empty property object passed to the ScanningModel base constructor.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IProperty

class ScanningProperty : IProperty
