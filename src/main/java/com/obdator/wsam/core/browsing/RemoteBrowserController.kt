/*
 * Watches Chrome's URL bar through accessibility events and, when a URL is judged bad, reopens
 * Chrome on a generated block page. start registers the watcher with the accessibility service
 * under Chrome's package. Each URL the watcher reports passes through onBrowserUrlChanged to
 * shouldBlockPage, which updates the web-threat report counters and asks the determination service
 * for a verdict. A bad verdict leads to onPageBlock, which builds the block-page URL and launches
 * it with createWebIntent. start and shutdown are synchronized on the instance and toggle
 * isStarted, and shutdown clears the remembered URLs so a later start begins fresh.
 */
package com.obdator.wsam.core.browsing

import android.content.ComponentName
import android.content.Intent
import android.net.Uri

import com.obdator.fullthrottle.IFullThrottle
import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.fullthrottle.bcti.DETERMINATION
import com.obdator.fullthrottle.blockpage.BlockPage
import com.obdator.fullthrottle.blockpage.IBlockPage.BLOCK_PAGE_SOURCE
import com.obdator.fullthrottle.blockpage.IBlockPage.ISO_639_2T
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.accessibility.WsamAccessibilityService
import com.obdator.wsam.core.components.LocaleUtility
import com.obdator.wsam.core.platform.IAppVersionInfo
import com.obdator.wsam.core.platform.IPackageFilterHelper
import com.obdator.wsam.core.platform.IProcessor
import com.obdator.wsam.core.platform.IWebThreatReporter

class RemoteBrowserController() : IBrowserController {
    /**
     * Volatile so a read outside the synchronized start and shutdown still sees the latest value.
     */
    @Volatile
    private var isStarted = false

    private val whitelist: IAllowlist by Injection.Registry.inject(IAllowlist::class)
    private val processor: IProcessor by Injection.Registry.inject(IProcessor::class)
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private val fullthrottle: IFullThrottle by Injection.Registry.inject(IFullThrottle::class)
    private val report: IWebThreatReporter by Injection.Registry.inject(IWebThreatReporter::class)
    /**
     * Holds only the last URL counted as a visit, so repeated events for the same page count once;
     * events for A, A, B, A count three visits.
     */
    private var visitedUrl: String = ""
    /**
     * Last URL recorded as unblocked, compared case-insensitively, so consecutive events for one
     * allowed page save it once.
     */
    private var unblockedUrl: String = ""
    private val blockPage = BlockPage()
    private val chromeBrowserConfig: ChromeBrowserConfig = ChromeBrowserConfig()
    /**
     * The watcher watches Chrome's URL-bar ids and forwards each package and URL pair to
     * onBrowserUrlChanged.
     */
    private val watcher: RemoteBrowserUrlWatcher = RemoteBrowserUrlWatcher(chromeBrowserConfig.accessibilityIds) { packageName, url ->
        onBrowserUrlChanged(packageName, url)
    }

    fun onBrowserUrlChanged(packageName: String, url: String) {
        logger.debug { "*** onBrowserUrlChanged called: package=$packageName, url=$url ***" }
        // only Chrome is supported
        if( packageName == chromeBrowserConfig.browserPackageName ) {
            logger.debug { "*** Package matches Chrome, checking if should block: $url ***" }
            shouldBlockPage(url, { response ->
                onPageBlock(response)
            })
        } else {
            logger.debug { "*** Package does NOT match Chrome (expected: ${chromeBrowserConfig.browserPackageName}) ***" }
        }
    }

