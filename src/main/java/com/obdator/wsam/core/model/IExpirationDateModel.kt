package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IModel

/**
 * The type parameters shadow the model classes, so the supertype names them fully qualified.
 */
interface IExpirationDateModel<ExpirationAction, ExpirationState, ExpirationProperty> :
    IModel<com.obdator.wsam.core.model.ExpirationState, com.obdator.wsam.core.model.ExpirationAction, com.obdator.wsam.core.model.ExpirationProperty> {

    /**
     * listens to the subscription coordinator to get updates and determines
     * and object of type ExpirationState depending on the number of days until the subscription
     * is expired
     */
    fun onActionRequest()

    /**
     * Maps a count of days left to an ExpirationState and publishes it.
     */
    fun handleExpirationStateUpdate(days: Int)
    fun onActionMessage()
}
