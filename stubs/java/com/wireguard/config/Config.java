/*
 * Stand-in of the WireGuard library's Config (the fork the VPN SDK uses): reads a wg-quick file ([Interface] and
 * [Peer] sections of "Key = Value" lines) and writes it back. Only the members the SDK calls.
 */
package com.wireguard.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Config {
    private final Map<String, String> interfaceSection;
    private final List<Map<String, String>> peers;

    private Config(final Map<String, String> interfaceSection, final List<Map<String, String>> peers) {
        this.interfaceSection = interfaceSection;
        this.peers = peers;
    }

    public static Config parse(final InputStream stream) throws IOException, BadConfigException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        Map<String, String> interfaceSection = null;
        final List<Map<String, String>> peers = new ArrayList<>();
        Map<String, String> current = null;
        String line;
        while ((line = reader.readLine()) != null) {
            final int comment = line.indexOf('#');
            if (comment != -1)
                line = line.substring(0, comment);
            line = line.trim();
            if (line.isEmpty())
                continue;
            if (line.startsWith("[")) {
                final String section = line.toLowerCase(Locale.ENGLISH);
                current = new LinkedHashMap<>();
                if ("[interface]".equals(section)) {
                    if (interfaceSection != null)
                        throw new BadConfigException("Two [Interface] sections");
                    interfaceSection = current;
                } else if ("[peer]".equals(section)) {
                    peers.add(current);
                } else {
                    throw new BadConfigException("Unknown section " + line);
                }
                continue;
            }
            final int equals = line.indexOf('=');
            if (current == null || equals <= 0)
                throw new BadConfigException("Syntax error: " + line);
            current.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
        }
        if (interfaceSection == null)
            throw new BadConfigException("Missing [Interface] section");
        if (!interfaceSection.containsKey("PrivateKey"))
            throw new BadConfigException("Missing PrivateKey");
        for (final Map<String, String> peer : peers) {
            if (!peer.containsKey("PublicKey"))
                throw new BadConfigException("Missing PublicKey in [Peer]");
        }
        return new Config(interfaceSection, peers);
    }

    public String toWgQuickString() {
        final StringBuilder sb = new StringBuilder("[Interface]\n");
        for (final Map.Entry<String, String> e : interfaceSection.entrySet())
            sb.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        for (final Map<String, String> peer : peers) {
            sb.append("\n[Peer]\n");
            for (final Map.Entry<String, String> e : peer.entrySet())
                sb.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
