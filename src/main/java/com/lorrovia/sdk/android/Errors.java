package com.lorrovia.sdk.android;

import android.util.SparseArray;

import com.lorrovia.sdk.android.data.model.ErrorMask;

/**
 * The Errors class contains all the error codes mapped with their respective error messages.
 * Use this class to know about the error codes and their respective error messages.
 */
public final class Errors {

    /**
     * ERROR 5001
     * ERROR MESSAGE: SecretKey is required
     **/
    public static final int _5001 = 5001;

    /**
     * ERROR 5002, 5003 or 5005
     * ERROR MESSAGE: Reseller authentication failed
     **/
    public static final int _5002 = 5002;
    /**
     * 5003 and 5005 are not in the message table; getErrorMessage resolves them through the 5002
     * to 5005 range check.
     */
    public static final int _5003 = 5003;
    public static final int _5005 = 5005;

    /**
     * ERROR 5006
     * ERROR MESSAGE: Username and Password must not be null or empty
     **/
    public static final int _5006 = 5006;

    /**
     * ERROR 5008
     * ERROR MESSAGE: Provide VPN Credentials or a UUID
     **/
    public static final int _5008 = 5008;

    /**
     * ERROR 5010
     * ERROR MESSAGE: VPNProperties must not be null
     **/
    public static final int _5010 = 5010;

    /**
     * ERROR 5012
     * ERROR MESSAGE: Unable to establish connection
     **/
    public static final int _5012 = 5012;

    /**
     * 5013 has no entry in the message table, so its message falls back to the default "Unable to
     * establish connection".
     */
    public static final int _5013 = 5013;

    /**
     * ERROR 5014
     * ERROR MESSAGE: Unable to establish connection. No server available for dialing
     **/
    public static final int _5014 = 5014;

    /**
     * 5015 has no table entry and falls back to the default message.
     */
    public static final int _5015 = 5015;

    /**
     * ERROR 5016
     * ERROR MESSAGE: Access denied while writing config file
     **/
    public static final int _5016 = 5016;

    /**
     * ERROR 5029
     * ERROR MESSAGE: Something went wrong, please see Inner Exception for details
     **/
    public static final int _5029 = 5029;

    /**
     * ERROR 5030
     * ERROR MESSAGE: This user is not permitted to connect to this server
     **/
    public static final int _5030 = 5030;

    /**
     * ERROR 5034
     * ERROR MESSAGE: Unable to generate VPN Credentials
     **/
    public static final int _5034 = 5034;

    /**
     * ERROR 5035
     * ERROR MESSAGE: Invalid Country
     **/
    public static final int _5035 = 5035;

    /**
     * ERROR 5036
     * ERROR MESSAGE: Invalid Protocol
     **/
    public static final int _5036 = 5036;

    /**
     * Error 5038
     * ERROR MESSAGE: Authentication failed
     **/
    public static final int _5038 = 5038;

    /**
     * Error 5039
     * ERROR MESSAGE: No network available
     **/
    public static final int _5039 = 5039;

    /**
     * Error 5040
     * ERROR MESSAGE: VPN general error
     **/
    public static final int _5040 = 5040;

    /**
     * Error 5041
     * ERROR MESSAGE: No internet connection
     **/
    public static final int _5041 = 5041;

    /**
     * Error 5042
     * ERROR MESSAGE: Protocol not supported
     **/
    public static final int _5042 = 5042;

    /**
     * Error 5043
     * ERROR MESSAGE: VPN Connection already established
     **/
    public static final int _5043 = 5043;

    /**
     * Error 5044
     * ERROR MESSAGE: No ConnectionDetails found for this session.
     **/
    public static final int _5044 = 5044;

    /**
     * Error 5054
     * ERROR MESSAGE: Unable to get Datacenters
     **/
    public static final int _5054 = 5054;

    /**
     * Error 5055
     * ERROR MESSAGE: Unable to get Cities
     **/
    public static final int _5055 = 5055;

    /**
     * Error 5056
     * ERROR MESSAGE: Unable to get Countries
     **/
    public static final int _5056 = 5056;

