/*
 * Turns a chosen environment and a set of extra HTTP headers into six service clients, then
 * forwards every IJAG call to the one that owns that service. The private constructor runs setup
 * once, which builds one base URL per endpoint, wraps a new WrHttpClient for that URL in a facade,
 * and wraps the facade in a client. All six HTTP clients are given the same header map from the
 * Builder. So the environment must be set on the Builder before build is called.
 */
package com.obdator.sideshow.jag;

import com.obdator.sideshow.jag.httplib.WrHttpClient;
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.internal.AdSubmitClient;
import com.obdator.sideshow.jag.internal.DeviceClient;
import com.obdator.sideshow.jag.internal.HashoutClient;
import com.obdator.sideshow.jag.internal.LicensingClient;
import com.obdator.sideshow.jag.internal.MobileDefinitionClient;
import com.obdator.sideshow.jag.internal.ReqsClient;
import com.obdator.sideshow.jag.internal.facades.adhashout.AdHashoutFacade;
import com.obdator.sideshow.jag.internal.facades.adsubmit.AdSubmitFacade;
import com.obdator.sideshow.jag.internal.facades.device.DeviceFacade;
import com.obdator.sideshow.jag.internal.facades.licensing.LicensingFacade;
import com.obdator.sideshow.jag.internal.facades.mobiledefinition.MobileDefinitionFacade;
import com.obdator.sideshow.jag.internal.facades.reqs.ReqsFacade;
import com.obdator.sideshow.jag.internal.interfaces.IAdSubmitClient;
import com.obdator.sideshow.jag.internal.interfaces.IDeviceClient;
import com.obdator.sideshow.jag.internal.interfaces.IHashoutClient;
import com.obdator.sideshow.jag.internal.interfaces.ILicensingClient;
import com.obdator.sideshow.jag.internal.interfaces.IMobileDefinitionClient;
import com.obdator.sideshow.jag.internal.interfaces.IReqsClient;
import com.obdator.sideshow.jag.models.AXISAuthRequest;
import com.obdator.sideshow.jag.models.AXISAuthResponse;
import com.obdator.sideshow.jag.models.AXISDetermination;
import com.obdator.sideshow.jag.models.AXISHashSet;
import com.obdator.sideshow.jag.models.AXISIPMRequest;
import com.obdator.sideshow.jag.models.AXISIPMResponse;
import com.obdator.sideshow.jag.models.AXISMobileDefinition;
import com.obdator.sideshow.jag.models.AXISPushToken;
import com.obdator.sideshow.jag.models.AXISReqData;
import com.obdator.sideshow.jag.models.AXISReqsResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Main Entry point for JAG library.
 * JAG is backed by several API client objects that perform the different services exposed by AXIS.
 * Use JAG.Builder to get an instance of JAG client with the right headers and parameters set.
 */
public class JAG implements IJAG {

    /**
     * Environment for JAG. Used by JAG.Builder
     */
    public enum Environment {
        /**
         * Each constant is turned into the environment segment of the host name by
         * getAxisEnvironment.
         */
        DEVELOP,
        QA,
        STAGING,
        PRODUCTION
    }

    // Axis Environment options
    private static final String ENVIRONMENT_DEVELOP = "dev2foo";
    /**
     * These values go straight into the host name, so the label QA is sent as "qa1" and STAGING as
     * "qa2".
     */
    private static final String ENVIRONMENT_QA = "qa1";
    private static final String ENVIRONMENT_STAGING = "qa2";
    private static final String ENVIRONMENT_PRODUCTION = "prod";

    /*
    Axis uses the environment, the endpoint and the api version to construct the base url
    in the format below
        proto-subdomain+"-"+environment+"-"+endpointName+"."+base domain+"/v"+version number
     */
    private static final String AXIS_PROTO_SUB = "https://ar20";
    private static final String AXIS_HOSTNAME = "api.sample-gateway.example";
    /**
     * Appended as "/v" plus this number, so all six base URLs share the same version.
     */
    private static final int AXIS_VERSION = 1;

    /**
     * Package-private and assigned only in setup, so each one is non-null once the constructor
     * returns.
     */
    IReqsClient reqsClient;
    ILicensingClient licensingClient;
    IMobileDefinitionClient mobileDefinitionClient;
    IDeviceClient deviceClient;
    IAdSubmitClient adSubmitClient;
    IHashoutClient hashoutClient;

