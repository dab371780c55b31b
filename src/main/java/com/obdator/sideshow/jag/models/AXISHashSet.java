package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * The hashes of one APK; AXIS looks a file up by any of them.
 */
public class AXISHashSet {
  @SerializedName("md5")
  private String md5 = null;

  @SerializedName("sha1")
  private String sha1 = null;

  @SerializedName("sha256")
  private String sha256 = null;

  public AXISHashSet md5(String md5) {
    this.md5 = md5;
    return this;
  }

  /**
   * Lower case MD5 HEX signature
   * @return md5
   **/
  @ApiModelProperty(value = "Lower case MD5 HEX signature")
  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public AXISHashSet sha1(String sha1) {
    this.sha1 = sha1;
    return this;
  }

  /**
   * Lower case SHA1 HEX signature
   * @return sha1
   **/
  @ApiModelProperty(value = "Lower case SHA1 HEX signature")
  public String getSha1() {
    return sha1;
  }

  public void setSha1(String sha1) {
    this.sha1 = sha1;
  }

  public AXISHashSet sha256(String sha256) {
    this.sha256 = sha256;
    return this;
  }

  /**
   * Lower case SHA256 HEX signature
   * @return sha256
   **/
  @ApiModelProperty(value = "Lower case SHA256 HEX signature")
  public String getSha256() {
    return sha256;
  }

  public void setSha256(String sha256) {
    this.sha256 = sha256;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AXISHashSet other = (AXISHashSet) o;
    return Objects.equals(this.md5, other.md5) &&
        Objects.equals(this.sha1, other.sha1) &&
        Objects.equals(this.sha256, other.sha256);
  }

  @Override
  public int hashCode() {
    return Objects.hash(md5, sha1, sha256);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISHashSet {\n");
    sb.append("    md5: ").append(toIndentedString(md5)).append("\n");
    sb.append("    sha1: ").append(toIndentedString(sha1)).append("\n");
    sb.append("    sha256: ").append(toIndentedString(sha256)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }
}
