/*
 * Source-only annotation whose string constants name connection methods. SmartConnect and PSK are
 * deprecated for removal.
 */
package com.lorrovia.sdk.android;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConnectionMethod {
  String MANUAL = "Manual";
  String PARAMS = "Params";

  @Deprecated(since = "6.0.0", forRemoval = true)
  String SMART_CONNECT = "SmartConnect";
  @Deprecated(since = "6.0.0", forRemoval = true)
  String PSK = "PSK";
}
