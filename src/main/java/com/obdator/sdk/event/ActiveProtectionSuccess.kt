/*
 * Success type that adds no fields to Event.Success; only its type distinguishes it.
 */
package com.obdator.sdk.event

class ActiveProtectionSuccess : Event.Success()
