/*
 * Models one app category, an ID, a name and a scan priority, for Gson to map to and from JSON
 * through the SerializedName keys. Each field has a fluent setter that returns this so calls can
 * chain, a plain void setter and a getter, and all three start as null until set. equals, hashCode
 * and toString each cover the same three fields, so two categories with matching values behave as
 * the same key in hash-based maps and sets.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Defines AXISAppCategory
 */
@SuppressWarnings("unused")
@ApiModel(description = "App category")
public class AXISAppCategory {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("category")
    private String category = null;

    /**
     * The Java name scanPriority is bound to the JSON key scan_priority, so renaming the field
     * does not change the wire format.
     */
    @SerializedName("scan_priority")
    private Integer scanPriority = null;

    /**
     * App category ID
     * @param id id
     * @return AXISAppCategory
     */
    public AXISAppCategory id(Integer id) {
        this.id = id;
        // Returning this allows chaining, e.g. new
        // AXISAppCategory().id(3).category("games").scanPriority(1) fills all three fields in one
        // expression.
        return this;
    }


    @ApiModelProperty(required = true, value = "App category ID")
    public Integer getId() {
        return id;
    }

    /**
     * setter id
     * @param id id
     **/
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * App category name
     * @param category category
     * @return AXISAppCategory
     */
    public AXISAppCategory category(String category) {
        this.category = category;
        return this;
    }


     @ApiModelProperty(required = true, value = "App category name")
    public String getCategory() {
        return category;
    }

    /**
     * setter category
     * @param category category
     **/
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * App category scan priority
     * @param scanPriority scanPriority
     * @return AXISAppCategory
     */
    public AXISAppCategory scanPriority(Integer scanPriority) {
        this.scanPriority = scanPriority;
        return this;
    }


     @ApiModelProperty(required = true, value = "App category scan priority")
    public Integer getScanPriority() {
        return scanPriority;
    }

    /**
     * setter scanPriority
     * @param scanPriority scanPriority
     **/
    public void setScanPriority(Integer scanPriority) {
        this.scanPriority = scanPriority;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AXISAppCategory axISAppCategory = (AXISAppCategory) o;
        // Objects.equals treats two nulls as equal, so two freshly built categories with nothing
        // set compare equal.
        return Objects.equals(this.id, axISAppCategory.id) &&
                Objects.equals(this.category, axISAppCategory.category) &&
                Objects.equals(this.scanPriority, axISAppCategory.scanPriority);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, which keeps equal objects' hash codes equal.
        return Objects.hash(id, category, scanPriority);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AXISAppCategory {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    category: ").append(toIndentedString(category)).append("\n");
        sb.append("    scanPriority: ").append(toIndentedString(scanPriority)).append("\n");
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
        // Indents every line after the first by four spaces, e.g. "a\nb" becomes "a\n    b", so
        // nested values stay inside the braces.
        return o.toString().replace("\n", "\n    ");
    }

}
