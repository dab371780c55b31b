/*
 * Builds the body of an authorization request, the type ILicensingClient's getAuthorization
 * methods take, holding nine string fields: device and machine identifiers, a keycode, an API key,
 * a software version and an operating system. Gson maps each field by its SerializedName key, and
 * every field starts as null until a fluent setter, which returns this for chaining, or a plain
 * void setter fills it. equals, hashCode and toString all walk the same nine fields in declaration
 * order.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Defines AXISAuthRequest
 */
@SuppressWarnings("unused")
public class AXISAuthRequest {

    /**
     * device_id is the JSON key Gson uses, not the Java name, so renaming this field leaves the
     * wire format unchanged.
     */
    @SerializedName("device_id")
    private String deviceId = null;

    @SerializedName("guid")
    private String guid = null;

    @SerializedName("keycode")
    private String keycode = null;

    /**
     * The API key is carried in the body as well; ILicensingClient also receives an apiKey
     * argument beside this object.
     */
    @SerializedName("apikey")
    private String apikey = null;

    /**
     * mid1, mid2 and mid3 map to JSON keys of the same names and are compared, hashed and printed
     * as three independent fields.
     */
    @SerializedName("mid1")
    private String mid1 = null;

    @SerializedName("mid2")
    private String mid2 = null;

    @SerializedName("mid3")
    private String mid3 = null;

    @SerializedName("sv")
    private String sv = null;

    @SerializedName("os")
    private String os = null;

    /**
     * Device ID
     * @param deviceId deviceId
     * @return AXISAuthRequest
     */
    public AXISAuthRequest deviceId(String deviceId) {
        this.deviceId = deviceId;
        // Returning this lets a caller chain the builders, e.g. new
        // AXISAuthRequest().deviceId(d).guid(g).keycode(k) in one expression.
        return this;
    }


     @ApiModelProperty(required = true, value = "Device ID")
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * setter DeviceId
     * @param deviceId deviceId
     **/
    public void setDeviceId(String deviceId) {
        // Plain setter doing the same assignment as deviceId(String) but returning nothing, so it
        // cannot be chained.
        this.deviceId = deviceId;
    }

    /**
     * Device GUID
     * @param guid guid
     * @return AXISAuthRequest
     */
    public AXISAuthRequest guid(String guid) {
        this.guid = guid;
        return this;
    }


     @ApiModelProperty(required = true, value = "Device GUID")
    public String getGuid() {
        return guid;
    }

    /**
     * setter Guid
     * @param guid guid
     **/
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Product keycode
     * @param keycode keycode
     * @return AXISAuthRequest
     */
    public AXISAuthRequest keycode(String keycode) {
        this.keycode = keycode;
        return this;
    }


     @ApiModelProperty(required = true, value = "Product keycode")
    public String getKeycode() {
        return keycode;
    }

