package com.lorrovia.core.security

/**
 * Constants for atom core library
 **/

object AtomCoreLibConst {
    /**
     * Library names passed to System.loadLibrary, so each must match a bundled native library
     * name.
     */
    const val ACSK = "ACSK"
    const val ED = "ED"
}
