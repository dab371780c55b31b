/*
 * Open base class for a model's properties, with no members of its own.
 */
package com.obdator.voodoo.ui

open class Property: IProperty {}
