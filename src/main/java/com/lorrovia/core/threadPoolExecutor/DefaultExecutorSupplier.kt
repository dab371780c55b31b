package com.lorrovia.core.threadPoolExecutor

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Supplies the thread pools for background work: a shared instance ([getInstance]) or a new one per caller.
 * Idle threads end after a minute, so an unused pool costs nothing.
 */
class DefaultExecutorSupplier {

    private val lightWeightBackgroundTasks: ThreadPoolExecutor = ThreadPoolExecutor(
        NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2, 60L, TimeUnit.SECONDS,
        LinkedBlockingQueue(), PriorityThreadFactory()
    ).apply { allowCoreThreadTimeOut(true) }

    /**
     * Executor for short tasks such as pings.
     */
    fun forLightWeightBackgroundTasks(): ThreadPoolExecutor = lightWeightBackgroundTasks

    private class PriorityThreadFactory : ThreadFactory {
        private val count = AtomicInteger()
        override fun newThread(runnable: Runnable): Thread =
            Thread(runnable, "light-weight-task-${count.incrementAndGet()}").apply { isDaemon = true }
    }

    companion object {
        private val NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors()
        private val shared: DefaultExecutorSupplier by lazy { DefaultExecutorSupplier() }

        @JvmStatic
        fun getInstance(): DefaultExecutorSupplier = shared
    }
}
