package com.obdator.sideshow.jag.models;

import java.util.ArrayList;

/**
 * The reqs AXIS has for the hash sets of one request.
 */
public class AXISReqsResponse extends ArrayList<AXISReq> {

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISReqsResponse {\n");
    sb.append("    ").append(super.toString().replace("\n", "\n    ")).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
