package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * The data uploaded for one req: the requested part of the file, Base64 encoded.
 */
public class AXISReqData {
  @SerializedName("sha1")
  private String sha1 = null;

  @SerializedName("req")
  private String req = null;

  @SerializedName("req_id")
  private String reqId = null;

  @SerializedName("part")
  private Integer part = null;

  @SerializedName("filedata")
  private String filedata = null;

  public AXISReqData sha1(String sha1) {
    this.sha1 = sha1;
    return this;
  }

  /**
   * SHA1 of the file the req is for
   * @return sha1
   **/
  @ApiModelProperty(value = "SHA1 of the file the req is for")
  public String getSha1() {
    return sha1;
  }

  public void setSha1(String sha1) {
    this.sha1 = sha1;
  }

  public AXISReqData req(String req) {
    this.req = req;
    return this;
  }

  /**
   * Req name: apkmetadata or the zip entry asked for
   * @return req
   **/
  @ApiModelProperty(value = "Req name: apkmetadata or the zip entry asked for")
  public String getReq() {
    return req;
  }

  public void setReq(String req) {
    this.req = req;
  }

  public AXISReqData reqId(String reqId) {
    this.reqId = reqId;
    return this;
  }

  /**
   * Req id.
   * @return reqId
   **/
  @ApiModelProperty(value = "Req id.")
  public String getReqId() {
    return reqId;
  }

  public void setReqId(String reqId) {
    this.reqId = reqId;
  }

  public AXISReqData part(Integer part) {
    this.part = part;
    return this;
  }

  /**
   * Part number.
   * @return part
   **/
  @ApiModelProperty(value = "Part number.")
  public Integer getPart() {
    return part;
  }

  public void setPart(Integer part) {
    this.part = part;
  }

  public AXISReqData filedata(String filedata) {
    this.filedata = filedata;
    return this;
  }

  /**
   * Base64 encoded data of the part
   * @return filedata
   **/
  @ApiModelProperty(value = "Base64 encoded data of the part")
  public String getFiledata() {
    return filedata;
  }

  public void setFiledata(String filedata) {
    this.filedata = filedata;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AXISReqData other = (AXISReqData) o;
    return Objects.equals(this.sha1, other.sha1) &&
        Objects.equals(this.req, other.req) &&
        Objects.equals(this.reqId, other.reqId) &&
        Objects.equals(this.part, other.part) &&
        Objects.equals(this.filedata, other.filedata);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sha1, req, reqId, part, filedata);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISReqData {\n");
    sb.append("    sha1: ").append(toIndentedString(sha1)).append("\n");
    sb.append("    req: ").append(toIndentedString(req)).append("\n");
    sb.append("    reqId: ").append(toIndentedString(reqId)).append("\n");
    sb.append("    part: ").append(toIndentedString(part)).append("\n");
    sb.append("    filedata: ").append(toIndentedString(filedata)).append("\n");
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
