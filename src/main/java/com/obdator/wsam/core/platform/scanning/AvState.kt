/*
 * Lists the lifecycle states an AV controller reports through its observable.
 */
package com.obdator.wsam.core.platform.scanning

enum class AvState { NOT_INITIALIZED, READY, SCANNING, REMEDIATION_REQUIRED, DONE, ERROR }
