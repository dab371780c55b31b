/*
 * Holds an upgrade outcome: a redirect target and a reset flag.
 */
package com.obdator.authy.upgrade

interface IUpgradeResponse {
  val redirectTo: String
  val hasBeenReset: Boolean
}
