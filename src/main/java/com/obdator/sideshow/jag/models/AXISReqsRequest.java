/*
 * Holds a request body with two optional lists: plain hash strings under the JSON key "hashes" and
 * hash-set objects under "hashsets", mapped through Gson. Both lists start null. Callers either
 * pass a whole list through the fluent or plain setters, or grow a list one item at a time with
 * the add methods, which create the list on first use. equals, hashCode and toString all read the
 * same two fields, so a new field has to be added to all three.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AXISReqsRequest {
  @SerializedName("hashes")
  private List<String> hashes = null;

  @SerializedName("hashsets")
  private List<AXISHashSet> hashsets = null;

  public AXISReqsRequest hashes(List<String> hashes) {
    // The caller's list is kept by reference, so any later change the caller makes to it shows
    // through here.
    this.hashes = hashes;
    return this;
  }

  public AXISReqsRequest addHashesItem(String hashesItem) {
    // The list is created only on the first add, so a request built without hashes keeps null here
    // rather than an empty list.
    if (this.hashes == null) {
      this.hashes = new ArrayList<String>();
    }
    this.hashes.add(hashesItem);
    return this;
  }

  /**
   * SHA1 hashes (0 - 100)
   * @return hashes
   **/
  @ApiModelProperty(value = "SHA1 hashes (0 - 100)")
  public List<String> getHashes() {
    return hashes;
  }

  public void setHashes(List<String> hashes) {
    this.hashes = hashes;
  }

  public AXISReqsRequest hashsets(List<AXISHashSet> hashsets) {
    this.hashsets = hashsets;
    return this;
  }

  public AXISReqsRequest addHashsetsItem(AXISHashSet hashsetsItem) {
    if (this.hashsets == null) {
      this.hashsets = new ArrayList<AXISHashSet>();
    }
    this.hashsets.add(hashsetsItem);
    return this;
  }

  /**
   * Hash set for each APK (0 - 100)
   * @return hashsets
   **/
  @ApiModelProperty(value = "Hash set for each APK (0 - 100)")
  public List<AXISHashSet> getHashsets() {
    return hashsets;
  }

  public void setHashsets(List<AXISHashSet> hashsets) {
    this.hashsets = hashsets;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses a getClass comparison instead of instanceof, so an instance of a subclass never equals
    // an instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AXISReqsRequest axISReqsRequest = (AXISReqsRequest) o;
    return Objects.equals(this.hashes, axISReqsRequest.hashes) &&
        Objects.equals(this.hashsets, axISReqsRequest.hashsets);
  }

  @Override
  public int hashCode() {
    return Objects.hash(hashes, hashsets);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISReqsRequest {\n");
    
    sb.append("    hashes: ").append(toIndentedString(hashes)).append("\n");
    sb.append("    hashsets: ").append(toIndentedString(hashsets)).append("\n");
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
