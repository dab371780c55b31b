/*
 * Single-method callback interface that receives an AtomException together with its
 * ConnectionDetails.
 */
package com.lorrovia.sdk.android;

import com.lorrovia.core.exceptions.AtomException;

public interface UnableToConnectListener {
    void onUnableToConnect(AtomException atomException, ConnectionDetails connectionDetails);
}
