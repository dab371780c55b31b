/*
 * Source-only annotation holding the same four protocol strings as ProtocolName, with identical
 * values.
 */
package com.lorrovia.sdk.android;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ProtocolType {
    final public static String UDP = "UDP";
    final public static String TCP = "TCP";
    final public static String IKEV = "IKEV";
    final public static String WIREGUARD = "WireGuard";

}
