/*
 * Bundles one request's metadata and its results into a single JSON-mapped object. The metadata
 * covers when the request was made, its identifier and scan type, and the caller's device,
 * keycode, language, locale, client version and Android SDK level; the results are the
 * determinations object and the list of hash sets. Every field starts null and is filled either
 * through fluent methods that return this, so calls chain, or through plain setters. Only hashSets
 * also has an add method, which creates its list on first use. equals and hashCode cover all
 * eleven fields, and toString prints all eleven in declaration order.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AXISSqsMessage {
  /**
   * Integer tops out at 2147483647, so a Unix time counted in seconds fits here but one counted in
   * milliseconds would not.
   */
  @SerializedName("timestamp")
  private Integer timestamp = null;

  @SerializedName("requestID")
  private String requestID = null;

  @SerializedName("scanType")
  private String scanType = null;

  @SerializedName("deviceID")
  private String deviceID = null;

  @SerializedName("keycode")
  private String keycode = null;

  @SerializedName("language")
  private String language = null;

  @SerializedName("locale")
  private String locale = null;

  @SerializedName("clientVersion")
  private String clientVersion = null;

  /**
   * Because this is an Integer, an absent SDK level reads as null, which stays distinct from an
   * explicit 0.
   */
  @SerializedName("androidSDK")
  private Integer androidSDK = null;

  /**
   * Nested AXISResponse; equality and printed form for this field come from that class's own
   * equals and toString.
   */
  @SerializedName("determinations")
  private AXISResponse determinations = null;

  /**
   * The JSON key here is "hashSets" with a capital S, unlike the "hashsets" key in the request
   * classes, so JSON written for one will not fill the other's field.
   */
  @SerializedName("hashSets")
  private List<AXISHashSet> hashSets = null;

  public AXISSqsMessage timestamp(Integer timestamp) {
    // The boxed value is stored as given, so passing null clears the timestamp.
    this.timestamp = timestamp;
    return this;
  }

  /**
   * Request timestamp as UTC Unix time.
   *
   * @return timestamp
   **/
  @ApiModelProperty(value = "Request timestamp as UTC Unix time.")
  public Integer getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Integer timestamp) {
    this.timestamp = timestamp;
  }

  public AXISSqsMessage requestID(String requestID) {
    this.requestID = requestID;
    return this;
  }

  /**
   * Unique identifier of the request
   *
   * @return requestID
   **/
  @ApiModelProperty(value = "Unique identifier of the request")
  public String getRequestID() {
    return requestID;
  }

  public void setRequestID(String requestID) {
    this.requestID = requestID;
  }

  public AXISSqsMessage scanType(String scanType) {
    // The value is stored as free text; no set of allowed scan types is checked here.
    this.scanType = scanType;
    return this;
  }

  /**
   * Type of scan (ASYNC_SCAN, SYNC_ES, SYNC_ISS, etc. - for Strada; there is only default scan for AR20)
   *
   * @return scanType
   **/
  @ApiModelProperty(value = "Type of scan (ASYNC_SCAN, SYNC_ES, SYNC_ISS, etc. - for Strada; there is only default scan for AR20)")
  public String getScanType() {
    return scanType;
  }

  public void setScanType(String scanType) {
    this.scanType = scanType;
  }

  public AXISSqsMessage deviceID(String deviceID) {
    this.deviceID = deviceID;
    return this;
  }

  /**
   * identify of the device making request (MIDs)
   *
   * @return deviceID
   **/
  @ApiModelProperty(value = "identify of the device making request (MIDs)")
  public String getDeviceID() {
    return deviceID;
  }

  public void setDeviceID(String deviceID) {
    this.deviceID = deviceID;
  }

  public AXISSqsMessage keycode(String keycode) {
    this.keycode = keycode;
    return this;
  }

  /**
   * keycode of user making request
   *
   * @return keycode
   **/
  @ApiModelProperty(value = "keycode of user making request")
  public String getKeycode() {
    return keycode;
  }

  public void setKeycode(String keycode) {
    this.keycode = keycode;
  }

  public AXISSqsMessage language(String language) {
    this.language = language;
    return this;
  }

  /**
   * language used by user making request
   *
   * @return language
   **/
  @ApiModelProperty(value = "language used by user making request")
  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public AXISSqsMessage locale(String locale) {
    this.locale = locale;
    return this;
  }

  /**
   * locale used by user making the request
   *
   * @return locale
   **/
  @ApiModelProperty(value = "locale used by user making the request")
  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public AXISSqsMessage clientVersion(String clientVersion) {
    this.clientVersion = clientVersion;
    return this;
  }

  /**
   * client version that made request
   *
   * @return clientVersion
   **/
  @ApiModelProperty(value = "client version that made request")
  public String getClientVersion() {
    return clientVersion;
  }

  public void setClientVersion(String clientVersion) {
    this.clientVersion = clientVersion;
  }

  public AXISSqsMessage androidSDK(Integer androidSDK) {
    this.androidSDK = androidSDK;
    return this;
  }

  /**
   * Android SDK version used by device that made request
   *
   * @return androidSDK
   **/
  @ApiModelProperty(value = "Android SDK version used by device that made request")
  public Integer getAndroidSDK() {
    return androidSDK;
  }

  public void setAndroidSDK(Integer androidSDK) {
    this.androidSDK = androidSDK;
  }

  public AXISSqsMessage determinations(AXISResponse determinations) {
    // Keeps the caller's AXISResponse by reference, so later changes to that object are visible
    // through this message.
    this.determinations = determinations;
    return this;
  }

  /**
   * Get determinations
   *
   * @return determinations
   **/
  @ApiModelProperty(value = "")
  public AXISResponse getDeterminations() {
    return determinations;
  }

  public void setDeterminations(AXISResponse determinations) {
    this.determinations = determinations;
  }

  public AXISSqsMessage hashSets(List<AXISHashSet> hashSets) {
    this.hashSets = hashSets;
    return this;
  }

  public AXISSqsMessage addHashSetsItem(AXISHashSet hashSetsItem) {
    // A list supplied through hashSets or setHashSets is appended to in place, so it must be
    // modifiable for this add to work.
    if (this.hashSets == null) {
      this.hashSets = new ArrayList<AXISHashSet>();
    }
    this.hashSets.add(hashSetsItem);
    return this;
  }

  /**
   * 1-100 response items
   *
   * @return hashSets
   **/
  @ApiModelProperty(value = "1-100 response items")
  public List<AXISHashSet> getHashSets() {
    return hashSets;
  }

  public void setHashSets(List<AXISHashSet> hashSets) {
    this.hashSets = hashSets;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AXISSqsMessage sqsMessage = (AXISSqsMessage) o;
    // Objects.equals makes two nulls match and a null never match a value; the boxed timestamp and
    // androidSDK compare by value, not by identity.
    return Objects.equals(this.timestamp, sqsMessage.timestamp) &&
        Objects.equals(this.requestID, sqsMessage.requestID) &&
        Objects.equals(this.scanType, sqsMessage.scanType) &&
        Objects.equals(this.deviceID, sqsMessage.deviceID) &&
        Objects.equals(this.keycode, sqsMessage.keycode) &&
        Objects.equals(this.language, sqsMessage.language) &&
        Objects.equals(this.locale, sqsMessage.locale) &&
        Objects.equals(this.clientVersion, sqsMessage.clientVersion) &&
        Objects.equals(this.androidSDK, sqsMessage.androidSDK) &&
        Objects.equals(this.determinations, sqsMessage.determinations) &&
        Objects.equals(this.hashSets, sqsMessage.hashSets);
  }

  @Override
  public int hashCode() {
    // Uses the same eleven fields as equals, so equal messages get equal hash codes; changing any
    // field after the message is used as a map key or set member changes this hash.
    return Objects.hash(timestamp, requestID, scanType, deviceID, keycode, language, locale, clientVersion, androidSDK, determinations, hashSets);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISSqsMessage {\n");

    // Each value goes through toIndentedString, so null fields print as the word null, and nested
    // objects such as determinations keep their inner lines indented four spaces under the label.
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    requestID: ").append(toIndentedString(requestID)).append("\n");
    sb.append("    scanType: ").append(toIndentedString(scanType)).append("\n");
    sb.append("    deviceID: ").append(toIndentedString(deviceID)).append("\n");
    sb.append("    keycode: ").append(toIndentedString(keycode)).append("\n");
    sb.append("    language: ").append(toIndentedString(language)).append("\n");
    sb.append("    locale: ").append(toIndentedString(locale)).append("\n");
    sb.append("    clientVersion: ").append(toIndentedString(clientVersion)).append("\n");
    sb.append("    androidSDK: ").append(toIndentedString(androidSDK)).append("\n");
    sb.append("    determinations: ").append(toIndentedString(determinations)).append("\n");
    sb.append("    hashSets: ").append(toIndentedString(hashSets)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // For example, "class X {\n  a\n}" becomes "class X {\n      a\n}": every line after the first
    // shifts right by four spaces.
    return o.toString().replace("\n", "\n    ");
  }
}
