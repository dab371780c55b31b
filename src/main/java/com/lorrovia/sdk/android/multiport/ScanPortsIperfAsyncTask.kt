/*
 * Scans a host's ports in the background. It splits the port list into chunks and submits one
 * ScanPortsIperfRunnable per chunk to a fixed thread pool. The pool is exposed through executor
 * once doInBackground has run.
 */
package com.lorrovia.sdk.android.multiport

import android.os.AsyncTask
import com.lorrovia.sdk.android.common.Common
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ScanPortsIperfAsyncTask(private val delegate: HostAsyncResponse) : AsyncTask<Any?, Void, Void>() {
    var executor: ExecutorService? = null

    fun getExecutorService(): ExecutorService? {
        return executor
    }

    override fun doInBackground(vararg params: Any?): Void? {
        // This value sets both the pool size and the chunk size. For example, 2 cores give 8
        // threads, and 20 ports split into chunks of 8, 8 and 4.
        val noOfCores = Runtime.getRuntime().availableProcessors() * 4
        // params must be a host String followed by an ArrayList<Int>; any other types throw a
        // ClassCastException.
        val hostName = params[0] as String
        val ports = params[1] as ArrayList<Int>
        executor = Executors.newFixedThreadPool(noOfCores)
        val chunks = ports.chunked(noOfCores)
        Common.printTestLog("Chunks: $chunks")
        for (chunk in chunks) {
            try {
                executor?.execute(ScanPortsIperfRunnable(hostName, chunk, delegate))
            } catch (e: Exception) {
                continue
            }
        }
        // Returns right after submitting the chunks, while the scans may still be running and the
        // pool is still open.
        return null
    }
}