    /**
     * 5057, 5059 and 5060 have no table entries, so getMappedError returns masks for 5059 and 5060
     * that carry the default message.
     */
    public static final int _5057 = 5057;
    public static final int _5059 = 5059;
    public static final int _5060 = 5060;

    /**
     * Error 5061
     * ERROR MESSAGE: Protocol not allowed
     **/
    public static final int _5061 = 5061;

    /**
     * Error 5062
     * ERROR MESSAGE: No connection profile available to start the connection routine
     **/
    public static final int _5062 = 5062;

    /**
     * Error 5063
     * ERROR MESSAGE: IKEv2 generic error
     **/
    public static final int _5063 = 5063;

    /**
     * Error 5064
     * ERROR MESSAGE: IKEv2 lookup failed
     **/
    public static final int _5064 = 5064;

    /**
     * Error 5065
     * ERROR MESSAGE: IKEv2 peer auth failed
     **/
    public static final int _5065 = 5065;

    /**
     * Error 5067
     * ERROR MESSAGE: AtomConfiguration cannot be null
     **/
    public static final int _5067 = 5067;

    /**
     * Error 5068
     * ERROR MESSAGE: Unable to get Protocols
     **/
    public static final int _5068 = 5068;

    /**
     * Error 5069
     * ERROR MESSAGE: Unable to get Optimized Countries
     **/
    public static final int _5069 = 5069;

    /**
     * Error 5070
     * ERROR MESSAGE: DedicatedHostName is not valid
     **/
    public static final int _5070 = 5070;

    /**
     * Error 5071
     * ERROR MESSAGE: Invalid PSK
     **/
    public static final int _5071 = 5071;

    /**
     * Error 5072
     * ERROR MESSAGE: Invalid Server Type
     **/
    public static final int _5072 = 5072;

    /**
     * Error 5073
     * ERROR MESSAGE: Context of Application cannot be null
     **/
    public static final int _5073 = 5073;

    /**
     * Error 5074
     * ERROR MESSAGE: Json deserialization error
     **/
    public static final int _5074 = 5074;

    /**
     * Error 5075
     * ERROR MESSAGE: Country not allowed
     **/
    public static final int _5075 = 5075;

    /**
     * Error 5077
     * ERROR MESSAGE: Login limit for user exceeded
     **/
    public static final int _5077 = 5077;

    /**
     * Error 5078
     * ERROR MESSAGE: Session limit for user exceeded
     **/
    public static final int _5078 = 5078;

    /**
     * Error 5079
     * ERROR MESSAGE: Provided ManualPort is not supported
     **/
    public static final int _5079 = 5079;

    /**
     * Error 5080
     * ERROR MESSAGE: Unable to get OpenVPN Configurations
     **/
    public static final int _5080 = 5080;

    /**
     * Error 5081
     * ERROR MESSAGE: Header object is missing
     **/
    public static final int _5081 = 5081;

    /**
     * Error 5084
     * ERROR MESSAGE: Configuration is missing
     **/
    public static final int _5084 = 5084;

    /**
     * Error 5085
     * ERROR MESSAGE: Unable to validate dedicated host
     **/
    public static final int _5085 = 5085;

    /**
     * Error 5086
     * ERROR MESSAGE: Provided DNS is mismatching with configuration
     **/
    public static final int _5086 = 5086;

    /**
     * Error 5087
     * ERROR MESSAGE: Failed to parse OVPN configuration
     **/
    public static final int _5087 = 5087;

    /**
     * Error 5088
     * ERROR MESSAGE: Invalid Channel
     **/
    public static final int _5088 = 5088;

    /**
     * Error 5089
     * ERROR MESSAGE: Invalid City
     **/
    public static final int _5089 = 5089;

    /**
     * Error 5092
     * ERROR MESSAGE: City not allowed
     **/
    public static final int _5092 = 5092;

    /**
     * Error 5093
     * ERROR MESSAGE: Unable to get Channels
     **/
    public static final int _5093 = 5093;

    /**
     * Error 5094
     * ERROR MESSAGE: Channel not allowed
     **/
    public static final int _5094 = 5094;

   /**
     * Error 5096
     * ERROR MESSAGE: No SmartConnect DNS available for dialing or you are not permitted to this resource
     **/
    public static final int _5096 = 5096;

