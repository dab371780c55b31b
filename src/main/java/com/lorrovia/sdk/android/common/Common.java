/*
 * Static helpers shared across the SDK: Gson-based JSON conversion, file and asset reading,
 * SharedPreferences storage, timestamp arithmetic, IP and port string handling, request parameter
 * maps built from VPNProperties, and an asynchronous internet check. The internet check is where
 * methods depend on each other most. internetConnectivityAvailable builds a chain of Handlers on
 * the main looper and starts a background probe (isNetworkAvailable or
 * isNetworkAvailableWithPing). The probe posts 1 or 0 back to its Handler, and a 0 makes that
 * Handler start the probe for the next configured address, until one succeeds or the list runs
 * out. The static deviceType must be set through setDeviceType before getDeviceModelAndroid can
 * return a TV-specific name. getCurrentTime writes the same timestamp pattern that the two
 * time-difference methods parse.
 */
package com.lorrovia.sdk.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorrovia.core.models.DataCenter;
import com.lorrovia.core.models.IApiUrlModel;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.sdk.android.AtomManager;
import com.lorrovia.sdk.android.ConnectionDetails;
import com.lorrovia.sdk.android.IPTranslation;
import com.lorrovia.sdk.android.VPNProperties;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.obdator.internal.platform.ServiceRedirect;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import de.blinkt.openvpn.core.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import timber.log.Timber;

public class Common {
    /**
     * Null until setDeviceType is called. getDeviceModelAndroid only compares it with "androidtv";
     * any other value, or null, makes that method return DEVICE_TYPE_ANDROID.
     */
    private static String deviceType;
    /**
     * This Library Name
     */
    public static final String LIB_NAME = "Xyz";
    /**
     * Returned by getDeviceModelAndroid whenever the device type is not "androidtv".
     */
    public static final String DEVICE_TYPE_ANDROID = "android";
    public static final String API_URLS = "API_URLS";
    /**
     * Passed as the %s argument of every connected or not-connected log line in the connectivity
     * chains, so all stages log with the same prefix.
     */
    private static final String INTERNET_TAG = "Internet check handleMessage() called with : ";
    /**
     * Certificate in PEM text form, kept as one constant string together with its leading marker;
     * consumers receive the full text exactly as written here.
     */
    public static final String CA_ATOM_WINDOWS = "[[INLINE]]-----BEGIN CERTIFICATE-----\n" +
            "MIIEoTCCA4mgAwIBAgIJANysBdFD6U2oMA0GCSqGSIb3DQEBBQUAMIGRMQswCQYD\n" +
            "VQQGEwJISzELMAkGA1UECBMCSEsxETAPBgNVBAcTCEhvbmdLb25nMRAwDgYDVQQK\n" +
            "EwdQdXJlVlBOMQswCQYDVQQLEwJJVDEQMA4GA1UEAxMHUHVyZVZQTjEQMA4GA1UE\n" +
            "KRMHUHVyZVZQTjEfMB0GCSqGSIb3DQEJARYQbWFpbEBob3N0LmRvbWFpbjAeFw0x\n" +
            "NDA0MTAwNzI5NDlaFw0yNDA0MDcwNzI5NDlaMIGRMQswCQYDVQQGEwJISzELMAkG\n" +
            "A1UECBMCSEsxETAPBgNVBAcTCEhvbmdLb25nMRAwDgYDVQQKEwdQdXJlVlBOMQsw\n" +
            "CQYDVQQLEwJJVDEQMA4GA1UEAxMHUHVyZVZQTjEQMA4GA1UEKRMHUHVyZVZQTjEf\n" +
            "MB0GCSqGSIb3DQEJARYQbWFpbEBob3N0LmRvbWFpbjCCASIwDQYJKoZIhvcNAQEB\n" +
            "BQADggEPADCCAQoCggEBAJYqtUkQTlf/pHcGXuuII8S3pfI0fwFbs7l/1RP3nX3n\n" +
            "v1vyuvLi7h0jWsgJU0XM7LJywiRFJ8zsMLH7KZnIg7bscb50GY75WIq7C2NnWnnS\n" +
            "7zzyCCm2XD/2xZPym2lVRytpnWJbpemSS6Hdz7xI3q2FmixuBa1t5FeKsXfeaGGg\n" +
            "+ohwLvamnGHJYUYu3Nu0EWVzzy5wgT0c2C5jleGxl3kxRimD8FpnlAVdqyt0ib/f\n" +
            "f9XanaotSopIHUZmpYjT+udRC2+harlNKvOXYgDRl1mpimCvlzEWpZAo8dyBCxWl\n" +
            "xlBIT8OA8rimGi1XviknuOlWu2cGi13Ug8mCG0MjOQ0CAwEAAaOB+TCB9jAdBgNV\n" +
            "HQ4EFgQUt+1vJ2X2ho12PUDhdo2CsSHYXbYwgcYGA1UdIwSBvjCBu4AUt+1vJ2X2\n" +
            "ho12PUDhdo2CsSHYXbahgZekgZQwgZExCzAJBgNVBAYTAkhLMQswCQYDVQQIEwJI\n" +
            "SzERMA8GA1UEBxMISG9uZ0tvbmcxEDAOBgNVBAoTB1B1cmVWUE4xCzAJBgNVBAsT\n" +
            "AklUMRAwDgYDVQQDEwdQdXJlVlBOMRAwDgYDVQQpEwdQdXJlVlBOMR8wHQYJKoZI\n" +
            "hvcNAQkBFhBtYWlsQGhvc3QuZG9tYWluggkA3KwF0UPpTagwDAYDVR0TBAUwAwEB\n" +
            "/zANBgkqhkiG9w0BAQUFAAOCAQEAAhLQQmkKWJdyGqgMSKOWXSKN2WXTDjIdb9bK\n" +
            "Q8uHeq0LYCcPoRh8VYJg2X4UWR/KO9pKaG+iZJw4Jqz4GQJjjJLKHfsWwj790ay0\n" +
            "7U5KT08qmxFaxZUYn663H9b0+Zud1spTsTJjVe1eoRk6IDbbB4OMUzN9zyWEn6er\n" +
            "xi6llIAjQX1qtlBQasmTAbRtbSsCsZAxL2kXysULIdLrQP0iTgMQqqkv5zvpdEKN\n" +
            "3ciKCd8OHEhHOlAwA0/DNy3dg3Et0F2hNMDJhqMpxXsbKtGJ/rzGXQF2geEVzLZA\n" +
            "o42I1wBOSZLTX1fO1gl3gAGS9aYg5o31rrpBKzQewitJgIuc+Q==\n" +
            "-----END CERTIFICATE-----";

