/*
 * Declares five static native methods that return strings; their bodies come from native code
 * through JNI.
 */
package com.lorrovia.sdk.android;

class Xyz {
     static native String getAP();
     static native String getAS();
     static native String getDC();
     static native String getPadding();
     static native String getAlgo();
}
