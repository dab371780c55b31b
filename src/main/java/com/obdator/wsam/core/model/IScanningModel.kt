/*
 * Its parameters reuse the scanning type names, so IModel binds the package-qualified classes.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IModel

interface IScanningModel<ScanningState, ScanningAction, ScanningProperty> :
    IModel<com.obdator.wsam.core.model.ScanningState, com.obdator.wsam.core.model.ScanningAction, com.obdator.wsam.core.model.ScanningProperty>
