/*
 * Marks redetermination progress; it adds no data to Event.Progress.
 */
package com.obdator.sdk.internal.redetermination.events

import com.obdator.sdk.event.Event

internal class RedeterminationProgress() : Event.Progress()
