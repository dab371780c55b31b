/*
 * Holds a port number and a boolean status flag, each with a getter and setter; nothing here gives
 * the flag a meaning.
 */
package com.lorrovia.sdk.android.multiport.portmanager;

public class PortModel {

    int portNumber;
    boolean status;

    public PortModel(int portNumber, boolean status) {

        this.portNumber = portNumber;
        this.status = status;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public boolean isStatus() {
        return status;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
