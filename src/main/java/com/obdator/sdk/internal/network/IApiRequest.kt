/*
 * Gives components a default request() that fetches the shared IApi from Resources.
 */
package com.obdator.sdk.internal.network

import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources

interface IApiRequest : IComponent {
    fun request() : IApi {
        return Resources.get()
    }


}
