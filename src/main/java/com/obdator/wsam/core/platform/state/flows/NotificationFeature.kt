/*
 * Supplies the notification step with injected dependencies, a single
 * WrNotification.ChromeBlocking notification that opens AccSetPromptActivity, and a repeat check
 * read from the stored setup-completion flag.
 */
package com.obdator.wsam.core.platform.state.flows

import android.app.Activity
import android.content.Context

import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.accessibility.IAccessibilityQuerent
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.controllers.notifications.IWrNotification
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.views.activities.accessibility.AccSetPromptActivity

class NotificationFeature : INotificationFeature(){

    override val accessibility: IAccessibilityQuerent by Injection.Registry.inject(IAccessibilityQuerent::class)
    override val appConfigs: IAppConfigs by Injection.Registry.inject(IAppConfigs::class)
    override val context: Context by Injection.Registry.inject(Context::class)

    /**
     * This list is built during construction, so context must already resolve from the injection
     * registry when this feature is created.
     */
    override val requiredNotifications = listOf(
        Pair<Class<out Activity>, IWrNotification>(
            AccSetPromptActivity::class.java, WrNotification.ChromeBlocking(context)
        )
    );

    override fun hasSentNotifications(): Boolean {
        // Reads the flag that the base onStart sets through markSetupNotificationCompletion.
        return appConfigs.setupNotificationsComplete();
    }
}
