package com.lorrovia.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;

/**
 * Starts the IKEv2 profile the SDK saved (id 1): asks for the VPN permission when the system wants it, then starts
 * strongSwan's VPN service with the profile, as strongSwan's own launcher does.
 */
public class LaunchIkevVpn extends Activity {
    private static final int PREPARE_VPN_SERVICE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, PREPARE_VPN_SERVICE);
        } else {
            onActivityResult(PREPARE_VPN_SERVICE, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PREPARE_VPN_SERVICE && resultCode == RESULT_OK) {
            startProfile(this);
        }
        finish();
    }

    /**
     * Starts the VPN service with the saved profile; false when there is none.
     */
    static boolean startProfile(Context context) {
        VpnProfileDataSource dataSource = new VpnProfileDataSource(context).open();
        VpnProfile profile = dataSource.getVpnProfile(1L);
        dataSource.close();
        if (profile == null) return false;
        Intent intent = new Intent(context, CharonVpnService.class);
        intent.putExtra("_id", profile.getId());
        intent.putExtra("username", profile.getUsername());
        intent.putExtra("password", profile.getPassword());
        intent.putExtra("org.strongswan.android.MainActivity.REQUIRES_PASSWORD",
                profile.getVpnType() != null && profile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
        intent.putExtra("org.strongswan.android.MainActivity.PROFILE_NAME", profile.getName());
        context.startService(intent);
        return true;
    }
}
