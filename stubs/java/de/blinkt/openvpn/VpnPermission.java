/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): asks the system for the VPN permission and
 * answers the SDK's request (1001) with 1002 (approved) or 1003 (cancelled); a cancel is also told to the SDK by
 * the local broadcast "cancelPermission". Only the members the SDK calls.
 */
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VpnPermission extends Activity {
    private static final int REQUEST_PERMISSION = 70;
    private static final int RESULT_VPN_PERMISSION_APPROVED = 1002;
    private static final int RESULT_VPN_PERMISSION_CANCELED = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, REQUEST_PERMISSION);
        } else {
            onActivityResult(REQUEST_PERMISSION, Activity.RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(RESULT_VPN_PERMISSION_APPROVED);
        } else {
            setResult(RESULT_VPN_PERMISSION_CANCELED);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cancelPermission"));
        }
        finish();
    }
}
