/*
 * Carries two optional lists of strings, one under the JSON key "pos" and one under "neg", each
 * null until it is set or until the first add creates an ArrayList.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Scoring reasons and details.
 *
 */
@ApiModel(description = "Scoring reasons and details.")
public class AXISScoring {
  @SerializedName("pos")
  private List<String> pos = null;

  @SerializedName("neg")
  private List<String> neg = null;

  public AXISScoring pos(List<String> pos) {
    this.pos = pos;
    return this;
  }

  public AXISScoring addPosItem(String posItem) {
    // A null list and an empty list are different states here: equals treats them as unequal, and
    // toString prints null for one and [] for the other.
    if (this.pos == null) {
      this.pos = new ArrayList<String>();
    }
    this.pos.add(posItem);
    return this;
  }

  /**
   * Get pos
   * @return pos
   **/
  @ApiModelProperty(value = "")
  public List<String> getPos() {
    return pos;
  }

  public void setPos(List<String> pos) {
    this.pos = pos;
  }

  /**
   * Replaces the whole list, including with null; a later addNegItem then starts a fresh list
   * instead of failing.
   */
  public AXISScoring neg(List<String> neg) {
    this.neg = neg;
    return this;
  }

  public AXISScoring addNegItem(String negItem) {
    if (this.neg == null) {
      this.neg = new ArrayList<String>();
    }
    this.neg.add(negItem);
    return this;
  }

  /**
   * Get neg
   * @return neg
   **/
  @ApiModelProperty(value = "")
  public List<String> getNeg() {
    return neg;
  }

  public void setNeg(List<String> neg) {
    this.neg = neg;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AXISScoring scoring = (AXISScoring) o;
    // List equality depends on order, so the same reasons in a different order make two scorings
    // unequal.
    return Objects.equals(this.pos, scoring.pos) &&
        Objects.equals(this.neg, scoring.neg);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal scorings always share a hash code.
    return Objects.hash(pos, neg);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISScoring {\n");
    
    sb.append("    pos: ").append(toIndentedString(pos)).append("\n");
    sb.append("    neg: ").append(toIndentedString(neg)).append("\n");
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
    // A list printed as [a, b] contains no newline and passes through unchanged; only multi-line
    // text gets the extra indent.
    return o.toString().replace("\n", "\n    ");
  }
}