    /**
     * Error 5097
     * ERROR MESSAGE: Unable to access Internet after VPN connection
     **/
    public static final int _5097 = 5097;

    /**
     * Error 5102
     * ERROR MESSAGE: VPN is not connected
     **/
    public static final int _5102 = 5102;

    /**
     * Error 5103
     * ERROR MESSAGE: Unable to get connected country
     **/
    public static final int _5103 = 5103;

    /**
     * Error 5104
     * ERROR MESSAGE: VPN is in connection state
     **/
    public static final int _5104 = 5104;

    /**
     * Error 5110
     * ERROR MESSAGE: Unable to get connected location
     **/
    public static final int _5110 = 5110;

    /**
     * Error 5113
     * ERROR MESSAGE: Recommended Country is available only in disconnected state
     **/
    public static final int _5113 = 5113;

    /**
     * Error 5114
     * ERROR MESSAGE: Unable to get Recommended Country
     **/
    public static final int _5114 = 5114;

    /**
     * Error 5115
     * ERROR MESSAGE: Invalid NAS Identifier
     **/
    public static final int _5115 = 5115;

    /**
     * Error 5116
     * ERROR MESSAGE: Unable to get Virtual Countries
     **/
    public static final int _5116 = 5116;

    /**
     * Error 5117
     * ERROR MESSAGE: Unable to get Physical Countries
     **/
    public static final int _5117 = 5117;

    /**
     * Error 5118
     * ERROR MESSAGE: No recommended protocol found in inventory
     **/
    public static final int _5118 = 5118;

    /**
     * Error 5121
     * ERROR MESSAGE: Turn off "Block connections without VPN" in Android VPN settings to use IKS in filtering mode
     **/
    public static final int _5121 = 5121;

    /**
     * Error 5122
     * ERROR MESSAGE: Another VPN is set as Always-on VPN
     **/
    public static final int _5122 = 5122;

    /**
     * Error 5125
     * ERROR MESSAGE: Unable to establish connection. Keypair cannot be generated
     **/
    public static final int _5125 = 5125;

    /**
     * Error 5126
     * ERROR MESSAGE: Invalid dedicated IP server address provided
     **/
    public static final int _5126 = 5126;

    /**
     * Error 5127
     * ERROR MESSAGE: Error occurred while measuring latency
     **/
    public static final int _5127 = 5127;

    /**
     * Error 5128
     * ERROR MESSAGE: Unable to establish connection
     **/
    public static final int _5128 = 5128;

    /**
     * Error 5129
     * ERROR MESSAGE: New connection is already in process
     **/
    public static final int _5129 = 5129;

    /**
     * Error 5130
     * ERROR MESSAGE: Unable to establish connection. WireGuard Configuration not found
     **/
    public static final int _5130 = 5130;

    /**
     * Error 5132
     * ERROR MESSAGE: Unable to establish connection. Connection timed out
     **/
    public static final int _5132 = 5132;

    /**
     * Error 5137
     * ERROR MESSAGE: Protocol {InvalidProtocolName} not supported for dedicated host dialing
     **/
    public static final int _5137 = 5137;

    /**
     * Error 5138
     * ERROR MESSAGE: Dedicated DNS collection should not be empty
     **/
    public static final int _5138 = 5138;

    /**
     * Error 5139
     * ERROR MESSAGE: Invalid Dedicated DNS
     **/
    public static final int _5139 = 5139;

    /**
     * 5144 has no table entry and falls back to the default message.
     */
    public static final int _5144 = 5144;

    public static final int _5145 = 5145;

    /**
     * Error 5146
     * ERROR MESSAGE: Handshake failure on WireGuard
     **/
    public static final int _5146 = 5146;

    /**
     * 5154 to 5160 have no table entries and fall back to the default message.
     */
    public static final int _5154 = 5154;

    public static final int _5155 = 5155;

    public static final int _5156 = 5156;

    public static final int _5157 = 5157;

    public static final int _5158 = 5158;

    public static final int _5159 = 5159;

    public static final int _5160 = 5160;

