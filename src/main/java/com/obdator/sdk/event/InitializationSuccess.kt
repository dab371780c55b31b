/*
 * Success type that adds no fields; only its type distinguishes it.
 */
package com.obdator.sdk.event

class InitializationSuccess : Event.Success()
