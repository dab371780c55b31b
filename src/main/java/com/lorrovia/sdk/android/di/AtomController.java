/*
 * Sets up process-wide SDK state each time an AtomController is constructed. It applies PRNGFixes,
 * registers two notification channels, creates one shared StatusListener, and builds the
 * dependency-injection component from the application and four modules. The component and the
 * listener are static, so every caller in the process shares them. getComponent builds the
 * component lazily when no controller has built one yet.
 */
package com.lorrovia.sdk.android.di;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import com.lorrovia.sdk.android.di.component.AtomSDKComponent;
import com.lorrovia.sdk.android.di.component.DaggerAtomSDKComponent;
import com.lorrovia.sdk.android.di.modules.AtomApplicationModule;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule;
import com.lorrovia.sdk.android.di.modules.TrafficMonitorModule;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.core.PRNGFixes;
import de.blinkt.openvpn.core.StatusListener;

public class AtomController {
    /**
     * Shared by all instances. Each constructor call replaces it, while getComponent only fills it
     * when it is still null.
     */
    private static AtomSDKComponent component;
    public static StatusListener mStatus;

    public AtomController(Application application) {
        PRNGFixes.apply();
        createNotificationChannels(application.getApplicationContext());
        // The null check means the listener is created and initialised only once per process, even
        // if several controllers are constructed.
        if (mStatus == null) {
            mStatus = new StatusListener();
            mStatus.init(application.getApplicationContext());
        }
        // Unlike getComponent, this always builds a new component and overwrites any component
        // built earlier. No AtomApiModule is passed here because the builder supplies a default
        // one.
        component = DaggerAtomSDKComponent.builder()
                .atomApplicationModule(new AtomApplicationModule(application))
                .atomNetworkModule(new AtomNetworkModule())
                .atomVPNNetworkModule(new AtomVPNNetworkModule())
                .trafficMonitorModule(new TrafficMonitorModule()).build();
    }

    /**
     * Each channel is registered under a fixed string ID, and notifications are tied to a channel
     * through that ID. NotificationChannel needs Android 8.0 (API 26) or later.
     */
    private void createNotificationChannels(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Background message
        CharSequence name = context.getString(R.string.channel_name_background);
        NotificationChannel mChannel =
                new NotificationChannel("openvpn_bg", name, NotificationManager.IMPORTANCE_MIN);
        mChannel.setDescription(context.getString(R.string.channel_description_background));
        mChannel.enableLights(false);
        mChannel.setLightColor(Color.DKGRAY);
        // getSystemService can return null. In that case registration is skipped, and the channel
        // object built above is simply discarded.
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Connection status change messages
        name = context.getString(R.string.channel_name_status);
        // The status channel uses low importance and blue lights, unlike the minimal-importance,
        // lightless background channel above.
        mChannel = new NotificationChannel("openvpn_newstat", name, NotificationManager.IMPORTANCE_LOW);
        mChannel.setDescription(context.getString(R.string.channel_description_status));
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Builds the component only if none exists, using the same module set as the constructor.
     * Callers that run before any controller is created therefore still get a working graph.
     */
    public static AtomSDKComponent getComponent(Application application) {
        if (component == null) {
            component = DaggerAtomSDKComponent.builder()
                    .atomApplicationModule(new AtomApplicationModule(application))
                    .atomNetworkModule(new AtomNetworkModule())
                    .atomVPNNetworkModule(new AtomVPNNetworkModule())
                    .trafficMonitorModule(new TrafficMonitorModule()).build();
        }
        return component;
    }

}
