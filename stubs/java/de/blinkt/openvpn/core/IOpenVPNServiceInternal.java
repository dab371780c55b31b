/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): the OpenVPN service's control interface
 * (an AIDL interface in ics-openvpn; here a local binder). Only the members the SDK calls.
 */
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal extends IInterface {
    boolean protect(int fd) throws RemoteException;

    void userPause(boolean b) throws RemoteException;

    /**
     * @param replaceConnection true when a new connection replaces this one
     * @return false when no connection was running
     */
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        public static IOpenVPNServiceInternal asInterface(IBinder obj) {
            if (obj == null) return null;
            if (obj instanceof IOpenVPNServiceInternal) return (IOpenVPNServiceInternal) obj;
            IInterface local = obj.queryLocalInterface(IOpenVPNServiceInternal.class.getName());
            return local instanceof IOpenVPNServiceInternal ? (IOpenVPNServiceInternal) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