    /**
     * Kept after setup, so this instance holds on to the Builder and to its header map.
     */
    Builder builder;


    /**
     * A null environment throws a NullPointerException at the switch, so build fails if
     * setEnvironment was never called.
     */
    private String getAxisEnvironment(Environment environment) {
        switch (environment) {
            case DEVELOP:
                return ENVIRONMENT_DEVELOP;
            case QA:
                return ENVIRONMENT_QA;
            case STAGING:
                return ENVIRONMENT_STAGING;
            case PRODUCTION:
                return ENVIRONMENT_PRODUCTION;
        }
        // Cannot be reached with the four current constants, but Java needs a return after a
        // switch that has no default.
        return null;
    }

    /**
     * endpointDomain is the URL segment between the environment and the host name; HASHOUT's
     * segment is "adhashout", not "hashout".
     */
    private enum Endpoint {
        LICENSING("licensing"),
        ADSUBMIT("adsubmit"),
        MOBILEDEFSERVICE("mobiledefservice"),
        REQS("reqs"),
        DEVICE("device"),
        HASHOUT("adhashout");

        private String endpointDomain;
        Endpoint(String endpointDomain) {
            this.endpointDomain = endpointDomain;
        }
    }


    /**
     * This synchronous call surfaces any WrHttpClientException from the licensing client
     * unchanged.
     */
    @Override
    public AXISAuthResponse getAuthorization(AXISAuthRequest request, String requestId) throws WrHttpClientException {
        return licensingClient.getAuthorization(request, requestId);
    }

    /**
     * The result or the error is passed to the callback by the licensing client; this method adds
     * no handling of its own.
     */
    @Override
    public void getAuthorizationAsync(AXISAuthRequest request, String requestId, WrHttpClientCallback<AXISAuthResponse> callback) {
        licensingClient.getAuthorizationAsync(request, requestId, callback);
    }

    @Override
    public AXISReqsResponse getReqs(List<AXISHashSet> body, String requestId) throws WrHttpClientException {
        return reqsClient.getReqs(body, requestId);
    }

    @Override
    public void getReqsAsync(List<AXISHashSet> body, String requestId, WrHttpClientCallback<AXISReqsResponse> callback) {
        reqsClient.getReqsAsync(body, requestId, callback);
    }

    /**
     * Request data is uploaded through the adsubmit endpoint, not through the reqs client used by
     * getReqs.
     */
    @Override
    public void uploadReqData(AXISReqData body, String requestId) throws WrHttpClientException {
        adSubmitClient.uploadReqData(body, requestId);
    }

    @Override
    public void uploadReqDataAsync(AXISReqData body, String requestId, WrHttpClientCallback<Void> callback) {
        adSubmitClient.uploadReqDataAsync(body, requestId, callback);
    }

    /**
     * Determinations come from the adhashout endpoint through the hashout client.
     */
    @Override
    public List<AXISDetermination> getDeterminations(List<AXISHashSet> body, String requestId) throws WrHttpClientException {
        return hashoutClient.getDeterminations(body, requestId);
    }

    @Override
    public void getDeterminationsAsync(List<AXISHashSet> body, String requestId, WrHttpClientCallback<List<AXISDetermination>> callback) {
        hashoutClient.getDeterminationsAsync(body, requestId, callback);
    }

    @Override
    public List<AXISMobileDefinition> getMobileDefinitions(List<Integer> ids, String requestId) throws WrHttpClientException {
        return mobileDefinitionClient.getMobileDefinitions(ids, requestId);
    }

    @Override
    public void getMobileDefinitionsAsync(List<Integer> ids, String requestId, WrHttpClientCallback<List<AXISMobileDefinition>> callback) {
        mobileDefinitionClient.getMobileDefinitionsAsync(ids, requestId, callback);
    }

    /**
     * The device client is reached only through these two asynchronous methods.
     */
    @Override
    public void getInProductMessagingAsync(AXISIPMRequest body, String requestId, WrHttpClientCallback<AXISIPMResponse> callback) {
        deviceClient.getInProductMessagingAsync(body, requestId, callback);
    }

