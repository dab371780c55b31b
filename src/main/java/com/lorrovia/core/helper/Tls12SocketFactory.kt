package com.lorrovia.core.helper

import android.os.Build
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/**
 * Socket factory that turns TLS 1.2 on for each socket it makes: Android 4.1 to 5.0 support TLS 1.2 but leave it
 * off by default.
 */
internal class Tls12SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        patch(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int): Socket = patch(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        patch(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int): Socket = patch(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        patch(delegate.createSocket(address, port, localAddress, localPort))

    private fun patch(socket: Socket): Socket {
        if (socket is SSLSocket) socket.enabledProtocols = arrayOf(TLS_V12)
        return socket
    }

    companion object {
        private const val TLS_V12 = "TLSv1.2"

        /**
         * On Android 4.1 to 5.0 the client's sockets get TLS 1.2 turned on; on later versions the builder is
         * returned as it is.
         */
        fun enableTls12OnPreLollipop(builder: OkHttpClient.Builder): OkHttpClient.Builder {
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.JELLY_BEAN..Build.VERSION_CODES.LOLLIPOP) {
                val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                factory.init(null as KeyStore?)
                val trustManager = factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
                val context = SSLContext.getInstance(TLS_V12)
                context.init(null, arrayOf(trustManager), null)
                builder.sslSocketFactory(Tls12SocketFactory(context.socketFactory), trustManager)
            }
            return builder
        }
    }
}
