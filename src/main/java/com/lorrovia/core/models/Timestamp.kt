/*
 * Open base type carrying a nullable local data timestamp for subclasses.
 */
package com.lorrovia.core.models

open class Timestamp {
    var localDataTimestamp: Int? = null
}
