package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * An in-product message for this device.
 */
public class AXISIPMResponse {
  @SerializedName("id")
  private String id = null;

  @SerializedName("message")
  private String message = null;

  @SerializedName("url")
  private String url = null;

  public AXISIPMResponse id(String id) {
    this.id = id;
    return this;
  }

  /**
   * Message id
   * @return id
   **/
  @ApiModelProperty(value = "Message id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public AXISIPMResponse message(String message) {
    this.message = message;
    return this;
  }

  /**
   * Message text
   * @return message
   **/
  @ApiModelProperty(value = "Message text")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public AXISIPMResponse url(String url) {
    this.url = url;
    return this;
  }

  /**
   * Link of the message
   * @return url
   **/
  @ApiModelProperty(value = "Link of the message")
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AXISIPMResponse other = (AXISIPMResponse) o;
    return Objects.equals(this.id, other.id) &&
        Objects.equals(this.message, other.message) &&
        Objects.equals(this.url, other.url);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, message, url);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISIPMResponse {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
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