    /**
     * setter Keycode
     * @param keycode keycode
     **/
    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }


    /**
     * apikey
     * @param apikey apikey
     * @return AXISAuthRequest
     */
    public AXISAuthRequest apikey(String apikey) {
        this.apikey = apikey;
        return this;
    }


    @ApiModelProperty(required = true, value = "API key")
    public String getApikey() {
        return apikey;
    }

    /**
     * setter Apikey
     * @param apikey apikey
     **/
    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    /**
     * Machine identifier 1
     * @param mid1 mid1
     * @return AXISAuthRequest
     */
    public AXISAuthRequest mid1(String mid1) {
        this.mid1 = mid1;
        return this;
    }


     @ApiModelProperty(required = true, value = "Machine identifier 1")
    public String getMid1() {
        return mid1;
    }

    /**
     * setter Mid1
     * @param mid1 mid1
     **/
    public void setMid1(String mid1) {
        this.mid1 = mid1;
    }

    /**
     * Machine identifier 2
     * @param mid2 mid2
     * @return AXISAuthRequest
     */
    public AXISAuthRequest mid2(String mid2) {
        this.mid2 = mid2;
        return this;
    }


     @ApiModelProperty(required = true, value = "Machine identifier 2")
    public String getMid2() {
        return mid2;
    }

    /**
     * setter Mid2
     * @param mid2 mid2
     */
    public void setMid2(String mid2) {
        this.mid2 = mid2;
    }

    /**
     * Machine identifier 3
     * @param mid3 mid3
     * @return AXISAuthRequest
     */
    public AXISAuthRequest mid3(String mid3) {
        this.mid3 = mid3;
        return this;
    }


     @ApiModelProperty(required = true, value = "Machine identifier 3")
    public String getMid3() {
        return mid3;
    }

    /**
     * setter Mid3
     * @param mid3 mid3
     */
    public void setMid3(String mid3) {
        this.mid3 = mid3;
    }

    /**
     * Software version 01.00.00.03 (currently the only supported)
     * @param sv sv
     * @return AXISAuthRequest
     */
    public AXISAuthRequest sv(String sv) {
        // The stored value is not checked against any version format; any string, including null,
        // is kept as given.
        this.sv = sv;
        return this;
    }


     /**
      * sv and os below are the only two properties here not marked required in the API model;
      * every other field sets required = true.
      */
     @ApiModelProperty(value = "Software version 01.00.00.03 (currently the only supported)")
    public String getSv() {
        return sv;
    }

    /**
     * setter sv
     * @param sv sv
     */
    public void setSv(String sv) {
        this.sv = sv;
    }

    /**
     * Operating system
     * @param os os
     * @return AXISAuthRequest
     */
    public AXISAuthRequest os(String os) {
        this.os = os;
        return this;
    }


     @ApiModelProperty(value = "Operating system")
    public String getOs() {
        return os;
    }

    /**
     * setter os
     * @param os os
     */
    public void setOs(String os) {
        this.os = os;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means a subclass instance is never
        // equal to a plain AXISAuthRequest.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AXISAuthRequest axISAuthRequest = (AXISAuthRequest) o;
        // All nine fields must match; Objects.equals counts two nulls as equal, so a request with
        // os unset on both sides can still be equal.
        return Objects.equals(this.deviceId, axISAuthRequest.deviceId) &&
                Objects.equals(this.guid, axISAuthRequest.guid) &&
                Objects.equals(this.keycode, axISAuthRequest.keycode) &&
                Objects.equals(this.apikey, axISAuthRequest.apikey) &&
                Objects.equals(this.mid1, axISAuthRequest.mid1) &&
                Objects.equals(this.mid2, axISAuthRequest.mid2) &&
                Objects.equals(this.mid3, axISAuthRequest.mid3) &&
                Objects.equals(this.sv, axISAuthRequest.sv) &&
                Objects.equals(this.os, axISAuthRequest.os);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields equals compares, so equal requests always produce the same
        // hash code.
        return Objects.hash(deviceId, guid, keycode, apikey, mid1, mid2, mid3, sv, os);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The header names the class, and each field follows on its own line indented four spaces.
        sb.append("class AXISAuthRequest {\n");

        // Every value goes through toIndentedString, so an unset field prints as the text null
        // instead of throwing.
        sb.append("    deviceId: ").append(toIndentedString(deviceId)).append("\n");
        sb.append("    guid: ").append(toIndentedString(guid)).append("\n");
        sb.append("    keycode: ").append(toIndentedString(keycode)).append("\n");
        sb.append("    apikey: ").append(toIndentedString(apikey)).append("\n");
        sb.append("    mid1: ").append(toIndentedString(mid1)).append("\n");
        sb.append("    mid2: ").append(toIndentedString(mid2)).append("\n");
        sb.append("    mid3: ").append(toIndentedString(mid3)).append("\n");
        sb.append("    sv: ").append(toIndentedString(sv)).append("\n");
        sb.append("    os: ").append(toIndentedString(os)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Pushes continuation lines four spaces in, e.g. "x\ny" becomes "x\n    y", keeping
        // multi-line values under their label.
        return o.toString().replace("\n", "\n    ");
    }

}