    @Override
    public void updatePushTokenAsync(AXISPushToken body, String requestId, WrHttpClientCallback<Void> callback) {
        deviceClient.updatePushTokenAsync(body, requestId, callback);

    }

    /**
     * Private, so an instance can only be made through Builder.build.
     */
    private JAG(Builder builder) {
        setup(builder);
    }

    /**
     * Each endpoint gets its own WrHttpClient, so the six services never share a base URL; the
     * order of the six blocks does not matter.
     */
    private void setup(Builder builder) {
        this.builder = builder;
        String environment = getAxisEnvironment(builder.environment);

        // url is reused for each endpoint; each client is given the value that was current when it
        // was built.
        String url = AxisUrlBuilder(environment, Endpoint.LICENSING.endpointDomain);
        LicensingFacade licensingFacade = new LicensingFacade(new WrHttpClient(url, builder.additionalHeaders));
        licensingClient = new LicensingClient(licensingFacade);

        url = AxisUrlBuilder(environment, Endpoint.REQS.endpointDomain);
        ReqsFacade reqsFacade = new ReqsFacade(new WrHttpClient(url, builder.additionalHeaders));
        reqsClient = new ReqsClient(reqsFacade);

        url = AxisUrlBuilder(environment, Endpoint.MOBILEDEFSERVICE.endpointDomain);
        MobileDefinitionFacade mobileDefinitionFacade = new MobileDefinitionFacade(new WrHttpClient(url, builder.additionalHeaders));
        mobileDefinitionClient = new MobileDefinitionClient(mobileDefinitionFacade);

        url = AxisUrlBuilder(environment, Endpoint.DEVICE.endpointDomain);
        DeviceFacade deviceFacade = new DeviceFacade(new WrHttpClient(url, builder.additionalHeaders));
        deviceClient = new DeviceClient(deviceFacade);

        url = AxisUrlBuilder(environment, Endpoint.ADSUBMIT.endpointDomain);
        AdSubmitFacade adSubmitFacade = new AdSubmitFacade(new WrHttpClient(url, builder.additionalHeaders));
        adSubmitClient = new AdSubmitClient(adSubmitFacade);

        url = AxisUrlBuilder(environment, Endpoint.HASHOUT.endpointDomain);
        AdHashoutFacade adHashoutFacade = new AdHashoutFacade(new WrHttpClient(url, builder.additionalHeaders));
        hashoutClient = new HashoutClient(adHashoutFacade);
    }

    /**
     * Joins the parts with "-" between sub-domain, environment and endpoint, then "." before the
     * host name and "/v" before the version.
     */
    private String AxisUrlBuilder(String environment, String endpointDomain) {
        return AXIS_PROTO_SUB + "-" + environment + "-" + endpointDomain + "." + AXIS_HOSTNAME + "/v" + String.valueOf(AXIS_VERSION);
    }

    /**
     * Setters return this so calls can be chained, for example new
     * Builder().setEnvironment(Environment.QA).addHeader(k, v).build().
     */
    public static final class Builder {
        private Environment environment;
        /**
         * Starts empty, so a JAG built without headers sends only what each request adds itself.
         */
        HashMap<String, String> additionalHeaders = new HashMap<>();

        /* Add HTTP Header to this JAG instance */
        public Builder addHeader(String key, String value) {
            // HashMap put means a repeated key keeps only the last value.
            additionalHeaders.put(key, value);
            return this;
        }

        /* Replace the HTTP Headers of this JAG instance */
        public Builder setHeaders(HashMap<String, String> headers) {
            // Stores the caller's map itself, so later addHeader calls write into that map;
            // passing null makes a later addHeader throw a NullPointerException.
            additionalHeaders = headers;
            return this;
        }

        /* Specify the Environment for JAG, must be AXIS dev/qa/staging/production */
        public Builder setEnvironment(Environment environment) {
            // Required: if this is left null, build throws in getAxisEnvironment.
            this.environment = environment;
            return this;
        }

        /* Builds the custom instance of JAG */
        public JAG build() {
            // Every call builds a new JAG with six new HTTP clients, all of which share this
            // Builder's current header map.
            return new JAG(this);
        }
    }
}
