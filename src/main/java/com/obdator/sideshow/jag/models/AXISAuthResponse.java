/*
 * Holds the keycode and token returned for an authorization request, the result type of
 * ILicensingClient's getAuthorization methods. Gson fills both string fields from the JSON keys
 * keycode and token; until set they are null. Fluent setters return this for chaining, and equals,
 * hashCode and toString all cover both fields.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Defines AXISAuthResponse
 */
@SuppressWarnings("unused")
public class AXISAuthResponse {

    @SerializedName("keycode")
    private String keycode = null;

    @SerializedName("token")
    private String token = null;

    /**
     * keycode
     * @param keycode keycode
     * @return AXISAuthResponse
     */
    public AXISAuthResponse keycode(String keycode) {
        this.keycode = keycode;
        return this;
    }


     /**
      * The empty value and missing required flag mark this property optional in the API model, so
      * the getter can return null.
      */
     @ApiModelProperty(value = "")
    public String getKeycode() {
        return keycode;
    }

    /**
     * setter keycode
     * @param keycode keycode
     */
    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    /**
     * token
     * @param token token
     * @return AXISAuthResponse
     */
    public AXISAuthResponse token(String token) {
        this.token = token;
        return this;
    }


     @ApiModelProperty(value = "")
    public String getToken() {
        return token;
    }

    /**
     * setter token
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AXISAuthResponse axISAuthResponse = (AXISAuthResponse) o;
        // Both fields must match, so responses with the same token but different keycodes are
        // unequal.
        return Objects.equals(this.keycode, axISAuthResponse.keycode) &&
                Objects.equals(this.token, axISAuthResponse.token);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, keeping hash codes consistent with equality.
        return Objects.hash(keycode, token);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AXISAuthResponse {\n");

        sb.append("    keycode: ").append(toIndentedString(keycode)).append("\n");
        sb.append("    token: ").append(toIndentedString(token)).append("\n");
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
        // Indents lines after the first by four spaces, e.g. "t\nu" becomes "t\n    u".
        return o.toString().replace("\n", "\n    ");
    }

}