    /**
     * Picks Japanese block-page text under a Japanese locale and English otherwise. It starts the
     * activity from the application context, which is why createWebIntent sets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    fun onPageBlock(reputation: BCTIReputation) {
        val language = if(LocaleUtility.isJapaneseLocale()){ ISO_639_2T.JAPANESE } else { ISO_639_2T.ENGLISH }
        // Version and platform are appended as "&"-prefixed text after the generated block-page
        // URL.
        val applicationName = "&version=${Injection.Registry.get(IAppVersionInfo::class).getName()}"
        val platform = "&platform=${Injection.Registry.get(IPackageFilterHelper::class).platform()}"
        val url = blockPage.generate(
            generateApplicationName(processor.context.applicationContext),
            reputation,
            language,
            BLOCK_PAGE_SOURCE.CHROME
        ) + applicationName + platform
        val intent = createWebIntent(url)
        processor.context.applicationContext.startActivity(intent)
    }

    /*
* The purpose of this function is to allow the algorithm to handle the whitelists and determine
*  if something is allowed or not;
* */
    fun shouldBlockPage(url: String, onBlockPage: ((BCTIReputation) -> Unit), onDoNotBlock: (()->Unit)? = null) {
        // Either an allowlisted URL or a pending external allowance skips the determination
        // request below.
        val alreadyAllowed = whitelist.isAllowed(url) || whitelist.isNextExternalAllowed()
        val isBlockPage = blockPage.isBlockpage(url)
        val isValidUrl = blockPage.isValid(url)

        // This review save runs for the change-request page or about:blank, regardless of the
        // blocking decision.
        if (url.contains("brightcloud.com/tools/change-request") || url.contains("about:blank")) {
            report.saveWebThreatReview()
        }

        // Only a valid URL outside the interstitial host that differs from the last counted one
        // raises the visit count.
        if (isValidUrl && !url.contains("interstitial.example", true) && !visitedUrl.equals(url, true)) {
            visitedUrl = url
            report.incrementWebThreatVisitCount()
        }

        // An allowed URL is reported as unblocked once per distinct consecutive URL.
        if (alreadyAllowed && !url.contains("interstitial.example", true) && !unblockedUrl.equals(url, true)) {
            unblockedUrl = url
            report.saveWebThreatUnblocked(url)
        }

        // A determination is requested only for a valid URL that is neither a block page nor
        // allowed. Checking for a block page stops the block page itself from being re-evaluated.
        // When no request is made, neither callback is invoked.
        if (isValidUrl && !isBlockPage && !alreadyAllowed) {
            fullthrottle.determine(url, { response ->
                logger.debug { "Determination: $response" }
                when (response.determination) {
                    // A BAD verdict saves the block with the first category id, which is null when
                    // there are no categories, before the block callback runs.
                    DETERMINATION.BAD -> {
                        report.saveWebThreatBlocked(url, response?.categories?.firstOrNull()?.catid)
                            onBlockPage(response)
                    }
                    else -> {
                        // Every verdict other than BAD counts as not blocked.
                        onDoNotBlock?.invoke()
                    }
                }
            }, { error ->
                logger.error { "${error.code} : ${error.message}" }
                // A failed determination also leaves the page unblocked.
                onDoNotBlock?.invoke()
            })
        }
    }

    /**
     * Returns true when already started. Otherwise it returns the registration result, and a
     * failed add leaves isStarted false so start can be retried.
     */
    override fun start(): Boolean = synchronized(this) {
        logger.debug { "*** START CALLED for browser controller listener ***" }
        if (!isStarted) {
            isStarted = WsamAccessibilityService.accessibilityEventListeners.addListener(watcher, chromeBrowserConfig.browserPackageName, watcher.eventsOfInterest)
            if( isStarted ) {
                logger.debug { "*** Successfully added browser controller listener ***" }
            } else {
                logger.warn { "*** Failed to add browser controller listener ***" }
            }
            isStarted
        } else {
            logger.debug { "*** Browser controller already started, skipping ***" }
            true
        }
    }

    /**
     * Returns true when not started. If removing the listener fails, state is still reset and
     * false is returned, so the controller counts as stopped either way.
     */
    override fun shutdown(): Boolean = synchronized(this) {
        if(isStarted) {
            logger.debug { "*** Shutting down browser controller ***" }
            val result = WsamAccessibilityService.accessibilityEventListeners.removeListener(watcher)
            if( result ) {
                logger.debug { "*** Successfully shut down browser controller ***" }
                resetStateVars()
            } else {
                logger.warn { "*** Failed to remove browser controller listener - forcing reset ***" }
                resetStateVars()
            }

            result
        } else {
            logger.debug { "*** Browser controller not started, skipping shutdown ***" }
            true
        }
    }

    /**
     * The explicit component routes the view intent to Chrome's dispatcher activity. The
     * application-id extra uses Chrome's own package name.
     */
    fun createWebIntent(url: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            component = ComponentName(chromeBrowserConfig.browserPackageName, chromeBrowserConfig.intentClass)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("com.android.browser.application_id", chromeBrowserConfig.browserPackageName )
        }
    }

    /**
     * Clearing both remembered URLs means the first page after a restart is counted and reported
     * again.
     */
    private fun resetStateVars() {
        isStarted = false
        visitedUrl = ""
        unblockedUrl = ""
    }
}
