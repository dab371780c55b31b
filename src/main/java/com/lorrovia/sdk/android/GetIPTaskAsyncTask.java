/*
 * Resolves a host name to an IP address string on a background thread and passes it to a callback
 * in onPostExecute. Every failure becomes an empty string rather than null, including an empty
 * host, a lookup error, a loopback result, or a non-IPv4 result when IPv4 only is requested.
 */
package com.lorrovia.sdk.android;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;

public class GetIPTaskAsyncTask extends AsyncTask<String,String,String> {

    private String host;
    boolean isIPv4OnlySupportedDNS;
    private GetIPTaskInterface getIPTaskInterface;

    public GetIPTaskAsyncTask(String host,boolean isIPv4OnlySupportedDNS,GetIPTaskInterface getIPTaskInterface){
        this.host= host;
        this.isIPv4OnlySupportedDNS = isIPv4OnlySupportedDNS;
        this.getIPTaskInterface = getIPTaskInterface;
    }


    /**
     * In IPv4-only mode only the first address from getByName is checked, so a host whose first
     * answer is IPv6 yields "" even if it also has an IPv4 address.
     */
    public static String getIpAddress(String hostName,boolean isIPv4OnlySupportedDNS) {
        try {
            if (isIPv4OnlySupportedDNS) {
                InetAddress ia = InetAddress.getByName(hostName);
                if (!ia.isLoopbackAddress()) {
                    InetAddress ia1 = ia;
                    if (ia1 instanceof Inet4Address) {
                        return ia.getHostAddress();
                    }
                    return "";
                }
                return "";
            } else {
                return InetAddress.getByName(hostName).getHostAddress();
            }
        } catch (Exception exception) {
            return "";
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... strings) {
        if(!TextUtils.isEmpty(host)) {
            String result = getIpAddress(host, isIPv4OnlySupportedDNS);
            return result;
        }else {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String ip) {
        // The callback is not null-checked, so it must be supplied to the constructor.
        getIPTaskInterface.onSuccess(ip);
    }

    public interface GetIPTaskInterface{
        void onSuccess(String ip);
    }
}
