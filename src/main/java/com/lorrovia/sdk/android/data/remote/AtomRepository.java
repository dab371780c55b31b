/*
 * Runs the SDK's remote calls through one shared two-step callback chain. First an access token is
 * obtained from the Authentication singleton. Then the injected data source sends a GET, POST or
 * DELETE to the base URL chosen by getDomainUrl, with the decrypted token. Each response body is
 * serialized to JSON and parsed as an Envelope, whose Header code 1 means success; the body is
 * then bound to the method's result type and checked for required content before onSuccess. Other
 * outcomes mostly reach the caller as AtomExceptions flagged as API errors, usually under a
 * method-specific code from Errors with the server's code kept as the cause.
 */
package com.lorrovia.sdk.android.data.remote;

import android.content.Context;
import android.text.TextUtils;

import com.lorrovia.core.exceptions.AtomAPIException;
import com.lorrovia.core.exceptions.AtomException;
import com.lorrovia.core.models.AccessToken;
import com.lorrovia.sdk.android.AtomManager;
import com.lorrovia.sdk.android.ConnectionDetails;
import com.lorrovia.sdk.android.Errors;
import com.lorrovia.sdk.android.IP2LocationResponse;
import com.lorrovia.sdk.android.InventoryBody;
import com.lorrovia.sdk.android.InventoryProtocol;
import com.lorrovia.sdk.android.MultipleDedicatedDNSBody;
import com.lorrovia.sdk.android.VPNCredentials;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback;
import com.lorrovia.sdk.android.data.model.Envelope;
import com.lorrovia.sdk.android.data.model.ErrorMask;
import com.lorrovia.sdk.android.data.model.Header;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.mixpanel.MPBody;
import com.lorrovia.sdk.android.data.model.protocol.ProtocolBody;
import com.lorrovia.sdk.android.data.model.speedtest.SpeedTestBody;
import com.lorrovia.sdk.android.data.model.user.VpnUserModel;
import com.lorrovia.sdk.android.data.model.verifyhost.VerifyHost;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Holds no state apart from the injected data source. Every public method is asynchronous, returns
 * void and reports through the callback it is given. When AtomManager has no instance,
 * getAccessToken starts nothing, so none of the caller's callback methods is ever invoked.
 */
public class AtomRepository {
    /**
     * Leaves atomApiDataSource unset. The request methods need the injected constructor below to
     * have a data source to call.
     */
    public AtomRepository() { }//default constructor

    /**
     * Performs every HTTP call made here. It is set only by the injected constructor and read
     * inside each token callback, so it must be set before any token arrives.
     */
    private AtomApiDataSource atomApiDataSource;

    /**
     * Keys placed into request parameter maps. The deprecated getServers uses PRM_PSK; the current
     * getServers adds PRM_DEVICE_TYPE, PRM_USERNAME and PRM_RESELLER_ID; generateUser uses
     * PRM_UUID; getLastConnectionDetail uses PRM_USERNAME.
     */
    private static final String PRM_PSK = "sPsk";
    private static final String PRM_DEVICE_TYPE = "sDeviceType";
    private static final String PRM_RESELLER_ID = "iResellerId";
    private static final String PRM_UUID = "uuid";
    private static final String PRM_USERNAME = "sUsername";

    /**
     * Constructor used by javax.inject dependency injection. The given data source handles every
     * network call this repository makes.
     */
    @Inject
    public AtomRepository(AtomApiDataSource atomApiDataSource) {
        this.atomApiDataSource = atomApiDataSource;
    }

    /**
     * Sets the API-error flag on the exception passed in and returns that same instance, so a call
     * can be wrapped inline in callback.onError(...). Nothing is copied. Where the data source's
     * own exception is forwarded, as in getAcknowledgementServers, that object is itself mutated.
     */
    private AtomException getAtomException(AtomException atomApiException) {
        atomApiException.setApiError(true);
        return atomApiException;
    }

    /**
     * Has the same body as getAtomException. It is used on network-error paths so that the data
     * source's exception is flagged and forwarded as the same object.
     */
    private AtomException getAtomThrowableException(AtomException atomApiException) {
        atomApiException.setApiError(true);
        return atomApiException;
    }

    /**
     * Token source for every request method. The token comes from the Authentication singleton,
     * whose authenticate call reports to the given callback. Every public method nests its request
     * inside that callback, so the request is sent only after a token has arrived.
     */
    public void getAccessToken(String apiKey, String apiSecret, final Callback<AccessToken> callback) {
        // With no AtomManager instance, authentication is skipped and the callback never fires.
        // The outer caller's callback then never hears back either.
        if (AtomManager.getInstance() != null) {
            Authentication authentication = Authentication.Companion.getInstance();
            authentication.authenticate(callback);
        }
    }

