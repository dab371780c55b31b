/*
 * Stand-in for OneTrust's consent SDK (com.onetrust.cmp:native-sdk, not served here), a plain stand-in that lets the
 * code run: the consent data lives on OneTrust's CDN, which is not reached, so startSDK reports a failure to its
 * callback (no consent data, no banner) and the UI calls show nothing.
 */
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OTPublishersHeadlessSDK {
    private final Context context;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context;
    }

    public void startSDK(String domainUrl, String domainId, String language, Object otSdkParams,
                         boolean pureAppOnly, OTCallback callback) {
        callback.onFailure(new OTResponse("OneTrust", 0,
            "consent data from " + domainUrl + " is not available", null));
    }

    public void setupUI(FragmentActivity activity, int uiType) {
    }

    public void showPreferenceCenterUI(FragmentActivity activity) {
    }
}
