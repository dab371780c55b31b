package com.obdator.wsam.core.securityProvider

import android.content.Context

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

object SecurityProviderUpdater {

    val logger: ILogger by Injection.Registry.inject(ILogger::class)

    /**
     * Attempts to update the Google Play Services security provider.
     * This operation is synchronous and blocks the calling thread.
     * It should be run on a background thread (e.g., using Dispatchers.IO).
     *
     * @param context The application context.
     * @return True if the update was successful or not required, false otherwise.
     */
    fun updateSecurityProviderSync(context: Context): Boolean {
        try {
            // This call blocks and may throw. Returning true directly after it means true is
            // reported only when it finished without throwing.
            ProviderInstaller.installIfNeeded(context)
            logger.debug { "Security provider successfully updated or already up-to-date." }
            return true
        } catch (e: GooglePlayServicesRepairableException) {
            // The repairable case is only logged, with its status code. No repair is attempted
            // here, so the caller receives false just as when Play Services is absent.
            logger.debug { "Google Play Services is repairable but an issue occurred: ${e.message}, error code: ${e.connectionStatusCode}" }
        } catch (e: GooglePlayServicesNotAvailableException) {
            logger.debug { "Google Play Services is not available on this device: ${e.message}" }
        } catch (e: Exception) {
            // Any other exception is also logged and turned into false, so this method never
            // throws to its caller.
            logger.debug { "An unexpected error occurred while updating security provider: ${e.message}" }
        }
        return false
    }
}
