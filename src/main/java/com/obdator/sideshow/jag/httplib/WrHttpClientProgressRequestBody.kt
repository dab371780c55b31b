package com.obdator.sideshow.jag.httplib

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a request body and tells the listener how many of its bytes have been written.
 */
class WrHttpClientProgressRequestBody(
    private val requestBody: RequestBody,
    private val progressListener: ProgressRequestListener
) : RequestBody() {

    interface ProgressRequestListener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long, done: Boolean)
    }

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun contentLength(): Long = requestBody.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val countingSink = object : ForwardingSink(sink) {
            var bytesWritten = 0L
            var contentLength = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                if (contentLength == 0L) {
                    contentLength = contentLength()
                }
                bytesWritten += byteCount
                progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength)
            }
        }.buffer()
        requestBody.writeTo(countingSink)
        countingSink.flush()
    }
}
