/*
 * Carries the device and locale details of an IPM request as a Gson-mapped bean whose fields map
 * from snake_case JSON keys, for example language_script to languageScript and timezone_dstsavings
 * to timezoneDstsavings. Every property has a chained method that assigns the field and returns
 * this, plus a plain getter and setter on the same field. The required flags in the
 * ApiModelProperty annotations only describe the Swagger model; nothing in this class checks them
 * and every field starts null, so a field never set is simply left out of Gson's default output
 * rather than causing a failure. equals, hashCode and toString cover all fourteen fields in the
 * same order.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * IPM request
 */
@ApiModel(description = "IPM request")

public class AXISIPMRequest {
  /**
   * Boxed Integer, so an absent sdk stays null instead of reading as 0.
   */
  @SerializedName("sdk")
  private Integer sdk = null;

  @SerializedName("brand")
  private String brand = null;

  @SerializedName("manufacturer")
  private String manufacturer = null;

  @SerializedName("model")
  private String model = null;

  @SerializedName("device")
  private String device = null;

  @SerializedName("language")
  private String language = null;

  /**
   * The Java name differs from the JSON key, so renaming the field leaves the wire format alone
   * while editing the annotation string changes it.
   */
  @SerializedName("language_script")
  private String languageScript = null;

  @SerializedName("country")
  private String country = null;

  /**
   * Latitude and longitude are kept as strings, so Gson writes them as JSON strings and no numeric
   * parsing or range check happens here.
   */
  @SerializedName("latitude")
  private String latitude = null;

  @SerializedName("longitude")
  private String longitude = null;

  /**
   * timezone_offset and timezone_dstsavings are plain boxed integers passed through as-is; no
   * conversion or range check happens in this class.
   */
  @SerializedName("timezone_offset")
  private Integer timezoneOffset = null;

  @SerializedName("timezone_dstsavings")
  private Integer timezoneDstsavings = null;

  @SerializedName("wr_version")
  private String wrVersion = null;

  @SerializedName("wr_package")
  private String wrPackage = null;

  /**
   * Chained form of setSdk: assigns and returns this, so a request can be built as new
   * AXISIPMRequest().sdk(n).brand(b) and so on through the other fields.
   */
  public AXISIPMRequest sdk(Integer sdk) {
    this.sdk = sdk;
    return this;
  }

  /**
   * The SDK version of the software currently running on this hardware device
   * @return sdk
   **/
  @ApiModelProperty(required = true, value = "The SDK version of the software currently running on this hardware device")
  public Integer getSdk() {
    return sdk;
  }

  public void setSdk(Integer sdk) {
    this.sdk = sdk;
  }

  public AXISIPMRequest brand(String brand) {
    this.brand = brand;
    return this;
  }

