/*
 * Package name, accessibility view ids and launch activity that identify one browser.
 */
package com.obdator.wsam.core.browsing

open class RemoteBrowserConfig(
    val browserPackageName: String,
    val accessibilityIds: Collection<String>,
    val intentClass: String
)
