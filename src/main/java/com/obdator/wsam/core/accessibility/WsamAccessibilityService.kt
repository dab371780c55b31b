/*
 * Runs as an Android accessibility service that sends every accessibility event to an
 * external-unblock handler. Once setup is complete and Chrome security is on, it also hands every
 * event except clicks to a listener list shared by all instances. The browser controller is
 * started when the service connects or rebinds and shut down on unbind and destroy. On interrupt
 * it is shut down and restarted, and every registered listener is cleared. Dependencies come from
 * the injection registry through delegated properties, and the service passes itself to listeners
 * so they can reach the active window's root node.
 */
package com.obdator.wsam.core.accessibility

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.os.Build
import android.view.accessibility.AccessibilityEvent
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.browsing.IBrowserController
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker

/**
 * WSAM Accessibility Service - forwards accessibility events to the registered
 * listeners when Chrome blocking is enabled, and starts or stops the browser
 * controller with the service lifecycle.
 * 
 * Dependencies:
 * - IBrowserController: Browser detection and management
 * - ILogger: Logging and debugging
 * - IWrAnalyticsTracker: Analytics events
 * - IAppConfigs: Setup and Chrome security state
 * - Injection Registry: Dependency injection
 */
open class WsamAccessibilityService : AccessibilityService(), IAccessibilityRootRetriever {

    /**
     * Open and protected so a subclass can supply its own controller or logger; analytics and
     * configs are resolved only through the registry.
     */
    protected open val browserController : IBrowserController by Injection.Registry.inject(IBrowserController::class)
    protected open val logger : ILogger by Injection.Registry.inject(ILogger::class)
    private val analytics : IWrAnalyticsTracker by Injection.Registry.inject(IWrAnalyticsTracker::class)
    private val appConfigs : IAppConfigs by Injection.Registry.inject(IAppConfigs::class)

    /**
     * Created on the first non-null event and then reused for every later event this instance
     * receives.
     */
    private var _externalUnblock: AccessibilityExternalUnblock? = null

    companion object {
        // One listener list shared by all service instances
        val accessibilityEventListeners = AccessibilityEventListeners()
    }

    override fun onCreate() {
        super.onCreate()
        try {
            logger.debug { "*** ACCESSIBILITY SERVICE CREATED IN PROCESS: ${android.os.Process.myPid()} ***" }
            // Reading the controller's class name uses the injected dependency, and any exception
            // is logged as a DI failure instead of escaping onCreate.
            logger.debug { "*** Browser Controller Class: ${browserController.javaClass.name} ***" }
        } catch (e: Exception) {
            logger.error { "WsamAccessibilityService:: CRITICAL: DI failed in accessibility service:: ${e.message}" }
        }
    }

