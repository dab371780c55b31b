/*
 * A deprecated exception that holds an error code and an optional wrapped exception.
 */
package com.lorrovia.core.exceptions

@Deprecated("This class will no longer available in next version, use AtomException")
open class AtomCoreException(var errorCode: Int, var exception: Exception?) : Exception()
