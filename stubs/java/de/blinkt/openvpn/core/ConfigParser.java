/*
 * Stand-in of the VPN SDK's fork of ics-openvpn (de.blinkt.openvpn): reads an OpenVPN configuration into a
 * profile (its remotes, protocol, auth and CA); the other options are kept as custom options. Only the members the
 * SDK calls.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    private final List<String[]> options = new ArrayList<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
                continue;
            options.add(line.split("\\s+"));
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError, IOException {
        VpnProfile profile = new VpnProfile("converted Profile");
        List<Connection> connections = new ArrayList<>();
        boolean udp = true;
        StringBuilder custom = new StringBuilder();
        for (String[] option : options) {
            switch (option[0]) {
                case "remote": {
                    Connection connection = new Connection();
                    if (option.length > 1) connection.mServerName = option[1];
                    if (option.length > 2) connection.mServerPort = option[2];
                    if (option.length > 3) connection.mUseUdp = !option[3].startsWith("tcp");
                    connections.add(connection);
                    break;
                }
                case "proto":
                    udp = option.length < 2 || !option[1].startsWith("tcp");
                    break;
                case "ca":
                    if (option.length > 1) profile.mCaFilename = option[1];
                    break;
                default:
                    custom.append(String.join(" ", option)).append('\n');
            }
        }
        if (!connections.isEmpty()) {
            for (Connection connection : connections) connection.mUseUdp = connection.mUseUdp && udp;
            profile.mConnections = connections.toArray(new Connection[0]);
            profile.mServerName = connections.get(0).mServerName;
            profile.mServerPort = connections.get(0).mServerPort;
        }
        profile.mUseUdp = udp;
        profile.mCustomConfigOptions = custom.toString();
        profile.mUseCustomConfig = custom.length() > 0;
        return profile;
    }

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String reason) {
            super(reason);
        }
    }
}