    /**
     * Error 5161
     * ERROR MESSAGE: VPN is disconnecting
     **/
    public static final int _5161 = 5161;

    /**
     * Error 5162
     * ERROR MESSAGE: Unable to establish connection. This method is not allowed for free user
     **/
    public static final int _5162 = 5162;

    /**
     * Error 5163
     * ERROR MESSAGE: Country not allowed for free user
     **/
    public static final int _5163 = 5163;

    /**
     * Error 5164
     * ERROR MESSAGE: City not allowed for free user
     **/
    public static final int _5164 = 5164;

    /**
     * Error 5165
     * ERROR MESSAGE: Channel not allowed for free user
     **/
    public static final int _5165 = 5165;

    /**
     * Error 5166
     * ERROR MESSAGE: Unable to establish connection. This method is not allowed for free user
     **/
    public static final int _5166 = 5166;

    /**
     * Error 5167
     * ERROR MESSAGE: Unable to establish connection. This method is not allowed for free user
     **/
    public static final int _5167 = 5167;

    /**
     * Error 5168
     * ERROR MESSAGE: Unable to get free countries
     **/
    public static final int _5168 = 5168;

    /**
     * Error 5169
     * ERROR MESSAGE: Unable to get free cities
     **/
    public static final int _5169 = 5169;

    /**
     * Error 5170
     * ERROR MESSAGE: Unable to get free channels
     **/
    public static final int _5170 = 5170;

    /**
     * Error 5171
     * ERROR MESSAGE: This VPNProperties method is not allowed for premium user
     **/
    public static final int _5171 = 5171;

    /**
     * Error 5172
     * ERROR MESSAGE: Unable to establish connection. You have consumed your allocated bandwidth
     **/
    public static final int _5172 = 5172;

    /**
     * Error 5174
     * ERROR MESSAGE: The tracker blocker feature is unavailable while VPN is active
     **/
    public static final int _5174 = 5174;

    /**
     * Error 5175
     * ERROR MESSAGE: The tracker blocker is currently active; please deactivate it to use the VPN
     **/
    public static final int _5175 = 5175;

    /**
     * Error 5176
     * ERROR MESSAGE: Something went wrong in initializing tracker blocker, please see inner exception
     **/
    public static final int _5176 = 5176;

    /**
     * Error 5177
     * ERROR MESSAGE: AtomShield can not be null or empty
     **/
    public static final int _5177 = 5177;

    /**
     * Error 5179
     * ERROR MESSAGE: Connection type does not support AtomShield
     **/
    public static final int _5179 = 5179;

    /**
     * Error 5180
     * ERROR MESSAGE: Unable to establish AtomShield connection
     **/
    public static final int _5180 = 5180;

    /**
     * Error 5181
     * ERROR MESSAGE: Unable to make request to AtomShield server
     **/
    public static final int _5181 = 5181;

    /**
     * Error 5182
     * ERROR MESSAGE: Unable to enable AtomShield connection
     **/
    public static final int _5182 = 5182;

    /**
     * Error 5183
     * ERROR MESSAGE: Unable to get AtomShield stats
     **/
    public static final int _5183 = 5183;

    /**
     * Error 5187
     * ERROR MESSAGE: Grant VPN permission or Disable always-on for other VPN apps
     **/
    public static final int _5187 = 5187;

    /**
     * Error 5190
     * ERROR MESSAGE: Connection to AtomShield server disrupted
     **/
    public static final int _5190 = 5190;

    /**
     * 5191 to 5193 have no table entries and fall back to the default message.
     */
    public static final int _5191 = 5191;

    public static final int _5192 = 5192;

    public static final int _5193 = 5193;

    /**
     * Error 5194
     * ERROR MESSAGE: Unable to resume, the VPN connection is not in a paused state
     **/
    public static final int _5194 = 5194;

    /**
     * Error 5195
     * ERROR MESSAGE: Unable to pause, the VPN connection is not in a connected state
     **/
    public static final int _5195 = 5195;

    /**
     * Error 5196
     * ERROR MESSAGE: Unable to pause while Always-On is active
     **/
    public static final int _5196 = 5196;

    /**
     * Error 5198
     * ERROR MESSAGE: Please enable Pause VPN feature via AtomConfiguration
     **/
    public static final int _5198 = 5198;