  /**
   * The consumer-visible brand with which the product/hardware will be associated, if any, Google
   * @return brand
   **/
  @ApiModelProperty(required = true, value = "The consumer-visible brand with which the product/hardware will be associated, if any, Google")
  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public AXISIPMRequest manufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
    return this;
  }

  /**
   * The manufacturer of the product/hardware, e.g. Samsung
   * @return manufacturer
   **/
  @ApiModelProperty(required = true, value = "The manufacturer of the product/hardware, e.g. Samsung")
  public String getManufacturer() {
    return manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public AXISIPMRequest model(String model) {
    this.model = model;
    return this;
  }

  /**
   * The end-user-visible name for the end product, e.g. Nexus One
   * @return model
   **/
  @ApiModelProperty(required = true, value = "The end-user-visible name for the end product, e.g. Nexus One")
  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public AXISIPMRequest device(String device) {
    this.device = device;
    return this;
  }

  /**
   * The name of the phone, e.g. bravo
   * @return device
   **/
  @ApiModelProperty(required = true, value = "The name of the phone, e.g. bravo")
  public String getDevice() {
    return device;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public AXISIPMRequest language(String language) {
    this.language = language;
    return this;
  }

  /**
   * ISO 639 alpha-2 or alpha-3 language code
   * @return language
   **/
  @ApiModelProperty(required = true, value = "ISO 639 alpha-2 or alpha-3 language code")
  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public AXISIPMRequest languageScript(String languageScript) {
    this.languageScript = languageScript;
    return this;
  }

  /**
   * ISO 15924 alpha-4 script code
   * @return languageScript
   **/
  @ApiModelProperty(required = true, value = "ISO 15924 alpha-4 script code")
  public String getLanguageScript() {
    return languageScript;
  }

  public void setLanguageScript(String languageScript) {
    this.languageScript = languageScript;
  }

  public AXISIPMRequest country(String country) {
    this.country = country;
    return this;
  }

  /**
   * ISO 3166 alpha-2 country code or UN M.49 numeric-3 area code
   * @return country
   **/
  @ApiModelProperty(required = true, value = "ISO 3166 alpha-2 country code or UN M.49 numeric-3 area code")
  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public AXISIPMRequest latitude(String latitude) {
    this.latitude = latitude;
    return this;
  }

  /**
   * Get latitude
   * @return latitude
   **/
  @ApiModelProperty(required = true, value = "")
  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public AXISIPMRequest longitude(String longitude) {
    this.longitude = longitude;
    return this;
  }

  /**
   * Get longitude
   * @return longitude
   **/
  @ApiModelProperty(required = true, value = "")
  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public AXISIPMRequest timezoneOffset(Integer timezoneOffset) {
    this.timezoneOffset = timezoneOffset;
    return this;
  }

  /**
   * Get timezoneOffset
   * @return timezoneOffset
   **/
  @ApiModelProperty(required = true, value = "")
  public Integer getTimezoneOffset() {
    return timezoneOffset;
  }

  public void setTimezoneOffset(Integer timezoneOffset) {
    this.timezoneOffset = timezoneOffset;
  }

  public AXISIPMRequest timezoneDstsavings(Integer timezoneDstsavings) {
    this.timezoneDstsavings = timezoneDstsavings;
    return this;
  }

  /**
   * Get timezoneDstsavings
   * @return timezoneDstsavings
   **/
  @ApiModelProperty(required = true, value = "")
  public Integer getTimezoneDstsavings() {
    return timezoneDstsavings;
  }

  public void setTimezoneDstsavings(Integer timezoneDstsavings) {
    this.timezoneDstsavings = timezoneDstsavings;
  }

  public AXISIPMRequest wrVersion(String wrVersion) {
    this.wrVersion = wrVersion;
    return this;
  }

  /**
   * Get wrVersion
   * @return wrVersion
   **/
  @ApiModelProperty(required = true, value = "")
  public String getWrVersion() {
    return wrVersion;
  }

  public void setWrVersion(String wrVersion) {
    this.wrVersion = wrVersion;
  }

  public AXISIPMRequest wrPackage(String wrPackage) {
    this.wrPackage = wrPackage;
    return this;
  }

  /**
   * Get wrPackage
   * @return wrPackage
   **/
  @ApiModelProperty(required = true, value = "")
  public String getWrPackage() {
    return wrPackage;
  }

  public void setWrPackage(String wrPackage) {
    this.wrPackage = wrPackage;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Testing getClass rather than instanceof means a subclass instance is never equal to an
    // AXISIPMRequest.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Reached only when o has exactly this runtime class, so the cast cannot fail.
    AXISIPMRequest axISIPMRequest = (AXISIPMRequest) o;
    // Null-safe comparison field by field; because coordinates are compared as text, requests
    // differing only in latitude "1.0" versus "1.00" are unequal.
    return Objects.equals(this.sdk, axISIPMRequest.sdk) &&
        Objects.equals(this.brand, axISIPMRequest.brand) &&
        Objects.equals(this.manufacturer, axISIPMRequest.manufacturer) &&
        Objects.equals(this.model, axISIPMRequest.model) &&
        Objects.equals(this.device, axISIPMRequest.device) &&
        Objects.equals(this.language, axISIPMRequest.language) &&
        Objects.equals(this.languageScript, axISIPMRequest.languageScript) &&
        Objects.equals(this.country, axISIPMRequest.country) &&
        Objects.equals(this.latitude, axISIPMRequest.latitude) &&
        Objects.equals(this.longitude, axISIPMRequest.longitude) &&
        Objects.equals(this.timezoneOffset, axISIPMRequest.timezoneOffset) &&
        Objects.equals(this.timezoneDstsavings, axISIPMRequest.timezoneDstsavings) &&
        Objects.equals(this.wrVersion, axISIPMRequest.wrVersion) &&
        Objects.equals(this.wrPackage, axISIPMRequest.wrPackage);
  }

  @Override
  public int hashCode() {
    // Hashes the same fourteen fields as equals, so requests that compare equal hash alike;
    // changing a field after using the request as a map key changes its hash.
    return Objects.hash(sdk, brand, manufacturer, model, device, language, languageScript, country, latitude, longitude, timezoneOffset, timezoneDstsavings, wrVersion, wrPackage);
  }


  @Override
  public String toString() {
    // Produces a multi-line dump with one "name: value" line per field, including latitude,
    // longitude and the other device details verbatim.
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISIPMRequest {\n");
    
    sb.append("    sdk: ").append(toIndentedString(sdk)).append("\n");
    sb.append("    brand: ").append(toIndentedString(brand)).append("\n");
    sb.append("    manufacturer: ").append(toIndentedString(manufacturer)).append("\n");
    sb.append("    model: ").append(toIndentedString(model)).append("\n");
    sb.append("    device: ").append(toIndentedString(device)).append("\n");
    sb.append("    language: ").append(toIndentedString(language)).append("\n");
    sb.append("    languageScript: ").append(toIndentedString(languageScript)).append("\n");
    sb.append("    country: ").append(toIndentedString(country)).append("\n");
    sb.append("    latitude: ").append(toIndentedString(latitude)).append("\n");
    sb.append("    longitude: ").append(toIndentedString(longitude)).append("\n");
    sb.append("    timezoneOffset: ").append(toIndentedString(timezoneOffset)).append("\n");
    sb.append("    timezoneDstsavings: ").append(toIndentedString(timezoneDstsavings)).append("\n");
    sb.append("    wrVersion: ").append(toIndentedString(wrVersion)).append("\n");
    sb.append("    wrPackage: ").append(toIndentedString(wrPackage)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Null fields print as the word null rather than making toString() throw.
    if (o == null) {
      return "null";
    }
    // Continuation lines of a multi-line value are pushed four spaces right; every field here is a
    // string or number, so this only matters when a value itself contains a newline, such as
    // "x\ny" printing as "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }
  
}
