/*
 * Stand-in of the VPN SDK's fork of strongSwan's Android app (org.strongswan.android): an IKEv2 profile. Only the
 * members the SDK calls.
 */
package org.strongswan.android.data;

import java.util.UUID;

public class VpnProfile implements Cloneable {
    private long mId = -1;
    private UUID mUUID;
    private String mName, mGateway, mUsername, mPassword, mCertificate, mRemoteId, mExcludedSubnets;
    private Integer mMTU, mPort, mSplitTunneling;
    private VpnType mVpnType;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public void setUUID(UUID uuid) {
        mUUID = uuid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public VpnType getVpnType() {
        return mVpnType;
    }

    public void setVpnType(VpnType type) {
        mVpnType = type;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getCertificateAlias() {
        return mCertificate;
    }

    public void setCertificateAlias(String alias) {
        mCertificate = alias;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    public Integer getMTU() {
        return mMTU;
    }

    public void setMTU(Integer mtu) {
        mMTU = mtu;
    }

    public Integer getPort() {
        return mPort;
    }

    public void setPort(Integer port) {
        mPort = port;
    }

    public Integer getSplitTunneling() {
        return mSplitTunneling;
    }

    public void setSplitTunneling(Integer splitTunneling) {
        mSplitTunneling = splitTunneling;
    }

    public String getExcludedSubnets() {
        return mExcludedSubnets;
    }

    public void setExcludedSubnets(String excludedSubnets) {
        mExcludedSubnets = excludedSubnets;
    }

    @Override
    public String toString() {
        return mName;
    }
}