    /**
     * Error 5202
     * ERROR MESSAGE: Selected protocol is invalid
     **/
    public static final int _5202 = 5202;

    /**
     * Error 5203
     * ERROR MESSAGE: Invalid Dedicated IP
     **/
    public static final int _5203 = 5203;

    /**
     * Error 5204
     * ERROR MESSAGE: Last connection was unable to browse, reconnecting
     **/
    public static final int _5204 = 5204;

    /**
     * Error 5205
     * ERROR MESSAGE: Dialing with dedicated server but server queue is empty
     **/
    public static final int _5205 = 5205;

    /**
     * Error 5206
     * ERROR MESSAGE: Dialing with dedicated IP and host validation is successful but server queue is empty
     **/
    public static final int _5206 = 5206;

    /**
     * Error 5207
     * ERROR MESSAGE: Dialing with multiple dedicated IP and host validation is successful but server queue is empty
     **/
    public static final int _5207 = 5207;

    /**
     * Error 5208
     * ERROR MESSAGE: Dialing server not found in server queue
     **/
    public static final int _5208 = 5208;

    /**
     * Error 5209
     * ERROR MESSAGE: Server queue is empty
     **/
    public static final int _5209 = 5209;

    /**
     * Error 5210
     * ERROR MESSAGE: Trying to reconnect with incomplete/invalid openvpn profile
     **/
    public static final int _5210 = 5210;



   /**
    * Lookup table from code to message. Entries are appended in ascending key order, which keeps
    * the SparseArray sorted without reordering; a new code should be added in key order.
    */
   private static SparseArray<String> errorWithCodes = new SparseArray<>();

