/*
 * Carries out one mitigation request on a stored detection and reports its outcome through the
 * caller's Event. initMitigation, reached from remove, mitigate or restore, loads the detection
 * and its storage record into lateinit fields that every later step reads. Subclass code then
 * calls installApplication or uninstallApplication, which start MitigationActivity with
 * resultReceiver attached. The result code that comes back selects completeMitigation or
 * completeMitigationWithFailure; these persist the new mitigation state, or undo quarantine or
 * restore, using the request flags that were recorded before the activity started. The storage and
 * logger are resolved lazily from Resources, so they must be registered before the first request.
 */
package com.obdator.sdk.internal.mitigation

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.inject
import com.obdator.sdk.internal.network.DetectionRequest
import com.obdator.sdk.internal.permissions.FilePermission
import com.obdator.sdk.internal.storage.DetectionStorageDAO
import com.obdator.sdk.internal.storage.IDetectionStorage
import com.obdator.sdk.internal.ui.MitigationActivity
import com.obdator.voodoo.platform.ILogger
import java.io.File
import java.io.IOException

/**
 * Base strategy for mitigation requests on stored detections: loads the detection,
 * launches install/uninstall through MitigationActivity and records the outcome.
 */
internal abstract class Mitigation(
    val context: Context) : IComponent, IMitigate {

    /**
     *
     * Internal building block to Strategy pattern
     **/
    override fun detection(): Detection {
        return detection
    }

    override fun detectionStorage(): DetectionStorageDAO {
        return detectionStorage
    }

    override fun event(): Event {
        return event
    }
    /**
     * @param detectionId on disk stored SDK Detection id
     */
    override suspend fun remove(detectionId: String, event: Event) : Boolean {
        // All three entry points perform only the same loading step here; none of them starts an
        // install or uninstall itself.
        return initMitigation(detectionId, event)
    }

    override suspend fun mitigate(detectionId: String,event: Event) : Boolean{
        return initMitigation(detectionId, event)
    }

    override suspend fun restore(detectionId: String,event: Event) : Boolean{
        return initMitigation(detectionId, event)
    }

    /**
     * Must succeed before any method that reads detection, detectionStorage or event, or those
     * lateinit fields throw UninitializedPropertyAccessException. The event is stored first so
     * that the failure path can report through it.
     */
    private fun initMitigation(detectionId: String, event: Event): Boolean{
        this.event = event

        val detectionStorage = storage.fetchDetectionStorage(detectionId)

        if (detectionStorage != null) {
            this.detectionStorage = detectionStorage
            this.detection = detectionStorage.toDetection(storage)
            return true
        }

        // On a missing record the earlier detection and detectionStorage, if any, stay in place
        // and false is returned.
        this.event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1003))
        return false
    }

    /**
     *
     * @param packageName detection application package name
     */
    fun isApplicationInstalled(packageName: String):Boolean {
        try {
            // Only the thrown NameNotFoundException marks the package as absent; the returned info
            // is not used.
            context.packageManager.getPackageInfo(packageName, 0)
            return true
        }catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    /**
     *
     * @return true on all files deleted matching this detection
     */
    fun deleteMatchingDetectionFiles():Boolean{
        var result = true
        storage.fetchDetectionLocations(detection.id).forEach{
            val itemPath = it.filePath
            val file = File(itemPath)
            if(file.exists()) {
                // delete() is evaluated before the && so every file is still attempted after an
                // earlier failure. Files that no longer exist leave result unchanged.
                result = file.delete() && result;
            }

            storage.persistDetection(detectionStorage)
        }

        storage.persistDetection(detectionStorage)

        return result;
    }

    private lateinit var detection: Detection

    private lateinit var detectionStorage: DetectionStorageDAO

    protected lateinit var event: Event

    /**
     * These request flags are written before the activity starts and are read later, when
     * resultReceiver gets the outcome.
     */
    private var intentIsForInstall : Boolean = false

    private var isUninstallForQuarantine: Boolean = false

    private var isInstallForRestore: Boolean = false

    private var appFileLocation: String = ""

    fun uninstallApplication(forQuarantine: Boolean) {
        isUninstallForQuarantine = forQuarantine
        // On ARC devices the detected file is first handed to DetectionRequest, and the uninstall
        // is started afterwards.
        if (isChromebookDevice()) {
            chromebookRecover()
        }
        removeApplication(detection().applicationPackageName)
    }

    fun installApplication(fileLocation: String, forRestore: Boolean) {
         isInstallForRestore = forRestore
         appFileLocation = fileLocation
         // createMitigationIntent also sets intentIsForInstall, which completeMitigation uses to
         // choose between the install and uninstall branches.
         val installIntent = createMitigationIntent(true)
         installIntent.putExtra("com.obdator.sdk::location", fileLocation)
         installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

         context.startActivity(installIntent)
     }

    private fun removeApplication(packageName: String) {
        val uninstallIntent = createMitigationIntent(false)
        uninstallIntent.putExtra("com.obdator.sdk::package", packageName)
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(uninstallIntent)
    }

    /**
     * Runs on the main looper, so completion and failure handling happen on the main thread,
     * whichever thread started the request.
     */
    val resultReceiver: ResultReceiver = object :
        ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(
            resultCode: Int,
            resultData: Bundle) {
            // -1: completed, 0: canceled or failed, 1: uninstall failed
            when(resultData.getInt("com.obdator.sdk::code")){
                -1 -> completeMitigation()
                1 -> event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1010,
                    ERROR_MESSAGE_FAILED))
                0 -> completeMitigationWithFailure()
                else -> {}
            }
        }
    }

    private fun createMitigationIntent(requestIsInstall: Boolean): Intent {
        intentIsForInstall = requestIsInstall
        val intent = Intent(context, MitigationActivity::class.java)
        // MitigationActivity reports back through this receiver under the code key that
        // onReceiveResult reads.
        intent.putExtra("com.obdator.sdk::package_receiver", resultReceiver)
        intent.putExtra("com.obdator.sdk::install", intentIsForInstall)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        return intent
    }

    /// NOTE: Simplified check for chromebook (ARC) devices by device name
    fun isChromebookDevice(): Boolean {
        // matches() requires the whole name to fit the pattern: "x_cheets" and "cheets_x" match,
        // but "cheets" on its own does not.
        return Build.DEVICE != null && Build.DEVICE.matches(Regex(ARC_DEVICE_PATTERN))
    }

    fun chromebookRecover() {
        val downloadDetection = DetectionRequest(context = context)
        val detection = detection()
        // Does nothing when the detection has no primary file.
        val detectedFile = detection.primaryFile() ?: return
        downloadDetection.fillDetection(detectedFile, detection)
    }

    open fun completeMitigation() {
        // An install resets the state to NONE, whether it came from a restore or not. Only a
        // restore deletes the temporary app file afterwards.
        if (intentIsForInstall) {
            detectionStorage.mitigation = IMitigation.MITIGATION.NONE.value
            storage.persistDetection(detectionStorage)
            if(isInstallForRestore){
                // Remove temporary app file
                removeAppFile(appFileLocation)
            }
        } else {
            // A failed file deletion counts as failure only while the package is still installed;
            // otherwise the uninstall is still recorded as a success.
            if(!deleteMatchingDetectionFiles()) {
                if(isApplicationInstalled(detection.applicationPackageName)) {
                    event.onFail(Event.Fail());
                    return
                }
            }

            // The forQuarantine flag passed to uninstallApplication decides whether the record is
            // stored as QUARANTINED or REMOVED.
            detectionStorage.mitigation =
                if (isUninstallForQuarantine)   IMitigation.MITIGATION.QUARANTINED.value
                else    IMitigation.MITIGATION.REMOVED.value

            storage.persistDetection(detectionStorage)
        }

        event.onSuccess(Event.Success())
    }

    /**
     * Removes temporary app file
     */
    fun removeAppFile(restoredFilePath: String){
        val permission = FilePermission(restoredFilePath, context)
        try {
            permission.remove();
        } catch (e: IOException) {
            log.error(e){ ERROR_APP_FILE_REMOVAL }
        }
    }

    fun completeMitigationWithFailure() {
        // A failed restore puts the file back into encrypted quarantine, and a failed quarantine
        // removes the quarantine file. Either way CODE_1009 is reported.
        if(isInstallForRestore){
            undoRestore(appFileLocation)
        }else if(isUninstallForQuarantine){
            undoQuarantine()
        }

        event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1009));
    }

    /**
     * Undo of restore (back to quarantined)
     */
    fun undoRestore(restoredFilePath: String){

        val permission = FilePermission(restoredFilePath, context)
        try {
            // Encrypts the restored plaintext under the detection id and then removes the
            // plaintext. An IOException is only logged, so the Fail event is still sent by the
            // caller.
            val crypto = MitigationCrypto(
                context = context)
            // encrypt plaintext file
            crypto.encrypt(permission, detection().id)
            // delete plaintext file
            permission.remove()
        } catch (e: IOException) {
            log.error(e){ ERROR_QUARANTINE_FILE_CREATION }
        }
    }

    /**
     * Undo of quarantine
     */
    fun undoQuarantine(){
        val crypto =MitigationCrypto(
            context = context)
        // Removes the encrypted file path derived from the detection id; a failed removal is
        // logged and not reported through the event.
        val quarantineFilePath = crypto.generateMitigationFile(detection().id)
        val permission = FilePermission(quarantineFilePath,context)
        if(!permission.remove())
            log.error { ERROR_QUARANTINE_FILE_REMOVAl };
    }

    companion object {
        const val TAG = "Mitigation"
        const val FACTORY_OVERRIDE = "Does not Exist"
        const val ERROR_QUARANTINE_FILE_REMOVE = "Cannot Remove Detection";
        const val ERROR_QUARANTINE_FILE = "Unable to Quarantine file";
        const val ERROR_QUARANTINE_FILE_CREATION = "Unable to Create Quarantine File";
        const val ERROR_QUARANTINE_FILE_REMOVAl = "Unable to Remove Quarantine File";
        const val ERROR_APP_FILE_REMOVAL = "Unable to Remove File";
        const val ERROR_MESSAGE_FAILED = "Failed to Uninstall"
        const val ARC_DEVICE_PATTERN = ".+_cheets|cheets_.+";
    }

    /**
     * Both are resolved through Resources on first access. A missing registration there does not
     * throw: it yields a plain Object, which then fails the cast at the point of use.
     */
    val storage by inject<IDetectionStorage>()
    val log by inject<ILogger>()
}
