/*
 * An activity that stops or pauses the VPN on request from its notification, doing its work in
 * onResume and, once bound, in the service connection callback. A pause request with a live status
 * holder flags the shared connection details, pauses and finishes at once. Otherwise a null intent
 * or a disconnect action binds to the VPN service. Any resume that does not take the pause branch
 * also saves a notification-disconnect flag and sends an analytics disconnect event. After
 * binding, onServiceConnected closes the session, stops the VPN and finishes 1200 ms later, while
 * onPause unbinds.
 */
package com.lorrovia.sdk.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.di.AtomController;

import de.blinkt.openvpn.R;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.Preferences;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.Calendar;

import org.json.JSONException;

public class DisconnectVPN extends Activity {
	/**
	 * Null until the bind completes, and cleared again in onServiceDisconnected.
	 */
	private IOpenVPNServiceInternal mService;
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Unbinding throws when this activity never bound, as on the pause path or for other
			// actions, so the exception is ignored.
			unbindService(mConnection);
		}
		catch (Exception e){
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// pause requested from the notification
			if (getIntent()!=null && "com.lorrovia.sdk.android.PAUSE_VPN_FROM_NOTIFICATION".equalsIgnoreCase(getIntent().getAction())
					&& AtomController.mStatus!=null){
				// When the pause action arrives but the status holder is null, this branch is
				// skipped and the code below runs without binding.
				ConnectionDetails.getConnectionDetails().setCancelled(false);
				ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(true);
				ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
				ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.DisconnectedFromNotification);
				AtomController.mStatus.pauseFromNotification();
				// Returning here skips the disconnect flags and analytics below, so a pause is not
				// reported as a disconnect.
				finish();
				return;
			}
			// Binding is asynchronous, so the VPN is actually stopped later in onServiceConnected,
			// not here.
			if(getIntent() ==null || "de.blinkt.openvpn.DISCONNECT_VPN".equalsIgnoreCase(getIntent().getAction())) {
				Intent intent = new Intent(this, OpenVPNService.class);
				intent.setAction("de.blinkt.openvpn.START_SERVICE");
				bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			}
			Common.saveBoolean(DisconnectVPN.this, "notification_disconnect",true);
			ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(true);
			ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
			ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.DisconnectedFromNotification);
			try {
				// This flag is saved before tracking and is not reset when tracking throws a
				// JSONException; only notification_disconnect is reset.
				Common.saveBoolean(DisconnectVPN.this, "disconnect_event_sent", true);
				MPAnalyticsManager.trackVpnDisconnectedEvent(ConnectionDetails.getConnectionDetails(), AtomManager.getInstance().getVPNProperties());
			} catch (JSONException e) {
				Common.saveBoolean(DisconnectVPN.this, "notification_disconnect",false);
			}

		}catch (Exception e){
			// Any other failure in this flow resets notification_disconnect to false.
			Common.saveBoolean(DisconnectVPN.this, "notification_disconnect",false);
		}
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			
		}
		
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			 
			  mService = IOpenVPNServiceInternal.Stub.asInterface(service);
		        if(mService!=null) {
		            try {
                        ConnectionDetails.getConnectionDetails().setCancelled(false);
                        ConnectionDetails.getConnectionDetails().setDisconnectedFromNotification(true);
                        ConnectionDetails.getConnectionDetails().setDisconnectedManually(true);
                        ConnectionDetails.getConnectionDetails().setDisconnectionMethodType(DisconnectionMethodType.DisconnectedFromNotification);
                        if (AtomManager.getInstance() != null) {
                            AtomManager.getInstance().disconnectAtomShield();
                            // Falls back to an empty string when no connect time was stored.
                            String startTime = Preferences.getDefaultSharedPreferences(getApplicationContext()).getString("lastConnectedTime","");
                            ConnectionDetails.getConnectionDetails().setTotalSessionLength(Common.getTimesDifferenceInInteger(startTime, Common.getCurrentTime(Calendar.getInstance())));
                            // Uses the same calculation as the line above, but with its own call
                            // to read the current time.
                            ConnectionDetails.getConnectionDetails().setSessionDuration(Common.getTimesDifferenceInInteger(startTime, Common.getCurrentTime(Calendar.getInstance())));
                        }
						// start the status listener, flagging that the disconnect came from the notification
						try {
							// The extra tells OVPNStatusListener that this disconnect came from the
							// notification; it stops itself once the VPN is down. A failure here
							// must not block stopping the VPN.
							Intent finish = new Intent(DisconnectVPN.this, OVPNStatusListener.class);
							finish.putExtra("DisconnectFromNotification",true);
							startService(finish);
						}catch (Exception e){
						}

						mService.stopVPN(false);
						// The state string is set to not connected at once rather than waiting for
						// the service to report it.
						VpnStatus.updateStateString("NOPROCESS", "No process running.", R.string.state_noprocess, ConnectionStatus.LEVEL_NOTCONNECTED);
						// The Handler is tied to the thread running this callback, and finish runs
						// there after 1200 ms.
						new Handler().postDelayed(() ->{
							try {
								DisconnectVPN.this.finish();
							}catch (Exception e){
							}
						},1200);

					} catch (RemoteException e) {
						// A RemoteException from stopVPN skips the delayed finish, so this path
						// leaves the activity open.
						VpnStatus.logException(e);
					}

		           
		        }
			
		} 
	};
}
