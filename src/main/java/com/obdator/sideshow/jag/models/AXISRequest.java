/*
 * Holds a request body with a list of SHA1 hex strings under the JSON key "SHA1s" and optional
 * hash-set objects under "hashsets". The hash-set list starts null and is created on the first
 * add. The SHA1 list instead starts as an empty ArrayList, so a fresh instance prints and compares
 * with [] for that field, not null. Values are set through fluent methods that return this or
 * through plain setters, and equals, hashCode and toString all use the same two fields.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AXISRequest {
  /**
   * Because this list starts empty, addShA1sItem can skip the null check that addHashsetsItem
   * needs.
   */
  @SerializedName("SHA1s")
  private List<String> shA1s = new ArrayList<>();

  @SerializedName("hashsets")
  private List<AXISHashSet> hashsets = null;

  public AXISRequest shA1s(List<String> shA1s) {
    this.shA1s = shA1s;
    return this;
  }

  public AXISRequest addShA1sItem(String shA1sItem) {
    // Assumes shA1s is non-null and modifiable: after shA1s(null) or setShA1s(null), this add
    // throws NullPointerException.
    this.shA1s.add(shA1sItem);
    return this;
  }

  /**
   * 1-100 lower case SHA1 HEX signatures
   *
   * @return shA1s
   **/
  @ApiModelProperty(required = true, value = "1-100 lower case SHA1 HEX signatures")
  public List<String> getShA1s() {
    return shA1s;
  }

  public void setShA1s(List<String> shA1s) {
    this.shA1s = shA1s;
  }

  public AXISRequest hashsets(List<AXISHashSet> hashsets) {
    this.hashsets = hashsets;
    return this;
  }

  public AXISRequest addHashsetsItem(AXISHashSet hashsetsItem) {
    if (this.hashsets == null) {
      this.hashsets = new ArrayList<AXISHashSet>();
    }
    this.hashsets.add(hashsetsItem);
    return this;
  }

  /**
   * Hashsets for each APK to find a determination for.
   *
   * @return hashsets
   **/
  @ApiModelProperty(value = "Hashsets for each APK to find a determination for.")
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
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AXISRequest request = (AXISRequest) o;
    return Objects.equals(this.shA1s, request.shA1s) &&
        Objects.equals(this.hashsets, request.hashsets);
  }

  @Override
  public int hashCode() {
    return Objects.hash(shA1s, hashsets);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISRequest {\n");

    sb.append("    shA1s: ").append(toIndentedString(shA1s)).append("\n");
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