    /**
     * Second certificate constant in the same PEM text form and with the same leading marker as
     * CA_ATOM_WINDOWS.
     */
    public static final String CA_ATOM_LINUX = "[[INLINE]]-----BEGIN CERTIFICATE-----\n" +
            "MIIE6DCCA9CgAwIBAgIJAMjXFoeo5uSlMA0GCSqGSIb3DQEBCwUAMIGoMQswCQYD\n" +
            "VQQGEwJISzEQMA4GA1UECBMHQ2VudHJhbDELMAkGA1UEBxMCSEsxGDAWBgNVBAoT\n" +
            "D1NlY3VyZS1TZXJ2ZXJDQTELMAkGA1UECxMCSVQxGDAWBgNVBAMTD1NlY3VyZS1T\n" +
            "ZXJ2ZXJDQTEYMBYGA1UEKRMPU2VjdXJlLVNlcnZlckNBMR8wHQYJKoZIhvcNAQkB\n" +
            "FhBtYWlsQGhvc3QuZG9tYWluMB4XDTE2MDExNTE1MzQwOVoXDTI2MDExMjE1MzQw\n" +
            "OVowgagxCzAJBgNVBAYTAkhLMRAwDgYDVQQIEwdDZW50cmFsMQswCQYDVQQHEwJI\n" +
            "SzEYMBYGA1UEChMPU2VjdXJlLVNlcnZlckNBMQswCQYDVQQLEwJJVDEYMBYGA1UE\n" +
            "AxMPU2VjdXJlLVNlcnZlckNBMRgwFgYDVQQpEw9TZWN1cmUtU2VydmVyQ0ExHzAd\n" +
            "BgkqhkiG9w0BCQEWEG1haWxAaG9zdC5kb21haW4wggEiMA0GCSqGSIb3DQEBAQUA\n" +
            "A4IBDwAwggEKAoIBAQDluufhyLlyvXzPUL16kAWAdivl1roQv3QHbuRshyKacf/1\n" +
            "Er1JqEbtW3Mx9Fvr/u27qU2W8lQI6DaJhU2BfijPe/KHkib55mvHzIVvoexxya26\n" +
            "nk79F2c+d9PnuuMdThWQO3El5a/i2AASnM7T7piIBT2WRZW2i8RbfJaTT7G7LP7O\n" +
            "pMKIV1qyBg/cWoO7cIWQW4jmzqrNryIkF0AzStLN1DxvnQZwgXBGv0CwuAkfQuNS\n" +
            "Lu0PQgPp0PhdukNZFllv5D29IhPr0Z+kwPtrAgPQo+lHlOBHBMUpDT4XChTPeAvM\n" +
            "aUSBsqmonAE8UUHEabWrqYN/kWNHCNkYXMkiVmK1AgMBAAGjggERMIIBDTAdBgNV\n" +
            "HQ4EFgQU456ijsFrYnzHBShLAPpOUqQ+Z2cwgd0GA1UdIwSB1TCB0oAU456ijsFr\n" +
            "YnzHBShLAPpOUqQ+Z2ehga6kgaswgagxCzAJBgNVBAYTAkhLMRAwDgYDVQQIEwdD\n" +
            "ZW50cmFsMQswCQYDVQQHEwJISzEYMBYGA1UEChMPU2VjdXJlLVNlcnZlckNBMQsw\n" +
            "CQYDVQQLEwJJVDEYMBYGA1UEAxMPU2VjdXJlLVNlcnZlckNBMRgwFgYDVQQpEw9T\n" +
            "ZWN1cmUtU2VydmVyQ0ExHzAdBgkqhkiG9w0BCQEWEG1haWxAaG9zdC5kb21haW6C\n" +
            "CQDI1xaHqObkpTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBCwUAA4IBAQCvga2H\n" +
            "MwOtUxWH/inL2qk24KX2pxLg939JNhqoyNrUpbDHag5xPQYXUmUpKrNJZ0z+o/Zn\n" +
            "NUPHydTSXE7Z7E45J0GDN5E7g4pakndKnDLSjp03NgGsCGW+cXnz6UBPM5FStFvG\n" +
            "dDeModeSUyoS9fjk+mYROvmiy5EiVDP91sKGcPLR7Ym0M7zl2aaqV7bb98HmMoBO\n" +
            "xpeZQinof67nKrCsgz/xjktWFgcmPl4/PQSsmqQD0fTtWxGuRX+FzwvF2OCMCAJg\n" +
            "p1RqJNlk2g50/kBIoJVPPCfjDFeDU5zGaWGSQ9+z1L6/z7VXdjUiHL0ouOcHwbiS\n" +
            "4ZjTr9nMn6WdAHU2\n" +
            "-----END CERTIFICATE-----";
    /**
     * Joins the device's supported ABIs in Arrays.toString form, for example "[arm64-v8a,
     * armeabi-v7a]".
     */
    public static String getABI(){
        try {
            return Arrays.toString(Build.SUPPORTED_ABIS);
        }
        catch (Exception e){
            // Returns the four-character text "null", not a null reference, so string use of the
            // result cannot fail with a NullPointerException.
            return "null";
        }
    }

    public static void setDeviceType(String type) {
        deviceType = type;
    }

    public static String getDeviceType() {
        return deviceType;
    }

    /**
     * A compile-time false, so printJSON and printTestLog log nothing, and
     * getDebugMessageNotification always returns its default message, until this constant is
     * changed.
     */
    public static boolean isDebugMode() {
        final boolean debugBuild = false; // Change it to true when running debug
        return debugBuild;
    }

