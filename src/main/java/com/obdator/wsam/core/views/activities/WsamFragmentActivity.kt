/*
 * Shared base activity that changes Back handling and offers a way to switch screens that depends
 * on authorization.
 */
package com.obdator.wsam.core.views.activities

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.obdator.authy.Authy

open class WsamFragmentActivity : FragmentActivity() {
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val currentFragment =
            supportFragmentManager.findFragmentByTag(SetupActivity.TAG_WELCOME)
        // When the welcome fragment is visible, Back opens the home screen instead of popping the
        // back stack, and this activity is not finished.
        if (currentFragment != null && currentFragment.isVisible) {
            val backToHomeIntent = Intent()
            backToHomeIntent.action = Intent.ACTION_MAIN
            backToHomeIntent.addCategory(Intent.CATEGORY_HOME)
            startActivity(backToHomeIntent)
        } else if (supportFragmentManager.backStackEntryCount > SINGLE_COUNT)
            supportFragmentManager.popBackStackImmediate()
        else {
            supportFragmentManager.popBackStackImmediate()
            super.onBackPressed()
        }
    }
    inline fun <reified T: Activity> launchActivity(){
        // Users who are not authorized go to SetupActivity instead of T, and this activity
        // finishes either way.
        val intent = if ( Authy.isAuthorized() ) Intent(this, T::class.java) else Intent(this, SetupActivity::class.java)
        startActivity(intent)
        finish()
    }
    companion object {
        private const val SINGLE_COUNT = 1
    }
}
