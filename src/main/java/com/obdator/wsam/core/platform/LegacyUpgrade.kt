/*
 * Both bookmark operations do nothing and report failure by returning false.
 */
package com.obdator.wsam.core.platform

class LegacyUpgrade() : ILegacyUpgrade {

    override fun deleteBookmarks(): Boolean {
        return false
    }

    override fun importBookmarks(): Boolean {
        return false
    }

}
