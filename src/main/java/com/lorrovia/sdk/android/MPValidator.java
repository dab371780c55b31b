package com.lorrovia.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The analytics events the reseller wants (its list of Mixpanel event names): kept with {@link #saveMPEvents},
 * loaded by {@link #build}; {@link MPAnalyticsManager} sends only those.
 */
class MPValidator {
    private static final String PREFERENCES = "atom_mp_events";
    private static final String KEY = "events";
    private static Set<String> allowedEvents = Collections.emptySet();

    static void saveMPEvents(Context context, List<String> events) {
        if (context == null || events == null) return;
        prefs(context).edit().putStringSet(KEY, new HashSet<>(events)).apply();
    }

    static void build(Context context) {
        if (context == null) return;
        Set<String> saved = prefs(context).getStringSet(KEY, null);
        allowedEvents = saved != null ? new HashSet<>(saved) : Collections.emptySet();
    }

    static boolean isAllowed(String event) {
        return allowedEvents.contains(event);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
