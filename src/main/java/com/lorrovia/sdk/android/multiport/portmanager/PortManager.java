/*
 * Finds an open server port for a VPN profile and saves it into that profile. For UDP, or when no
 * profile is passed in, a host name is first resolved on a background task, and the scan starts
 * from that task's result. Otherwise the scan starts at once. The scan turns the protocol's
 * multiport range into a queue of "min-max" ranges and hands one range at a time to Host; a failed
 * range pulls the next one from the queue. The first open port is written to the profile and
 * reported, while an empty queue, a 15-second range timeout or an error reports onScanFail.
 */
package com.lorrovia.sdk.android.multiport.portmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorrovia.sdk.android.AtomManager;
import com.lorrovia.sdk.android.InventoryProtocol;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.multiport.Host;
import com.lorrovia.sdk.android.multiport.HostAsyncResponse;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ProfileManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PortManager {

    /**
     * Written by the background lookup, then passed to portSearching; only UDP scans target it,
     * TCP scans use mHost.
     */
    private String mIpAddress;
    private Context mContext;
    private String mHost;
    private InventoryProtocol protocol;
    private PortSearchInterface mPortSearchInterface;
    private Host portScanObject;
    private int noOfFailPorts = 0;
    private int noOfFailPortsWithException = 0;
    private ProfileManager mProfileManager;
    /**
     * Set once in the constructor; chooses between the UDP and TCP scan and decides the fallback
     * default port.
     */
    boolean isUdp;
    /**
     * Ranges still waiting to be scanned; each failed range takes the next entry off the head.
     */
    private Queue<String> queue;
    /**
     * Recreated on every portSearching call; only its first entry causes the save and the success
     * report.
     */
    private ArrayList<Integer> listOfOpenPorts;
    private VpnProfile mSelectedProfile;
    /**
     * The profile's final Connection entry, the only one whose protocol and port are edited; it is
     * set only when protocol is non-null.
     */
    private Connection lastConnection;

    public PortManager(Context context,
                       String udpAcknowledgement,
                       String tcpAcknowledgement,
                       InventoryProtocol protocol,
                       VpnProfile vpnProfile,
                       PortSearchInterface portSearchInterface) {

        mContext = context;
        // This host is the TCP scan target and is also the server name saved into the profile on
        // success.
        mHost = tcpAcknowledgement;
        this.protocol = protocol;
        this.mPortSearchInterface = portSearchInterface;

        mProfileManager = ProfileManager.getInstance(context);
        mSelectedProfile = vpnProfile;

        // A UDP host lookup can block on the network, so it runs in an AsyncTask and the scan
        // starts from onPostExecute; TCP scans mHost directly.
        isUdp = isUdpProtocol(protocol);
        if (isUdp) {
            new GetAddressAsyncTask(udpAcknowledgement, tcpAcknowledgement, isUdp).execute();
        } else {
            portSearching(mHost);
        }
    }


    /**
     * A null protocol counts as TCP; the name match ignores case.
     */
    private boolean isUdpProtocol(InventoryProtocol protocol) {
        if (protocol != null) {
            return protocol.getProtocol().equalsIgnoreCase("UDP");
        }
        return false;
    }

    // portSearching
    // Scans the multiport range of the protocol for an open port.
    // Reports the first open port through onScanSuccess, or calls onScanFail
    // if no range is available, no port is found or an error occurs.
    private void portSearching(String ipAddress) {
        try {

            // The second constructor supplies no profile, so the profile named by the configured
            // VPN interface is looked up instead.
            if (mSelectedProfile == null)
                mSelectedProfile = mProfileManager.getProfileByName(AtomManager.getInstance().getAtomConfiguration().getVpnInterfaceName());

            Connection[] connections = mSelectedProfile.mConnections;

            // Set the protocol type as UDP or TCP from the Inventory API response
            if (protocol != null) {
                connections[connections.length - 1].mUseUdp = !protocol.getProtocol().equals("TCP");
                lastConnection = connections[connections.length - 1];
                // Overwrites the same connection's UDP flag from isUdp and sets its port from the
                // inventory default; the scan result later replaces this port.
                setUpDefaultPortAndProtocol(protocol);
            }

            listOfOpenPorts = new ArrayList<>();
            portScanObject = new Host();

            // A null profile or empty connections array throws earlier and reaches the catch,
            // which also reports failure.
            if (protocol == null || protocol.getMultiportRange() == null) {
                mPortSearchInterface.onScanFail();
                return;
            }

            // The split on "-" below expects each entry to be a "min-max" string; for example
            // "1001-1020" scans 1001 to 1020.
            List<String> dataVal = Common.portManipulation(protocol.getMultiportRange());
            queue = new LinkedList<>(dataVal);

            // Only the first range starts here; the rest wait for onSinglePortFail. An empty first
            // entry starts no scan and reports nothing.
            String ports = queue.poll();
            if (ports != null && !TextUtils.isEmpty(ports)) {
                String[] data = ports.split("-");
                // This start time anchors the 15-second timeout checked in both onPortOpenFail
                // callbacks.
                String portScanningStartTime = Common.getCurrentTime(Calendar.getInstance());
                proceedToScanPorts(portScanningStartTime, ipAddress, Integer.parseInt(data[0]), Integer.parseInt(data[1]), isUdp);
            }
        } catch (Exception e) {
            mPortSearchInterface.onScanFail();
        }
    }


    /**
     * mHost is set to the udp acknowledgement host, so the resolve step and the TCP scan target
     * use it; a failed lookup ends in onScanFail.
     */
    public PortManager(Context context,
                       String udpAcknowledgement,
                       InventoryProtocol protocol,
                       PortSearchInterface portSearchInterface) {

        mContext = context;
        mHost = udpAcknowledgement;
        this.protocol = protocol;
        this.mPortSearchInterface = portSearchInterface;

        mProfileManager = ProfileManager.getInstance(context);

        isUdp = isUdpProtocol(protocol);
        new GetAddressAsyncTask(udpAcknowledgement, mHost, isUdp).execute();
    }


    // AsyncTask class to get IP address of server on Background thread
    private class GetAddressAsyncTask extends AsyncTask<String, String, String> {

        boolean isUdp;
        String udpAcknowledgementServer;
        String mHost;

        GetAddressAsyncTask(String udpAcknowledgement, String host, boolean isUdp) {
            this.udpAcknowledgementServer = udpAcknowledgement;
            this.mHost = host;
            this.isUdp = isUdp;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                InetAddress inetAddress;

                // Get the address for udp & tcp separately
                if (isUdp)
                    inetAddress = InetAddress.getByName(udpAcknowledgementServer);
                else
                    inetAddress = InetAddress.getByName(mHost);

                // Stored on the outer object because onPostExecute passes mIpAddress, not its
                // argument, to portSearching.
                mIpAddress = inetAddress.getHostAddress();
                return mIpAddress;
            } catch (Exception e) {
                // Any lookup error becomes null, which onPostExecute treats as failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (!TextUtils.isEmpty(s)) {
                    portSearching(mIpAddress);
                } else {
                    mPortSearchInterface.onScanFail();
                }
            } catch (Exception err) {
                // errors are ignored here
            }
        }
    }


    /**
     * UDP scans the resolved address and TCP scans mHost. Each call for a new range gets a fresh
     * start time, so the timeout applies per range.
     */
    private void proceedToScanPorts(String portScanningStartTime, String ipAddress, int min, int max, boolean isUdp) {
        portScanObject.scanPorts(isUdp ? ipAddress : mHost, min, max, isUdp, new HostAsyncResponse() {

            @Override
            public void onPortOpenFail(int port) {
                // Example: a failure reported 16 seconds after the range began gives 16.0, which
                // is 15 or more, so the search fails and the scan is stopped.
                double diffSeconds = Common.getTimesDifferenceInDouble(portScanningStartTime, Common.getCurrentTime(Calendar.getInstance()));
                if (diffSeconds >= 15.0) {
                    mPortSearchInterface.onScanFail();
                    portScanObject.stopExecution(true);
                }
            }

            @Override
            public void onSinglePortFail() {
                // A missing or exhausted queue ends the search; a range starts only after the one
                // before it fails, so ranges run one after another.
                if (queue != null && !queue.isEmpty()) {
                    String ports = queue.poll(); // 1001-1020
                    String[] data = ports.split("-");
                    String currentTime = Common.getCurrentTime(Calendar.getInstance());
                    proceedToScanPorts(currentTime, ipAddress, Integer.parseInt(data[0]), Integer.parseInt(data[1]), isUdp);
                } else {
                    mPortSearchInterface.onScanFail();
                }
            }

            @Override
            public void onPortOpenSuccess(int port) {
                listOfOpenPorts.add(port);
                // Acting only at size 1 stops open ports found later in the same scan from saving
                // or reporting again.
                if (listOfOpenPorts.size() == 1) {
                    portScanObject.stopExecution(false);
                    lastConnection.mServerPort = listOfOpenPorts.get(0).toString();
                    lastConnection.mServerName = mHost;
                    mSelectedProfile.mServerPort = listOfOpenPorts.get(0).toString();
                    mSelectedProfile.mServerName = mHost;
                    // Connection and profile both get the port and host before saving, so the
                    // stored profile points at the found port.
                    ProfileManager.saveProfile(mContext, mSelectedProfile);
                    mPortSearchInterface.onScanSuccess(port);
                }
            }


            @Override
            public void onPortOpenFail(int port, Exception error) {
                // Same 15-second rule as the other variant, for failures that carry an exception.
                double diffSeconds = Common.getTimesDifferenceInDouble(portScanningStartTime, Common.getCurrentTime(Calendar.getInstance()));
                if (diffSeconds >= 15.0) {
                    mPortSearchInterface.onScanFail();
                    portScanObject.stopExecution(true);
                }
            }

            @Override
            public void processFinish(boolean connected) {

            }
        });
    }


    private void setUpDefaultPortAndProtocol(InventoryProtocol protocol) {
        if (isUdp) {
            mSelectedProfile.mConnections[mSelectedProfile.mConnections.length - 1].mUseUdp = true;
            if (protocol != null && protocol.getDefaultPortNumber() > 0) {
                // A default of 1194 gives "1194"; a default of 0 or less falls to "53" for UDP and
                // "80" for TCP.
                lastConnection.mServerPort = String.valueOf(protocol.getDefaultPortNumber());
            } else {
                lastConnection.mServerPort = "53";
            }

        } else {
            mSelectedProfile.mConnections[mSelectedProfile.mConnections.length - 1].mUseUdp = false;
            if (protocol != null && protocol.getDefaultPortNumber() > 0) {
                lastConnection.mServerPort = String.valueOf(protocol.getDefaultPortNumber());
            } else {
                lastConnection.mServerPort = "80";
            }

        }
    }
}
