/*
 * Source-retention annotation that groups string constants naming protocols; the compiler discards
 * the annotation and keeps only the constants.
 */
package com.lorrovia.sdk.android;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ProtocolName {
    final public static String UDP = "UDP";
    final public static String TCP = "TCP";
    final public static String IKEV = "IKEV";
    final public static String WIREGUARD = "WireGuard";

}
