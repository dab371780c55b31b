package com.obdator.wsam.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  /**
   * Library Package Name
   */
  public static final String LIBRARY_PACKAGE_NAME = "com.obdator.wsam.core";

  /**
   * Build Type
   */
  public static final String BUILD_TYPE = "release";

  /**
   * Debugging
   */
  public static final boolean DEBUG = false;

  /**
   * APK Version Information
   */
  public static final String APK_VERSION = "118.3.959";

  /**
   * APK Build Number
   */
  public static final String APK_BUILD_NUMBER = "118.3.959";

  /**
   * OneTrust Domain ID
   */
  public static final String ONETRUST_DOMAIN_ID = "ONETRUST_DOMAIN_ID_PLACEHOLDER";

  /**
   * Development VPN Key
   */
  public static final String VPN_KEY_DEV = "VPN_KEY_DEV_PLACEHOLDER";

  /**
   * Production VPN Key
   */
  public static final String VPN_KEY_PROD = "VPN_KEY_PROD_PLACEHOLDER";

  /**
   * Product/Backend Environment
   */
  public static final String BACKEND_ENV = "mobileServicesProduction";

  /**
   * Shift API Key
   */
  public static final String SHIFT_API_KEY = "SHIFT_API_KEY_PLACEHOLDER";
}
