/*
 * Carries the two string fields of a healthcheck reply as a Gson-mapped bean, with chained and
 * plain setters and with equals, hashCode and toString over both fields.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Response to healthcheck requests.
 */
public class AXISHealthCheckResponse {
  /**
   * Both fields start null and, under Gson's default settings, are left out of the JSON output
   * until set.
   */
  @SerializedName("version")
  private String version = null;

  @SerializedName("mystring")
  private String mystring = null;

  public AXISHealthCheckResponse version(String version) {
    this.version = version;
    return this;
  }

  /**
   * Get version
   * @return version
   **/
  @ApiModelProperty(value = "")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public AXISHealthCheckResponse mystring(String mystring) {
    this.mystring = mystring;
    return this;
  }

  /**
   * Get mystring
   * @return mystring
   **/
  @ApiModelProperty(value = "")
  public String getMystring() {
    return mystring;
  }

  public void setMystring(String mystring) {
    this.mystring = mystring;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Objects.equals makes two responses whose fields are both null compare equal.
    AXISHealthCheckResponse axISHealthCheckResponse = (AXISHealthCheckResponse) o;
    return Objects.equals(this.version, axISHealthCheckResponse.version) &&
        Objects.equals(this.mystring, axISHealthCheckResponse.mystring);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields equals compares, so equal responses hash alike.
    return Objects.hash(version, mystring);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISHealthCheckResponse {\n");
    
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    mystring: ").append(toIndentedString(mystring)).append("\n");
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
    // Shifts continuation lines of a multi-line value four spaces right, for example "x\ny" prints
    // as "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }
  
}
