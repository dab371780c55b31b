/*
 * Builds a WireGuard Config from the selected server's text template and drives one
 * WireGuardTunnel through the shared backend. setProperties must run first, because generateConfig
 * reads the stored context, server and VPN properties. startWireGuard fills in the template, wraps
 * the parsed Config in a new tunnel and asks for UP. startWireGuardFromAlwaysOn reuses the text
 * saved by an earlier CONNECTED notification instead. Status changes are also sent as intent
 * actions to WireGuardVPNService.
 */
package com.lorrovia.sdk.android.wireguard

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.lorrovia.sdk.android.AtomManager
import com.lorrovia.sdk.android.ConnectionDetails
import com.lorrovia.sdk.android.VPNProperties
import com.lorrovia.sdk.android.common.Common
import com.lorrovia.sdk.android.data.model.speedtest.Server
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.BadConfigException
import com.wireguard.config.Config
import de.blinkt.openvpn.core.NetworkUtils
import de.blinkt.openvpn.core.ProfileManager
import inet.ipaddr.IPAddressString
import inet.ipaddr.ipv4.IPv4Address
import inet.ipaddr.ipv4.IPv4AddressSeqRange
import java.io.ByteArrayInputStream
import java.io.IOException
import javax.inject.Inject

class WireGuardVPNConfiguration @Inject constructor() {

    private var context: Context? = null
    private var server: Server? = null
    /**
     * Replaced by a fresh DOWN tunnel on every successful start; the previous tunnel object is
     * simply dropped here.
     */
    var tunnel: WireGuardTunnel? = null
        private set
    private var vpnProperties: VPNProperties? = null
    private var wireGuardStateChangeListener: WireguardStateChangeListener? = null

    companion object {
        /**
         * A companion var, so it is shared by every instance. startWireGuard overwrites it with
         * the profile name, which also names tunnels built later by startWireGuardFromAlwaysOn.
         */
        private var WIREGUARD_TUNNEL_NAME = "Atom"
    }

    private fun applyConfigToTunnel(config: Config) {
        tunnel = WireGuardTunnel(WIREGUARD_TUNNEL_NAME, config, Tunnel.State.DOWN, wireGuardStateChangeListener)
        com.lorrovia.sdk.android.common.Common.printTestLog("Generating config: ${config.toWgQuickString()}")
    }

    private fun calculateAllowedIps(excludedIps: List<String>): String {
        val allIPv4 = IPAddressString("0.0.0.0/0").address.toIPv4()

        var allowedRanges = listOf(allIPv4.toSequentialRange())


        val exclusionIPs = excludedIps
            .map { IPAddressString(it).address }
            .filter { it.isIPv4 }
            .map { it as IPv4Address }

        for (ip in exclusionIPs) {
            allowedRanges = removeIpFromRanges(allowedRanges, ip)
        }


        var finalCidrBlocks: MutableList<IPv4Address> = mutableListOf()
        for (range in allowedRanges) {
            finalCidrBlocks.addAll(range.spanWithPrefixBlocks().toList())
        }

        // Drop the loopback block from the allowed IPs
        if (finalCidrBlocks.any { it.toCanonicalString().startsWith("127.") }) {
            val loopback = IPAddressString("127.0.0.0/8").address as IPv4Address
            finalCidrBlocks = mutableListOf()
            for (range in removeIpFromRanges(allowedRanges, loopback)) {
                finalCidrBlocks.addAll(range.spanWithPrefixBlocks().toList())
            }
        }


        val allowedIpsString = finalCidrBlocks.joinToString(separator = ", ") { it.toCanonicalString() }

        return "$allowedIpsString, 2000::/3"
    }

    /**
     * Any exception, including a null template, key or profile hitting a !!, falls back to the
     * last saved configuration text.
     */
    private fun generateConfig(server: Server?): Config? {
        try {
            var wireguardConfiguration = server?.getWireguardConfiguration()!!
            val privateKey = vpnProperties?.wireguardPrivateKey!!
            // Puts the client key into the template's {clientPrivateKey} placeholder.
            wireguardConfiguration = wireguardConfiguration.replace("{clientPrivateKey}", privateKey)

            if(vpnProperties!!.isSplitTunnelingEnabled()) {
                val vpnProfile = ProfileManager.getInstance(context).getProfileByName(AtomManager.PROFILE_NAME)
                val allowedAppsVpn = vpnProfile.mAllowedAppsVpn.toString()
                // The list's toString gives "[a, b]". Stripping the brackets leaves a
                // comma-separated package list, which is inserted as a line before every [Peer]
                // header.
                wireguardConfiguration = wireguardConfiguration.replace("[Peer]", "IncludedApplications = ${allowedAppsVpn.replace("[","").replace("]","")}\n[Peer]")
                ConnectionDetails.getConnectionDetails().isSplitTunnelingEnabled = true
            }else if(vpnProperties!!.isReverseSplitTunnelingEnabled) {
                val vpnProfile = ProfileManager.getInstance(context).getProfileByName(AtomManager.PROFILE_NAME)
                val allowedAppsVpn = vpnProfile.mAllowedAppsVpn.toString()
                val disallowedAppsVpn = vpnProfile.mAllowedAppsVpn.toString().replace("[","").replace("]","")
                ConnectionDetails.getConnectionDetails().isReverseSplitTunnelingEnabled = true
                wireguardConfiguration = wireguardConfiguration.replace("[Peer]", "ExcludedApplications = $disallowedAppsVpn\n[Peer]")
            }

            if(vpnProperties?.isAllowedLocalNetworkTraffic() == true) {
                wireguardConfiguration = wireguardConfiguration.replace("0.0.0.0/0", getExcludedIPs())
            }
            // Stores the final text before parsing, so it is recorded even if Config.parse then
            // throws.
            vpnProperties?.lastWireGuardConfiguration = wireguardConfiguration
            return Config.parse(ByteArrayInputStream(wireguardConfiguration.toByteArray()))
        }catch (e : Exception){
            e.printStackTrace()
            val context1 = AtomManager.getAppInstance() as Context
            return getLastDialedConfiguration(context1)
        }
    }

