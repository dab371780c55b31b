/*
 * Holds a package id readable anywhere but settable only inside this class.
 */
package com.lorrovia.core.models

class User {
    var packageId: String? = null
        private set
}