   static {
       errorWithCodes.append(_5001 ,"SecretKey is required");
       errorWithCodes.append(_5006 ,"Username and Password must not be null or empty");
       errorWithCodes.append(_5008 ,"Provide VPN Credentials or a UUID");
       errorWithCodes.append(_5010 ,"VPNProperties must not be null");
       errorWithCodes.append(_5012 ,"Unable to establish connection");
       errorWithCodes.append(_5014 ,"Unable to establish connection. No server available for dialing");
       errorWithCodes.append(_5016 ,"Access denied while writing config file");
       errorWithCodes.append(_5029 ,"Something went wrong, please see Inner Exception for details");
       errorWithCodes.append(_5030 ,"This user is not permitted to connect to this server");
       errorWithCodes.append(_5034 ,"Unable to generate VPN Credentials");
       errorWithCodes.append(_5035 ,"Invalid Country");
       errorWithCodes.append(_5036 ,"Invalid Protocol");
       errorWithCodes.append(_5038 ,"Authentication failed");
       errorWithCodes.append(_5039 ,"No network available");
       errorWithCodes.append(_5040 ,"VPN general error");
       errorWithCodes.append(_5041 ,"No internet connection");
       errorWithCodes.append(_5042 ,"Protocol not supported");
       errorWithCodes.append(_5043 ,"VPN Connection already established");
       errorWithCodes.append(_5044 ,"No ConnectionDetails found for this session.");
       errorWithCodes.append(_5054 ,"Unable to get Datacenters");
       errorWithCodes.append(_5055 ,"Unable to get Cities");
       errorWithCodes.append(_5056 ,"Unable to get Countries");
       errorWithCodes.append(_5061 ,"Protocol not allowed");
       errorWithCodes.append(_5062 ,"No connection profile available to start the connection routine");
       errorWithCodes.append(_5063 ,"IKEv2 generic error");
       errorWithCodes.append(_5064 ,"IKEv2 lookup failed");
       errorWithCodes.append(_5065 ,"IKEv2 peer auth failed");
       errorWithCodes.append(_5067 ,"AtomConfiguration cannot be null");
       errorWithCodes.append(_5068 ,"Unable to get Protocols");
       errorWithCodes.append(_5069 ,"Unable to get Optimized Countries");
       errorWithCodes.append(_5070 ,"DedicatedHostName is not valid");
       errorWithCodes.append(_5071 ,"Invalid PSK");
       errorWithCodes.append(_5072 ,"Invalid Server Type");
       errorWithCodes.append(_5073 ,"Context of Application cannot be null");
       errorWithCodes.append(_5074 ,"Json deserialization error");
       errorWithCodes.append(_5075 ,"Country not allowed");
       errorWithCodes.append(_5077 ,"Login limit for user exceeded");
       errorWithCodes.append(_5078 ,"Session limit for user exceeded");
       errorWithCodes.append(_5079 ,"Provided ManualPort is not supported");
       errorWithCodes.append(_5080 ,"Unable to get OpenVPN Configurations");
       errorWithCodes.append(_5081 ,"Header object is missing");
       errorWithCodes.append(_5084 ,"Configuration is missing");
       errorWithCodes.append(_5085 ,"Unable to validate dedicated host");
       errorWithCodes.append(_5086 ,"Provided DNS is mismatching with configuration");
       errorWithCodes.append(_5087 ,"Failed to parse OVPN configuration");
       errorWithCodes.append(_5088 ,"Invalid Channel");
       errorWithCodes.append(_5089 ,"Invalid City");
       errorWithCodes.append(_5092 ,"City not allowed");
       errorWithCodes.append(_5093 ,"Unable to get Channels");
       errorWithCodes.append(_5094 ,"Channel not allowed");
       errorWithCodes.append(_5096 ,"No SmartConnect DNS available for dialing or you are not permitted to this resource");
       errorWithCodes.append(_5097 ,"Unable to access Internet after VPN connection");
       errorWithCodes.append(_5102 ,"VPN is not connected");
       errorWithCodes.append(_5103 ,"Unable to get connected country");
       errorWithCodes.append(_5104 ,"VPN is in connection state");
       errorWithCodes.append(_5110 ,"Unable to get connected location");
       errorWithCodes.append(_5113 ,"Recommended Country is available only in disconnected state");
       errorWithCodes.append(_5114 ,"Unable to get Recommended Country");
       errorWithCodes.append(_5115 ,"Invalid NAS Identifier");
       errorWithCodes.append(_5116 ,"Unable to get Virtual Countries");
       errorWithCodes.append(_5117 ,"Unable to get Physical Countries");
       errorWithCodes.append(_5118 ,"No recommended protocol found in inventory");
       errorWithCodes.append(_5121 ,"Turn off \"Block connections without VPN\" in Android VPN settings to use IKS in filtering mode");
       errorWithCodes.append(_5122 ,"Another VPN is set as Always-on VPN");
       errorWithCodes.append(_5125 ,"Unable to establish connection. Keypair cannot be generated");
       errorWithCodes.append(_5126 ,"Invalid dedicated IP server address provided");
       errorWithCodes.append(_5127 ,"Error occurred while measuring latency");
       errorWithCodes.append(_5128 ,"Unable to establish connection");
       errorWithCodes.append(_5129 ,"New connection is already in process");
       errorWithCodes.append(_5130 ,"Unable to establish connection. WireGuard Configuration not found");
       errorWithCodes.append(_5132 ,"Unable to establish connection. Connection timed out");
       errorWithCodes.append(_5137 ,"Protocol {InvalidProtocolName} not supported for dedicated host dialing");
       errorWithCodes.append(_5138 ,"Dedicated DNS collection should not be empty");
       errorWithCodes.append(_5139 ,"Invalid Dedicated DNS");
       errorWithCodes.append(_5146 ,"Handshake failure on WireGuard");
       errorWithCodes.append(_5161 ,"VPN is disconnecting");
       errorWithCodes.append(_5162 ,"Unable to establish connection. This method is not allowed for free user");
       errorWithCodes.append(_5163 ,"Country not allowed for free user");
       errorWithCodes.append(_5164 ,"City not allowed for free user");
       errorWithCodes.append(_5165 ,"Channel not allowed for free user");
       errorWithCodes.append(_5166 ,"Unable to establish connection. This method is not allowed for free user");
       errorWithCodes.append(_5167 ,"Unable to establish connection. This method is not allowed for free user");
       errorWithCodes.append(_5168 ,"Unable to get free countries");
       errorWithCodes.append(_5169 ,"Unable to get free cities");
       errorWithCodes.append(_5170 ,"Unable to get free channels");
       errorWithCodes.append(_5171 ,"This VPNProperties method is not allowed for premium user");
       errorWithCodes.append(_5172 ,"Unable to establish connection. You have consumed your allocated bandwidth");
       errorWithCodes.append(_5174 ,"The tracker blocker feature is unavailable while VPN is active");
       errorWithCodes.append(_5175 ,"The tracker blocker is currently active; please deactivate it to use the VPN");
       errorWithCodes.append(_5176 ,"Something went wrong in initializing tracker blocker, please see inner exception");
       errorWithCodes.append(_5177 ,"AtomShield can not be null or empty");
       errorWithCodes.append(_5179 ,"Connection type does not support AtomShield");
       errorWithCodes.append(_5180 ,"Unable to establish AtomShield connection");
       errorWithCodes.append(_5181 ,"Unable to make request to AtomShield server");
       errorWithCodes.append(_5182 ,"Unable to enable AtomShield connection");
       errorWithCodes.append(_5183 ,"Unable to get AtomShield stats");
       errorWithCodes.append(_5187 ,"Grant VPN permission or Disable always-on for other VPN apps");
       errorWithCodes.append(_5190 ,"Connection to AtomShield server disrupted");
       errorWithCodes.append(_5194 ,"Unable to resume, the VPN connection is not in a paused state");
       errorWithCodes.append(_5195 ,"Unable to pause, the VPN connection is not in a connected state");
       errorWithCodes.append(_5196 ,"Unable to pause while Always-On is active");
       errorWithCodes.append(_5198 ,"Please enable Pause VPN feature via AtomConfiguration");
       errorWithCodes.append(_5202 ,"Selected protocol is invalid");
       errorWithCodes.append(_5203 ,"Invalid Dedicated IP");
       errorWithCodes.append(_5204 ,"Last connection was unable to browse, reconnecting");
       errorWithCodes.append(_5205 ,"Dialing with dedicated server but server queue is empty");
       errorWithCodes.append(_5206 ,"Dialing with dedicated IP and host validation is successful but server queue is empty");
       errorWithCodes.append(_5207 ,"Dialing with multiple dedicated IP and host validation is successful but server queue is empty");
       errorWithCodes.append(_5208 ,"Dialing server not found in server queue");
       errorWithCodes.append(_5209 ,"Server queue is empty");
       errorWithCodes.append(_5210 ,"Trying to reconnect with incomplete/invalid openvpn profile");
   }

