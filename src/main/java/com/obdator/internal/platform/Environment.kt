/*
 * Reports the platform as IBlockPage.OS.ANDROID through `os`.
 */
package com.obdator.internal.platform

import com.obdator.fullthrottle.blockpage.IBlockPage

internal class Environment {
    val os = IBlockPage.OS.ANDROID
}
