package com.lorrovia.sdk.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import br.com.zbra.androidlinq.Linq;
import br.com.zbra.androidlinq.Stream;
import br.com.zbra.androidlinq.delegate.Predicate;

import com.lorrovia.core.models.Channel;
import com.lorrovia.core.models.DataCenter;
import com.lorrovia.core.models.Feature;
import com.lorrovia.core.models.Protocol;
import com.lorrovia.core.models.SmartConnectTag;
import com.lorrovia.core.models.UserType;
import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.data.model.speedtest.Server;
import com.google.gson.Gson;

import de.blinkt.openvpn.core.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

class OfflineInventoryProvider {

    /**
     * Speed-test method tag set on each Server this class builds from local data. That covers LFO
     * servers, smart-connect servers and the IP-dialing copies made by buildServerForIP.
     */
    static final String LOCAL_SPEED_TEST_METHOD="LFO";
    static final String FAIL_OVER_SPEED_TEST_METHOD="FO";
    final static String DEDICATED_IP = "DedicatedIP";

    /**
     * Last parsed remote-config response. setRemoteConfigData also caches its inner RemoteConfig
     * in the remoteConfig field, which getRemoteConfig hands out.
     */
    private RemoteConfigResponse remoteConfigData;
    /**
     * Last parsed inventory. getDefaultAccount, getDefaultCountry and the isIKevDNSExistIn* checks
     * read it, so they find nothing until processLocalFile, getLocalData,
     * saveContentToLocalAppFile or populateInventoryFromLocal has stored a response.
     */
    private InventoryResponse localFileData;

    /**
     * Shared manager whose list fields this class both fills, in populateInventoryFromLocal, and
     * reads, in every server lookup and model conversion. Its mServerQueue also receives the
     * IP-dialing copies.
     */
    private AtomManager atomManager;

    /**
     * When true, an IP-dialing copy is queued only after its host resolves to a non-empty IP. When
     * false, the copy is queued at once with its host name unchanged.
     */
    protected boolean isAllowedToDialWithIP = true;
    /**
     * Running count of servers in the queue being filled. Each populateServersFromLocal* call
     * resets it from the queue's current size, and isServerQueCompletelyFilled compares it with
     * six. The asynchronous IP callback also increments it, so it can rise after the populating
     * call has returned.
     */
    int size = 0;

    OfflineInventoryProvider(AtomManager atomManager) {
        this.atomManager = atomManager;
    }

    /**
     * Copies id, name, host name, ping address, reachability and response time into a new public
     * DataCenter. Both mapDataCentersTo* methods use it, so mapped data centers carry
     * AtomManager's current values.
     */
    private DataCenter fillDataCenterData(InventoryDataCenter localDc) {
        DataCenter dataCenter = new DataCenter();
        dataCenter.setId(localDc.getId());
        dataCenter.setName(localDc.getName());
        dataCenter.setHostName(localDc.getHostName());
        dataCenter.setPingIpAddress(localDc.getPingIpAddress());
        dataCenter.setReachable(localDc.getReachable());
        dataCenter.setResponseTime(localDc.getResponseTime());
        return dataCenter;
    }

    void setLocalFileData(InventoryResponse inventoryResponse) {
        localFileData = inventoryResponse;
    }

    InventoryResponse getLocalFileData() {
        return localFileData;
    }

    /**
     * Acts on two file names only, compared case-insensitively: localdata.json fills the inventory
     * and remoteconfig.json fills the remote config. Any other name is read but ignored. Every
     * exception is swallowed, so a failure leaves the earlier in-memory state as it was.
     */
    void processLocalFile(Context context, String FileName)
    {
        try {
            // The working copy lives in the app's private files directory. The bundled asset is
            // consulted only when this copy is missing.
            File mInventoryFile = new File(context.getFilesDir(), FileName);

            if (isLocalFileExistInApp(mInventoryFile)){
                String localFileJSON = Common.getStringFromFile(
                        context.getFilesDir(), FileName);

                // The JSON is parsed once here only to validate it, then parsed again below by
                // getLocalData or getRemoteConfigData. Invalid content leaves both in-memory
                // states untouched.
                if (isJsonDeSerialized(localFileJSON, FileName))
                {
                    if(FileName.equalsIgnoreCase("localdata.json"))
                    {
                        // getLocalData already stores the parsed response in localFileData;
                        // populateInventoryFromLocal then copies its sections into AtomManager.
                        setLocalFileData(getLocalData(localFileJSON));
                        populateInventoryFromLocal(getLocalFileData());
                    }
                    else if(FileName.equalsIgnoreCase("remoteconfig.json"))
                    {
                        // getRemoteConfigData stores the response and caches its RemoteConfig as a
                        // side effect; populateRemoteConfig stores the same object again.
                        setRemoteConfigData(getRemoteConfigData(localFileJSON));
                        populateRemoteConfig(getRemoteConfigData());
                    }

                }
            } else if (FileName.equalsIgnoreCase("localdata.json")){
                if (isLocalFileExist(context, FileName)) {
                    if(isValidLocalFile(context, FileName))
                    {
                        //copy local file to app
                        copyFile(context, FileName);
                        // The copy now exists on disk, so this recursive call takes the first
                        // branch and parses it like any working copy.
                        processLocalFile(context, FileName);
                    }
                }
            }
        }
        catch (Exception e){
        }

    }

    /**
     * Parses the JSON with Gson and, as a side effect, stores a non-null result in localFileData.
     * Parse failures and a null result from Gson, as for blank input, return null and leave
     * localFileData unchanged.
     */
    InventoryResponse getLocalData(String localFileJSON)
    {
        try
        {
            InventoryResponse localDataResponse = new Gson().fromJson(localFileJSON, InventoryResponse.class);
            if (localDataResponse != null) {
                setLocalFileData(localDataResponse);
                return localFileData;
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Used only for validation. An inventory counts as valid only when its body has a reseller id
     * greater than zero, and a remote config only when its body has a non-null RemoteConfig. Empty
     * text, other file names, missing bodies and parse errors all give false.
     */
    boolean isJsonDeSerialized(String localFileJSON, String FileName)
    {
        if (TextUtils.isEmpty(localFileJSON))
            return false;

        try{
            if(FileName.equalsIgnoreCase("localdata.json"))
            {
                InventoryResponse response = new Gson().fromJson(
                        localFileJSON, InventoryResponse.class);
                // Example: a body whose reseller id is 0 or absent is rejected, so such a file is
                // neither loaded nor copied from assets.
                if (response != null && response.getBody() != null) {
                    if(response.getBody().getResellerId() != null && response.getBody().getResellerId() > 0)
                        return true;
                }
            }
            else if(FileName.equalsIgnoreCase("remoteconfig.json"))
            {
                RemoteConfigResponse response = new Gson().fromJson(
                        localFileJSON, RemoteConfigResponse.class);
                if (response != null && response.getBody() != null) {
                    if(response.getBody().getRemoteConfig()!=null)
                        return true;
                }
            }

        }
        catch (Exception e)
        {}
        return false;
    }

    /**
     * Validates the bundled asset of the same name with the rules used for the working copy, so a
     * malformed asset is never copied. Any exception, including a missing asset, gives false.
     */
    boolean isValidLocalFile(Context context, String FileName)
    {

        AssetManager assetManager =  context.getResources().getAssets();

        // try-with-resources closes the asset stream whether conversion succeeds or throws.
        try (InputStream inputStream = assetManager.open(FileName)) {
            String localFileJSON = Common.convertStreamToString(inputStream);
            return isJsonDeSerialized(localFileJSON, FileName);
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Tests existence by opening the asset and closing it at once. Outside JUnit the AssetManager
     * is used; under JUnit the class-loader resource of the same name is opened instead. Only an
     * IOException while opening gives false.
     */
    private boolean isLocalFileExist(Context context, String FileName){
        AssetManager assetManager = null;
        InputStream input = null;
        if(!Common.isJUnitTest())
             assetManager = context.getAssets();

        try {
            if(!Common.isJUnitTest())
                input = assetManager.open(FileName);
            else
                input = getClass().getClassLoader().getResourceAsStream(FileName);

        }
        catch (IOException e) {
            return false;
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e){}
            }
        }

        return true;
    }

    /**
     * Streams the asset into a file of the same name in the files directory, overwriting any
     * earlier file. IOExceptions are swallowed and both streams are closed in finally. The method
     * returns the target File even when reading failed part-way, and null only when no
     * AssetManager is available outside JUnit.
     */
    private File copyFile(Context context, String FileName) {
        AssetManager assetManager = null;
        InputStream input = null;
        if(!Common.isJUnitTest())
            assetManager = context.getAssets();

        OutputStream output = null;
        File outFile = null;

        try {
            if(!Common.isJUnitTest()) {
                if (assetManager == null)
                    return null;
                input = assetManager.open(FileName);
            }
            else
                input = getClass().getClassLoader().getResourceAsStream(FileName);
             // FileOutputStream creates or truncates the target before any byte is read, so a
             // failed read can leave a short or empty file.
             outFile = new File(context.getFilesDir(), FileName);
             output = new FileOutputStream(outFile);

            // 1 KB buffer. read returns -1 at the end of the stream, and each write passes the
            // count actually read; a 2,348-byte asset is written as 1024, 1024 and 300 bytes.
            byte[] buffer = new byte[1024];
            int read;
            // Under JUnit the class-loader stream can be null, in which case an empty file is
            // left.
            if (input != null) {
                while((read = input.read(buffer)) != -1){
                    output.write(buffer, 0, read);
                }
            }
        }
        catch (IOException e) {
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e){}
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e){}
            }
        }

        return outFile;
    }