    private fun getExcludedIPs(): String {
        val excludedIPs: MutableList<String> = mutableListOf()
        excludedIPs.addAll(NetworkUtils.getLocalNetworks(context, false) as Collection<String>)
        return calculateAllowedIps(excludedIPs)
    }

    /**
     * Returns null when nothing has been saved under the key or when the saved text fails to
     * parse.
     */
    private fun getLastDialedConfiguration(context: Context): Config?{
        val lastConfig = Common.getSaveData(context, "lastSavedWireGuardConfig")
        if(!TextUtils.isEmpty(lastConfig)){
            try {
                return Config.parse(ByteArrayInputStream(lastConfig.toByteArray()))
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: BadConfigException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * toPrefixBlock widens an address with a prefix to its whole block; a plain address becomes a
     * one-address range. An overlapped range can be split into zero, one or two pieces.
     */
    private fun removeIpFromRanges(currentRanges: List<IPv4AddressSeqRange>, ip: IPv4Address): List<IPv4AddressSeqRange> {
        val ipRange = ip.toPrefixBlock().toSequentialRange()
        val newRanges = mutableListOf<IPv4AddressSeqRange>()

        for (range in currentRanges) {
            if (range.overlaps(ipRange)) {
                val subtractedRanges = range.subtract(ipRange).toList()
                newRanges.addAll(subtractedRanges)
            } else {
                newRanges.add(range)
            }
        }

        return newRanges
    }

    private fun saveLastDialedConfiguration(config: Config){
        // Stored in wg-quick text form, which getLastDialedConfiguration parses back.
        Common.saveData(context, "lastSavedWireGuardConfig", config.toWgQuickString())
    }

    fun setProperties(context: Context, server: Server?, vpnProperties: VPNProperties?, wireGuardStateChangeListener: WireguardStateChangeListener?) {
        this.context = context
        this.server = server
        this.vpnProperties = vpnProperties
        this.wireGuardStateChangeListener = wireGuardStateChangeListener
    }

    fun startWireGuard() {
        updateNotification("CONNECTING")
        // If generation and the fallback both yield null, nothing else happens and the CONNECTING
        // notification stays.
        val generratedConfig = generateConfig(server)
        com.lorrovia.sdk.android.common.Common.printTestLog("generrated config: $generratedConfig")
        if (generratedConfig != null) {
            this.generatedConfig = generratedConfig
            WIREGUARD_TUNNEL_NAME = AtomManager.PROFILE_NAME
            // UP is requested asynchronously on the new tunnel, which starts as DOWN.
            applyConfigToTunnel(generatedConfig)
            onTunnelStateChanged(Tunnel.State.UP)
        }
    }

    /**
     * Skips template generation entirely and leaves the tunnel name unchanged.
     */
    fun startWireGuardFromAlwaysOn() {
        updateNotification("CONNECTING")
        val context = AtomManager.getAppInstance() as Context
        val generratedConfig = getLastDialedConfiguration(context)
        com.lorrovia.sdk.android.common.Common.printTestLog("generrated config: $generratedConfig")
        if (generratedConfig != null) {
            this.generatedConfig = generratedConfig
            applyConfigToTunnel(generatedConfig)
            onTunnelStateChanged(Tunnel.State.UP)
        }
    }

    fun stopWireGuard() {
        if(tunnel == null)
            return
        // Asynchronous; the tunnel reference is kept after stopping.
        onTunnelStateChanged(Tunnel.State.DOWN)
    }

    fun unRegisterWireGuardStateChangeListener() {
        wireGuardStateChangeListener = null
        if(tunnel != null)
            // Clears the current tunnel's listener as well, since it holds its own copy.
            tunnel!!.wireGuardStateChangeListener = null
    }

    fun onTunnelStateChanged(state: Tunnel.State) {
        tunnel?.changeState(state)
    }
    /**
     * Set only after a successful start. Reading it earlier throws, which is why the CONNECTED
     * branch below catches exceptions.
     */
    lateinit var generatedConfig: Config



    fun updateNotification(vpnStatus: String) {
        if (AtomManager.getInstance() != null && AtomManager.getAppInstance() != null) {
            val context = AtomManager.getAppInstance().applicationContext
            val ourIntent1 = Intent(context, WireGuardVPNService::class.java)
            // An unrecognised status still starts the service, just with an intent that has no
            // action.
            when (vpnStatus) {
                "DISCONNECTED" -> {
                    ourIntent1.action = "WIREGUARD_DISCONNECTED"
                }
                "CONNECTING" -> {
                    ourIntent1.action = "WIREGUARD_CONNECTING"
                }
                "CONNECTED" -> {
                    ourIntent1.action = "WIREGUARD_CONNECTED"
                    try {
                        saveLastDialedConfiguration(generatedConfig)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
                "DISCONNECTING" -> {
                    ourIntent1.action = "WIREGUARD_DISCONNECTING"
                }
            }

            ContextCompat.startForegroundService(context, ourIntent1)
        }
    }

    private fun startService(context: Context, ourIntent1: Intent) {
        // Context.startForegroundService exists only from API level 26, unlike the ContextCompat
        // call used above.
        context.startForegroundService(ourIntent1)
    }
}