    /**
     * This method is used to get the particular error message based on the error code.
     * @param errorCode This is the input parameter of type integer and you can put any error code in it.
     * @return String This method returns the particular errorMessage mapped with the given error code else it will return a default error message.
     */
   public static String getErrorMessage(int errorCode){
       // A code missing from the table returns null here, so it falls through to the range check
       // and then to the default.
       if(errorWithCodes.get(errorCode) != null){
           return errorWithCodes.get(errorCode);
       }

       // | Ranged codes
        if(errorCode>= 5002 && errorCode<=5005){
           return "Reseller authentication failed";
        }
       // Any unknown code, such as 9999, gets this generic message instead of null.
       return "Unable to establish connection";
   }

    /**
     * This method is used to map old error codes to new error codes and return mapped error messages.
     * @param errorCode This is the input parameter of type integer and you can put any error code in it.
     * @return ErrorMask This method returns the ErrorMask object containing the error code and error message, or null if the code is not mapped.
     */
    public static ErrorMask getMappedError(int errorCode) {

        // Translates legacy codes into current ones. For example, 1005, 70301 and 60001 all become
        // 5059.
        switch (errorCode) {
            case 1005:
            case 70301:
            case 60001:
                return new ErrorMask(_5059, Errors.getErrorMessage(_5059));

            case 1006:
            case 70302:
            case 60002:
                return new ErrorMask(_5060, Errors.getErrorMessage(_5060));


            case 5004:
            case 70309:
                return new ErrorMask(_5029, Errors.getErrorMessage(_5029));

            default:
                // A null return means the code is not a legacy code; callers must handle null.
                return null;
        }

    }



}
