package com.lorrovia.sdk.android;

import android.text.TextUtils;

import com.lorrovia.sdk.android.common.Common;
import com.lorrovia.sdk.android.multiport.HostAsyncResponse;
import com.lorrovia.sdk.android.multiport.ScanPortsIperfAsyncTask;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Speed test of the connected VPN server, when the server offers one (its iperf client is on): finds an open port
 * of the server's iperf port range, then reads from it for a few seconds and keeps the speed in the connection
 * details.
 */
class IperfTest {
    private static final int TEST_MILLIS = 3000;

    private final AtomManager atomManager;

    IperfTest(AtomManager atomManager) {
        this.atomManager = atomManager;
    }

    void performIperfTest() {
        ConnectionDetails details = ConnectionDetails.getConnectionDetails();
        if (atomManager == null || !details.isIperfClientStatus() || TextUtils.isEmpty(details.getIperfClientIp()))
            return;
        ArrayList<Integer> ports = new ArrayList<>();
        for (String range : Common.portManipulation(details.getIperfPortRange())) {
            String[] bounds = range.split("-");
            try {
                for (int port = Integer.parseInt(bounds[0].trim()); port <= Integer.parseInt(bounds[1].trim()); port++)
                    ports.add(port);
            } catch (Exception ignored) {
            }
        }
        if (ports.isEmpty())
            return;
        AtomicBoolean started = new AtomicBoolean(false);
        final ScanPortsIperfAsyncTask[] scan = new ScanPortsIperfAsyncTask[1];
        scan[0] = new ScanPortsIperfAsyncTask(new HostAsyncResponse() {
            @Override
            public void onPortOpenSuccess(int port) {
                if (started.compareAndSet(false, true)) {
                    ExecutorService executor = scan[0].getExecutorService();
                    if (executor != null) executor.shutdownNow();
                    new Thread(() -> measure(details, details.getIperfClientIp(), port), "iperf-test").start();
                }
            }

            @Override
            public void onPortOpenFail(int port) {
            }

            @Override
            public void onPortOpenFail(int port, Exception error) {
            }

            @Override
            public void onSinglePortFail() {
            }

            @Override
            public void processFinish(boolean connected) {
            }
        });
        scan[0].execute(details.getIperfClientIp(), ports);
    }

    private void measure(ConnectionDetails details, String host, int port) {
        long bytes = 0;
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TEST_MILLIS);
            socket.setSoTimeout(TEST_MILLIS);
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            while (System.currentTimeMillis() - start < TEST_MILLIS && (read = in.read(buffer)) != -1)
                bytes += read;
        } catch (Exception e) {
            if (bytes == 0) return;
        }
        long millis = Math.max(1, System.currentTimeMillis() - start);
        double mbps = bytes * 8.0 / 1000.0 / millis;
        details.setIperfConnectionServerAddress(host);
        details.setIperfConnectionPort(port);
        details.setIperfConnectionSpeed(String.format(Locale.US, "%.2f Mbps", mbps));
    }
}
