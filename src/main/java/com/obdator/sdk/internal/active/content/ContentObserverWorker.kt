/*
 * Runs when the media content trigger fires. It turns the triggered URIs into file paths, drops
 * hidden files and hands the rest to ActiveProtectionWorkflow for scanning. The workflow runs in a
 * coroutine while this thread polls an AtomicBoolean that the workflow's complete or fail callback
 * sets. Whatever the outcome, doWork ends by re-enqueuing the observer so the next media change
 * triggers it again.
 */
package com.obdator.sdk.internal.active.content

import android.content.Context
import android.net.Uri
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.obdator.sdk.internal.active.content.ActiveContentUriObserver.Companion.WORK_TAG_CONTENT_OBSERVER
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.background.BackgroundWorker
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.protection.workflow.ActiveProtectionWorkflow
import com.obdator.voodoo.platform.ILogger
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class ContentObserverWorker(
    val context: Context,
    private val parameters: WorkerParameters
    ) : BackgroundWorker(context, parameters), IContentQuerent {

    private val log: ILogger by Resources.inject(ILogger::class.java)
    private val timer: ITimer by Resources.inject(ITimer::class.java)

    companion object {
        const val FILTER_CONTENT_FILE = "file"
        // 1000 * 60 * 2 = 120,000 ms, shared by the coroutine timeout and the polling cap.
        const val WORKFLOW_TIMEOUT_MILLIS = 1000L * 60 * 2
        // At 10 ms per poll the cap allows about 12,000 sleeps.
        const val WAIT_DELAY_MILLIS = 10L
    }
    override suspend fun doWork(): Result {
        return try {
            log.info { "$WORK_TAG_CONTENT_OBSERVER ContentObserverWorker::doWork started" }

            // If this throws, the catch logs and rethrows and the finally block still re-enqueues.
            checkSDKInitialization()

            timer.start()
            log.debug { "$WORK_TAG_CONTENT_OBSERVER Triggered with following files:" }
            val triggeredPaths: HashSet<String> = hashSetOf<String>()
            // Keeps only URIs whose path contains "file" and looks each one up for a filesystem
            // path. Empty results are dropped. The set removes duplicates, so two triggers for the
            // same file give one entry that is logged and scanned once.
            parameters.triggeredContentUris
                    .filterNotNull()
                    .filter{ uri -> uri.path?.contains(FILTER_CONTENT_FILE) == true }
                    .map { uri -> getFilePath(uri, context)}
                    .filter { s -> s.isNotEmpty() }
                    .forEach { s ->
                        if (triggeredPaths.add(s)) {
                            log.debug { "$WORK_TAG_CONTENT_OBSERVER $s" }
                        }
                    }

            // Keeps paths whose File is not hidden; on Android that drops names starting with a
            // dot, e.g. /sdcard/.thumb.jpg.
            val processFiles = isFilesHidden(triggeredPaths)

            if (processFiles.isEmpty()) {
                log.debug { "$WORK_TAG_CONTENT_OBSERVER there were no resolved files to process" }
                // Having nothing to scan still counts as success.
                Result.success()
            } else {
                log.debug { "$WORK_TAG_CONTENT_OBSERVER Content Scan STARTED" }
                val returnResult = startTriggerContentScan(context, processFiles)
                log.info { "$WORK_TAG_CONTENT_OBSERVER Content Scan ENDED ${timer.stop(ITimer.CONVERSION.MILLISECOND)}" }
                returnResult
            }
        } catch(e: Exception) {
            log.error { "$WORK_TAG_CONTENT_OBSERVER Exception occurred: ${e.message}" }
            throw e
        } finally {
            // Runs after success, failure or an exception, because this one-time request has used
            // up its trigger.
            ActiveContentUriObserver.instance.ensureEnqueueContentObserverWorker()
        }
    }

    private fun isFilesHidden(triggeredPaths: HashSet<String>): HashSet<String>{
        val processFiles =  triggeredPaths
            .filter {
                    path ->  !File(path).isHidden
            }
        return HashSet<String>(processFiles)
    }

    /**
     * Blocks the calling thread until a callback sets finished or the polling cap runs out. result
     * starts as success and is overwritten by whichever callback fires.
     */
    fun startTriggerContentScan(context: Context, paths: Collection<String> ) :Result {
        var result = Result.success()
        // The workflow runs asynchronously; this thread polls until a callback reports completion.

        val finished = AtomicBoolean(false)
        val workflow = ActiveProtectionWorkflow(
            context = context,
            onCompleteCallback = {
                result = Result.success()
                finished.set(true)
            },
            onFailCallback = {
                result = Result.failure()
                finished.set(true)
            }
        )

        // Exceptions are logged and rethrown inside the launched coroutine, not to this method,
        // which then waits on the polling cap.
        Async.scope().launch {
            try {
                withTimeout(WORKFLOW_TIMEOUT_MILLIS) {
                    workflow.startWorkflow(paths)
                }
            } catch (e: TimeoutCancellationException) {
                log.error { "$WORK_TAG_CONTENT_OBSERVER Timeout Exception occurred in startTriggerContentScan" }
                throw e
            } catch (e: Exception) {
                log.error { "$WORK_TAG_CONTENT_OBSERVER Exception occurred in startTriggerContentScan: ${e.message}" }
                throw e
            }
        }

        // Counts only sleep time, so the real wait can run a little longer. After 12,001 sleeps
        // timeProcessing is 120,010, which exceeds the cap and yields failure.
        var timeProcessing = 0L
        while (finished.get().not()) {
            Thread.sleep(WAIT_DELAY_MILLIS)
            timeProcessing += WAIT_DELAY_MILLIS
            if (timeProcessing > WORKFLOW_TIMEOUT_MILLIS) {
                log.error { "$WORK_TAG_CONTENT_OBSERVER startTriggerScan timed out" }
                result = Result.failure()
                break
            }
        }

        return result
    }
}