    override fun getRootInActiveWindowAdapter(): IAccessibilityNodeInfoAdapter? {
        // rootInActiveWindow can be null, for example when there is no active window, so callers
        // get null instead of an adapter around nothing.
        val nodeInfo = rootInActiveWindow
        return if(nodeInfo != null) AccessibilityNodeInfoAdapter(nodeInfo) else null
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if(event != null) {
            try {
                val eventTypeName = AccessibilityEvent.eventTypeToString(event.eventType)
                logger.debug { "*** onAccessibilityEvent: $eventTypeName - Package: ${event.packageName} - Item: ${event.className} ***" }
                
                // Every non-null event, clicks included, goes through the external-unblock handler
                // before the click filter below.
                if (_externalUnblock == null)
                    _externalUnblock = AccessibilityExternalUnblock()
                _externalUnblock?.handleExternalUnblock(event)

                // Click events stop here, so they reach the unblock handler but never the
                // listeners. Any other type, for example a window state change, is dispatched only
                // when isChromeBlockingEnabled returns true.
                if(event.eventType != AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    val chromeBlockingEnabled = isChromeBlockingEnabled()
                    logger.debug { "*** isChromeBlockingEnabled: $chromeBlockingEnabled ***" }
                    
                    if (chromeBlockingEnabled) {
                        logger.debug { "*** Dispatching event to listeners ***" }
                        // The event is wrapped in an adapter, and the service passes itself as the
                        // root retriever so listeners can read the active window's node tree.
                        accessibilityEventListeners.dispatchEventToListeners(AccessibilityEventAdapter(event), this)
                    } else {
                        logger.debug { "*** Chrome blocking NOT enabled - skipping event dispatch ***" }
                    }
                } else {
                    logger.debug { "*** Skipping TYPE_VIEW_CLICKED event ***" }
                }
            } catch (e: Exception) {
                // An exception from the unblock handler, the config check or a listener is counted
                // and logged, so one bad event does not throw out of the callback.
                analytics.logAnalyticsEvent("WsamAccessibilityService::onAccessibilityEvent::exception")
                logger.error { "*** EXCEPTION in onAccessibilityEvent: ${e.message} ***" }
            } finally {
                try {
                    // This runs whether or not dispatch threw. Events are recycled only below
                    // TIRAMISU, because recycle() does nothing from that API level on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        event.recycle()
                    }
                } catch (e: Exception) {
                    logger.debug { "event.recycle() unexpected Exception: $e" }
                }
            }
        }
    }

    override fun onInterrupt() {
        analytics.logAnalyticsEvent("WsamAccessibilityService::onInterrupt event")
        logger.debug { "*** ACCESSIBILITY SERVICE INTERRUPTED ***" }
        try {
            // The controller is shut down before the restart, and in between the shared listener
            // list is emptied for all instances. The result of start only chooses which analytics
            // event and log level are used.
            browserController.shutdown()
            accessibilityEventListeners.removeAllListeners()
            if(browserController.start()) {
                analytics.logAnalyticsEvent("WsamAccessibilityService::onInterrupt::browser controller restarted")
                logger.debug { "*** Browser controller restarted after interrupt ***" }
            } else {
                analytics.logAnalyticsEvent("WsamAccessibilityService::onInterrupt::browser controller restart failed")
                logger.warn { "*** Browser controller restart failed after interrupt ***" }
            }
        } catch (e: Exception) {
            analytics.logAnalyticsEvent("WsamAccessibilityService::onInterrupt::exception restarting browser controller")
            logger.error { "*** EXCEPTION restarting browser controller after interrupt: ${e.message} ***" }
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        analytics.logAnalyticsEvent("WsamAccessibilityService::onUnbind event")
        logger.debug { "*** ACCESSIBILITY SERVICE UNBOUND ***" }
        // Only the controller is shut down here, and listeners stay registered. Returning true
        // asks the system to call onRebind instead of onBind when a client binds again.
        browserController.shutdown()
        return true
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        analytics.logAnalyticsEvent("WsamAccessibilityService::onRebind event")
        logger.debug { "*** ACCESSIBILITY SERVICE REBOUND ***" }
        try {
            // Does the same start as onServiceConnected, but also reports success, failure or an
            // exception to analytics.
            if(browserController.start()) {
                analytics.logAnalyticsEvent("WsamAccessibilityService::onRebind::Browser controller restarted successfully")
                logger.debug { "*** Browser controller restarted successfully ***" }
            } else {
                analytics.logAnalyticsEvent("WsamAccessibilityService::onRebind::error in starting browser controller")
                logger.error { "*** Failed to start browser controller on rebind ***" }
            }
        } catch (e: Exception) {
            analytics.logAnalyticsEvent("WsamAccessibilityService::onRebind::exception in starting browser controller")
            logger.error { "*** EXCEPTION starting browser controller on rebind: ${e.message} ***" }
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        logger.debug { "*** ACCESSIBILITY SERVICE CONNECTED ***" }
        
        // Start the browser controller
        try {
            // A false result is only logged, and the service stays connected. Events still reach
            // listeners whether or not the controller started.
            if(browserController.start()) {
                logger.debug { "*** Browser controller started successfully ***" }
            } else {
                logger.error { "*** CRITICAL: Failed to start browser controller on service connected ***" }
            }
        } catch (e: Exception) {
            logger.error { "*** EXCEPTION starting browser controller: ${e.message} ***" }
        }
    }

    override fun onDestroy() {
        logger.debug { "*** ACCESSIBILITY SERVICE DESTROYED ***" }
        // The controller is shut down before the framework's own teardown in super.onDestroy.
        browserController.shutdown()
        super.onDestroy()
    }

    /**
     * Check if Chrome blocking is currently enabled
     * Uses the app configs to determine blocking status
     */
    private fun isChromeBlockingEnabled(): Boolean {
        // chromeSecurityEnabled is read only after setup is complete. For example,
        // setupComplete=false returns false without reading the Chrome setting, while
        // setupComplete=true with Chrome security on returns true.
        val setupComplete = appConfigs.appSetupComplete()
        val chromeEnabled = if (setupComplete) appConfigs.chromeSecurityEnabled() else false
        
        logger.debug { "*** Chrome Blocking Check: setupComplete=$setupComplete, chromeEnabled=$chromeEnabled ***" }
        
        // Chrome blocking is enabled if:
        // 1. App setup is complete
        // 2. Chrome security is enabled in configs (only checked after setup complete)
        
        return if (!setupComplete) {
            false // Skip blocking until setup is complete
        } else {
            chromeEnabled // Only return Chrome blocking status after setup is complete
        }
    }
}
