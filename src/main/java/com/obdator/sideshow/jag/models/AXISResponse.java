package com.obdator.sideshow.jag.models;

import java.util.ArrayList;

/**
 * The determinations for the hash sets of one request, one per hash set.
 */
public class AXISResponse extends ArrayList<AXISDetermination> {

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISResponse {\n");
    sb.append("    ").append(super.toString().replace("\n", "\n    ")).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
