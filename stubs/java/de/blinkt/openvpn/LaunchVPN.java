/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): the activity that starts a profile. It asks
 * for the VPN permission when the system wants it, then starts OpenVPNService with the profile. Only the members
 * the SDK calls.
 */
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    private static final int START_VPN_PROFILE = 70;
    private VpnProfile selectedProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra(EXTRA_KEY);
        selectedProfile = uuid != null ? ProfileManager.getInstance(this).getProfileByUuid(uuid) : null;
        if (selectedProfile == null) {
            finish();
            return;
        }
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, START_VPN_PROFILE);
        } else {
            onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_VPN_PROFILE && resultCode == Activity.RESULT_OK)
            startVpn(this, selectedProfile);
        finish();
    }

    static void startVpn(android.content.Context context, VpnProfile profile) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(EXTRA_KEY, profile.getUUIDString());
        context.startService(intent);
    }
}
