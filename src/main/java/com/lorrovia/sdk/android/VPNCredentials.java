/*
 * Holds a mutable VPN username and password. The setters return the same instance so calls can be
 * chained, and validate checks both fields through Preconditions.
 */
package com.lorrovia.sdk.android;

import com.lorrovia.core.exceptions.AtomValidationException;
import com.lorrovia.sdk.android.common.Preconditions;

/**
 * This class represents credentials Object
 */
public class VPNCredentials {


    private String username;
    private String password;

    /**
     * Values are stored as given; nothing is checked until validate runs.
     */
    public VPNCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public VPNCredentials setPassword(String password) {
        this.password = password;
        return this;
    }

    public VPNCredentials setUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * To validate the credentials Object
     * @throws AtomValidationException if the username or password is null or empty
     */
    public void validate() throws AtomValidationException {

        // The checks run in order and the first failure throws, so a bad username is reported
        // before the password is examined. All four checks share error code 5006.
        Preconditions.Conditions.checkNotNull(username, "username", 5006);
        Preconditions.Conditions.checkNotEmpty(username, "username", 5006);
        Preconditions.Conditions.checkNotNull(password, "password", 5006);
        Preconditions.Conditions.checkNotEmpty(password, "password", 5006);
    }
}
