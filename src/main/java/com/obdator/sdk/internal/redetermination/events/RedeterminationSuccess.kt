/*
 * Success event that carries the parsed redetermination response to listeners.
 */
package com.obdator.sdk.internal.redetermination.events

import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.redetermination.data.RedeterminationResponse

internal class RedeterminationSuccess(val response: RedeterminationResponse): Event.Success()
