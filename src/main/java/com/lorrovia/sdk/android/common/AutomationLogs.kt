/*
 * Collects the SDK's logging entry points, each taking one piece of state such as an API request
 * or response, a VPN or shield status, connection settings, ping results or a server queue.
 * printAtomShieldStatus and printOptimizeServer format their arguments into text. The first hands
 * a fixed key and a built message to printKeyValue, and the second hands a single line to
 * automationLog. Callers pass values in and get nothing back, so no caller depends on a result
 * from this object.
 */
package com.lorrovia.sdk.android.common

import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Protocol
import com.lorrovia.sdk.android.data.model.ping.DedicatedIPServerPing
import com.lorrovia.sdk.android.data.model.speedtest.Server
import com.lorrovia.sdk.android.shield.states.AtomShieldStatus

import java.util.Queue

import org.json.JSONObject

import retrofit2.Response

internal object AutomationLogs {
    private const val DASH = "-------------------------------------"

    fun printAPIRequest(request: String?) {
    }

    fun printAPIResponse(response: Response<*>?) {
    }

    fun printAPIResponseGetLocation(result: String?) {
    }

    /**
     * The when branches only choose the message text; both branches log under the same
     * SDK_AtomShieldStatus key.
     */
    fun printAtomShieldStatus(status: AtomShieldStatus) = when(status){
        is AtomShieldStatus.Error -> {
            // The error text joins the message and code with " : ", and the inner exception's
            // message is appended only when one is attached. For example, message Timeout with
            // code 5001 gives "Timeout : 5001", which is logged as "Error : Timeout : 5001".
            var errorMsg = status.exception.errorMessage+" : "+ status.exception.code
            if (status.exception.exception != null)
                errorMsg += ", Inner exception message: " + status.exception.exception?.message

            printKeyValue("SDK_AtomShieldStatus", status.javaClass.simpleName+" : "+ errorMsg)
        }
        else -> {
            printKeyValue("SDK_AtomShieldStatus", status.javaClass.simpleName)
        }
    }

    fun printRecommendedLocation(isRecommended: Boolean) {
    }

    fun printOptimizeServer(index: Int, dataCenter: Int) {
        // index is zero-based but the label is one-based, so index 0 with dataCenter 45 gives
        // "SDK_optimize_server1_ping: 45".
        automationLog("SDK_optimize_server${index + 1}_ping: $dataCenter")
    }

    fun printLastDialedProtocolName(selectedProtocol: Protocol?) {
    }

    fun printSmartDialingStatus(size: Int) {
    }

    fun printCheckInternet(isBrowsing: Boolean) {
    }

    fun printBeforeVPNConnect(
        isProtocolSwitchEnable: Boolean,
        useSmartDialing: Boolean,
        enableIKS: Boolean,
        applicationPackages: String?,
        isRecommendedProtocolEnabled: Boolean,
        isAutomaticProtocol: Boolean,
        manualPortNumber: Int,
        useLastSuccessfulDialProtocol: Boolean,
        userType: String?
    ) {
    }

    fun printIKEVDialingServer(dialingHost: String?) {
    }

    fun printTrackerBlockerStatus(isChecked: Boolean) {
    }

    fun printAdBlockerStatus(isChecked: Boolean) {
    }

    fun printSecretKey(secKey: String?) {
    }

    fun printVPNPauseError(message: String?, code : Int) {
    }

    fun printVPNStatus(state: String?) {
    }

    fun printServerQueue(serverQueue: Queue<Server>?) {
    }

    fun printDialError(errorMsg: String?, code: Int) {
    }

    fun printClearProfile() {
    }

    fun printGeneratedUser(user: String?, pd: String?) {
    }

    fun printConnectedLocationInfo(country: String?, city: String?, clientIP: String?) {
    }

    fun printConnectedLogs() {
    }

    fun printKeyValue(key: String, value: String?) {
    }

    fun printResellerID(resellerId: Int) {
    }

    fun printAppStart() {
    }

    fun printLog(logMsg: String?) {
    }

    fun printSDKEventWithProperties(name: String?, properties: JSONObject?) {
    }

    fun printCTA(key: String?) {
    }

    fun printPingError(msg: String?) {
    }

    fun printPing(obj: DedicatedIPServerPing?) {
    }

    fun printDCPingCountry(country: Country?, dcs: List<AutomationLogsPingData>) {
    }

    fun printDCPingCity(city: City?, dcs: List<AutomationLogsPingData>) {
    }

    private fun automationLog(message:String?){
    }
}