    /**
     * Serialization errors are caught and logged, so a debug print can never break the caller.
     * While isDebugMode is false the object is not even serialized.
     */
    public static <T> void printJSON(String message, Object obj) {
        if (isDebugMode()) {
            try {
                String json = new Gson().toJson(obj);
                Timber.d(LIB_NAME + " " + message + " " + json);
            } catch (Exception e) {
                Timber.d(e);
            }
        }
    }

    /**
     * Get string from file.
     *
     * @param directory
     * @param fileName
     * @return String.
     */
    public static String getStringFromFile(File directory, String fileName) {
        // Resolves fileName inside directory. Any failure, including a missing file, returns "",
        // which callers cannot tell apart from an empty file. A successful read ends with "\n"
        // because of convertStreamToString.
        try {
            File fl = new File(directory, fileName);
            FileInputStream fin = new FileInputStream(fl);
            String ret = convertStreamToString(fin);
            //Make sure you close all streams.
            fin.close();
            return ret;
        } catch (Exception e) {
            Timber.d(e);
            return "";
        }
    }

    /**
     * Get string from file.
     *
     * @param filePath
     * @return String.
     */
    public static String getStringFromFile(String filePath) {
        // Same contract as the directory overload, but the path is used as given: "" on any
        // failure, and the text otherwise ends with a newline.
        try {
            File fl = new File(filePath);
            FileInputStream fin = new FileInputStream(fl);
            String ret = convertStreamToString(fin);
            //Make sure you close all streams.
            fin.close();
            return ret;
        } catch (Exception e) {
            Timber.d(e);
            return "";
        }
    }