    /**
     * Copies each non-null section of the inventory body into AtomManager, pairing a raw inventory
     * list with a converted public model list. Protocols come first because the country, city and
     * channel converters resolve protocols by name from mProtocolList. Data centers come before
     * countries and cities because their mappers read mInventoryDataCenterList. A null section
     * keeps AtomManager's previous value, and any exception stops the remaining sections silently.
     */
    void populateInventoryFromLocal(InventoryResponse inventoryResponse){

        if(inventoryResponse!=null){

            try {
                setLocalFileData(inventoryResponse);

                // The reseller id goes to AtomManager only when present; ConnectionDetails below
                // receives it whatever its value.
                if(inventoryResponse.getBody().getResellerId()!=null)
                   atomManager.setResellerId(inventoryResponse.getBody().getResellerId());

                if(inventoryResponse.getBody()!=null) {
                    ConnectionDetails.getConnectionDetails().setResellerId(inventoryResponse.getBody().getResellerId());

                    if (inventoryResponse.getBody().getProtocols() != null) {
                        atomManager.mProtocolInventoryList = inventoryResponse.getBody().getProtocols();
                        // Only protocols AtomManager accepts as Android-supported become public
                        // Protocol objects; see getProtocolFromInventory.
                        atomManager.mProtocolList = getProtocolFromInventory(atomManager.mProtocolInventoryList);
                    }
                    if (inventoryResponse.getBody().getDataCenters() != null) {
                        // The raw list is de-duplicated with distinct(), while the public list on
                        // the next line is converted from the full section.
                        atomManager.mInventoryDataCenterList = getInventoryDataCentersFromInventory(inventoryResponse.getBody());
                        atomManager.mDataCenterList = getDataCentersFromInventoryDataCenters(inventoryResponse.getBody().getDataCenters());
                    }

                    if (inventoryResponse.getBody().getCountries() != null) {
                        // Country conversion resolves recommended protocols, protocol mappings and
                        // data centers from the AtomManager lists set above, so this step must
                        // follow them.
                        atomManager.mCountryInventoryList = getInventoryCountriesFromInventory(inventoryResponse.getBody());
                        atomManager.mCountryList = getCountriesFromInventory(inventoryResponse.getBody());
                    }

                    // The OVPN configuration list is kept as parsed. getOvpnConfigurationFromLocal
                    // later picks an entry from it by configuration version and protocol name.
                    if (inventoryResponse.getBody().getOvpnConfiguration() != null)
                        atomManager.mOvpnConfigurationList = inventoryResponse.getBody().getOvpnConfiguration();

                    if (inventoryResponse.getBody().getCities() != null) {
                        // City conversion also depends on the protocol and data-center lists set
                        // earlier.
                        atomManager.mCityInventoryList = getInventoryCitiesFromInventory(inventoryResponse.getBody());
                        atomManager.mCityList = getCitiesFromInventory(inventoryResponse.getBody());

                    }

                    if (inventoryResponse.getBody().getChannels() != null) {
                        // Channel conversion resolves its recommended and mapped protocols through
                        // mProtocolList.
                        atomManager.mChannelInventoryList = getInventoryChannelsFromInventory(inventoryResponse.getBody());
                        atomManager.mChannelList = getChannelsFromInventory(inventoryResponse.getBody());
                    }

                    if (inventoryResponse.getBody().getSmartConnect() != null)
                        atomManager.mSmartConnectInventoryList = getInventorySmartConnectFromInventory(inventoryResponse.getBody());

                    if (inventoryResponse.getBody().getAcknowledgementServer() != null)
                        atomManager.mAcknowledgementServerInventoryList = getInventoryAcknowledgmentServersFromInventory(inventoryResponse.getBody());

                    // The event list is stored on AtomManager and saved through MPValidator before
                    // MPValidator.build runs with the same context.
                    if (inventoryResponse.getBody().getMpEvent() != null) {
                        atomManager.mpEventsList = inventoryResponse.getBody().getMpEvent();
                        MPValidator.saveMPEvents(atomManager.getContext(), atomManager.mpEventsList);
                        MPValidator.build(atomManager.getContext());
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Six is the queue cap shared by every populateServersFromLocal* method and by
     * populateServersWithIPFromLocal.
     */
    private boolean isServerQueCompletelyFilled() {
        return size == 6;
    }

    /**
     * Fills the queue from smart-connect entries that carry all the given tags, one server per
     * protocol in primary, secondary and tertiary order, stopping once the queue holds six. Tags
     * become strings through toString before matching. Nothing is added unless
     * atomManager.mCountryInventoryList is loaded. Remaining slots go to IP-dialing copies of the
     * servers found.
     */
    @Deprecated(forRemoval = true, since = "6.0.0")
    void populateServersFromLocalSmartConnect(List<SmartConnectTag> tags, Protocol primaryProtocol
            , Protocol secondaryProtocol, Protocol tertiaryProtocol, Queue<Server> serverQueue){



        // size starts from what the queue already holds. A queue with five entries leaves room for
        // only one more server before the cap.
        this.size = serverQueue.size();
        Server primaryServer = null;
        Server secondaryServer = null;
        Server tertiaryServer = null;

        List<String> smartConnectTags = new ArrayList<>();
        if (tags != null)
            for (int index = 0; index < tags.size(); index++)
                smartConnectTags.add(tags.get(index).toString());

        // Null check
        if (atomManager.mCountryInventoryList != null) {

            // first protocol server
            primaryServer = getServerForDNSDialingFromInventorySmartConnect(
                    atomManager.mSmartConnectInventoryList, atomManager.mOvpnConfigurationList, smartConnectTags, primaryProtocol);
            // A missing primary server does not stop the fill; the secondary and tertiary steps
            // still run.
            if (primaryServer != null) {
                serverQueue.add(primaryServer);
                size++;
            }


            if (!isServerQueCompletelyFilled()) {
                // second protocol server

                if (secondaryProtocol != null) {
                    secondaryServer = getServerForDNSDialingFromInventorySmartConnect(
                            atomManager.mSmartConnectInventoryList, atomManager.mOvpnConfigurationList, smartConnectTags, secondaryProtocol);
                    // The secondary server is queued only if both its host and its protocol differ
                    // from the primary's, or when no primary server was found.
                    if (secondaryServer != null && (primaryServer == null || !secondaryServer.getHost().equals(primaryServer.getHost()) &&
                            !secondaryServer.getProtocol().equals(primaryServer.getProtocol()))) {
                        serverQueue.add(secondaryServer);
                        size++;
                    }
                }

                if (!isServerQueCompletelyFilled()) {
                    // third protocol server

                    if (tertiaryProtocol != null) {
                        tertiaryServer = getServerForDNSDialingFromInventorySmartConnect(
                                atomManager.mSmartConnectInventoryList, atomManager.mOvpnConfigurationList, smartConnectTags, tertiaryProtocol);
                        // Like the secondary, the tertiary server is compared only with the
                        // primary, never with the secondary. With a primary at host A over TCP, a
                        // tertiary at host A over UDP is skipped, while one at host B over UDP is
                        // queued even if the secondary was the same server.
                        if (tertiaryServer != null && (primaryServer == null || !tertiaryServer.getHost().equals(primaryServer.getHost()) &&
                                !tertiaryServer.getProtocol().equals(primaryServer.getProtocol()))) {
                            serverQueue.add(tertiaryServer);
                            size++;
                        }
                    }

                    if(!isServerQueCompletelyFilled()){
                        // If slots remain after the DNS servers, IP-dialing copies of the same
                        // three servers follow, in order, through populateServersWithIPFromLocal.
                        populateServersWithIPFromLocal(primaryServer, secondaryServer, tertiaryServer);
                    }

                }
            }
        }
    }

    /**
     * Same three-step fill as the smart-connect variant, for the country in vpnProperties, using
     * its protocol as primary. Secondary and tertiary servers are queued whenever found, with no
     * host or protocol comparison against the primary. Nothing is added unless the raw country
     * list is loaded.
     */
    void populateServersFromLocalCountry(VPNProperties vpnProperties, Protocol secondaryProtocol, Protocol tertiaryProtocol, Queue<Server> serverQueue){


        com.lorrovia.core.models.Country country = vpnProperties.getCountry();
        Protocol primaryProtocol = vpnProperties.getProtocol();

        // Earlier queue entries count toward the six-server cap.
        this.size = serverQueue.size();
        Server primaryServer = null;
        Server secondaryServer = null;
        Server tertiaryServer = null;

        // Null check
        if (atomManager.mCountryInventoryList != null) {

            // first protocol server
            primaryServer = getServerForDNSDialingFromInventoryCountry(
                    atomManager.mCountryInventoryList, atomManager.mOvpnConfigurationList, country, primaryProtocol, vpnProperties);
            if (primaryServer != null) {
                serverQueue.add(primaryServer);
                size++;
            }


            // Example: with an empty queue and three protocols that all yield servers, size goes
            // 0, 1, 2, 3 through the DNS steps, and the remaining three slots are left for
            // IP-dialing copies.
            if (!isServerQueCompletelyFilled()) {
                // second protocol server

                if (secondaryProtocol != null) {
                    secondaryServer = getServerForDNSDialingFromInventoryCountry(
                            atomManager.mCountryInventoryList, atomManager.mOvpnConfigurationList, country, secondaryProtocol, vpnProperties);
                    if (secondaryServer != null) {
                        serverQueue.add(secondaryServer);
                        size++;
                    }
                }

                if (!isServerQueCompletelyFilled()) {
                    // third protocol server

                    if (tertiaryProtocol != null) {
                        tertiaryServer = getServerForDNSDialingFromInventoryCountry(
                                atomManager.mCountryInventoryList, atomManager.mOvpnConfigurationList, country, tertiaryProtocol, vpnProperties);
                        if (tertiaryServer != null) {
                            serverQueue.add(tertiaryServer);
                            size++;
                        }
                    }

                    if(!isServerQueCompletelyFilled()){
                        // When IP dialing waits on resolution, size is raised only in the
                        // resolver's callback, so the cap checks between the IP steps do not yet
                        // count those copies.
                        populateServersWithIPFromLocal(primaryServer, secondaryServer, tertiaryServer);
                    }

                }
            }
        }
    }

    /**
     * City counterpart of populateServersFromLocalCountry. It is gated on mCityInventoryList and
     * matches the city by id. Its servers take the acknowledgement server named on their own DNS
     * entry.
     */
    void populateServersFromLocalCity(VPNProperties vpnProperties, Protocol secondaryProtocol, Protocol tertiaryProtocol, Queue<Server> serverQueue){


        com.lorrovia.core.models.City city = vpnProperties.getCity();
        Protocol primaryProtocol = vpnProperties.getProtocol();

        this.size = serverQueue.size();
        Server primaryServer = null;
        Server secondaryServer = null;
        Server tertiaryServer = null;

        // Null check
        if (atomManager.mCityInventoryList != null) {

            // first protocol server
            primaryServer = getServerForDNSDialingFromInventoryCity(
                    atomManager.mCityInventoryList, atomManager.mOvpnConfigurationList, city, primaryProtocol, vpnProperties);
            if (primaryServer != null) {
                serverQueue.add(primaryServer);
                size++;
            }


            if (!isServerQueCompletelyFilled()) {
                // second protocol server

                if (secondaryProtocol != null) {
                    secondaryServer = getServerForDNSDialingFromInventoryCity(
                            atomManager.mCityInventoryList, atomManager.mOvpnConfigurationList, city, secondaryProtocol, vpnProperties);
                    if (secondaryServer != null) {
                        serverQueue.add(secondaryServer);
                        size++;
                    }
                }

                if (!isServerQueCompletelyFilled()) {
                    // third protocol server

                    if (tertiaryProtocol != null) {
                        tertiaryServer = getServerForDNSDialingFromInventoryCity(
                                atomManager.mCityInventoryList, atomManager.mOvpnConfigurationList, city, tertiaryProtocol, vpnProperties);
                        if (tertiaryServer != null) {
                            serverQueue.add(tertiaryServer);
                            size++;
                        }
                    }

                    if(!isServerQueCompletelyFilled()){
                        populateServersWithIPFromLocal(primaryServer, secondaryServer, tertiaryServer);
                    }

                }
            }
        }
    }

    /**
     * Channel counterpart of populateServersFromLocalCountry, gated on mChannelInventoryList.
     * Unlike country and city servers, channel servers take AtomManager's first acknowledgement
     * server, because the channel lookup passes true to prepareDNSListAndReturnLFOServer.
     */
    void populateServersFromLocalChannel(VPNProperties vpnProperties, Protocol secondaryProtocol, Protocol tertiaryProtocol, Queue<Server> serverQueue){


        Channel channel = vpnProperties.getChannel();
        Protocol primaryProtocol = vpnProperties.getProtocol();

        this.size = serverQueue.size();
        Server primaryServer = null;
        Server secondaryServer = null;
        Server tertiaryServer = null;

        // Null check
        if (atomManager.mChannelInventoryList != null) {


            // first protocol server
            primaryServer = getServerForDNSDialingFromInventoryChannel(
                    atomManager.mChannelInventoryList, atomManager.mOvpnConfigurationList, channel, primaryProtocol, vpnProperties);
            if (primaryServer != null) {
                serverQueue.add(primaryServer);
                size++;
            }


            if (!isServerQueCompletelyFilled()) {
                // second protocol server

                if (secondaryProtocol != null) {
                    secondaryServer = getServerForDNSDialingFromInventoryChannel(
                            atomManager.mChannelInventoryList, atomManager.mOvpnConfigurationList, channel, secondaryProtocol, vpnProperties);
                    if (secondaryServer != null) {
                        serverQueue.add(secondaryServer);
                        size++;
                    }
                }

                if (!isServerQueCompletelyFilled()) {
                    // third protocol server

                    if (tertiaryProtocol != null) {
                        tertiaryServer = getServerForDNSDialingFromInventoryChannel(
                                atomManager.mChannelInventoryList, atomManager.mOvpnConfigurationList, channel, tertiaryProtocol, vpnProperties);
                        if (tertiaryServer != null) {
                            serverQueue.add(tertiaryServer);
                            size++;
                        }
                    }

                    if(!isServerQueCompletelyFilled()){
                        populateServersWithIPFromLocal(primaryServer, secondaryServer, tertiaryServer);
                    }

                }
            }
        }
    }

    /**
     * Adds IP-dialing copies of each non-null server in primary, secondary, tertiary order,
     * checking the cap before the second and third. The copies go to atomManager.mServerQueue, not
     * to the queue the caller passed. Under JUnit the copies are built but not queued.
     */
    private void populateServersWithIPFromLocal(Server primaryServer, Server secondaryServer, Server tertiaryServer){

        // first protocol server server with ip

        if (primaryServer != null) {
            Server ipServer = buildServerForIP(primaryServer);
            if(ipServer!=null && !Common.isJUnitTest())
                buildServerWithIp(ipServer);
        }

        if(!isServerQueCompletelyFilled()) {
            // second protocol server with ip
            if (secondaryServer != null) {
                Server ipServer = buildServerForIP(secondaryServer);
                if(ipServer!=null && !Common.isJUnitTest())
                    buildServerWithIp(ipServer);
            }

            if(!isServerQueCompletelyFilled()) {
                // third protocol server server with ip
                if (tertiaryServer != null) {
                    Server ipServer = buildServerForIP(tertiaryServer);
                    if(ipServer!=null && !Common.isJUnitTest())
                        buildServerWithIp(ipServer);
                }
            }
        }
    }

    Server buildServerForIP(Server server){
        if(server!=null)
        {
            try{
                Server serverWithIp = new Server();
                serverWithIp.setHost(server.getHost());
                serverWithIp.setConfigurationVersion(server.getConfigurationVersion());
                serverWithIp.setConfiguration(server.getConfiguration());
                serverWithIp.setProtocol(server.getProtocol());
                serverWithIp.setMultiPort(server.getMultiPort());
                serverWithIp.setSpeedTestMethod(OfflineInventoryProvider.LOCAL_SPEED_TEST_METHOD);
                serverWithIp.setAcknowledgementServer(server.getAcknowledgementServer());
                serverWithIp.setPortNumber(server.getPortNumber());
                return serverWithIp;
            }
            catch (Exception e)
            {

            }
        }
        return null;
    }

    /**
     * With IP dialing allowed, the host is resolved by GetIPTaskAsyncTask. The server is queued
     * and size raised only in the callback, and only for a non-empty IP, so a failed lookup drops
     * the copy. Otherwise the copy is queued immediately with its host name.
     */
    private void buildServerWithIp(Server server){

        if (isAllowedToDialWithIP) {

            // getRemoteConfig never returns null; without a loaded config it supplies a default
            // RemoteConfig. The IPv4-only flag comes from whether the host matches its IPv4 DNS
            // setting.
            boolean needToBeUsedAsIPv4Query = Common.isIPv4SupportedDNS(server.getHost(),
                    getRemoteConfig().getIpv4SupportedDNS());
            // resolve host asynchronously and queue the server with the resolved ip
            new GetIPTaskAsyncTask(server.getHost(), needToBeUsedAsIPv4Query, ip -> {

                if (!TextUtils.isEmpty(ip))
                {
                    // The host is overwritten with the resolved IP on the copy, which is why
                    // buildServerForIP makes a separate object.
                    server.setHost(ip);
                    atomManager.mServerQueue.add(server);
                    size++;
                }
            }).execute();
        }
        else{
            atomManager.mServerQueue.add(server);
            size++;
        }
    }

    /**
     * Reads channels and configurations straight from the given inventory rather than from
     * AtomManager's lists. A null inventory, a null body or any other exception gives null.
     */
    Server getServerForDNSDialingForChannel(InventoryResponse localInventoryData, VPNProperties vpnProperties){
        try
        {
            if(localInventoryData!=null)
                return getServerForDNSDialingFromInventoryChannel(localInventoryData.getBody().getChannels(), localInventoryData.getBody().getOvpnConfiguration(), vpnProperties.getChannel(), vpnProperties.getProtocol(),vpnProperties);
        }
        catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * City counterpart reading the given inventory; null inventory or any exception gives null.
     */
    Server getServerForDNSDialingForCity(InventoryResponse localInventoryData, VPNProperties vpnProperties){
        try
        {
            if(localInventoryData!=null)
                return getServerForDNSDialingFromInventoryCity(localInventoryData.getBody().getCities(), localInventoryData.getBody().getOvpnConfiguration(), vpnProperties.getCity(), vpnProperties.getProtocol(),vpnProperties);
        }
        catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * Country counterpart reading the given inventory; null inventory or any exception gives null.
     */
    Server getServerForDNSDialingForCountry(InventoryResponse localInventoryData, VPNProperties vpnProperties){
        try
        {
            if(localInventoryData!=null)
                return getServerForDNSDialingFromInventoryCountry(localInventoryData.getBody().getCountries(), localInventoryData.getBody().getOvpnConfiguration(), vpnProperties.getCountry(), vpnProperties.getProtocol(),vpnProperties);
        }
        catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * Tags are already strings here. A match needs an entry whose tags contain all of them.
     */
    @Deprecated(forRemoval = true, since = "6.0.0")
    Server getSmartConnectForDNSDialing(InventoryResponse localInventoryData, List<String> tags, Protocol protocol){
        try
        {
                if(localInventoryData!=null)
                    return getServerForDNSDialingFromInventorySmartConnect(localInventoryData.getBody().getSmartConnect(), localInventoryData.getBody().getOvpnConfiguration(), tags, protocol);
        }
        catch (Exception e){
            return null;
        }
        return null;
    }

    // Null checks and validation
    Server getServerForDNSDialingFromInventoryChannel(List<InventoryChannel> localChannelList, List<InventoryOvpnConfiguration> ovpnConfigurationList, Channel channel, Protocol protocol, VPNProperties vpnProperties) {
        // Finds the first channel whose id equals the requested one and gathers the DNS entries of
        // every mapping for the protocol's name. They go on for user-type and translation
        // filtering with the acknowledgement flag true. A null list, channel or protocol, an
        // unknown channel, no matching mapping or no DNS entries all give null.
        Stream<InventoryProtocolMap> localProtocol;

        if (localChannelList != null && channel != null && protocol != null) { // Null check

            InventoryChannel localChannel = (InventoryChannel) Linq.stream(localChannelList).where(inventoryChannel ->
                    inventoryChannel != null && inventoryChannel.getId() != null && inventoryChannel.getId().equals(channel.getId())).firstOrNull();

            if (localChannel == null)
                return null;
            else if ((localProtocol = Linq.stream(localChannel.getProtocolMapping()).where(w -> w != null && w.getProtocol() != null
                    && w.getProtocol().equals(protocol.getProtocol()))) != null) // Null check
            {
                // Several mappings for the same protocol all contribute their DNS entries, in
                // mapping order.
                List<InventoryProtocolMap> localProtocolList = localProtocol.toList();
                if (localProtocolList.isEmpty())
                    return null;

                List<InventoryDns> localDNSList = new ArrayList<>();

                // adding all dns in list.
                for (InventoryProtocolMap ipm : localProtocolList)
                    localDNSList.addAll(ipm.getDns());

                if (localDNSList.isEmpty())
                    return null;

                else
                    return prepareDNSListAndReturnLFOServer(localDNSList, ovpnConfigurationList, protocol, vpnProperties, true);
            }
        }
        return null;
    }

    // Null checks and validation
    Server getServerForDNSDialingFromInventoryCity(List<InventoryCity> localCityList, List<InventoryOvpnConfiguration> ovpnConfigurationList, com.lorrovia.core.models.City city, Protocol protocol, VPNProperties vpnProperties) {

        // Matches the city by id with ==, then gathers DNS entries as the channel variant does. It
        // passes false, so servers take the acknowledgement server from their DNS entry.
        Stream<InventoryProtocolMap> localProtocol;
        if (localCityList != null && city != null && protocol != null) { // Null check

            InventoryCity localCity = (InventoryCity) Linq.stream(localCityList).where(inventoryCity ->
            inventoryCity!=null && city!=null && inventoryCity.getId()==(city.getId())).firstOrNull();

            if (localCity == null)
                return null;
            else if ((localProtocol = Linq.stream(localCity.getProtocolMapping()).where(w -> w != null && w.getProtocol() != null
                    && w.getProtocol().equals(protocol.getProtocol()))) != null) // Null check
            {
                List<InventoryProtocolMap> localProtocolList = localProtocol.toList();
                if (localProtocolList.isEmpty())
                    return null;

                List<InventoryDns> localDNSList = new ArrayList<>();

                // adding all dns in list.
                for (InventoryProtocolMap ipm : localProtocolList)
                    localDNSList.addAll(ipm.getDns());

                if (localDNSList.isEmpty())
                    return null;

                else
                    return prepareDNSListAndReturnLFOServer(localDNSList, ovpnConfigurationList, protocol, vpnProperties, false);
            }
        }
        return null;
    }

    // Null checks and validation
    Server getServerForDNSDialingFromInventoryCountry(List<InventoryCountry> localCountryList, List<InventoryOvpnConfiguration> ovpnConfigurationList, com.lorrovia.core.models.Country country, Protocol protocol, VPNProperties vpnProperties) {

        // Matches the country by its getCountry value with equals, then gathers DNS entries as the
        // channel variant does. It passes false for the acknowledgement flag.
        Stream<InventoryProtocolMap> localProtocol;

        if (localCountryList != null && country != null && protocol != null) { // Null check

            InventoryCountry localCountry = (InventoryCountry) Linq.stream(localCountryList).where(inventoryCountry ->
                    inventoryCountry != null && inventoryCountry.getCountry() != null && inventoryCountry.getCountry().equals(country.getCountry())).firstOrNull();
            if (localCountry == null)
                return null;
            else if ((localProtocol = Linq.stream(localCountry.getProtocolMapping()).where(w -> w != null && w.getProtocol() != null
                    && w.getProtocol().equals(protocol.getProtocol()))) != null) // Null check
            {
                List<InventoryProtocolMap> localProtocolList = localProtocol.toList();
                if (localProtocolList.isEmpty())
                    return null;

                List<InventoryDns> localDNSList = new ArrayList<>();

                // adding all dns in list.
                for (InventoryProtocolMap ipm : localProtocolList)
                    localDNSList.addAll(ipm.getDns());

                // An empty result means every matching mapping had an empty DNS list.
                if (localDNSList.isEmpty())
                    return null;

                else
                    return prepareDNSListAndReturnLFOServer(localDNSList, ovpnConfigurationList, protocol, vpnProperties, false);
            }
        }
        return null;
    }

    // Null checks and validation
    @Deprecated(forRemoval = true,since = "6.0.0")
    Server getServerForDNSDialingFromInventorySmartConnect(List<InventorySmartConnect> localSmartList,
                                                           List<InventoryOvpnConfiguration> ovpnConfigurationList, List<String> tags, Protocol protocol) {

        // Picks the first entry whose protocol matches and whose tags contain every requested tag;
        // an empty tag list matches any entry with a tag list. IKEV servers need no OVPN
        // configuration and get only host, protocol, speed-test method and default port. Other
        // protocols are built only when a configuration exists for the entry's version. Exceptions
        // give null.
        if (localSmartList != null && protocol != null) { // Null check

            try {
                InventorySmartConnect localSmart = Linq.stream(localSmartList).where(w -> w != null && w.getProtocol().equals(protocol.getProtocol())
                        && w.getTags() != null && w.getTags().containsAll(tags)).firstOrNull();

                if (localSmart != null) {
                    Connection connection = new Connection();
                    connection.mUseUdp = false;
                    String OVPNConfigData = getOvpnConfigurationFromLocal(ovpnConfigurationList, localSmart.getConfigurationVersion(), protocol);

                    if (protocol.getProtocol().equals("IKEV")) {
                        Server server = new Server();
                        server.setHost(localSmart.getDns());
                        server.setProtocol(protocol.getProtocol());
                        server.setSpeedTestMethod(OfflineInventoryProvider.LOCAL_SPEED_TEST_METHOD);
                        // The protocol's default port is applied only when positive; otherwise the
                        // port stays unset.
                        if(protocol.getDefaultPortNumber() != null && protocol.getDefaultPortNumber() > 0)
                            server.setPortNumber(String.valueOf(protocol.getDefaultPortNumber()));
                        return server;
                    } else if (!TextUtils.isEmpty(OVPNConfigData)) {
                        Server server = new Server();
                        server.setHost(localSmart.getDns());
                        server.setConfigurationVersion(localSmart.getConfigurationVersion());
                        server.setProtocol(protocol.getProtocol());

                        if (server.getProtocol().equals("UDP"))
                            connection.mUseUdp = true;

                        server.setConfiguration(OVPNConfigData);
                        server.setMultiPort(localSmart.isMultiPort());
                        server.setSpeedTestMethod(OfflineInventoryProvider.LOCAL_SPEED_TEST_METHOD);
                        // The acknowledgement server is the first DNS of AtomManager's list when
                        // that list is non-empty.
                        if(atomManager.mAcknowledgementServerInventoryList!=null && !atomManager.mAcknowledgementServerInventoryList.isEmpty())
                            server.setAcknowledgementServer(atomManager.mAcknowledgementServerInventoryList.get(0).getDns());
                        if(protocol.getDefaultPortNumber() != null && protocol.getDefaultPortNumber() > 0)
                            server.setPortNumber(String.valueOf(protocol.getDefaultPortNumber()));
                        return server;
                    }
                }
            } catch (Exception e) {}
        }
        return null;
    }

    // Null checks and validation
    private Server buildLFOServer(List<InventoryDns> localDNSList, List<InventoryOvpnConfiguration> ovpnConfigurationList,
                                  Protocol protocol, VPNProperties vpnProperties, boolean isAcknowledgementServerExists) {
        try {
            if (!localDNSList.isEmpty()) {

                Server server = new Server();
                String OVPNConfigData = null;
                Connection connection = new Connection();
                connection.mUseUdp = false;

                if ("IKEV".equals(protocol.getProtocol())) {
                    // get first dns for IKEv protocol.
                    InventoryDns inventoryDns = localDNSList.get(0);
                    buildCommonServerParams(protocol, inventoryDns, server);

                    return server;
                } else if ("TCP".equals(protocol.getProtocol()) || "UDP".equals(protocol.getProtocol())) {

                    InventoryDns inventoryDns = null;
                    List<InventoryDns> qrFilteredDnsList;
                    List<InventoryDns> obfDnsList;

                    /** if user want QR connection, only QR servers are used */
                    if (vpnProperties.dialWithQuantumResistantServer()) {
                        // Requesting QR with no QR-tagged entry returns null at once instead of
                        // falling back to plain servers.
                        qrFilteredDnsList = Linq.stream(localDNSList).where(w -> w.getTags().contains("TAG_QR")).toList();
                        if(qrFilteredDnsList.isEmpty()) return null;
                    } else {
                        /** filter out qr servers from local list */
                        qrFilteredDnsList = Linq.stream(localDNSList).where(w -> !w.getTags().contains("TAG_QR")).toList();
                    }

                    // Reached with an empty list only in the non-QR case: if every entry is
                    // QR-tagged, the QR exclusion is dropped and the whole list is used.
                    if (qrFilteredDnsList.isEmpty())
                        qrFilteredDnsList = localDNSList;

                    /** user want obfuscated tcp/udp connections */
                    if(AtomManager.getInstance() != null && AtomManager.getInstance().isObfuscatedServerRequired() ) {
                        obfDnsList = Linq.stream(qrFilteredDnsList).where(w -> w.getTags().contains("TAG_OVPN_OBF")).toList();

                        if(obfDnsList.isEmpty()) {
                            // fall back to any obfuscated server
                            obfDnsList = Linq.stream(localDNSList).where(w -> w.getTags().contains("TAG_OVPN_OBF")).toList();
                        }

                    }else {
                        obfDnsList = Linq.stream(qrFilteredDnsList).where(w -> !w.getTags().contains("TAG_OVPN_OBF")).toList();

                        if(obfDnsList.isEmpty()) {
                            // fall back to any non obfuscated server
                            obfDnsList = Linq.stream(localDNSList).where(w -> !w.getTags().contains("TAG_OVPN_OBF")).toList();
                        }
                    }


                    if(!obfDnsList.isEmpty())
                        inventoryDns = obfDnsList.get(0);
                    else {
                        if(vpnProperties.dialWithQuantumResistantServer() && !qrFilteredDnsList.isEmpty())
                            inventoryDns = qrFilteredDnsList.get(0);
                        else
                            inventoryDns = localDNSList.get(0);
                    }

                    buildCommonServerParams(protocol, inventoryDns, server);

                    if(inventoryDns.getTags().contains("TAG_QR"))
                        server.setQrServer(1);

                    if(inventoryDns.getTags().contains("TAG_OVPN_OBF"))
                        server.setOvpnObf(1);

                    if ("UDP".equals(server.getProtocol()))
                        connection.mUseUdp = true;

                    // The configuration is looked up by the chosen entry's own configuration
                    // version. An unknown version yields an empty string, which is still stored on
                    // the server.
                    OVPNConfigData = getOvpnConfigurationFromLocal(ovpnConfigurationList, inventoryDns.getConfigurationVersion(), protocol);
                    server.setConfiguration(OVPNConfigData);
                    server.setMultiPort(inventoryDns.isMultiPort());
                    server.setConfigurationVersion(inventoryDns.getConfigurationVersion());

                    // Channel servers (flag true) use AtomManager's first acknowledgement server
                    // and get none when that list is null or empty. Country and city servers use
                    // the one named on their DNS entry.
                    if (isAcknowledgementServerExists) {
                        if(atomManager.mAcknowledgementServerInventoryList!=null && !atomManager.mAcknowledgementServerInventoryList.isEmpty())
                            server.setAcknowledgementServer(atomManager.mAcknowledgementServerInventoryList.get(0).getDns());
                    } else
                        server.setAcknowledgementServer(inventoryDns.getAcknowledgementServer());

                    return server;

                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filters DNS entries by user type, then by IP translation matching vpnProperties' preferred
     * LFO, before building a server. Freemium users get TAG_FREEMIUM entries, else TAG_HYBRID
     * ones, else null. Other users get entries with neither tag, or the full list when all entries
     * carry one. The last parameter becomes buildLFOServer's acknowledgement flag.
     */
    private Server prepareDNSListAndReturnLFOServer(List<InventoryDns> localDNSList,
                                                    List<InventoryOvpnConfiguration> ovpnConfigurationList, Protocol protocol,
                                                    VPNProperties vpnProperties, boolean fromChannel) {
        List<InventoryDns> flitered = new ArrayList<>();
        List<InventoryDns> filtered = localDNSList;
        if (AtomManager.getInstance() != null && AtomManager.getInstance().getAtomConfiguration().getSDKUserType()
                == UserType.FREEMIUM) {
            flitered = Linq.stream(localDNSList)
                    .where(w -> w.getTags().contains("TAG_FREEMIUM"))
                    .toList();
            // Hybrid entries are a second choice for freemium users, used only when no
            // freemium-tagged entry exists.
            if (flitered.isEmpty())
                flitered = Linq.stream(localDNSList)
                        .where(w -> w.getTags().contains("TAG_HYBRID"))
                        .toList();
            if (flitered.isEmpty())
                return null;
        } else {
            flitered = Linq.stream(localDNSList)
                    .where(w -> !w.getTags().contains("TAG_FREEMIUM")
                            && !w.getTags().contains("TAG_HYBRID"))
                    .toList();
            // For other users an empty result keeps the full list. Entries [F tagged TAG_FREEMIUM,
            // H tagged TAG_HYBRID] leave no untagged entry, so both stay in play for the
            // translation filter.
            if (!flitered.isEmpty())
                localDNSList = flitered;
        }

        // Both branches end with the same translation filter, applied to the non-empty tier list
        // or else to the possibly narrowed localDNSList. Translation values are compared with the
        // preferred LFO's toString, ignoring case.
        if (flitered.isEmpty())
            filtered = Linq.stream(localDNSList)
                    .where(w -> w.getIpTranslation().equalsIgnoreCase(vpnProperties.getPreferredLFO().toString()))
                    .toList();
        else
            filtered = Linq.stream(flitered)
                    .where(w -> w.getIpTranslation().equalsIgnoreCase(vpnProperties.getPreferredLFO().toString()))
                    .toList();


        // No entry with the preferred translation means no server; there is no fallback to the
        // other translation type.
        if (filtered.isEmpty())
            return null;
        return buildLFOServer(filtered, ovpnConfigurationList, protocol, vpnProperties, fromChannel);
    }

    /**
     * Fills the fields shared by IKEV and OVPN servers: host from the DNS name, protocol,
     * speed-test method and IP translation flag. The port is set only when the entry's port is
     * positive and is left as it was otherwise.
     */
    private void buildCommonServerParams(Protocol protocol, InventoryDns inventoryDns, Server server) {
        server.setHost(inventoryDns.getName());
        server.setProtocol(protocol.getProtocol());
        server.setSpeedTestMethod(LOCAL_SPEED_TEST_METHOD);

        // 0 marks an entry whose translation equals NON_NAT ignoring case; every other value,
        // whatever its text, gives 1.
        if(inventoryDns.getIpTranslation().equalsIgnoreCase(IPTranslation.NON_NAT.toString()))
            server.setIpTranslation(0);
        else
            server.setIpTranslation(1);

        int ipTranslationType = server.getIpTranslation();

        if(inventoryDns.getPortNumber() > 0)
            server.setPortNumber(String.valueOf(inventoryDns.getPortNumber()));
    }

    /**
     * Decides the fallback protocols AtomManager stores as local secondary and tertiary. With
     * switching on, user fallbacks are kept when both are given (recommended mode) or when at
     * least one differs from the primary (normal mode); otherwise they come from the inventory's
     * switch list for the primary. With switching off, only non-null user fallbacks are copied,
     * and other local values are left as they were.
     */
    void buildProtocolSwitch(VPNProperties atomVPNProperties){
        if(atomVPNProperties.isProtocolSwitchEnabled()){
            // The list always holds three slots, with index 0 the primary and null keeping the
            // place of a missing fallback, so add(1, …) and add(2, …) stay in range.
            List<Protocol> protocolList = new ArrayList<>();
            protocolList.add(atomVPNProperties.getProtocol());
            if(atomVPNProperties.getSecondaryProtocol() != null){
                protocolList.add(1, atomVPNProperties.getSecondaryProtocol());
            }else{
                protocolList.add(1,null);
            }
            if(atomVPNProperties.getTertiaryProtocol() != null){
                protocolList.add(2, atomVPNProperties.getTertiaryProtocol());
            }else{
                protocolList.add(2,null);
            }
            // Recommended mode needs both fallbacks: giving only one discards it and takes both
            // from the inventory instead.
            if(atomVPNProperties.isRecommendedProtocolEnabled)
            {
                if(atomVPNProperties.getSecondaryProtocol() != null
                        && atomVPNProperties.getTertiaryProtocol() != null){
                    atomManager.setLocalSecondaryProtocol(atomVPNProperties.getSecondaryProtocol());
                    atomManager.setLocalTertiaryProtocol(atomVPNProperties.getTertiaryProtocol());
                }else {
                    atomManager.setLocalSecondaryProtocol(null);
                    atomManager.setLocalTertiaryProtocol(null);
                    buildLocalProtocolSwitch(atomVPNProperties.getProtocol());
                }
            }else {
                // Missing protocols are left out and duplicates removed. Example: [TCP, null, null]
                // gives one item, [TCP], so the fallbacks come from the inventory.
                List<Protocol> distinctProtocolList = Linq.stream(protocolList).where(p -> p != null).distinct().toList();

                // Local fallbacks are cleared first, so the branches below start from a known
                // empty state.
                atomManager.setLocalSecondaryProtocol(null);
                atomManager.setLocalTertiaryProtocol(null);

                // Example: [TCP, UDP, TCP] gives [TCP, UDP] when distinct() treats the two TCP
                // entries as equal. Two items remain, so the user's secondary UDP and tertiary TCP
                // are kept as given.
                if (distinctProtocolList == null || distinctProtocolList.size() <= 1)
                        buildLocalProtocolSwitch(atomVPNProperties.getProtocol());
                else {
                    if(atomVPNProperties.getSecondaryProtocol() != null)
                        atomManager.setLocalSecondaryProtocol(atomVPNProperties.getSecondaryProtocol());
                    if(atomVPNProperties.getTertiaryProtocol() != null)
                        atomManager.setLocalTertiaryProtocol(atomVPNProperties.getTertiaryProtocol());
                }
            }
        }else{
            // Without switching, a null user fallback does not clear AtomManager's existing local
            // value.
            if(atomVPNProperties.getSecondaryProtocol() != null){

                atomManager.setLocalSecondaryProtocol(atomVPNProperties.getSecondaryProtocol());
            }
            if(atomVPNProperties.getTertiaryProtocol() != null){
                atomManager.setLocalTertiaryProtocol(atomVPNProperties.getTertiaryProtocol());
            }
        }
    }

    /**
     * Does nothing when the protocol inventory or the primary protocol is missing, leaving the
     * fallbacks the caller has just cleared.
     */
    private void buildLocalProtocolSwitch(Protocol vpnProperties) {
        if(atomManager.mProtocolInventoryList != null) {
            if(vpnProperties != null) {
                setProtocolSwitchFromLocalProtocolsList(vpnProperties,
                        atomManager.mProtocolInventoryList);
            }
        }
    }

    /**
     * Finds the inventory protocol whose name matches the primary, then maps its first and second
     * switch entries to Protocol objects from AtomManager's protocol list. Names AtomManager does
     * not accept as Android-supported are skipped. Results go both to AtomManager's local
     * fallbacks and to its VPNProperties.
     */
    private void setProtocolSwitchFromLocalProtocolsList(Protocol vpnProperties, List<InventoryProtocol> mProtocolInventoryList) {
        if(mProtocolInventoryList != null) {
            InventoryProtocol protocol = (InventoryProtocol)Linq.stream(mProtocolInventoryList)
                    .where(w -> w.getProtocol().equals(vpnProperties.getProtocol())).firstOrNull();
            if(protocol!=null && protocol.getProtocolSwitch() != null) {
                if(protocol.getProtocolSwitch().size() > 0) {
                    InventoryProtocolSwitch secondaryProtocol = protocol.getProtocolSwitch().get(0);
                    Protocol secondaryN;
                    if(vpnProperties != null && atomManager.getProtocolList() != null && secondaryProtocol != null &&
                            atomManager.isAndroidSupportedProtocol(secondaryProtocol.getProtocol()) &&
                            secondaryProtocol.getProtocol() != null) {
                        secondaryN = (Protocol)Linq.stream(atomManager.getProtocolList()).where(w ->
                                w.getProtocol().equals(secondaryProtocol.getProtocol())).firstOrNull();
                    } else {
                        secondaryN = null;
                    }

                    // A resolved secondary is written to both places; an unresolved one clears
                    // only the VPNProperties secondary and leaves the local value unchanged.
                    if(secondaryN != null) {

                        atomManager.setLocalSecondaryProtocol(secondaryN);

                        if(atomManager.getVPNProperties() != null)
                            atomManager.getVPNProperties().setSecondaryProtocol(secondaryN);

                    }else{
                        atomManager.getVPNProperties().setSecondaryProtocol(null);
                    }
                }

                if(protocol.getProtocolSwitch().size() > 1) {
                    InventoryProtocolSwitch nationalProtocol = protocol.getProtocolSwitch().get(1);

                    Protocol nationalP;
                    if(vpnProperties != null && atomManager.getProtocolList() != null && nationalProtocol != null &&
                            atomManager.isAndroidSupportedProtocol(nationalProtocol.getProtocol()) &&
                            nationalProtocol.getProtocol() != null) {
                        nationalP = (Protocol)Linq.stream(atomManager.getProtocolList()).where(w ->
                                w.getProtocol().equals(nationalProtocol.getProtocol())).firstOrNull();
                    } else {
                        nationalP = null;
                    }

                    // If no secondary was resolved, the tertiary candidate moves up into the
                    // VPNProperties secondary slot and the tertiary slot is cleared, while the
                    // local tertiary still holds it. With switch entries [X, TCP] where X is not
                    // Android-supported, VPNProperties ends with secondary TCP and tertiary null.
                    if(nationalP != null) {
                        atomManager.setLocalTertiaryProtocol(nationalP);
                        if(atomManager.getVPNProperties() != null){
                            if(atomManager.getVPNProperties().getSecondaryProtocol() == null) {
                                atomManager.getVPNProperties().setSecondaryProtocol(nationalP);
                                atomManager.getVPNProperties().setTertiaryProtocol(null);
                            }
                            else{
                                atomManager.getVPNProperties().setTertiaryProtocol(nationalP);
                            }
                        }
                    }else{
                        atomManager.getVPNProperties().setTertiaryProtocol(null);
                    }
                }else{
                    atomManager.setLocalTertiaryProtocol(null);
                    if(atomManager.getVPNProperties() != null) {

                        atomManager.getVPNProperties().setTertiaryProtocol(null);
                    }
                }
            }
        }
    }

    /**
     * Picks the first configuration whose version equals the given one ignoring case, then the
     * first protocol block in it with the same protocol name, and returns that block's text. Every
     * miss, an empty text or an exception gives an empty string, never null.
     */
    String getOvpnConfigurationFromLocal(List<InventoryOvpnConfiguration> ovpnConfigurationList,
            String configVersion, Protocol protocolType) {
        try{
            if(ovpnConfigurationList != null){
                InventoryOvpnConfiguration mInventoryOvpnConfiguration = Linq.stream(ovpnConfigurationList).where(w -> w.getConfigurationVersion()
                            .equalsIgnoreCase(configVersion)).firstOrNull();
                if(mInventoryOvpnConfiguration != null){
                    InventoryProtocolConfiguration mProtocolConfiguration = (InventoryProtocolConfiguration) Linq.stream(mInventoryOvpnConfiguration.getProtocol())
                            .where(w -> w.getProtocol().equals(protocolType.getProtocol())).firstOrNull();
                    if(mProtocolConfiguration != null && !TextUtils.isEmpty(mProtocolConfiguration.getConfiguration()))
                        return mProtocolConfiguration.getConfiguration();
                }
            }
        }catch (Exception e){
            return "";
        }
        return "";
    }



    /**
     * Scans channels in order and, within each, only the first mapping for the protocol. It
     * returns the configuration version of the first DNS entry whose name equals dns ignoring
     * case. No match or an exception gives an empty string.
     */
    String getConfigurationVersionFromChannelDNS(List<InventoryChannel> localChannelList, String dns, Protocol protocol) {

        if (localChannelList != null) {

            try {

                InventoryProtocolMap inventoryProtocolMap;

                for (int i = 0; i < localChannelList.size(); i++) {

                    InventoryChannel localChannel = localChannelList.get(i);
                    inventoryProtocolMap = (InventoryProtocolMap) Linq.stream(localChannel.getProtocolMapping()).where(ipm ->
                            ipm.getProtocol().equals(protocol.getProtocol())).firstOrNull();

                    if (inventoryProtocolMap != null) {
                        InventoryDns inventoryDns = Linq.stream(inventoryProtocolMap.getDns()).where(ipm -> ipm.getName().
                                equalsIgnoreCase(dns)).firstOrNull();
                        if (inventoryDns != null) {
                            return inventoryDns.getConfigurationVersion();
                        }
                    }
                }
            } catch (Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Same scan over cities: first mapping per city for the protocol, case-insensitive DNS name,
     * empty string on a miss or an exception.
     */
    String getConfigurationVersionFromCityDNS(List<InventoryCity> localCityList, String dns, Protocol protocol) {

        if (localCityList != null) {

            try {

                InventoryProtocolMap inventoryProtocolMap;

                for (int i = 0; i < localCityList.size(); i++) {

                    InventoryCity localCity = localCityList.get(i);
                    inventoryProtocolMap = (InventoryProtocolMap) Linq.stream(localCity.getProtocolMapping()).where(ipm ->
                            ipm.getProtocol().equals(protocol.getProtocol())).firstOrNull();

                    if (inventoryProtocolMap != null) {
                        InventoryDns inventoryDns = Linq.stream(inventoryProtocolMap.getDns()).where(ipm -> ipm.getName().
                                equalsIgnoreCase(dns)).firstOrNull();
                        if (inventoryDns != null) {
                            return inventoryDns.getConfigurationVersion();
                        }
                    }
                }
            } catch (Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Same scan over countries: first mapping per country for the protocol, case-insensitive DNS
     * name, empty string on a miss or an exception.
     */
    String getConfigurationVersionFromCountryDNS(List<InventoryCountry> localCountryList, String dns, Protocol protocol) {

        if (localCountryList != null) {

            try {

                InventoryProtocolMap inventoryProtocolMap;

                for (int i = 0; i < localCountryList.size(); i++) {

                    InventoryCountry localCountry = localCountryList.get(i);
                    inventoryProtocolMap = (InventoryProtocolMap) Linq.stream(localCountry.getProtocolMapping()).where(ipm ->
                            ipm.getProtocol().equals(protocol.getProtocol())).firstOrNull();

                    if (inventoryProtocolMap != null) {
                        InventoryDns inventoryDns = Linq.stream(inventoryProtocolMap.getDns()).where(ipm -> ipm.getName().
                                equalsIgnoreCase(dns)).firstOrNull();
                        if (inventoryDns != null) {
                            return inventoryDns.getConfigurationVersion();
                        }
                    }
                }
            } catch (Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Null entries, DNS names and protocols are skipped. The DNS name is matched ignoring case and
     * the protocol name exactly; a miss or an exception gives an empty string.
     */
    @Deprecated(forRemoval = true,since = "6.0.0")
    String getConfigurationVersionFromSmartConnect(List<InventorySmartConnect> localSmartList, String dns, Protocol protocol) {

        if (localSmartList != null) {

            try {

                InventorySmartConnect inventorySmartConnect = (InventorySmartConnect) Linq.stream(localSmartList).where(new Predicate<InventorySmartConnect>() {
                    @Override
                    public boolean apply(InventorySmartConnect ipm) {
                        return ipm != null && ipm.getDns() != null && ipm.getProtocol() != null && ipm.getDns().equalsIgnoreCase(dns) && ipm.getProtocol().equals(protocol.getProtocol());
                    }
                }).firstOrNull();
                if (inventorySmartConnect != null) {
                    return inventorySmartConnect.getConfigurationVersion();
                }
            } catch (Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Converts inventory protocols to public Protocol objects, dropping null entries, entries
     * without a name and names AtomManager does not accept. A null or empty input gives null,
     * while an input whose entries are all rejected gives an empty list.
     */
    List<Protocol> getProtocolFromInventory(List<InventoryProtocol> protocols){
        try{
            if(protocols!=null && protocols.size() > 0){
                List<Protocol> finalProtocolList = new ArrayList<>();
                for(InventoryProtocol protocol: protocols){
                    if(protocol != null && protocol.getProtocol() != null) {
                        if(atomManager.isAndroidSupportedProtocol(protocol.getProtocol()))
                                finalProtocolList.add(getProtocolFromInventoryProtocol(protocol));
                    }
                }
                return finalProtocolList;
            }
        }
        catch (Exception e){
            return null;
        }
        return null;

    }

    /**
     * Returns every protocol in AtomManager's converted list whose name equals the primary
     * protocol's name; no switch entries are read.
     */
    List<Protocol> getProtocolSwitch(VPNProperties vpnProperties){
        return Linq.stream(atomManager.mProtocolList)
                .where(w -> w.getProtocol().equals(vpnProperties.getProtocol().getProtocol()))
                .toList();
    }

    /**
     * Replaces AtomManager's raw protocol list when the response carries one and returns
     * AtomManager's list either way. A response without protocols therefore returns the earlier
     * list.
     */
    List<InventoryProtocol> getLocalProtocolList(InventoryResponse inventoryResponse){
        if(inventoryResponse.getBody()!=null && inventoryResponse.getBody().getProtocols()!=null)
            atomManager.mProtocolInventoryList = inventoryResponse.getBody().getProtocols();
        return atomManager.mProtocolInventoryList;
    }

    /**
     * A null body, a null section or an exception gives null.
     */
    List<DataCenter> getDataCentersFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getDataCenters()!=null){
                return  getDataCentersFromInventoryDataCenters(inventoryBody.getDataCenters());
            }
        }
        catch (Exception e)
        {}
        return null;

    }

    /**
     * Field-by-field conversion with no de-duplication, copying reachability and response time as
     * well. A null element throws, and the whole call then returns null.
     */
    List<DataCenter> getDataCentersFromInventoryDataCenters(List<InventoryDataCenter> inventoryDataCenters){
        try{

            if(inventoryDataCenters!=null){
                List<DataCenter> dataCenters = new ArrayList<>();

                for(InventoryDataCenter inventoryDataCenter : inventoryDataCenters){
                    DataCenter dataCenter = new DataCenter();
                    dataCenter.setId(inventoryDataCenter.getId());
                    dataCenter.setName(inventoryDataCenter.getName());
                    dataCenter.setHostName(inventoryDataCenter.getHostName());
                    dataCenter.setPingIpAddress(inventoryDataCenter.getPingIpAddress());
                    dataCenter.setReachable(inventoryDataCenter.getReachable());
                    dataCenter.setResponseTime(inventoryDataCenter.getResponseTime());
                    dataCenters.add(dataCenter);
                }
                return dataCenters;
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * A null body, a null section or an exception gives null.
     */
    List<InventoryChannel> getInventoryChannelsFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getChannels()!=null)
                return inventoryBody.getChannels();
        }
        catch (Exception e)
        {}
        return null;
    }

    List<Channel> getChannelsFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getChannels()!=null){
                return getChannelFromInventoryChannels(inventoryBody.getChannels());
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * Builds public Channel objects, skipping null entries and leaving null fields unset.
     * Recommended and mapped protocols are resolved by name against atomManager.mProtocolList, so
     * this must run after that list is filled. Names not found there, including unsupported
     * protocols, are dropped. Any exception makes the whole result null.
     */
    List<Channel> getChannelFromInventoryChannels(List<InventoryChannel> inventoryChannels){
        try{

            if(inventoryChannels!=null){

                List<Channel> channels = new ArrayList<>();

                for(InventoryChannel inventoryChannel : inventoryChannels){

                    if(inventoryChannel!=null) {
                        Channel channel = new Channel();
                        if(inventoryChannel.getId()!=null)
                            channel.setId(inventoryChannel.getId());
                        if(inventoryChannel.getName()!=null)
                            channel.setName(inventoryChannel.getName());
                        if(inventoryChannel.getSlug()!=null)
                            channel.setSlug(inventoryChannel.getSlug());
                        if(inventoryChannel.getCountry()!=null)
                            channel.setCountry(inventoryChannel.getCountry());
                        if(inventoryChannel.getIconUrl()!=null)
                            channel.setIconUrl(inventoryChannel.getIconUrl());
                        if(inventoryChannel.getOrder()!=null)
                            channel.setOrder(inventoryChannel.getOrder());
                        if(inventoryChannel.getUrl()!=null)
                            channel.setUrl(inventoryChannel.getUrl());
                        if(inventoryChannel.getPackageNameAndroid()!=null)
                            channel.setPackageNameAndroid(inventoryChannel.getPackageNameAndroid());
                        if(inventoryChannel.getPackageNameAndroidTv()!=null)
                            channel.setPackageNameAndroidTv(inventoryChannel.getPackageNameAndroidTv());
                        if(inventoryChannel.getPackageNameAmazonFireStick()!=null)
                            channel.setPackageNameAmazonFireStick(inventoryChannel.getPackageNameAmazonFireStick());

                        if(atomManager.mProtocolList!=null){
                            Protocol recommendedProtocol = (Protocol)Linq.stream(atomManager.mProtocolList).where(w ->
                                    w.getProtocol().equals(inventoryChannel.getRecommendedProtocol())).firstOrNull();
                            if(recommendedProtocol!=null)
                                channel.setRecommendedProtocol(recommendedProtocol);
                        }

                        // The freemium flag is copied whatever its value.
                        channel.setFreemium(inventoryChannel.isFreemium());

                        if(inventoryChannel.getProtocolMapping()!=null){
                            List<Protocol> protocolList_ = new ArrayList<>();

                            for(InventoryProtocolMap inventoryProtocolMap : inventoryChannel.getProtocolMapping()){
                                if(inventoryProtocolMap!=null){
                                    if(atomManager.mProtocolList!=null){
                                        Protocol protocol = (Protocol)Linq.stream(atomManager.mProtocolList).where(w ->
                                                w.getProtocol().equals(inventoryProtocolMap.getProtocol())).firstOrNull();
                                        if(protocol!=null)
                                            protocolList_.add(protocol);
                                    }
                                }
                            }
                            // The protocol list is set even when empty; it stays unset only when
                            // the channel has no mapping at all.
                            channel.setProtocols(protocolList_);
                        }

                        channels.add(channel);

                    }
                }
                return channels;
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    List<InventoryCountry> getInventoryCountriesFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getCountries()!=null)
                return inventoryBody.getCountries();
        }
        catch (Exception e)
        {}
        return null;
    }

    List<com.lorrovia.core.models.Country> getCountriesFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getCountries()!=null){
                return getCountriesFromInventoryCountries(inventoryBody.getCountries());
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * Builds public Country objects for every entry, copying fields and resolving protocols by
     * name from atomManager.mProtocolList. Data centers come through mapDataCentersToCountries.
     * Unlike the city and channel converters, null entries are not skipped: one causes an
     * exception, and the whole result becomes null.
     */
    List<com.lorrovia.core.models.Country> getCountriesFromInventoryCountries(List<InventoryCountry> inventoryCountries){
        try{

            if(inventoryCountries!=null){

                List<com.lorrovia.core.models.Country> countries = new ArrayList<>();
                for(InventoryCountry inventoryCountry : inventoryCountries){
                    com.lorrovia.core.models.Country country = new com.lorrovia.core.models.Country();

                    country.setName(inventoryCountry.getName());

                    if(inventoryCountry.getCountry()!=null)
                        country.setCountry(inventoryCountry.getCountry());
                    if(inventoryCountry.getIsoCode()!=null)
                        country.setIsoCode(inventoryCountry.getIsoCode());

                    country.setLatitude(inventoryCountry.getLatitude());
                    country.setLongitude(inventoryCountry.getLongitude());
                    country.setIsoCode(inventoryCountry.getIsoCode());
                    country.setLatency(inventoryCountry.getLatency());
                    country.setFreemium(inventoryCountry.isFreemium());

                    // Virtual and smart-dialing support are integers in the inventory; only the
                    // value 1 sets them, and any other value leaves the model's default.
                    if (inventoryCountry.isVirtual() == 1)
                        country.setVirtual(true);

                    if(inventoryCountry.isSmartDialingSupported()==1)
                        country.setSmartDialingSupported(true);
                    country.setRank(inventoryCountry.getRank());

                    // A recommended protocol that is missing from the supported list leaves the
                    // country's recommended protocol unset.
                    if(atomManager.mProtocolList!=null){
                        Protocol recommendedProtocol = (Protocol)Linq.stream(atomManager.mProtocolList).where(w ->
                                w.getProtocol().equals(inventoryCountry.getRecommendedProtocol())).firstOrNull();
                        if(recommendedProtocol!=null)
                            country.setRecommendedProtocol(recommendedProtocol);
                    }

                    if(inventoryCountry.getProtocolMapping()!=null){
                        List<Protocol> protocolList = new ArrayList<>();

                        for(InventoryProtocolMap inventoryProtocolMap : inventoryCountry.getProtocolMapping()){
                            if(inventoryProtocolMap!=null){
                                if(atomManager.mProtocolList!=null){
                                    Protocol protocol = (Protocol)Linq.stream(atomManager.mProtocolList).where(w ->
                                            w.getProtocol().equals(inventoryProtocolMap.getProtocol())).firstOrNull();
                                    if(protocol!=null)
                                        protocolList.add(protocol);
                                }
                            }
                        }
                        country.setProtocols(protocolList);
                    }

                    if(inventoryCountry.getDataCentersMapping()!=null){
                        // Data centers resolve through AtomManager's de-duplicated list, so
                        // mInventoryDataCenterList must be filled first. A null result leaves the
                        // country's data centers unset.
                        List<DataCenter> dataCenters = mapDataCentersToCountries(inventoryCountry.getDataCentersMapping());
                        if(dataCenters!=null)
                            country.setDataCenters(dataCenters);
                    }

                    // Each supported feature name becomes an active Feature of type network. Names
                    // [a, b] give two such features, and the raw names are also kept through
                    // setSupportedFeatures.
                    if(!inventoryCountry.getSupportedFeatures().isEmpty()){
                        List<Feature> features=new ArrayList<>();
                        for(int i=0; i<inventoryCountry.getSupportedFeatures().size(); i++){
                            Feature feature=new Feature();
                            feature.setName(inventoryCountry.getSupportedFeatures().get(i));
                            feature.setType("network");
                            feature.setActive(true);
                            features.add(feature);
                        }
                        country.setFeatures(features);
                    }

                    country.setSupportedFeatures(inventoryCountry.getSupportedFeatures());

                    countries.add(country);
                }
                return countries;
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    List<InventoryCity> getInventoryCitiesFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null &&  inventoryBody.getCities()!=null)
                return inventoryBody.getCities();
        }
        catch (Exception e)
        {}
        return null;
    }

    List<com.lorrovia.core.models.City> getCitiesFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getCities()!=null){
                return getCityFromInventoryCities(inventoryBody.getCities());
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * City counterpart of the country converter. Null entries are skipped, the id is copied
     * unconditionally, and data centers resolve through mapDataCentersToCities. Any exception
     * makes the whole result null.
     */
    List<com.lorrovia.core.models.City> getCityFromInventoryCities(List<InventoryCity> inventoryCities){
        try{

            if(inventoryCities!=null){

                List<com.lorrovia.core.models.City> cities = new ArrayList<>();

                for(InventoryCity inventoryCity : inventoryCities){

                    if(inventoryCity!=null) {

                        com.lorrovia.core.models.City city = new com.lorrovia.core.models.City();
                        city.setId((inventoryCity.getId()));
                        if(inventoryCity.getName()!=null)
                            city.setName(inventoryCity.getName());
                        if(inventoryCity.getCountry()!=null)
                            city.setCountry(inventoryCity.getCountry());
                        if(atomManager.mProtocolList!=null){
                            Protocol recommendedProtocol = (Protocol)Linq.stream(atomManager.mProtocolList).where(w ->
                                    w.getProtocol().equals(inventoryCity.getRecommendedProtocol())).firstOrNull();
                            if(recommendedProtocol!=null)
                                city.setRecommendedProtocol(recommendedProtocol);
                        }

                        if(inventoryCity.getProtocolMapping()!=null){
                            List<Protocol> protocolList = new ArrayList<>();

                            for(InventoryProtocolMap inventoryProtocolMap : inventoryCity.getProtocolMapping()){
                                if(inventoryProtocolMap!=null){
                                    if(atomManager.mProtocolList!=null){
                                        Protocol protocol = (Protocol)Linq.stream(atomManager.mProtocolList).where(w ->
                                                w.getProtocol().equals(inventoryProtocolMap.getProtocol())).firstOrNull();
                                        if(protocol!=null)
                                            protocolList.add(protocol);
                                    }
                                }
                            }
                            city.setProtocols(protocolList);
                        }
                        if(inventoryCity.getDataCentersMapping()!=null){
                            List<DataCenter> dataCenters = mapDataCentersToCities(inventoryCity.getDataCentersMapping());
                            if(dataCenters!=null)
                                city.setDataCenters(dataCenters);
                        }

                        if(!inventoryCity.getSupportedFeatures().isEmpty()){
                            List<Feature> features=new ArrayList<>();
                            for(int i=0; i<inventoryCity.getSupportedFeatures().size(); i++){
                                Feature feature=new Feature();
                                feature.setName(inventoryCity.getSupportedFeatures().get(i));
                                feature.setType("network");
                                feature.setActive(true);
                                features.add(feature);
                            }
                            city.setFeatures(features);
                        }

                        city.setSupportedFeatures(inventoryCity.getSupportedFeatures());

                        city.setLatitude(inventoryCity.getLatitude());
                        city.setLongitude(inventoryCity.getLongitude());
                        city.setFreemium(inventoryCity.isFreemium());

                        cities.add(city);

                    }
                }
                return cities;
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * Returns the data-center section with duplicates removed by distinct(), which relies on
     * InventoryDataCenter's own equality. A null body or section gives null.
     */
    List<InventoryDataCenter> getInventoryDataCentersFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getDataCenters()!=null) {
                if (inventoryBody.getDataCenters() != null) {
                    List<InventoryDataCenter> uniqueDataCenters = new ArrayList<>();
                    uniqueDataCenters = Linq.stream(inventoryBody.getDataCenters()).distinct().toList();

                    return uniqueDataCenters;
                }
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * Returns the smart-connect section as parsed; a null body, a null section or an exception
     * gives null.
     */
    @Deprecated(forRemoval = true,since = "6.0.0")
    List<InventorySmartConnect> getInventorySmartConnectFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getSmartConnect()!=null)
                return inventoryBody.getSmartConnect();
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * Gives the same result as getInventorySmartConnectFromInventory.
     */
    @Deprecated(forRemoval = true,since = "6.0.0")
    List<InventorySmartConnect> getSmartConnectFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getSmartConnect()!=null){
                return inventoryBody.getSmartConnect();
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * Returns the acknowledgement-server section; null when absent or on an exception.
     */
    List<InventoryAcknowledgementServer> getInventoryAcknowledgmentServersFromInventory(InventoryBody inventoryBody){
        try{
            if(inventoryBody!=null && inventoryBody.getAcknowledgementServer() != null)
                return inventoryBody.getAcknowledgementServer();
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * Builds credentials from the first default account in the loaded inventory, requiring both a
     * username and an encrypted password. The password goes through getDCP first. Any failure,
     * including decryption, gives null.
     */
    VPNCredentials getDefaultAccount(){
        try{
            if(getLocalFileData()!=null){
                InventoryDefaultAccount defaultAccount =
                        getDefaultAccountFromLocal(getLocalFileData());
                if(defaultAccount!=null &&
                        !TextUtils.isEmpty(defaultAccount.getVpnUsername())
                        && !TextUtils.isEmpty(defaultAccount.getVpnPassword()))
                    return  new VPNCredentials(defaultAccount.getVpnUsername(),getDCP(defaultAccount.getVpnPassword()));
            }
        }
        catch (Exception e){ }
        return null;
    }

    /**
     * Only the first default account is ever used; an empty list gives null.
     */
    InventoryDefaultAccount getDefaultAccountFromLocal(InventoryResponse inventoryResponse){
        try{
            if(inventoryResponse!=null && inventoryResponse.getBody()!=null && inventoryResponse.getBody().getDefaultAccount()!=null &&
                    inventoryResponse.getBody().getDefaultAccount().size()>0)
                return inventoryResponse.getBody().getDefaultAccount().get(0);
        }
        catch (Exception e){}
        return null;
    }

    /**
     * Maps the inventory's first default country to the public Country with the same getCountry
     * value in atomManager.mCountryList. Returns null when none is configured, none matches or an
     * exception occurs, such as a null country list.
     */
    com.lorrovia.core.models.Country getDefaultCountry(){
        try{
            if(getLocalFileData()!=null){
                InventoryDefaultCountry defaultCountry = getDefaultCountryFromLocal(getLocalFileData());
                if(defaultCountry!=null && !TextUtils.isEmpty(defaultCountry.getCountry()))
                    return (com.lorrovia.core.models.Country) Linq.stream(atomManager.mCountryList).where(w ->
                            w.getCountry().equals(defaultCountry.getCountry())).firstOrNull();
            }
        }
        catch (Exception e){ }
        return null;
    }

    InventoryDefaultCountry getDefaultCountryFromLocal(InventoryResponse inventoryResponse){
        try{
            if(inventoryResponse!=null && inventoryResponse.getBody()!=null && inventoryResponse.getBody().getDefaultCountries()!=null &&
                    !inventoryResponse.getBody().getDefaultCountries().isEmpty())
                return inventoryResponse.getBody().getDefaultCountries().get(0);
        }
        catch (Exception e){}
        return null;
    }

    /**
     * Takes the first country of the inventory's default policy and matches its ISO code against
     * the getCountry value of the public countries. Returns null when there is no policy, the
     * policy country list is empty, nothing matches or an exception occurs.
     */
    com.lorrovia.core.models.Country getDefaultCountryFromPolicy(){
        try{
            if(getLocalFileData()!=null){
                PolicyJsonResponse defaultPolicy = getDefaultPolicy(getLocalFileData());
                if(defaultPolicy!=null && defaultPolicy.getCountry()!=null && defaultPolicy.getCountry().size()>0)
                    return (com.lorrovia.core.models.Country) Linq.stream(atomManager.mCountryList).where(w ->
                            w.getCountry().equals(((Country) defaultPolicy.getCountry().get(0)).getIsoCode())).firstOrNull();
            }
        }
        catch (Exception e){ }
        return null;
    }

    /**
     * Returns the body's default policy, or null when missing or on an exception.
     */
    PolicyJsonResponse getDefaultPolicy(InventoryResponse inventoryResponse){
        try{
            if(inventoryResponse!=null && inventoryResponse.getBody()!=null && inventoryResponse.getBody().getDefaultPolicy()!=null)
                return inventoryResponse.getBody().getDefaultPolicy();
        }
        catch (Exception e){}
        return null;
    }

    /**
     * Overwrites the working copy in the files directory, then parses the same content into memory
     * for the two known file names. The in-memory state then matches what processLocalFile would
     * load later. Empty content is ignored, an I/O error skips parsing, and the content is written
     * without the validation processLocalFile applies.
     */
    void saveContentToLocalAppFile(Context context, String content, String FileName) {
        if(!TextUtils.isEmpty(content))
        {
            try {
                File mInventoryFile = new File(context.getFilesDir(), FileName);

                // FileWriter truncates the file, and the writer is closed before parsing begins.
                FileWriter writer = new FileWriter(mInventoryFile);
                writer.write(content);
                writer.close();
                if(FileName.equalsIgnoreCase("localdata.json"))
                {
                    setLocalFileData(getLocalData(content));
                }
                else if(FileName.equalsIgnoreCase("remoteconfig.json"))
                {
                    setRemoteConfigData(getRemoteConfigData(content));
                }
            }
            catch (Exception e){
            }
        }
    }

    /**
     * Decrypts the stored password with CryptoHelper and the key returned by Xyz.getDC. Under
     * JUnit the input is returned unchanged. Exceptions propagate, and getDefaultAccount swallows
     * them.
     */
    String getDCP(String encryptedData) throws Exception{
        if(!Common.isJUnitTest())
            return CryptoHelper.decrypt(encryptedData,Xyz.getDC());
        else
            return encryptedData;
    }

    boolean isLocalFileExistInApp(File file)
    {
        return file.exists();
    }

    /**
     * A null response is ignored, so earlier config stays in place.
     */
    void populateRemoteConfig(RemoteConfigResponse remoteConfigData) {
        if(remoteConfigData != null){
            try{
                setRemoteConfigData(remoteConfigData);
            }
            catch (Exception e){

            }
        }
    }


    /**
     * Stores the response and caches its inner RemoteConfig. If the response or its body is null,
     * the exception is swallowed and the previously cached remoteConfig stays, so remoteConfigData
     * and remoteConfig can then differ.
     */
    void setRemoteConfigData(RemoteConfigResponse remoteConfigResponse){

        this.remoteConfigData = remoteConfigResponse;
        try{
            remoteConfig = remoteConfigResponse.getBody().getRemoteConfig();
        }
        catch (Exception e){

        }
    }

    /**
     * Parses the JSON and stores a non-null result as a side effect; a parse failure or a null
     * result gives null with state unchanged.
     */
    RemoteConfigResponse getRemoteConfigData(String localFileJSON)
    {
        try
        {
            RemoteConfigResponse remoteConfigResponse = new Gson().fromJson(localFileJSON, RemoteConfigResponse.class);
            if (remoteConfigResponse != null) {
                setRemoteConfigData(remoteConfigResponse);
                return remoteConfigResponse;
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    RemoteConfigResponse getRemoteConfigData()
    {
        return remoteConfigData;
    }

    /**
     * Lazily creates a default RemoteConfig, so callers such as buildServerWithIp can read
     * settings before any config has loaded.
     */
    public RemoteConfig getRemoteConfig() {
        if(remoteConfig==null)
            remoteConfig=new RemoteConfig();
        return remoteConfig;
    }

    /**
     * Inner config cached by setRemoteConfigData, or the default instance created by
     * getRemoteConfig.
     */
    private RemoteConfig remoteConfig;

    /**
     * Copies name, port range and default port. Multiport is an integer flag in the inventory, and
     * only the value 1 marks the protocol multiport. An exception gives null.
     */
    private Protocol getProtocolFromInventoryProtocol(InventoryProtocol inventoryProtocol){
        if(inventoryProtocol!=null){
            try{
                Protocol protocol = new Protocol();
                        if(inventoryProtocol.getProtocol()!=null)
                            protocol.setProtocol(inventoryProtocol.getProtocol());
                        protocol.setName(inventoryProtocol.getName());
                        protocol.setMultiportRange(inventoryProtocol.getMultiportRange());

                if(inventoryProtocol.isMultiPort() == 1) {
                    protocol.setMultiport(true);
                }
                        protocol.setDefaultPortNumber(inventoryProtocol.getDefaultPortNumber());
                return protocol;
            }
            catch (Exception e){
                return null;
            }
        }
        return null;
    }

    /**
     * Orders countries by ascending non-zero latency and appends the zero-latency ones after them
     * in their original order, then converts the result. Latencies [0, 30, 10] give [10, 30, 0].
     * Any exception, such as a null input, gives null.
     */
    List<com.lorrovia.core.models.Country> getSortedCountriesList(List<InventoryCountry> inventoryCountryList){
        try{
            List<InventoryCountry> mCountriesWithoutLatency = Linq.stream(inventoryCountryList)
                    .where(w -> w.getLatency() == 0).toList();

            List<InventoryCountry> mCountriesWithLatency = Linq.stream(inventoryCountryList)
                    .where(w -> w.getLatency() != 0)
                    .orderBy(InventoryCountry::getLatency).toList();

            if(mCountriesWithLatency!=null){
                if(mCountriesWithoutLatency!=null){
                    mCountriesWithLatency.addAll(mCountriesWithoutLatency);
                }
                inventoryCountryList = mCountriesWithLatency;
            }

            return  getCountriesFromInventoryCountries(inventoryCountryList);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * For each mapped data center, copies the first entry in AtomManager's de-duplicated list with
     * the same id, so values such as response time come from AtomManager rather than from the
     * mapping. Unmatched ids are dropped. Returns null when AtomManager's list or the input is
     * null or empty.
     */
    List<DataCenter> mapDataCentersToCountries(List<InventoryDataCenter> inventoryDataCenters) {
        try {
            if (atomManager != null) {
                if (atomManager.mInventoryDataCenterList != null && !atomManager.mInventoryDataCenterList.isEmpty()) {
                    if (inventoryDataCenters != null && !inventoryDataCenters.isEmpty()) {

                        List<DataCenter> dataCenters = new ArrayList<>();

                        for (InventoryDataCenter inventoryDataCenter : inventoryDataCenters) {
                            for (InventoryDataCenter localDc : atomManager.mInventoryDataCenterList) {
                                // break keeps at most one copy per mapping entry, even if
                                // AtomManager's list held the id twice.
                                if (localDc != null && localDc.getId() != null && localDc.getId().equals(inventoryDataCenter.getId())) {
                                    dataCenters.add(fillDataCenterData(localDc));
                                    break;
                                }
                            }
                        }

                        return dataCenters;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as mapDataCentersToCountries, keyed by the ids in the city's data-center map
     * entries.
     */
    List<DataCenter> mapDataCentersToCities(List<InventoryDataCenterMap> inventoryDataCenters) {
        try {
            if (atomManager != null) {
                if (atomManager.mInventoryDataCenterList != null && !atomManager.mInventoryDataCenterList.isEmpty()) {
                    if (inventoryDataCenters != null && !inventoryDataCenters.isEmpty()) {

                        List<DataCenter> dataCenters = new ArrayList<>();

                        for (InventoryDataCenterMap inventoryDataCenterMap : inventoryDataCenters) {
                            for (InventoryDataCenter localDc : atomManager.mInventoryDataCenterList) {
                                if (localDc != null && localDc.getId() != null && localDc.getId().equals(inventoryDataCenterMap.getId())) {
                                    dataCenters.add(fillDataCenterData(localDc));

                                    break;
                                }
                            }
                        }

                        return dataCenters;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True as soon as one entry has a non-null id and a response time above zero. Null, empty or
     * all-zero lists give false.
     */
    boolean isValidDataCenters(List<DataCenter> dataCenters) {
        try {
            if (dataCenters != null) {
                for (DataCenter dataCenter: dataCenters) {
                    if(dataCenter != null && dataCenter.getId() != null && dataCenter.getResponseTime() > 0)
                        return true;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the data-center section of the given response rather than AtomManager's list. Only id,
     * name, host and ping address are copied, so reachability and response time stay at DataCenter
     * defaults.
     */
    List<DataCenter> getDataCentersFromLocal(InventoryResponse inventoryResponse){
        try{

            if(inventoryResponse!=null && inventoryResponse.getBody()!=null && inventoryResponse.getBody().getDataCenters()!=null) {

                List<InventoryDataCenter> inventoryDataCenters = inventoryResponse.getBody().getDataCenters();

                if(inventoryDataCenters!=null){
                    List<DataCenter> dataCenters = new ArrayList<>();
                    DataCenter dataCenter;
                    for (InventoryDataCenter inventoryDataCenter: inventoryDataCenters) {
                        dataCenter = new DataCenter();
                        dataCenter.setId(inventoryDataCenter.getId());
                        dataCenter.setName(inventoryDataCenter.getName());
                        dataCenter.setHostName(inventoryDataCenter.getHostName());
                        dataCenter.setPingIpAddress(inventoryDataCenter.getPingIpAddress());
                        dataCenters.add(dataCenter);
                    }
                    return dataCenters;
                }
            }
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * Finds the country in AtomManager's raw list by its getCountry value, then returns new
     * InventoryDataCenter copies of AtomManager's entries with matching ids. Each copy carries id,
     * name, ping address, host and response time. Unmatched mapping ids are skipped. A missing
     * country, mapping or data-center list, or an empty one, gives null.
     */
    List<InventoryDataCenter> getDataCentersByCountrySlug(String countrySlug){
        try{
            InventoryCountry inventoryCountry = getInventoryCountryFromInventoryByCountrySlug(
                    atomManager.mCountryInventoryList, countrySlug);
            if(inventoryCountry!=null && atomManager.mInventoryDataCenterList!=null) {
                if (inventoryCountry.getDataCentersMapping() != null && atomManager.mInventoryDataCenterList != null) {
                    if(!atomManager.mInventoryDataCenterList.isEmpty()) {
                        List<InventoryDataCenter> inventoryDataCenters = new ArrayList<>();
                        InventoryDataCenter mInventoryDataCenterRequest;
                        for (InventoryDataCenter inventoryDataCenter : inventoryCountry.getDataCentersMapping()) {


                            InventoryDataCenter mInventoryDataCenter = Linq.stream(atomManager.mInventoryDataCenterList).where(inventoryDnsPingResponse ->
                                    inventoryDnsPingResponse != null && inventoryDnsPingResponse.getId() != null && inventoryDnsPingResponse.getId().equals(inventoryDataCenter.getId())).firstOrNull();
                            if(mInventoryDataCenter != null){
                                mInventoryDataCenterRequest = new InventoryDataCenter();
                                mInventoryDataCenterRequest.setId(mInventoryDataCenter.getId());
                                mInventoryDataCenterRequest.setName(mInventoryDataCenter.getName());
                                mInventoryDataCenterRequest.setPingIpAddress(mInventoryDataCenter.getPingIpAddress());
                                mInventoryDataCenterRequest.setHostName(mInventoryDataCenter.getHostName());
                                mInventoryDataCenterRequest.setResponseTime(mInventoryDataCenter.getResponseTime());
                                inventoryDataCenters.add(mInventoryDataCenterRequest);
                            }
                        }
                        return inventoryDataCenters;
                    }
                }
            }
        }catch (Exception e){}

        return null;
    }

    /**
     * Exact, case-sensitive match on getCountry. A null entry or a null country value throws,
     * which yields null.
     */
    InventoryCountry getInventoryCountryFromInventoryByCountrySlug(List<InventoryCountry> localCountryList, String countrySlug){
        if (localCountryList != null) { // Null check
            try{
                InventoryCountry localCountry = (InventoryCountry) Linq.stream(localCountryList).where(inventoryCountry ->
                        inventoryCountry.getCountry().equals(countrySlug)).firstOrNull();
                return localCountry;
            }catch (Exception e){
                return null;
            }
        }
        return null;
    }

    /**
     * City counterpart of getDataCentersByCountrySlug: finds the city by id and copies the
     * matching entries from AtomManager's data-center list.
     */
    List<InventoryDataCenter> getDataCentersByCityId(int cityId){
        try {
            InventoryCity inventoryCity = getInventoryCityFromInventoryByCityId(atomManager.mCityInventoryList, cityId);
            if (inventoryCity != null && atomManager.mInventoryDataCenterList != null) {
                if (inventoryCity.getDataCentersMapping() != null && atomManager.mInventoryDataCenterList != null) {
                    if(!atomManager.mInventoryDataCenterList.isEmpty()) {
                        List<InventoryDataCenter> inventoryDataCenters = new ArrayList<>();
                        InventoryDataCenter mInventoryDataCenterRequest;
                        for (InventoryDataCenterMap inventoryDataCenter : inventoryCity.getDataCentersMapping()) {


                            InventoryDataCenter mInventoryDataCenter = Linq.stream(atomManager.mInventoryDataCenterList).where(inventoryDnsPingResponse ->
                                    inventoryDnsPingResponse != null && inventoryDnsPingResponse.getId() != null && inventoryDnsPingResponse.getId().equals(inventoryDataCenter.getId())).firstOrNull();
                            if(mInventoryDataCenter != null){
                                mInventoryDataCenterRequest = new InventoryDataCenter();
                                mInventoryDataCenterRequest.setId(mInventoryDataCenter.getId());
                                mInventoryDataCenterRequest.setName(mInventoryDataCenter.getName());
                                mInventoryDataCenterRequest.setPingIpAddress(mInventoryDataCenter.getPingIpAddress());
                                mInventoryDataCenterRequest.setHostName(mInventoryDataCenter.getHostName());
                                mInventoryDataCenterRequest.setResponseTime(mInventoryDataCenter.getResponseTime());
                                inventoryDataCenters.add(mInventoryDataCenterRequest);
                            }
                        }
                        return inventoryDataCenters;
                    }
                }
            }
        }catch (Exception e){}

        return null;
    }

    /**
     * Ids are compared with ==; the first match wins, and an exception gives null.
     */
    InventoryCity getInventoryCityFromInventoryByCityId(List<InventoryCity> localCityList, int cityId){
        if (localCityList != null) { // Null check
            try{
                InventoryCity localCity = (InventoryCity) Linq.stream(localCityList).where(inventoryCity ->
                        inventoryCity.getId()==(cityId)).firstOrNull();
                return localCity;
            }catch (Exception e){
                return null;
            }
        }
        return null;
    }

    /**
     * Serialises the policy with Common.getJSON and writes it through
     * OfflineDataProvider.updateFile. Errors propagate to the caller.
     */
    public void savePolicyJsonToLocal(Context context,String FileName,PolicyJsonResponse policyJsonResponse){
        String Json=Common.getJSON(policyJsonResponse);
        OfflineDataProvider offlineDataProvider = new OfflineDataProvider(context);
        offlineDataProvider.updateFile(FileName,Json);
    }

    /**
     * A null context returns null without reading. Read or parse errors are printed and also give
     * null.
     */
    public PolicyJsonResponse getPolicyJsonFromLocal(Context context,String FileName){
        PolicyJsonResponse policyJsonResponse = null;
        if(context!=null){
            try{
                String json=new OfflineDataProvider(context).read(FileName);
                policyJsonResponse= Common.getObjectFromGSON(json,PolicyJsonResponse.class);
            }
            catch (Exception e){
                e.printStackTrace();
                policyJsonResponse=null;
            }
        }
        return policyJsonResponse;
    }

    /**
     * True only when the smart-connect list is loaded and non-empty and an entry matching the
     * protocol and all tags yields a buildable server.
     */
    @Deprecated(forRemoval = true,since = "6.0.0")
    boolean isSmartConnectServerExist(Protocol protocol, List<SmartConnectTag> tags) throws Exception{
        List<String> smartConnectTags = new ArrayList<>();
        if (tags != null){
            for (int index = 0; index < tags.size(); index++)
                smartConnectTags.add(tags.get(index).toString());
        }
        if(atomManager.mSmartConnectInventoryList!=null && !atomManager.mSmartConnectInventoryList.isEmpty()){
            Server mServer = getServerForDNSDialingFromInventorySmartConnect(
                    atomManager.mSmartConnectInventoryList, atomManager.mOvpnConfigurationList, smartConnectTags, protocol);
            if(mServer!=null)
                return true;
        }
        return false;
    }

    /**
     * Checks the host name against the smart-connect, country, city and channel entries of the
     * loaded inventory, in that order, stopping at the first hit. Any protocol name is matched,
     * not only IKEV. Exceptions, for example when no inventory is loaded, give false.
     */
    boolean isIkevDNSExistInLocalData(String host, Protocol protocol) {
        try {
            // check ikev is defined in smart connect section or not
            if(isIKevDNSExistInSmartConnect(host, protocol))
                return true;

            // check ikev is defined in country section or not
            if(isIKevDNSExistInCountry(host, protocol))
                return true;

            // check ikev is defined in city section or not
            if(isIKevDNSExistInCity(host, protocol))
                return true;

            // check ikev is defined in channel section or not
            return isIKevDNSExistInChannel(host, protocol);
        } catch (Exception e) { }
        return false;
    }

    @Deprecated(forRemoval = true, since = "6.0.0")
    boolean isIKevDNSExistInSmartConnect(String dns, Protocol protocol)
    {
        // Null entries, DNS names and protocols are skipped. The DNS name is matched ignoring case
        // and the protocol name exactly. This check is not wrapped in its own try, so its
        // exceptions reach the caller.
        return getLocalFileData().getBody().getSmartConnect() != null &&
                Linq.stream(getLocalFileData().getBody().getSmartConnect()).where(w -> w != null
                && w.getDns() != null && w.getProtocol() != null && w.getDns().equalsIgnoreCase(dns)
                && w.getProtocol().equals(protocol.getProtocol())).firstOrNull() != null;
    }

    /**
     * Scans countries in order, looking only at the first mapping per country for the protocol, so
     * a DNS entry under a later mapping with the same protocol is not found. Exceptions give
     * false.
     */
    private boolean isIKevDNSExistInCountry(String dns, Protocol protocol) {

        try{
            if(getLocalFileData().getBody().getCountries() != null)
            {
                InventoryProtocolMap protocolMap = null;
                for(int i=0; i < getLocalFileData().getBody().getCountries().size(); i++)
                {
                    InventoryCountry localCountry = getLocalFileData().getBody().getCountries().get(i);

                    protocolMap = Linq.stream(localCountry.getProtocolMapping())
                            .where(w -> w.getProtocol().equals(protocol.getProtocol())).firstOrNull();

                    // check host is defined in protocol mapping or not
                    if(protocolMap != null) {

                        if(Linq.stream(protocolMap.getDns()).where(w -> w.getName().equalsIgnoreCase(dns))
                                .firstOrNull() != null)
                            return true;
                    }
                }
            }
        }catch (Exception e){}

        return false;
    }

    /**
     * Same scan over cities: first mapping per city for the protocol, DNS name compared ignoring
     * case.
     */
    private boolean isIKevDNSExistInCity(String dns, Protocol protocol) {

        try{
            if(getLocalFileData().getBody().getCities() != null)
            {
                InventoryProtocolMap protocolMap = null;
                for(int i=0; i < getLocalFileData().getBody().getCities().size(); i++)
                {
                    InventoryCity localCity = getLocalFileData().getBody().getCities().get(i);

                    protocolMap = Linq.stream(localCity.getProtocolMapping())
                            .where(w -> w.getProtocol().equals(protocol.getProtocol())).firstOrNull();

                    // check host is defined in protocol mapping or not
                    if(protocolMap != null) {

                        if(Linq.stream(protocolMap.getDns()).where(w -> w.getName().equalsIgnoreCase(dns))
                                .firstOrNull() != null)
                            return true;
                    }
                }
            }
        }catch (Exception e){}

        return false;
    }

    /**
     * Same scan over channels: first mapping per channel for the protocol, DNS name compared
     * ignoring case.
     */
    private boolean isIKevDNSExistInChannel(String dns, Protocol protocol) {

        try{
            if(getLocalFileData().getBody().getChannels() != null)
            {
                InventoryProtocolMap protocolMap = null;
                for(int i=0; i < getLocalFileData().getBody().getChannels().size(); i++)
                {
                    InventoryChannel localChannel = getLocalFileData().getBody().getChannels().get(i);

                    protocolMap = Linq.stream(localChannel.getProtocolMapping())
                            .where(w -> w.getProtocol().equals(protocol.getProtocol())).firstOrNull();

                    // check host is defined in protocol mapping or not
                    if(protocolMap != null) {

                        if(Linq.stream(protocolMap.getDns()).where(w -> w.getName().equalsIgnoreCase(dns))
                                .firstOrNull() != null)
                            return true;
                    }

                }
            }
        }catch (Exception e){}

        return false;
    }

}
