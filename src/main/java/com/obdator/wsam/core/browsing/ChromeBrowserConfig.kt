/*
 * Binds Chrome's package name, URL-bar accessibility id and intent-dispatcher activity into a
 * remote browser config, so the controller can watch and relaunch Chrome.
 */
package com.obdator.wsam.core.browsing

class ChromeBrowserConfig: RemoteBrowserConfig(CHROME_BROWSER_PACKAGENAME, listOf(CHROME_BROWSER_IDENTIFIER_SEARCH), CHROME_BROWSER_MAIN_INTENT){

    companion object {
        const val CHROME_BROWSER_PACKAGENAME = "com.android.chrome"
        const val CHROME_BROWSER_MAIN_INTENT = "com.google.android.apps.chrome.IntentDispatcher"
        const val CHROME_BROWSER_IDENTIFIER_SEARCH = "id/url_bar"
    }
}
