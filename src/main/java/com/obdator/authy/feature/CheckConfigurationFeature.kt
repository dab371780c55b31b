/*
 * Checks that the service configuration can be read before passing the input on. onStart forwards
 * an incoming Failure's value as a denial. On success, checkConfiguration reads the client id and
 * either completes with the string or denies with INVALID_CONFIGURATION.
 */
package com.obdator.authy.feature

import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.oauth.OAuthErrors
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status

open class CheckConfigurationFeature : Feature<Any, String, Fail>() {

    companion object {
        /**
         * A single shared Fail instance, created once and returned for every configuration denial.
         */
        val INVALID_CONFIGURATION = Fail(OAuthErrors.INVALID_CONFIGURATION)
    }


    override suspend fun onStart(dataIn: Either<Any, Fail>): Either<Status.Comply<String>, Status.Deny<Fail>> {
        return when (dataIn) {
            is Failure -> Status.fail(dataIn.value)
            is Success -> dataIn.value.let {
                // Only a String is passed through; any other successful value, such as a number,
                // continues as "".
                when (it) {
                    is String -> checkConfiguration(it)
                    else -> checkConfiguration("")
                }
            }
        }
    }

    // Reading the client id throws when the service configuration is missing
    fun checkConfiguration(dataIn: String): Either<Status.Comply<String>, Status.Deny<Fail>> = try {
        // The client id itself is discarded; only whether the lookup or the call throws decides
        // the outcome.
        Injection.Registry[IServiceConfig::class].clientId(); Status.complete(dataIn)
    } catch (e: Exception) {
        Status.fail(INVALID_CONFIGURATION)
    }
}
