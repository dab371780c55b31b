/*
 * Source-retention annotation holding the lowercase server type strings linux and windows.
 */
package com.lorrovia.sdk.android;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServerType {
    final public static String LINUX = "linux";
    final public static String WINDOWS = "windows";
}