    /**
     * Reads line by line with the platform default charset and closes the reader, which also
     * closes the stream that was passed in, so the caller must not read from it afterwards. Reader
     * errors propagate as exceptions.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips each terminator and the loop appends "\n" after every line, so "a\r\nb"
        // becomes "a\nb\n". Line endings are normalised, and a trailing newline is added even when
        // the source had none.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * JSON from any object
     */
    public static String getJSON(Object dataObject) {
        // Returns null, rather than throwing, when Gson cannot serialize the object.
        try {
            Gson gson = new Gson();
            return gson.toJson(dataObject);
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    /**
     * JSON from any object for servers (to avoid configuration)
     */
    public static String objectToStringForServer(Object object) {
        // Unlike getJSON, a failure returns "" instead of null.
        String str = "";
        try {
            // The configuration of a Server is set to null on the caller's own instance before
            // serializing. The side effect stays after this call returns, so pass a copy if the
            // configuration is still needed.
            if (object != null && object instanceof Server) {
                Server mServer = (Server) object;
                mServer.setConfiguration(null);
            }
            Gson gson = new Gson();
            return gson.toJson(object);
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Check valid json object
     *
     * @return boolean flag
     */
    public static boolean isValidJsonObject(String json) {
        // A null input returns false immediately. Otherwise the result is false only when Gson
        // throws while parsing the text into a JSONObject.
        boolean valid = true;
        if (json == null)
            return false;
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = gson.fromJson(json, JSONObject.class);
        } catch (Exception ex) {
            valid = false;
        }
        return valid;
    }

    /**
     * JSON from any object
     */
    public static <T> String getJSON(Object dataObject, Class<T> classOfT) {
        // There is no catch here, so serialization errors reach the caller. classOfT tells Gson
        // which declared type to serialize as.
        Gson gson = new Gson();
        return gson.toJson(dataObject, classOfT);
    }

    /**
     * JSON from any object
     */
    public static <T> JsonElement getJSONAsTree(Object dataObject) {
        // The JsonElement result is stored directly as a map value in getVpnPropertiesParam, so
        // nested filters keep their JSON structure instead of a toString form. Returns null on
        // failure.
        try {
            Gson gson = new Gson();
            return gson.toJsonTree(dataObject);
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    /**
     * object from GSON
     */
    public static <T> T getObjectFromGSON(String json, Class<T> classOfT) {
        // Returns null when the text does not parse into classOfT, so callers must null-check the
        // result.
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    /**
     * internet availability: ping the public DNS first,
     * then request the next url in case the previous check is not working
     *
     * @param context
     * @param timeout
     * @param apiUrlModel
     */
    public static void internetConnectivityAvailable(Context context, final int timeout, IApiUrlModel apiUrlModel, VPNProperties vpnProperties, final ConnectivityInterface connectivity) {
        // The model must be an ApiUrls. Any other implementation throws ClassCastException here,
        // synchronously, before any check runs and before the callback is called.
        final ApiUrls apiUrls = (ApiUrls) apiUrlModel;

        // First stage of the chain, run on the main looper, so every isBrowsing call from the
        // probes happens on the main thread. Probe order: public DNS ping, then the primary,
        // secondary and tertiary URLs. Each later stage starts only after the one before it
        // reports 0.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        connectivity.isBrowsing(true);
                        AutomationLogs.INSTANCE.printCheckInternet(true);
                        Timber.d("%s connected", INTERNET_TAG);
                        break;
                    default:
                        Timber.d("%s not connected", INTERNET_TAG);
                        // A no-argument Handler binds to the looper of the thread that creates it.
                        // It is created inside handleMessage on the main looper, so this stage and
                        // the stages nested in it also run on the main thread.
                        Common.isNetworkAvailable(apiUrls.getInternetAvailabilityPrimaryUrl(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 1:
                                        connectivity.isBrowsing(true);
                                        AutomationLogs.INSTANCE.printCheckInternet(true);
                                        Timber.d("%s connected", INTERNET_TAG);
                                        break;
                                    default:
                                        Timber.d("%s not connected", INTERNET_TAG);
                                        Common.isNetworkAvailable(apiUrls.getInternetAvailabilitySecondaryUrl(), new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                switch (msg.what) {
                                                    case 1:
                                                        connectivity.isBrowsing(true);
                                                        AutomationLogs.INSTANCE.printCheckInternet(true);
                                                        Timber.d("%s connected", INTERNET_TAG);
                                                        break;
                                                    default:
                                                        Timber.d("%s not connected", INTERNET_TAG);
                                                        // Final stage. It is the only place in this
                                                        // overload, besides the offline check, that reports
                                                        // false, and only after the ping and all three URLs
                                                        // have failed.
                                                        Common.isNetworkAvailable(apiUrls.getInternetAvailabilityTertiaryUrl(), new Handler() {
                                                            @Override
                                                            public void handleMessage(Message msg) {
                                                                switch (msg.what) {
                                                                    case 1:
                                                                        AutomationLogs.INSTANCE.printCheckInternet(true);
                                                                        connectivity.isBrowsing(true);
                                                                        Timber.d("%s connected", INTERNET_TAG);
                                                                        break;
                                                                    default:
                                                                        Timber.d("%s not connected", INTERNET_TAG);
                                                                        AutomationLogs.INSTANCE.printCheckInternet(false);
                                                                        connectivity.isBrowsing(false);
                                                                        break;
                                                                }
                                                            }
                                                        }, timeout);
                                                        break;
                                                }
                                            }
                                        }, timeout);
                                        break;
                                }
                            }
                        }, timeout);
                        break;
                }
            }
        };
        // When the device reports no active network, no probe thread is started and
        // isBrowsing(false) is called at once on the caller's thread.
        if (!Utils.INSTANCE.getInternetInfo(context).isConnected()) {
            AutomationLogs.INSTANCE.printCheckInternet(false);
            connectivity.isBrowsing(false);
        }
        else
        {
            // The chain starts with a ping, not an HTTP request, so this first stage depends on
            // the ping binary and not on the URL configuration.
            isNetworkAvailableWithPing(apiUrls.getInternetAvailabilityPublicDns(), h, timeout);
        }
    }

    /**
     * Same chain without the ping stage: primary URL first, then secondary, then tertiary. Each
     * stage is reached only when the one before it posts 0.
     */
    public static void internetConnectivityAvailable(Context context, final int timeout, IApiUrlModel apiUrlModel
            , final ConnectivityInterface connectivity) {
        final ApiUrls apiUrls = (ApiUrls) apiUrlModel;

        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        AutomationLogs.INSTANCE.printCheckInternet(true);
                        connectivity.isBrowsing(true);
                        Timber.d("%s connected", INTERNET_TAG);
                        break;
                    default:
                        Timber.d("%s not connected", INTERNET_TAG);
                        Common.isNetworkAvailable(apiUrls.getInternetAvailabilitySecondaryUrl(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 1:
                                        AutomationLogs.INSTANCE.printCheckInternet(true);
                                        connectivity.isBrowsing(true);
                                        Timber.d("%s connected", INTERNET_TAG);
                                        break;
                                    default:
                                        Timber.d("%s not connected", INTERNET_TAG);
                                        Common.isNetworkAvailable(apiUrls.getInternetAvailabilityTertiaryUrl(), new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                switch (msg.what) {
                                                    case 1:
                                                        AutomationLogs.INSTANCE.printCheckInternet(true);
                                                        connectivity.isBrowsing(true);
                                                        Timber.d("%s connected", INTERNET_TAG);
                                                        break;
                                                    default:
                                                        // Last stage of this overload; false is reported
                                                        // only after all three URLs have failed.
                                                        Timber.d("%s not connected", INTERNET_TAG);
                                                        AutomationLogs.INSTANCE.printCheckInternet(false);
                                                        connectivity.isBrowsing(false);
                                                        break;
                                                }
                                            }
                                        }, timeout);
                                        break;
                                }
                            }
                        }, timeout);
                        break;
                }
            }
        };
        // Offline short-circuit as in the other overload: one synchronous isBrowsing(false) call,
        // with no thread started.
        if (!Utils.INSTANCE.getInternetInfo(context).isConnected()) {
            AutomationLogs.INSTANCE.printCheckInternet(false);
            connectivity.isBrowsing(false);
        }
        else
        {
            isNetworkAvailable(apiUrls.getInternetAvailabilityPrimaryUrl(), h, timeout);
        }
    }

    /**
     * Uses two threads. A worker runs checkUrlReachable and sets responded; a watcher polls that
     * flag every 100 ms and posts exactly one message, 1 or 0, to the handler. A worker that
     * finishes after the timeout changes nothing, because the message has already been sent.
     */
    static void isNetworkAvailable(final String address, final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // Field of the watcher thread. The worker writes it through the enclosing instance,
            // and the watcher reads it in its polling loop.
            private boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the address is reachable
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Only an exception counts as failure. checkUrlReachable returns
                            // normally for any HTTP response code, so a 404 still sets responded
                            // to true.
                            checkUrlReachable(address);
                            responded = true;
                        } catch (Exception e) {
                            responded = false;
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // The timeout is in milliseconds and is rounded up to whole 100 ms steps. With
                    // a timeout of 250, waited goes 0, 100, 200, 300 and the watcher sleeps 300 ms
                    // in total. A timeout of 0 or less skips the loop and posts 0 straight away.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs even after an interruption, so the handler always gets exactly one
                    // message. After an interrupt, the message reflects whatever responded was at
                    // that moment.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    /**
     * Same two-thread timeout scheme as isNetworkAvailable, except that the worker runs pingIp.
     * Here an exception from the ping is logged before it counts as failure.
     */
    static void isNetworkAvailableWithPing(final String address, final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            private boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the address answers the ping
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // pingIp returns null for a non-zero exit code, so only a non-null
                            // result counts as a reply.
                            responded = pingIp(address) != null;
                        } catch (Exception e) {
                            Timber.d(e);
                            responded = false;
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Same polling as isNetworkAvailable: 100 ms sleeps until responded is set or
                    // waited reaches the timeout.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    Timber.d(e);
                } finally {
                    // Always posts exactly one message, including after an InterruptedException,
                    // so the next stage of the chain can still run.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    /**
     * Check url connectable.
     *
     * @param address
     * @throws Exception
     */
    public static void checkUrlReachable(String address) throws Exception {
        URL url;
        // The URL that is opened is whatever ServiceRedirect returns for the address. A malformed
        // result throws MalformedURLException to the caller.
        url = new URL(ServiceRedirect.INSTANCE.redirect(address));
        // Opened outside the try block. A URL whose scheme does not give an HttpURLConnection
        // throws ClassCastException here, and no disconnect is attempted.
        final HttpURLConnection con = (HttpURLConnection) url.openConnection();
        try {
            con.setRequestMethod("GET");
            // Asks the server to close the connection after the reply, so each probe makes a new
            // connection instead of reusing a kept-alive socket.
            con.setRequestProperty("Connection", "close");
            // set connect timeout
            con.setConnectTimeout(1000);
            // connect to the url
            con.connect();
            // Blocks until the response headers arrive. The 1000 ms limit covers only connecting;
            // how long the caller waits in total is set by the polling timeout in
            // isNetworkAvailable.
            int responseCode = con.getResponseCode();
            // any response code within 200-399 we consider it valid
            if (responseCode >= 200 && responseCode <= 399) {
                Timber.d("Internet is Available");
            }
        } catch (Exception e) {
            // Rethrows so that the probe thread in isNetworkAvailable sees the failure and leaves
            // responded false.
            throw e;
        } finally {
            try {
                // HttpURLConnection.getInputStream throws for error responses and after failed
                // connects. That exception is swallowed here, so cleanup never replaces the
                // original error.
                if (con.getInputStream() != null) {
                    con.getInputStream().close();
                }

            } catch (Exception e) {
                //Do nothing
            }
            con.disconnect();
        }
    }

    /**
     * Compare two dates with format yyyy-MM-dd HH:mm:ss.SSS
     *
     * @param startDate
     * @param endDate
     * @return difference between both dates in seconds (in integer)
     */
    public static int getTimesDifferenceInInteger(String startDate, String endDate) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe, and
        // this method can run on any thread. Empty or null inputs return 0 without parsing.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            try {
                Date date1 = format.parse(startDate);
                Date date2 = format.parse(endDate);
                long diff = date2.getTime() - date1.getTime();
                // Integer division truncates toward zero. An end time 1500 ms after the start
                // gives 1, and an end 1500 ms before it gives -1. A parse failure also returns 0,
                // so 0 can mean equal times, missing input or bad input.
                return (int) (diff / 1000);
            } catch (Exception e) {
                Timber.d(e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Compare two dates with format yyyy-MM-dd HH:mm:ss.SSS
     *
     * @param startDate
     * @param endDate
     * @return difference between both dates in seconds (in double)
     */
    public static double getTimesDifferenceInDouble(String startDate, String endDate) {
        // Same parsing rules as the integer version, including 0 for empty, null or unparseable
        // input.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            try {
                Date date1 = format.parse(startDate);
                Date date2 = format.parse(endDate);
                long diff = date2.getTime() - date1.getTime();
                double seconds = (double) diff / 1000.0;
                // Milliseconds become fractional seconds and are rounded to two places. A
                // difference of 1234 ms gives 1.234, returned as 1.23.
                return roundOffDoubleValue(seconds);
            } catch (Exception e) {
                Timber.d(e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * The element type comes from the runtime class of the first element. A null or empty list
     * returns null, and so does a null first element, because getClass fails inside the try.
     */
    public static <E> E[] arrayListToArray(List<E> aList) {
        if (aList != null && aList.size() >= 1) {
            E object = aList.get(0);
            try {

                @SuppressWarnings("unchecked")

                E[] array = (E[]) Array.newInstance(object.getClass(), aList.size());

                for (int i = 0; i < aList.size(); i++) {
                    Array.set(array, i, aList.get(i));
                }

                return array;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static String getProtocolName(String key) {
        // Maps only the four exact, case-sensitive names to themselves. Any other key returns "".
        // A null key throws NullPointerException, because switching on a null String fails.
        switch (key) {
            case "IKEV":
                return "IKEV";
            case "TCP":
                return "TCP";
            case "UDP":
                return "UDP";
            case "WireGuard":
                return "WireGuard";
        }

        return "";
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // Stores in the private preferences file named after the package. getSavedBoolean reads
        // the same file; the MultiProcess pair goes through a different Preferences helper.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns false when the key is absent and also when reading throws, so a missing value and a
     * stored false look the same.
     */
    public static boolean getSavedBoolean(Context context, String key) {
        boolean value = false;
        try {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            value = sharedPreferences.getBoolean(key, false);
        } catch (Exception e) {
            value = false;
        }
        return value;

    }

    public static boolean getSavedBooleanMultiProcess(Context context, String key) {
        // Reads through the Preferences helper, not the package-named file. A value saved with
        // saveBoolean must be read with getSavedBoolean, and a value saved with
        // saveBooleanMultiProcess with this method.
        SharedPreferences sharedPreferences = Preferences.getDefaultSharedPreferences(context.getApplicationContext());
        return sharedPreferences.getBoolean(key, false);

    }

    public static void saveBooleanMultiProcess(Context context, String key, boolean value) {
        // Write side of getSavedBooleanMultiProcess, using the same Preferences helper.
        SharedPreferences sharedPreferences = Preferences.getDefaultSharedPreferences(context.getApplicationContext());
        sharedPreferences.edit().putBoolean(key, value).apply();
    }


    /**
     * Save data in SharedPref.
     *
     * @param context
     * @param key
     * @param data
     */
    public static void saveData(Context context, String key, String data) {
        try {
            // Uses the same package-named file as saveBoolean and getSaveData. apply writes
            // asynchronously, and errors are only logged, so the caller gets no failure signal.
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, data).apply();

        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Save speed test data
     *
     * @param data
     * @return
     */
    private static Object saveSpeedTestParamsFromVpn(String data) {
        // Both speed-test savers write the same "SpeedTestParams" key, so the later call
        // overwrites the earlier one. Both always return null.
        saveData(AtomManager.getAppInstance().getApplicationContext(), "SpeedTestParams", data);
        return null;
    }

    /**
     * Save speed test data (WireGuard)
     *
     * @param data
     * @return
     */
    private static Object saveSpeedTestParamsForWireguard(String data) {
        saveData(AtomManager.getAppInstance().getApplicationContext(), "SpeedTestParams", data);
        return null;
    }


    /**
     * Get string from assets file.
     *
     * @param context        application context.
     * @param assetsFileName file name.
     * @return the opened stream.
     */
    public static InputStream getStringFromAssetsFile(Context context, String assetsFileName) {

        // Despite its name, this returns an open stream, not text; the caller must close it.
        // Returns null when the asset cannot be opened.
        try {
            return context.getAssets().open(assetsFileName);
        } catch (IOException e) {
            Timber.d(e);
        }
        return null;
    }

    public static void printTestLog(String message) {
        // Logs nothing while isDebugMode is false.
        if (Common.isDebugMode()) Timber.d("+++++ " + message + " +++++");
    }


    /**
     * This method rounds the value to 2 decimal places
     *
     * @param inputDoubleValue
     * @return
     */
    public static double roundOffDoubleValue(double inputDoubleValue) {
        try {
            // The BigDecimal keeps the exact binary value of the double, so HALF_UP applies to
            // that exact value; for example 1.236 becomes 1.24. NaN or infinity makes the
            // constructor throw, and the method then returns 0.
            BigDecimal bigDecimal = new BigDecimal(inputDoubleValue);
            return bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * @param context
     * @param data
     * @return
     */
    public static String getSaveData(Context context, String data) {
        // Reads the string written by saveData from the same package-named file. The parameter is
        // the key; the result is null when the key is absent or reading fails.
        String returnData = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            returnData = prefs.getString(data, null);
        } catch (Exception e) {
            returnData = null;
        }
        return returnData;
    }

    /**
     * Pinging an Ip address (works without root)
     *
     * @param address
     * @return ping value for ip address
     */
    public static String pingIp(String address) throws Exception {
        // Sends one echo request through the system ping binary and blocks until the process
        // exits. The process output is not read, and only the exit code decides the result.
        String[] command = {"/system/bin/ping", "-c", "1", address};
        Runtime runtime = Runtime.getRuntime();
        Process proc = runtime.exec(command);
        int exitVal = proc.waitFor();
        // Exit code 0 gives a fixed non-null text, and any other code gives null.
        // isNetworkAvailableWithPing treats non-null as reachable.
        if (exitVal == 0) {
            Timber.d("Ping is working");
            return "Internet is working";
        } else {
            Timber.d("Ping is not working");
            return null;
        }
    }

    /**
     * This method is for port manipulation
     * @param ports
     * @return new port
     */
    public static List<String> portManipulation(String ports)
    {
        // Turns a comma-separated port spec into ranges. "80, 443-450" becomes ["80-80",
        // "443-450"]: single ports become "p-p", and entries with a hyphen are only trimmed.
        List<String> portsList = new ArrayList<>();
        String[] result1 = null;
        // Null or "" returns an empty list, never null.
        if (ports != null && !ports.equals("")) {
        {
            if(ports.contains(","))
            {
                result1 = ports.split(",");
                for (String aResult1 : result1) {

                    // An entry that already contains "-" is taken as a range without checking its
                    // bounds.
                    if (aResult1.contains("-")) {
                        portsList.add(aResult1.trim());
                    } else {
                        portsList.add(aResult1.trim() + "-" + aResult1.trim());
                    }
                }
            }
            else
            {
                if (ports.contains("-")) {
                    portsList.add(ports.trim());
                } else {
                    portsList.add(ports.trim() + "-" + ports.trim());
                }
            }
        }
    }
        return portsList;
    }


    public static String getIPAddress(boolean useIPv4) {
        try {
            // Walks every interface but only reads addresses on the one whose display name is
            // "tun0", compared case-insensitively. It returns the first address that matches the
            // requested family.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if(intf.getDisplayName().equalsIgnoreCase("tun0"))
                    {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress()) {
                            String sAddr = addr.getHostAddress();
                            // Classifies by the presence of ':' in the text form: IPv4 text never
                            // contains one, and IPv6 text always does.
                            boolean isIPv4 = sAddr.indexOf(':') < 0;

                            if (useIPv4) {
                                if (isIPv4)
                                    return sAddr;
                            } else {
                                if (!isIPv4) {
                                    int delim = sAddr.indexOf('%'); // drop ip6 port suffix
                                    // IPv6 results are upper-cased, so callers comparing them
                                    // against lower-case text must ignore case.
                                    return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // for now eat exceptions
        // Returns "" when there is no tun0 interface, when no address matches the requested
        // family, or when any exception occurs.
        return "";
    }

    /**
     * Check whether the ip contains an entry of the given list
     *
     * @param ip
     * @param ip4NotSupportedList
     * @return
     */
    public static boolean isIPv4SupportedDNS(String ip, List<String> ip4NotSupportedList) {
        // Substring test. For ip "fd00::1" and list ["fd00"], the result is true. An empty or null
        // list gives false, and a null ip throws on isEmpty.
        boolean isIPv4 = false;
        if (!ip.isEmpty() && ip4NotSupportedList != null && !ip4NotSupportedList.isEmpty()) {
            for (int i = 0; i < ip4NotSupportedList.size(); i++) {
                if (ip.contains(ip4NotSupportedList.get(i))) {
                    isIPv4 = true;
                    break;
                }
            }
        }
        return isIPv4;
    }

    /**
     * @param data
     * @return
     */
    public static HashMap<String, Object> getVpnPropertiesParam(final VPNProperties data) {
        // Builds the request parameter map. Values are mostly Strings, but the filters are
        // JsonElements and fBaseSpeed is stored with whatever type getBaseSpeed returns. A null
        // input returns an empty map.
        HashMap<String, Object> params = new HashMap<>();
        if (data != null) {
            try {
                // Location precedence: city (sending both country slug and city id), else country,
                // else channel. Only the first one present is sent.
                if (data.getCity() != null) {
                    params.put("sCountrySlug", "" + data.getCity().getCountry());
                    params.put("iCityId", "" + data.getCity().getId());
                } else if (data.getCountry() != null) {
                    params.put("sCountrySlug", "" + data.getCountry().getCountry());
                } else if (data.getChannel() != null) {
                    // A channel id of 0 or less is not sent; the channel's country slug is sent in
                    // its place.
                    if (data.getChannel().getId() > 0) {
                        params.put("iChannelId", "" + data.getChannel().getId());
                    } else {
                        params.put("sCountrySlug", "" + data.getChannel().getCountry());
                    }
                }
                // Written before the protocol checks so that setMultiPortSupportedProtocol can
                // only raise the flag to "1". If the properties disable multi-port but any
                // selected protocol is multi-port, "1" is sent.
                params.put("iMultiPort", data.isMultiPortEnabled() ? "1" : "0");
                if (data.getProtocol() != null) {
                    params.put("sProtocolSlug1", data.getProtocol().getProtocol());
                    setMultiPortSupportedProtocol(params, data.getProtocol());
                }
                if (data.getSecondaryProtocol() != null) {
                    params.put("sProtocolSlug2", data.getSecondaryProtocol().getProtocol());
                    setMultiPortSupportedProtocol(params, data.getSecondaryProtocol());
                }
                if (data.getTertiaryProtocol() != null) {
                    params.put("sProtocolSlug3", "" + data.getTertiaryProtocol().getProtocol());
                    setMultiPortSupportedProtocol(params, data.getTertiaryProtocol());
                }

                // Data centers are sent only when optimization is enabled, in Arrays.toString
                // form.
                if (data.isUseOptimization() && data.getDataCenters() != null) {
                    params.put("sDataCenters", Arrays.toString(data.getDataCenters()));
                }
                if (data.getServerFilters() != null && !data.getServerFilters().isEmpty()) {
                    params.put("aServerFilter", getJSONAsTree(data.getServerFilters()));
                }
                if (data.getExperimentProperties() != null) {
                    params.put("bIsExperimentUser", data.getExperimentProperties().isExperimentedUser() ? "1" : "0");
                    params.put("fBaseSpeed", data.getExperimentProperties().getBaseSpeed());
                }
                if (data.getIPTranslation() != null) {
                    // AUTO maps to "0" and NAT to "2". The same value is also written into the
                    // shared ConnectionDetails, so building the map changes global state. Any
                    // other translation value leaves both unset.
                    if (data.getIPTranslation().equals(IPTranslation.AUTO)) {
                        params.put("iNatting", "0");
                        ConnectionDetails.getConnectionDetails().setIpTranslation(0);
                    } else if (data.getIPTranslation().equals(IPTranslation.NAT)) {
                        params.put("iNatting", "2");
                        ConnectionDetails.getConnectionDetails().setIpTranslation(2);
                    }
                }
                params.put("iMcs", "1");
                // The tag filter is added only when an AtomManager instance exists and its filter
                // is not empty.
                if (AtomManager.getInstance() != null) {
                    if (!AtomManager.getInstance().getATagsFilter().isEmpty()) {
                        params.put("aTagsFilter", getJSONAsTree(AtomManager.getInstance().getATagsFilter()));
                    }
                }
                // The WireGuard public key and SDK version are added if any of the three protocol
                // slots is WireGuard, whatever is in the other two slots.
                if (isWireGuardSelectedInAnyProtocol(data)) {
                    //Wireguard generic
                    params.put("sClientPublicKey", data.getWireguardPublicKey());
                    params.put("sSdkVersion", getSDKVersion());
                }
            } catch (Exception e) {
                // An exception part-way through is logged and the map is returned with only the
                // entries put before it.
                Timber.d(e);
            }
        }
        return params;
    }

    /**
     * @param vpnPropertiesData
     * @return
     */
    public static HashMap<String, Object> getVpnPropertiesParamForWireguard(final VPNProperties vpnPropertiesData) {
        // WireGuard-only map. Location precedence is as in getVpnPropertiesParam, but the channel
        // id is sent even when it is 0 or less. iNatting is fixed at "2" and ConnectionDetails is
        // not updated.
        HashMap<String, Object> params = new HashMap<>();
        if (vpnPropertiesData != null) {
            try {
                if (vpnPropertiesData.getCity() != null) {
                    params.put("sCountrySlug", "" + vpnPropertiesData.getCity().getCountry());
                    params.put("iCityId", "" + vpnPropertiesData.getCity().getId());
                } else if (vpnPropertiesData.getCountry() != null) {
                    params.put("sCountrySlug", "" + vpnPropertiesData.getCountry().getCountry());
                } else if (vpnPropertiesData.getChannel() != null) {
                    params.put("iChannelId", "" + vpnPropertiesData.getChannel().getId());
                }

                params.put("sClientPublicKey", vpnPropertiesData.getWireguardPublicKey());
                params.put("iNatting", "2");
                params.put("sSdkVersion", getSDKVersion());
                params.put("iMcs", "1");
            } catch (Exception e) {
                Timber.d(e);
            }
        }
        return params;
    }

    private static void setMultiPortSupportedProtocol(HashMap<String, Object> params, Protocol protocol) {
        try {
            // Only ever puts "1"; it never resets the flag to "0".
            if (protocol.isMultiport()) {
                params.put("iMultiPort", "1");
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * This method will check whether at least one protocol is there other than wireguard
     *
     * @param properties VPN Properties
     * @return true when non wireguard protocol available
     */
    public static boolean isAnyProtocolOtherThanWireGuard(VPNProperties properties) {
        // Looks only for TCP, UDP or IKEV, ignoring case, in the three slots. Any other name,
        // WireGuard included, does not count, and a null properties object gives false.
        if (properties == null) {
            return false;
        }
        boolean isFound = false;
        if (properties.getProtocol() != null && ("TCP".equalsIgnoreCase(properties.getProtocol().getProtocol()) ||
                "UDP".equalsIgnoreCase(properties.getProtocol().getProtocol()) ||
                "IKEV".equalsIgnoreCase(properties.getProtocol().getProtocol()))) {
            isFound = true;
            return isFound;
        }
        if (properties.getSecondaryProtocol() != null && ("TCP".equalsIgnoreCase(properties.getSecondaryProtocol().getProtocol()) ||
                "UDP".equalsIgnoreCase(properties.getSecondaryProtocol().getProtocol()) ||
                "IKEV".equalsIgnoreCase(properties.getSecondaryProtocol().getProtocol()))) {
            isFound = true;
            return isFound;
        }
        if (properties.getTertiaryProtocol() != null && ("TCP".equalsIgnoreCase(properties.getTertiaryProtocol().getProtocol()) ||
                "UDP".equalsIgnoreCase(properties.getTertiaryProtocol().getProtocol()) ||
                "IKEV".equalsIgnoreCase(properties.getTertiaryProtocol().getProtocol()))) {
            isFound = true;
            return isFound;
        }
        return isFound;
    }

    /**
     * Protocol supported by land
     *
     * @param aList    land protocol
     * @param protocol protocol
     * @return
     */
    public static boolean hasProtocols(List<Protocol> aList, String protocol) {
        // A null protocol means nothing is required and returns true. A null list with a non-null
        // protocol returns false, and names are matched ignoring case.
        if (protocol == null) {
            return true;
        }
        if (aList == null) {
            return false;
        }
        for (Protocol p : aList) {
            if (p.getName().equalsIgnoreCase(protocol)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Format the time of the given calendar.
     *
     * @return formatted time.
     */
    public static String getCurrentTime(Calendar calendar) {
        // Uses the pattern that getTimesDifferenceInInteger and getTimesDifferenceInDouble parse,
        // so its output can be passed straight back into them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        return sdf.format(calendar.getTime());
    }

    /**
     * @param dataCenters
     * @return
     */
    public static String getDataCentersAsStringArray(final List<DataCenter> dataCenters) {
        // Gives the Arrays.toString layout over data center ids: null list gives "null", empty
        // gives "[]", and ids 4 and 9 give "[4, 9]".
        if (dataCenters == null) {
            return "null";
        }
        int iMax = dataCenters.size() - 1;
        if (iMax == -1) {
            return "[]";
        }

        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no bound of its own. It ends through the return once i reaches the last
        // index, and the empty case is handled above so that index is never -1.
        for (int i = 0; ; i++) {
            b.append(dataCenters.get(i).getId());
            if (i == iMax) {
                return b.append(']').toString();
            }
            b.append(", ");
        }
    }

    public static HashMap<String, Float> sortHasMapByValue(Map<String, Float> mState) {
        List<Map.Entry<String, Float>> meList = new LinkedList<>(mState.entrySet());
        // Sorts ascending by value. Collections.sort is stable, so equal values keep the input
        // map's iteration order, and a null value throws NullPointerException.
        Collections.sort(meList, new Comparator<Map.Entry<String, Float>>() {
            @Override
            public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });
        // Declared as HashMap, but a LinkedHashMap is created so that iteration follows the sorted
        // order. Copying the result into a plain HashMap would lose that order.
        HashMap<String, Float> result = new LinkedHashMap<>();
        for (Map.Entry<String, Float> item : meList) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    /**
     * This function returns true if any protocol of the vpn properties is WireGuard
     * @param vpnProperties
     * @return
     */
    public static boolean isWireGuardSelectedInAnyProtocol(VPNProperties vpnProperties) {
        if (vpnProperties == null) {
            return false;
        }
        // WireGuard in any of the three slots, compared ignoring case, gives true; a null
        // properties object gives false.
        return ((vpnProperties.getProtocol() != null && "WireGuard".equalsIgnoreCase(vpnProperties.getProtocol().getProtocol())) ||
                (vpnProperties.getSecondaryProtocol() != null && "WireGuard".equalsIgnoreCase(vpnProperties.getSecondaryProtocol().getProtocol())) ||
                (vpnProperties.getTertiaryProtocol() != null && "WireGuard".equalsIgnoreCase(vpnProperties.getTertiaryProtocol().getProtocol())));
    }


    public static boolean validateIPv6Address(final String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        Pattern pattern;
        Matcher matcher;

        // Matches only the full eight-group form. Compressed forms such as "::1", and forms with a
        // zone suffix, do not match.
        final String IPV6_ADDRESS_PATTERN =
                "((([0-9a-fA-F]){1,4})\\:){7}([0-9a-fA-F]){1,4}";
        pattern = Pattern.compile(IPV6_ADDRESS_PATTERN);
        matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    public static boolean validateIPv4Address(final String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        Pattern pattern;
        Matcher matcher;

        final String IPV4_ADDRESS_PATTERN =
                "^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}"
                        + "(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$";
        pattern = Pattern.compile(IPV4_ADDRESS_PATTERN);
        matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    public static boolean isJUnitTest() {
        // Looks through the current thread's stack for any frame whose class name starts with
        // "org.junit.", which is true only while a JUnit runner is on the call stack.
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (element.getClassName().startsWith("org.junit.")) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceModelAndroid() {
        String modelName = "android_tv";

        // The TV names are returned only when deviceType is exactly "androidtv"; every other value
        // gives DEVICE_TYPE_ANDROID.
        if (getDeviceType() != null && getDeviceType() != "" && getDeviceType().equals("androidtv")) {
            boolean isAmazonDevice = false;
            boolean isSonyBraviaDevice = false;
            modelName = "android_tv";

            String deviceManufacturer = Build.MODEL;
            // A manufacturer match on "amazon" is checked first, so it wins over a model name that
            // starts with BRAVIA.
            if (Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
                isAmazonDevice = true;
            }

            // model names starting with BRAVIA
            if (deviceManufacturer.regionMatches(true, 0, "BRAVIA", 0, 6)) {
                isSonyBraviaDevice = true;
            }

            if (isAmazonDevice) {
                modelName = "android_tv_fire_stick";
            } else if (isSonyBraviaDevice) {
                modelName = "android_tv_sony";
            }

            return modelName;
        }

        return DEVICE_TYPE_ANDROID;
    }

    public static String getDebugMessageNotification(String testMessage, String defaultMessage) {
        String msg;
        // Returns the default message while isDebugMode is false.
        if (Common.isDebugMode()) {
            msg = testMessage;
        } else {
            msg = defaultMessage;
        }
        return msg;
    }

    public static String getSDKVersion() {
        // Sent as sSdkVersion in both parameter maps whenever a WireGuard request is built.
        return "7.0.6";
    }

    /**
     * In each internetConnectivityAvailable call, isBrowsing is called exactly once: on the main
     * thread after the probes, or on the caller's thread when the device is offline.
     */
    public interface ConnectivityInterface {
        void isBrowsing(boolean status);
    }




}
