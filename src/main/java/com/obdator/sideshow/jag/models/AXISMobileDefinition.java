package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * The definition of one mobile application/spy.
 */
public class AXISMobileDefinition {
  @SerializedName("id")
  private Integer id = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("category")
  private Integer category = null;

  @SerializedName("description")
  private String description = null;

  @SerializedName("active")
  private Boolean active = null;

  public AXISMobileDefinition id(Integer id) {
    this.id = id;
    return this;
  }

  /**
   * Mobile App ID
   * @return id
   **/
  @ApiModelProperty(value = "Mobile App ID")
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public AXISMobileDefinition name(String name) {
    this.name = name;
    return this;
  }

  /**
   * Mobile App name
   * @return name
   **/
  @ApiModelProperty(value = "Mobile App name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public AXISMobileDefinition category(Integer category) {
    this.category = category;
    return this;
  }

  /**
   * Mobile App category ID
   * @return category
   **/
  @ApiModelProperty(value = "Mobile App category ID")
  public Integer getCategory() {
    return category;
  }

  public void setCategory(Integer category) {
    this.category = category;
  }

  public AXISMobileDefinition description(String description) {
    this.description = description;
    return this;
  }

  /**
   * 
   * @return description
   **/
  @ApiModelProperty(value = "")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public AXISMobileDefinition active(Boolean active) {
    this.active = active;
    return this;
  }

  /**
   * 
   * @return active
   **/
  @ApiModelProperty(value = "")
  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AXISMobileDefinition other = (AXISMobileDefinition) o;
    return Objects.equals(this.id, other.id) &&
        Objects.equals(this.name, other.name) &&
        Objects.equals(this.category, other.category) &&
        Objects.equals(this.description, other.description) &&
        Objects.equals(this.active, other.active);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, category, description, active);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISMobileDefinition {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    category: ").append(toIndentedString(category)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    active: ").append(toIndentedString(active)).append("\n");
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
