/*
 * Keeps one WorkManager job, under a fixed unique name, that runs ContentObserverWorker when
 * anything under the media content URI changes. start either enqueues that job or cancels it. The
 * worker calls the shared instance after each run to enqueue the job again, because a one-time
 * request runs only once.
 */
package com.obdator.sdk.internal.active.content

import android.net.Uri
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import com.obdator.sdk.internal.active.IActiveWorkManager
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.injection.Resources
import com.obdator.voodoo.platform.ILogger

/**
 *  Keeps a unique content observer worker enqueued that is triggered by changes under the media content URI.
 */

class ActiveContentUriObserver {
     private val workManager: IActiveWorkManager by Resources.inject(IActiveWorkManager::class.java)
     private val timer: ITimer by Resources.inject(ITimer::class.java)
     private val log: ILogger by Resources.inject(ILogger::class.java)

     /**
      * Returns true only when enqueuing was requested; otherwise it cancels any existing job and
      * returns false. The timer supplies the elapsed time for the debug log.
      */
     fun start(enabled:Boolean): Boolean{
          timer.start()
          if(enabled) {
               ensureEnqueueContentObserverWorker()
               log.debug { "$WORK_TAG_CONTENT_OBSERVER Started ${timer.stop(ITimer.CONVERSION.MILLISECOND)}" }
               return true
          }
          stop()
          return false
     }

     fun stop(){
          timer.start()
          // Waits on the cancel call's result before logging, so the calling thread blocks until
          // it completes.
          workManager.cancelWorkByName(WORK_TAG_CONTENT_OBSERVER).result.get()
          log.info { "$WORK_TAG_CONTENT_OBSERVER Cancelled ${timer.currentTime()}" }
     }

     /**
      * Looks the job up by its unique name, not by a request id.
      */
     fun isContextObserverWorkerEnqueued(): Boolean = workManager.isWorkActive(WORK_TAG_CONTENT_OBSERVER)

     fun ensureEnqueueContentObserverWorker(){
          try {
               log.info { "$WORK_TAG_CONTENT_OBSERVER ActiveContentUriObserver:ensureEnqueueContentObserverWorker started" }
               val contentObserverWorkRequest = OneTimeWorkRequest.Builder(ContentObserverWorker::class.java)
                   .setConstraints(Constraints.Builder().addContentUriTrigger(MEDIA_URI,true).build())
                   .build()

               // REPLACE drops any pending request with this name before adding the new one, so
               // repeated calls still leave one observer job.
               workManager.enqueueUniqueWork(WORK_TAG_CONTENT_OBSERVER, contentObserverWorkRequest, ExistingWorkPolicy.REPLACE)
               log.info {"$WORK_TAG_CONTENT_OBSERVER Requeued" }
          }catch(e:Exception){
               log.error { "$WORK_TAG_CONTENT_OBSERVER Exception occurred in ensureEnqueueContentObserverWorker: ${e.message}" }
               // Rethrown after logging so callers, including the worker's finally block, see the
               // failure.
               throw e
          }
     }
     companion object{
          /**
           * Single shared instance used by both start/stop callers and the worker.
           */
          val instance : ActiveContentUriObserver = ActiveContentUriObserver()
          private val MEDIA_URI = Uri.parse("content://media/")
          const val WORK_TAG_CONTENT_OBSERVER = "Content observer Worker"
     }
}
