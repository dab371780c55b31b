/*
 * Decides at construction whether the current process is the app's main process. The result is
 * written into isMainProcess, replacing whatever value the constructor received.
 */
package com.obdator.wsam.core.platform

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

internal class Processor(override var context: Context, override var isMainProcess: Boolean = true) : IProcessor {

    companion object {
        private const val TEST_PROCESS = "test"
        const val MAIN_PROCESS_MESSAGE = "Wsam Application Main process initialized, pid:"
        const val SANDBOX_PROCESS_MESSAGE = "Wsam Application Sandbox process initialized"
    }

    val logger: ILogger by Injection.Registry.inject(ILogger::class)

    init {
        // A process whose name contains "test" is not treated as the main process
        isMainProcess = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).let {
            try {
                // Finds this process's entry by matching its pid against the running app
                // processes.
                val processInformation = it.runningAppProcesses.first { info -> info.pid == Process.myPid() }
                logger.debug { "$MAIN_PROCESS_MESSAGE ${processInformation.pid}" }
                // The match ignores case: a process named "com.app:TestRunner" gives false, while
                // "com.app" gives true.
                !processInformation.processName.contains(TEST_PROCESS, ignoreCase = true)
            } catch (error: SecurityException) {
                logger.debug { SANDBOX_PROCESS_MESSAGE }
                false
            }
        }
    }
}