    /**
     * Stores a speed-test request or response JSON string under the given key through
     * Common.saveData, using AtomManager's context. It does nothing when the manager or its
     * context is null.
     */
    private void saveSpeedTestRequestResponse(String key, String value) {
        // Any exception from storage is printed and swallowed. A failed save therefore never stops
        // the server request or the callback that follows.
        try {
            if (AtomManager.getInstance() != null) {
                if (AtomManager.getInstance().mContext != null) {
                    Common.saveData(AtomManager.getInstance().mContext,key,value);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deprecated speed-test server request that sends only the pre-shared key. Steps: get the
     * token, store the request params, post them to url on the base URL, store the raw response,
     * then unwrap the envelope. The caller gets the SpeedTestBody, with the header attached, only
     * when its server queue is non-empty. The other outcomes map to 5012, 5013, 5014, 5015 or the
     * server's own header code.
     */
    @Deprecated(forRemoval = true, since = "6.0.0")
    public void getServers(String url, String apiKey, String apiSecret, final String psk, final Callback<SpeedTestBody> callback) {

        // All network work happens inside this token callback. Token errors are forwarded to the
        // caller unchanged and unflagged.
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // A fresh map for each call, holding only sPsk. A null psk is stored as a null
                // value, which HashMap allows.
                HashMap<String, String> params = new HashMap<>();
                params.put(PRM_PSK, psk);
                // Stored before the request is sent, so the saved request remains even when the
                // request fails.
                saveSpeedTestRequestResponse("key_speed_test_request", Common.getJSON(params));
                // decAccessToken turns the token held in AccessToken into the value sent with the
                // request. getDomainUrl picks the host for each call, so a configuration change
                // takes effect on the next request.
                atomApiDataSource.postApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url, decAccessToken(accessToken.getAccessToken()), params, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {

                        // The response body is serialized back to JSON text as a LinkedTreeMap.
                        // That one string is both saved and re-parsed into an Envelope.
                        String jsonBody = Common.getJSON(result.body(), LinkedTreeMap.class);
                        saveSpeedTestRequestResponse("key_speed_test_response", jsonBody);
                        // The nesting checks envelope, then header, then code, then body content.
                        // Each failed level reports its own code: 5013 for no envelope, 5012 for
                        // no header, the server code for a failing header, and 5014 for an empty
                        // result.
                        Envelope envelope = Common.getObjectFromGSON(jsonBody, Envelope.class);
                        if (envelope!= null){
                            final Header header = envelope.getHeader();
                            if (header != null){
                                // Code 1 is the only success value. Any other code reaches the
                                // caller as an AtomAPIException carrying the server's code and
                                // message directly, not wrapped under a local code.
                                if (header.getCode() == 1){
                                    // The envelope body is round-tripped through JSON a second
                                    // time to bind it to SpeedTestBody.
                                    SpeedTestBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), SpeedTestBody.class);
                                    // Success needs a non-null body with a non-empty server queue.
                                    // For example, code 1 with an empty queue reports 5014, not
                                    // success.
                                    if (body != null && body.getServerQueue() != null && !body.getServerQueue().isEmpty()){
                                        // The header is attached so the caller can read the
                                        // server's code and message together with the queue.
                                        body.setHeader(header);
                                        callback.onSuccess(body);
                                    }else {
                                        callback.onError(getAtomException(new AtomException(5014, Errors.getErrorMessage(5014))));
                                    }
                                }else {
                                    callback.onError(getAtomException(new AtomAPIException(header.getCode(), header.getMessage())));
                                }
                            }else {
                                callback.onError(getAtomException(new AtomException(5012, Errors.getErrorMessage(5012))));
                            }
                        }else {
                            callback.onError(getAtomException(new AtomException(5013,
                                    Errors.getErrorMessage(5013))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Failures reported by the data source are wrapped under 5015, with the
                        // data source's exception kept as the cause.
                        callback.onError(getAtomException(new AtomException(5015, Errors.getErrorMessage(5015),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        // Network failures pass through as the same exception object, only flagged
                        // as an API error.
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                // Token errors are passed on as received, without the API-error flag.
                callback.onError( exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });


    }

    /**
     * Current speed-test server request. Unlike the deprecated overload, it adds the device type,
     * the VPN username and the token's reseller id to the caller's params, and posts them with the
     * data source's JSON variant. The response handling is the same, except that request failures
     * map to 5014 rather than 5015.
     */
    public void getServers(String url, String apiKey, String apiSecret, final HashMap<String, Object> params, final VPNCredentials vpnCredentials,final Callback<SpeedTestBody> callback) {

        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // These puts write into the caller's own map. After the call the caller sees the
                // three added keys, and any values it had under those keys are overwritten; for
                // example, a caller-set sDeviceType becomes "android".
                params.put(PRM_DEVICE_TYPE,"android");
                // vpnCredentials must be non-null, because getUsername is called on it. The
                // username is read when the token arrives, not when getServers is called.
                params.put(PRM_USERNAME,vpnCredentials.getUsername());
                // The reseller id is read from the token, so it is known only after authentication
                // succeeds.
                params.put(PRM_RESELLER_ID,accessToken.getResellerId());

                // Saved after the three keys are added, so the stored request matches what is
                // posted.
                saveSpeedTestRequestResponse("key_speed_test_request", Common.getJSON(params));

                // Same base-URL and token handling as the deprecated overload, but through the
                // data source's JSON post call.
                atomApiDataSource.postApiWebRequestAsJson(getDomainUrl(AtomManager.getAppInstance()), url, decAccessToken(accessToken.getAccessToken()), params, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        result.toString();
                        // The serialized body is saved under the response key before parsing, so
                        // it is stored even if parsing or validation then fails.
                        String jsonBody = Common.getJSON(result.body(), LinkedTreeMap.class);
                        saveSpeedTestRequestResponse("key_speed_test_response", jsonBody);
                        Envelope envelope = Common.getObjectFromGSON(jsonBody, Envelope.class);
                        if (envelope!= null){
                            final Header header = envelope.getHeader();
                            if (header != null){
                                if (header.getCode() == 1){
                                    SpeedTestBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), SpeedTestBody.class);
                                    // An empty or missing server queue under a code-1 header
                                    // reports 5014, the same as the deprecated overload.
                                    if (body != null && body.getServerQueue() != null && !body.getServerQueue().isEmpty()){
                                        body.setHeader(header);
                                        callback.onSuccess(body);
                                    }else {
                                        callback.onError(getAtomException(new AtomException(5014, Errors.getErrorMessage(5014))));
                                    }
                                }else {
                                    // Any non-1 header code reaches the caller directly as the
                                    // top-level code, with the server's message.
                                    callback.onError(getAtomException(new AtomAPIException(header.getCode(), header.getMessage())));
                                }
                            }else {
                                callback.onError(getAtomException(new AtomException(5012, Errors.getErrorMessage(5012))));
                            }
                        }else {
                            callback.onError(getAtomException(new AtomException(5013,
                                    Errors.getErrorMessage(5013))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        exception.getMessage();
                        // Request errors here also report 5014, the code used for an empty server
                        // queue. The attached cause tells the two cases apart.
                        callback.onError(getAtomException(new AtomException(5014, Errors.getErrorMessage(5014),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        // Network failures are flagged and forwarded as the same object.
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError( exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });


    }

    /**
     * Decrypts the token through AtomManager before it is sent. With no AtomManager instance the
     * token is returned as given, so the request carries the value held in AccessToken.
     */
    private String decAccessToken(String accessToken) {
        String d_token = accessToken;
        if (AtomManager.getInstance()!= null){
            d_token = AtomManager.getInstance().decrypt(accessToken);
        }
        return d_token;
    }

    /**
     * Fetches data centers for the reseller. The reseller id from the token is appended to url as
     * a path segment, and the envelope is unwrapped into an InventoryBody. Every failure found in
     * the response, and every request error, becomes 5054; the server's header is kept as the
     * cause when there is one.
     */
    public void getDataCenters(String url, String apiKey, String apiSecret, final Callback<InventoryBody> callback){
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // Example: url "inventory/dc" and a reseller id of 42 give the path
                // "inventory/dc/42". Because the id comes from the token, the path can only be
                // built inside this callback.
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url + "/" + accessToken.getResellerId(), decAccessToken(accessToken.getAccessToken()), null, null, null, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        // The body is serialized and re-parsed as an Envelope in one expression;
                        // nothing is saved for this call.
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope!= null){
                            final Header header = envelope.getHeader();
                            if (header != null){
                                if (header.getCode() == 1){
                                    final InventoryBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), InventoryBody.class);
                                    // Success needs at least one data center. An empty or missing
                                    // list reports 5054, just as a failing header does.
                                    if (body != null && body.getDataCenters() != null && body.getDataCenters().size() > 0){
                                        callback.onSuccess(body);
                                    }else {
                                        callback.onError(getAtomException(new AtomException(5054, Errors.getErrorMessage(5054))));
                                    }
                                }else {
                                    // The server's own code and message survive only as the cause.
                                    // The caller's top-level code in this branch is always 5054.
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    callback.onError(getAtomException(new AtomException(5054, Errors.getErrorMessage(5054),exception)));
                                }
                            }else {
                                // A missing header or envelope gives 5054 with no cause, unlike
                                // the failing-header branch above.
                                callback.onError(getAtomException(new AtomException(5054, Errors.getErrorMessage(5054))));
                            }
                        }else {
                            callback.onError(getAtomException(new AtomException(5054, Errors.getErrorMessage(5054))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Data-source errors are wrapped under the same 5054, with the original
                        // kept as the cause.
                        callback.onError(getAtomException(new AtomException(5054, Errors.getErrorMessage(5054),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        // Request network failures are flagged and forwarded unchanged.
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * Deprecated creation of a VPN user for the given uuid. The uuid is posted and the envelope is
     * unwrapped into a VpnUserModel, which the caller gets only when both the VPN username and the
     * VPN password are non-empty. Failures default to 5034. For a failing header, a listed server
     * code or a mapping from Errors.getMappedError can replace that default.
     */
    @Deprecated(forRemoval = true, since = "6.0.0")
    public void generateUser(String url, String apiKey, String apiSecret, final String uUid, final Callback<VpnUserModel> callback) {
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                HashMap<String, String> params = new HashMap<>();
                // The uuid is the only parameter posted.
                params.put(PRM_UUID, uUid);
                atomApiDataSource.postApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url, decAccessToken(accessToken.getAccessToken()), params, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope != null) {
                            final Header header = envelope.getHeader();
                            if (header != null) {
                                if (header.getCode() == 1) {
                                    // The body is bound to VpnUserModel only after the header has
                                    // reported success.
                                    final VpnUserModel body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), VpnUserModel.class);
                                    // TextUtils.isEmpty treats null and an empty string alike. A
                                    // user without a password therefore fails with 5034 even
                                    // though the header reported success.
                                    if (body != null && !TextUtils.isEmpty(body.getVpnUsername()) && !TextUtils.isEmpty(body.getVpnPassword())) {

                                        callback.onSuccess(body);
                                    } else {
                                        // The cause here carries header code 1 and its message,
                                        // since this branch is reached only after a successful
                                        // header.
                                        AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                        callback.onError(getAtomException(new AtomException(5034, Errors.getErrorMessage(5034), exception)));
                                    }
                                } else {
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    // Starts from the generic code. The check below may replace it
                                    // with the server's code, and the mapping after that may
                                    // override either.
                                    int code = 5034;
                                    // These server codes are reported to the caller as they are
                                    if (header.getCode() == 100016
                                            || header.getCode() == 100019
                                            || header.getCode() == 100023
                                            || header.getCode() == 100027
                                            || header.getCode() == 100028
                                            || header.getCode() == 100029
                                            || header.getCode() == 60001
                                            || header.getCode() == 60002
                                            || header.getCode() == 60003) {
                                        code = header.getCode();
                                    }
                                    // The message is looked up for whichever code was chosen. For
                                    // example, 100019 gives Errors.getErrorMessage(100019), while
                                    // a code outside the list, such as 100020, gives the 5034
                                    // message.
                                    String errorMessage = Errors.getErrorMessage(code);
                                    // The mapping is keyed by the raw server code, not the chosen
                                    // one. When a mapping exists it replaces both the code and the
                                    // message, even for codes in the list above.
                                    ErrorMask errorMask = Errors.getMappedError(header.getCode());
                                    if (errorMask != null) {
                                        code = errorMask.getCode();
                                        errorMessage = errorMask.getMessage();
                                    }
                                    // The original header code and message remain available as the
                                    // cause, whatever code was chosen.
                                    callback.onError(getAtomException(new AtomException(code, errorMessage, exception)));
                                }
                            } else {
                                // A missing header or envelope reports plain 5034 with no cause.
                                callback.onError(getAtomException(new AtomException(5034, Errors.getErrorMessage(5034))));
                            }
                        } else {
                            callback.onError(getAtomException(new AtomException(5034, Errors.getErrorMessage(5034))));
                        }
                    }


                    @Override
                    public void onError(AtomException exception) {
                        // Data-source errors are wrapped under 5034; the server-code list and the
                        // mapping apply only to failing headers.
                        callback.onError(getAtomException(new AtomException(5034, Errors.getErrorMessage(5034),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                // Unlike the other methods, token errors here are wrapped in a new
                // AtomAPIException with code 5034 and the token error as cause. They are not
                // passed through getAtomException.
                callback.onError(new AtomAPIException(5034, Errors.getErrorMessage(5034),exception));
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                // Token network failures are wrapped the same way but still go to onNetworkError.
                callback.onNetworkError(new AtomAPIException(5034, Errors.getErrorMessage(5034),throwable));
            }
        });
    }

    /**
     * Fetches the country list for a device type appended to url as a path segment; for example,
     * url "countries" and deviceType "android" give "countries/android". Parse, header, empty-list
     * and request failures all report 5056. Network errors during the request pass through
     * unchanged and unflagged.
     */
    public void getCountries(String url, String apiKey, String apiSecret, String deviceType, final Callback<InventoryBody> callback){
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // The device type goes into the path, not into a parameter map, so it must not
                // itself contain a slash unless a deeper path is wanted.
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url + "/" + deviceType, decAccessToken(accessToken.getAccessToken()), null, null, null, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope!= null){
                            final Header header = envelope.getHeader();
                            if (header != null){
                                if (header.getCode() == 1){
                                    final InventoryBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), InventoryBody.class);
                                    // Success needs a non-empty country list in the body.
                                    if (body != null && body.getCountries() != null && !body.getCountries().isEmpty()){
                                        callback.onSuccess(body);
                                    }else {
                                        callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056))));
                                    }
                                }else {
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    // The failing header code is kept only as the cause under
                                    // 5056.
                                    callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056),exception)));
                                }
                            }else {
                                callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056))));
                            }
                        }else {
                            callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Data-source errors are wrapped under 5056 with the original as cause.
                        callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        // Unlike getCities, this forwards the network exception without setting
                        // the API-error flag.
                        callback.onNetworkError(throwable);
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });
    }

    /**
     * Same flow as getCountries, with the device type as a path segment. Success needs a non-empty
     * city list, and failures use 5055. Network errors during the request are flagged before being
     * passed on.
     */
    public void getCities(String url, String apiKey, String apiSecret, String deviceType, final Callback<InventoryBody> callback){
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url + "/" + deviceType, decAccessToken(accessToken.getAccessToken()), null, null, null, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope!= null){
                            final Header header = envelope.getHeader();
                            if (header != null){
                                if (header.getCode() == 1){
                                    final InventoryBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), InventoryBody.class);
                                    // An empty or missing city list reports 5055, as does a
                                    // failing header.
                                    if (body != null && body.getCities() != null && !body.getCities().isEmpty()){
                                        callback.onSuccess(body);
                                    }else {
                                        callback.onError(getAtomException(new AtomException(5055, Errors.getErrorMessage(5055))));
                                    }
                                }else {
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    callback.onError(getAtomException(new AtomException(5055, Errors.getErrorMessage(5055),exception)));
                                }
                            }else {
                                callback.onError(getAtomException(new AtomException(5055, Errors.getErrorMessage(5055))));
                            }
                        }else {
                            callback.onError(getAtomException(new AtomException(5055, Errors.getErrorMessage(5055))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Data-source errors become 5055 with the original as cause.
                        callback.onError(getAtomException(new AtomException(5055, Errors.getErrorMessage(5055),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * Same GET flow with the device type appended. Success needs a non-empty
     * getOvpnConfiguration() collection in the InventoryBody. All failures found in the response,
     * and request errors, report 5080.
     */
    public void getAllConfigurations(String url, String apiKey, String apiSecret, String deviceType, final Callback<InventoryBody> callback){
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url + "/" + deviceType, decAccessToken(accessToken.getAccessToken()), null, null, null, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope != null) {
                            final Header header = envelope.getHeader();
                            if (header != null) {
                                if (header.getCode() == 1) {
                                    final InventoryBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), InventoryBody.class);
                                    // Only this collection is checked; other InventoryBody fields
                                    // may be empty.
                                    if (body != null && body.getOvpnConfiguration() != null && !body.getOvpnConfiguration().isEmpty()) {
                                        callback.onSuccess(body);
                                    } else {
                                        callback.onError(getAtomException(new AtomException(5080, Errors.getErrorMessage(5080))));
                                    }
                                } else {
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    callback.onError(getAtomException(new AtomException(5080, Errors.getErrorMessage(5080),exception)));
                                }
                            }else {
                                callback.onError(getAtomException(new AtomException(5080, Errors.getErrorMessage(5080))));
                            }
                        } else {
                            callback.onError(getAtomException(new AtomException(5080, Errors.getErrorMessage(5080))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Request errors are wrapped under 5080; network errors below pass through
                        // unflagged.
                        callback.onError(getAtomException(new AtomException(5080, Errors.getErrorMessage(5080),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(throwable);
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });
    }

    /**
     * Same GET flow with the device type appended. Success needs at least one channel, and
     * failures report 5093.
     */
    public void getChannels(String url, String apiKey, String apiSecret, String deviceType, final Callback<InventoryBody> callback){
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url + "/" + deviceType, decAccessToken(accessToken.getAccessToken()), null, null, null, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope!= null){
                            final Header header = envelope.getHeader();
                            if (header != null){
                                if (header.getCode() == 1){
                                    final InventoryBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), InventoryBody.class);
                                    // size() > 0 has the same effect here as the !isEmpty() checks
                                    // used by the other inventory methods.
                                    if (body != null && body.getChannels() != null && body.getChannels().size() > 0){
                                        callback.onSuccess(body);
                                    }else {
                                        callback.onError(getAtomException(new AtomException(5093, Errors.getErrorMessage(5093))));
                                    }
                                }else {
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    callback.onError(getAtomException(new AtomException(5093, Errors.getErrorMessage(5093),exception)));
                                }
                            }else {
                                callback.onError(getAtomException(new AtomException(5093, Errors.getErrorMessage(5093))));
                            }
                        }else {
                            callback.onError(getAtomException(new AtomException(5093, Errors.getErrorMessage(5093))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Data-source errors become 5093 with the original as cause.
                        callback.onError(getAtomException(new AtomException(5093, Errors.getErrorMessage(5093),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(throwable);
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * Fetches acknowledgement servers by requesting url with no path suffix. Success needs a
     * non-empty acknowledgement server list. Parse, header and empty-list failures report 5056,
     * the same code getCountries uses.
     */
    public void getAcknowledgementServers(String url, String apiKey, String apiSecret, String deviceType, final Callback<InventoryBody> callback){
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // The path is url as given; no device type or reseller id is appended.
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url, decAccessToken(accessToken.getAccessToken()), null, null, null, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope!= null){
                            final Header header = envelope.getHeader();
                            if (header != null){
                                if (header.getCode() == 1){
                                    final InventoryBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), InventoryBody.class);
                                    // An empty or missing acknowledgement server list reports
                                    // 5056.
                                    if (body != null && body.getAcknowledgementServer() != null && !body.getAcknowledgementServer().isEmpty()){
                                        callback.onSuccess(body);
                                    }else {
                                        callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056))));
                                    }
                                }else {
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056),exception)));
                                }
                            }else {
                                callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056))));
                            }
                        }else {
                            callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Request errors are forwarded as the data source's own exception, only
                        // flagged, instead of being wrapped under 5056 as in the other inventory
                        // methods.
                        callback.onError(getAtomException(exception));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });
    }

    /**
     * Deprecated smart-connect lookup. The caller's params map is passed with url to a longer
     * getApiWebRequest overload, whereas the other GET calls send no map. Success needs a
     * non-empty smart-connect list, and failures found in the response or reported by the data
     * source use 5056.
     */
    @Deprecated(forRemoval = true, since = "6.0.0")
    public void getSmartConnect(String url, String apiKey, Map<String, String> params, String apiSecret,final Callback<InventoryBody> callback){
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // params is passed straight through without being copied or checked, so a null map
                // reaches the data source as null.
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url, decAccessToken(accessToken.getAccessToken()), params, null, null, null, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope!= null){
                            final Header header = envelope.getHeader();
                            if (header != null){
                                if (header.getCode() == 1){
                                    final InventoryBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), InventoryBody.class);
                                    // Success needs a non-empty getSmartConnect() result.
                                    if (body != null && body.getSmartConnect() != null && !body.getSmartConnect().isEmpty()){
                                        callback.onSuccess(body);
                                    }else {
                                        callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056))));
                                    }
                                }else {
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056),exception)));
                                }
                            }else {
                                callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056))));
                            }
                        }else {
                            callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Data-source errors are wrapped under 5056 with the original as cause.
                        callback.onError(getAtomException(new AtomException(5056, Errors.getErrorMessage(5056),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(throwable);
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });
    }

    /**
     * Fetches protocols for a device type appended to url. The body is bound to ProtocolBody
     * instead of InventoryBody, and the caller's CollectionCallback receives the protocol list
     * itself. Failures found in the response, and request errors, report 5068.
     */
    public void getProtocols(String url, String apiKey, String apiSecret, String deviceType, final CollectionCallback<InventoryProtocol> callback){
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // Same GET shape as the inventory calls, with the device type as the last path
                // segment.
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()),
                        url + "/" + deviceType, decAccessToken(accessToken.getAccessToken()), null, null,
                        null, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope!= null){
                            final Header header = envelope.getHeader();
                            if (header != null){
                                if (header.getCode() == 1){
                                    final ProtocolBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), ProtocolBody.class);
                                    if (body != null && body.getProtocols() != null && body.getProtocols().size() > 0){
                                        // Only the list is delivered; the ProtocolBody wrapper and
                                        // the header are dropped.
                                        callback.onSuccess(body.getProtocols());
                                    }else {
                                        callback.onError(getAtomException(new AtomException(5068, Errors.getErrorMessage(5068))));
                                    }
                                }else {
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    // The failing header is kept as the cause under 5068.
                                    callback.onError(getAtomException(new AtomException(5068, Errors.getErrorMessage(5068),exception)));
                                }
                            }else {
                                callback.onError(getAtomException(new AtomException(5068, Errors.getErrorMessage(5068))));
                            }
                        }else {
                            callback.onError(getAtomException(new AtomException(5068, Errors.getErrorMessage(5068))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        callback.onError(getAtomException(new AtomException(5068,
                                Errors.getErrorMessage(5068),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(throwable);
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });
    }

    /**
     * Sends a DELETE with the JSON params object to url. There is no body to bind: on success the
     * Header itself is handed to the raw Callback. Failures report 5029, with causes where
     * available.
     */
    public void disconnectWireGuardAPI(String url, String apiKey, String apiSecret, JSONObject params, final Callback callback) {
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // The params JSONObject goes to the data source's JSON DELETE call unchanged.
                atomApiDataSource.deleteApiWebRequestAsJson(getDomainUrl(AtomManager.getAppInstance()), url, decAccessToken(accessToken.getAccessToken()), params, new Callback<Response>() {

                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope != null) {
                            final Header header = envelope.getHeader();
                            if (header != null) {
                                if (header.getCode() == 1) {
                                    // The value given to onSuccess is the Header, so callers read
                                    // the server's code and message from it.
                                    callback.onSuccess(header);
                                } else {
                                    AtomAPIException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    callback.onError(getAtomException(new AtomException(5029, Errors.getErrorMessage(5029),exception)));

                                }
                            } else {
                                // A missing header becomes 5029, with a newly built
                                // AtomAPIException 5081 as cause, so callers get a cause in this
                                // case too.
                                callback.onError(getAtomException(new AtomException(5029,
                                        Errors.getErrorMessage(5029),
                                        new AtomAPIException(5081, Errors.getErrorMessage(5081)))));
                            }
                        } else {
                            // A missing envelope reports 5029 with no cause.
                            callback.onError(getAtomException(new AtomException(5029, Errors.getErrorMessage(5029))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Request errors are wrapped under 5029 with the original as cause.
                        callback.onError(getAtomException(new AtomException(5029, Errors.getErrorMessage(5029),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }

                },true);

            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });
    }

    /**
     * Fetches analytics events into an MPBody. Other outcomes report 5029, except two: a missing
     * header reports 5081, and request errors forward the data source's exception, flagged.
     */
    public void getMPAnalyticsEvents(String url, String apiKey, String apiSecret, final Callback<MPBody> callback) {
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url,
                        decAccessToken(accessToken.getAccessToken()), null,
                        null, null, new Callback<Response>() {
                            @Override
                            public void onSuccess(Response result) {
                                Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                                // The try turns exceptions thrown while binding or handling the
                                // envelope into 5029, with the exception as cause. Because the
                                // caller's callbacks run inside the try, an exception thrown from
                                // them is also caught here and reported through onError.
                                try {
                                    if (envelope != null) {
                                        final Header header = envelope.getHeader();
                                        if (header != null) {
                                            // On code 1 with a null body or null event, the
                                            // caller receives 5029 through onError.
                                            switch (header.getCode()) {
                                                // Case 1 is success. It is the only named case, so
                                                // every other code falls to default.
                                                case 1: {
                                                    final MPBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), MPBody.class);
                                                    // The body must be non-null and its event must be
                                                    // non-null; no emptiness check is made on the event.
                                                    if (body != null && body.getMpEvent() != null) {
                                                        callback.onSuccess(body);
                                                    } else {
                                                        callback.onError(getAtomException(new AtomException(5029, Errors.getErrorMessage(5029))));
                                                    }
                                                }
                                                break;
                                                default: {
                                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                                    // The server's header is kept as the cause under
                                                    // 5029.
                                                    callback.onError(getAtomException(new AtomException(5029, Errors.getErrorMessage(5029),exception)));

                                                }
                                                break;
                                            }
                                        } else {
                                            // A missing header reports 5081 at the top level here,
                                            // whereas disconnectWireGuardAPI uses 5081 only as the
                                            // cause under 5029.
                                            callback.onError(getAtomException(new AtomException(5081, Errors.getErrorMessage(5081), null)));
                                        }
                                    } else {
                                        callback.onError(getAtomException(new AtomException(5029, Errors.getErrorMessage(5029), null)));

                                    }
                                } catch (Exception ex) {
                                    // The caught exception becomes the cause, so parse errors from
                                    // Common stay visible.
                                    callback.onError(getAtomException(new AtomException(5029, Errors.getErrorMessage(5029),ex)));
                                }
                            }

                            @Override
                            public void onError(AtomException exception) {
                                // The data source's exception is flagged and forwarded as the same
                                // object, not wrapped.
                                callback.onError(getAtomException(exception));

                            }

                            @Override
                            public void onNetworkError(AtomException throwable) {
                                callback.onNetworkError(throwable);
                            }
                        }, true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });
    }

    /**
     * Looks up the location for the request's IP. Success needs an IP2LocationResponse whose
     * getIso2() value is non-empty. Every other response or request failure reports 5114, and
     * request network errors pass through unflagged.
     */
    public void getLocationFromIP(String url, String apiKey, String apiSecret, final Callback<IP2LocationResponse> callback) {
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                atomApiDataSource.getApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url,
                        decAccessToken(accessToken.getAccessToken()), null,
                        null, null, new Callback<Response>() {
                            @Override
                            public void onSuccess(Response result) {
                                Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                                if (envelope != null) {
                                    final Header header = envelope.getHeader();
                                    if (header != null) {
                                        switch (header.getCode()) {
                                            case 1: {
                                                // The body is bound only for code 1; every other
                                                // code goes to default with the header as cause.
                                                final IP2LocationResponse body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), IP2LocationResponse.class);
                                                // Null and empty ISO2 values are both rejected with
                                                // 5114.
                                                if (body != null && !TextUtils.isEmpty(body.getIso2())) {
                                                    callback.onSuccess(body);
                                                } else {
                                                    callback.onError(getAtomException(new AtomException(5114, Errors.getErrorMessage(5114))));
                                                }
                                            }
                                            break;
                                            default: {
                                                AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                                callback.onError(getAtomException(new AtomException(5114, Errors.getErrorMessage(5114),exception)));

                                            }
                                            break;
                                        }
                                    } else {
                                        callback.onError(getAtomException(new AtomException(5114, Errors.getErrorMessage(5114))));
                                    }
                                } else {
                                    callback.onError(getAtomException(new AtomException(5114, Errors.getErrorMessage(5114))));

                                }
                            }

                            @Override
                            public void onError(AtomException exception) {
                                // Request errors become 5114 with the original as cause.
                                callback.onError(getAtomException(new AtomException(5114, Errors.getErrorMessage(5114),exception)));
                            }

                            @Override
                            public void onNetworkError(AtomException throwable) {
                                callback.onNetworkError(throwable);
                            }
                        }, true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });
    }

    /**
     * Posts the username and returns the ConnectionDetails body. Only a null body is rejected, so
     * a parsed body with empty fields still counts as success. Failures report 5044.
     */
    public void getLastConnectionDetail(String url, String apiKey, String apiSecret, final String username, final Callback<ConnectionDetails> callback) {

        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                HashMap<String, String> params = new HashMap<>();
                // The username is the only parameter sent; a null username is stored as a null
                // value.
                params.put(PRM_USERNAME, username);
                atomApiDataSource.postApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url, decAccessToken(accessToken.getAccessToken()), params, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {

                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope != null) {
                            final Header header = envelope.getHeader();
                            if (header != null) {
                                if (header.getCode() == 1) {
                                    final ConnectionDetails body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), ConnectionDetails.class);
                                    // No field of ConnectionDetails is checked.
                                    if (body != null) {
                                        callback.onSuccess(body);
                                    } else {
                                        callback.onError(getAtomException(new AtomException(5044, Errors.getErrorMessage(5044))));
                                    }
                                } else {
                                    AtomException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    // A failing header is kept as the cause under 5044.
                                    callback.onError(getAtomException(new AtomException(5044, Errors.getErrorMessage(5044),exception)));
                                }
                            } else {
                                callback.onError(getAtomException(new AtomException(5044, Errors.getErrorMessage(5044))));
                            }
                        } else {
                            callback.onError(getAtomException(new AtomException(5044, Errors.getErrorMessage(5044))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Request errors become 5044 with the original as cause.
                        callback.onError(getAtomException(new AtomException(5044, Errors.getErrorMessage(5044),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });
    }

    /**
     * Validates a dedicated IP by posting the caller's params unchanged. For a failing header code
     * from 70301 to 70400, the caller gets 5085 unless Errors maps the code to another one.
     * Outside that range the caller gets the server's own code with the 5085 message. A missing
     * envelope or header is reported through onNetworkError.
     */
    public void validateDedicatedIp(String url, String apiKey, String apiSecret, HashMap<String, String> params, final Callback<VerifyHost> callback) {
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                atomApiDataSource.postApiWebRequest(getDomainUrl(AtomManager.getAppInstance()), url, decAccessToken(accessToken.getAccessToken()), params, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {

                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope != null) {
                            final Header header = envelope.getHeader();
                            if (header != null) {
                                if (header.getCode() == 1) {
                                    // Bound only on code 1; any non-null VerifyHost counts as
                                    // success.
                                    final VerifyHost body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), VerifyHost.class);
                                    if (body != null) {
                                        callback.onSuccess(body);
                                    } else {
                                        callback.onError(getAtomException(new AtomException(5085, Errors.getErrorMessage(5085))));
                                    }
                                } else {
                                    AtomAPIException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    // Example: header 70350 with no mapping gives 5085; with a
                                    // mapping it gives the mapped code and message. Header 80001
                                    // skips the mapping and reaches the caller as code 80001.
                                    if (header.getCode() >= 70301 && header.getCode() <= 70400) {
                                        String errorMessage = Errors.getErrorMessage(5085);
                                        int errorCode = 5085;
                                        // Looked up by the raw server code; a null result keeps
                                        // the 5085 defaults set above.
                                        ErrorMask errorMask = Errors.getMappedError(header.getCode());
                                        if (errorMask != null) {
                                            errorCode = errorMask.getCode();
                                            errorMessage = errorMask.getMessage();
                                        }
                                        // The server's code and message remain available as the
                                        // cause in both branches.
                                        callback.onError(getAtomException(new AtomException(errorCode, errorMessage, exception)));

                                    } else {
                                        callback.onError(getAtomException(new AtomException(header.getCode(), Errors.getErrorMessage(5085), exception)));

                                    }
                                }
                            } else {
                                callback.onNetworkError(getAtomException(new AtomException(5085,
                                        Errors.getErrorMessage(5085))));
                            }
                        } else {
                            callback.onNetworkError(getAtomException(new AtomException(5085,
                                    Errors.getErrorMessage(5085))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Request errors become 5085 with the original as cause and go to onError,
                        // unlike the missing-envelope cases above.
                        callback.onError(getAtomException(new AtomException(5085, Errors.getErrorMessage(5085),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }
                },true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });

    }

    /**
     * Posts any params object as JSON to validate several dedicated DNS hosts. Success needs a
     * body whose hosts list is non-null, though it may be empty. Mapping through Errors applies
     * only to header codes from 70301 to 70315; other failing codes report 5085. A missing
     * envelope or header, and request errors, all reach onNetworkError.
     */
    public void validateMultipleDedicatedDNS(String url, String apiKey, String apiSecret, Object params, final Callback<MultipleDedicatedDNSBody> callback) {
        getAccessToken(apiKey, apiSecret, new Callback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // params is typed as Object and passed straight to the JSON post, so any value the
                // data source can serialize is accepted.
                atomApiDataSource.postApiWebRequestAsJson(getDomainUrl(AtomManager.getAppInstance()), url, decAccessToken(accessToken.getAccessToken()), params, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        Envelope envelope = Common.getObjectFromGSON(Common.getJSON(result.body(), LinkedTreeMap.class), Envelope.class);
                        if (envelope != null) {
                            final Header header = envelope.getHeader();
                            if (header != null) {
                                if (header.getCode() == 1) {
                                    final MultipleDedicatedDNSBody body = Common.getObjectFromGSON(Common.getJSON(envelope.getBody(), LinkedTreeMap.class), MultipleDedicatedDNSBody.class);
                                    // Only a null hosts list is rejected; an empty list is
                                    // delivered as success.
                                    if (body != null && body.getHosts() != null) {
                                        callback.onSuccess(body);
                                    } else {
                                        callback.onError(getAtomException(new AtomException(5085, Errors.getErrorMessage(5085))));
                                    }
                                } else {
                                    AtomAPIException exception = new AtomAPIException(header.getCode(), header.getMessage());
                                    // This range is narrower than in validateDedicatedIp. For
                                    // example, 70320 can be mapped there, but here it reports
                                    // plain 5085 with the server exception as cause.
                                    if (header.getCode() >= 70301 && header.getCode() <= 70315) {
                                        String errorMessage = Errors.getErrorMessage(5085);
                                        int errorCode = 5085;
                                        ErrorMask errorMask = Errors.getMappedError(header.getCode());
                                        if (errorMask != null) {
                                            errorCode = errorMask.getCode();
                                            errorMessage = errorMask.getMessage();
                                        }
                                        callback.onError(getAtomException(new AtomException(errorCode, errorMessage, exception)));

                                    } else {
                                        // Unlike validateDedicatedIp, codes outside the range
                                        // report 5085 rather than the server's own code.
                                        callback.onError(getAtomException(new AtomException(5085, Errors.getErrorMessage(5085), exception)));

                                    }
                                }
                            } else {
                                callback.onNetworkError(getAtomException(new AtomException(5085,
                                        Errors.getErrorMessage(5085))));
                            }
                        } else {
                            callback.onNetworkError(getAtomException(new AtomException(5085,
                                    Errors.getErrorMessage(5085))));
                        }
                    }

                    @Override
                    public void onError(AtomException exception) {
                        // Data-source errors are wrapped under 5085 and delivered through
                        // onNetworkError.
                        callback.onNetworkError(getAtomException(new AtomException(5085, Errors.getErrorMessage(5085),exception)));
                    }

                    @Override
                    public void onNetworkError(AtomException throwable) {
                        callback.onNetworkError(getAtomThrowableException(throwable));
                    }
                }, true);
            }

            @Override
            public void onError(AtomException exception) {
                callback.onError(exception);
            }

            @Override
            public void onNetworkError(AtomException throwable) {
                callback.onNetworkError(throwable);
            }
        });

    }

    /**
     * Chooses the base URL for every request. It uses the URL from AtomManager's configuration
     * when a manager exists and that value is non-null, and otherwise asks ApiUrls for the given
     * context. The context is used only on the fallback path; every caller here passes
     * AtomManager.getAppInstance().
     */
    String getDomainUrl(Context context) {
        String baseUrl = null;
        // getAtomConfiguration() is called without a null check, so an existing manager must
        // already have a configuration when any request reaches this point.
        if (AtomManager.getInstance()!= null){
            baseUrl = AtomManager.getInstance().getAtomConfiguration().getBaseUrl();
        }
        // Only null triggers the ApiUrls fallback; any non-null configured value is used as it is.
        if (baseUrl != null) return baseUrl;
        else return ApiUrls.getInstance(context).getBaseUrl();
    }
}
