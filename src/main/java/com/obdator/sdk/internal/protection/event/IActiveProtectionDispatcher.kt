/*
 * Adds nothing to the scan dispatcher contract and only gives active protection its own interface
 * type.
 */
package com.obdator.sdk.internal.protection.event

internal interface IActiveProtectionDispatcher : IProtectionScanDispatcher
