/*
 * Marks a request as both an OAuth request and an authentication request.
 */
package com.obdator.authy.subscription

import com.obdator.authy.oauth.IAuthenticationRequest
import com.obdator.authy.oauth.IOAuthRequest

public interface ISubscriptionRequest : IOAuthRequest, IAuthenticationRequest
