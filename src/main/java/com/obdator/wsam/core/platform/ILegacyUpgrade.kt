/*
 * Imports or deletes bookmarks, each call returning its outcome as a Boolean.
 */
package com.obdator.wsam.core.platform

interface ILegacyUpgrade {
    fun importBookmarks(): Boolean
    fun deleteBookmarks(): Boolean
}
