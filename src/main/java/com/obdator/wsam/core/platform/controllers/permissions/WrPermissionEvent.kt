/*
 * User responses that a permission reports through its onEvent callback.
 */
package com.obdator.wsam.core.platform.controllers.permissions

enum class WrPermissionEvent {
    APPROVE,
    DENY,
    BLOCK
}
