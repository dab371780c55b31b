/*
 * Drives a breach results screen. getBreachesList either shows cached scan results or, when the
 * stored email entity needs a refresh, refreshes the auth token and asks the breach monitor API
 * for new results. Fetched results are merged with the encrypted cache, saved, and posted to
 * breachList, along with a relative last-scanned time. Failures in the token refresh, the call
 * itself or the parsing of an error body all become APIErrorResponseModel values on
 * breachResultsError. Click, refresh and navigation events go out on replay-free shared flows from
 * viewModelScope, so only collectors active at that moment receive them.
 */
package com.obdator.wsam.core.views.viewModels

import android.icu.util.Calendar
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obdator.authy.IAuthy
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.breachMonitor.IBreachResultsCacheManager
import com.obdator.wsam.core.breachMonitor.model.BreachThreatItem
import com.obdator.wsam.core.breachMonitor.model.EmailEntity
import com.obdator.wsam.core.breachMonitor.repository.EmailRepository
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.network.client.BreachMonitorClient
import com.obdator.wsam.core.components.network.model.APIErrorResponseModel
import com.obdator.wsam.core.components.network.model.BMResultsRequestModel
import java.io.IOException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import retrofit2.Response

class BMResultsViewmodel : ViewModel() {
    private val logger: ILogger by Injection.Registry.inject()
    internal val breachResultsCacheManager: IBreachResultsCacheManager by Injection.Registry.inject()
    internal val prettyTime: IPrettyTime by Injection.Registry.inject()
    internal val emailRepository = EmailRepository()

    // Breaches
    internal val _breachList =
        MutableLiveData<Pair<Boolean, List<BreachThreatItem>>>()
    /**
     * The first element is true on every post in this class. The second is the cached list or the
     * merged list.
     */
    val breachList: LiveData<Pair<Boolean, List<BreachThreatItem>>> = _breachList

    private val _refreshList = MutableSharedFlow< Pair<Int, Boolean>>()
    val refreshList = _refreshList.asSharedFlow()

    internal val _lastBreachScannedTime = MutableLiveData<String>()
    val lastBreachScannedTime: LiveData<String> = _lastBreachScannedTime

    private val _breachResultsError = MutableSharedFlow<APIErrorResponseModel>()
    val breachResultsError: SharedFlow<APIErrorResponseModel> = _breachResultsError

    private val _breachItemClick = MutableSharedFlow<Int>()
    val breachItemClick = _breachItemClick.asSharedFlow()

    private val _breachActionBtnClick = MutableSharedFlow<Boolean>()
    val breachActionBtnClick = _breachActionBtnClick.asSharedFlow()

    /**
     * The screen to open next, by name, with its arguments.
     */
    private val _nextScreen = MutableSharedFlow<Pair<String, Bundle>>()
    val nextScreen = _nextScreen.asSharedFlow()

    /**
     * Tells collectors which list position changed and whether its item is now reviewed.
     */
    fun refreshBreachesList(position: Int, isReviewed: Boolean) {
        viewModelScope.launch {
            _refreshList.emit(Pair(position, isReviewed))
        }
    }

    /**
     * The first element of emailAndUniqueKey is the email, used both to look up the entity and as
     * the cache key. The second goes into the request after the device id. If the repository has
     * no entity for the email, the call ends with nothing posted or emitted.
     */
    fun getBreachesList(emailAndUniqueKey: Pair<String, String>) {
        viewModelScope.launch {
            val emailEntity = emailRepository.getEmailEntity(emailAndUniqueKey.first)
                ?: return@launch

            if (emailEntity.isDateRefreshNeeded()) {
                val authClient = Injection.Registry.get<IAuthy>()
                // The scan only starts after the token refresh succeeds; on failure the error is
                // logged and emitted to the error flow.
                authClient.refreshToken({
                    getBreachResultsFromAPI(
                        bearerToken = "Bearer ${it.access_token}",
                        bmResultsRequestModel = BMResultsRequestModel(
                            emailAndUniqueKey.first,
                            Injection.Registry.get<IServiceConfig>().deviceId,
                            emailAndUniqueKey.second
                        ),
                        emailEntity
                    )

                }, {
                    logger.error { it.message }
                    // emit is a suspending call, so the failure is sent from a new coroutine in
                    // viewModelScope.
                    viewModelScope.launch {
                        _breachResultsError.emit(APIErrorResponseModel(it.message))
                    }
                })
            } else {
                // This cached path makes no network call, yet it still posts the current time as
                // the last scan time.
                val breachedSitesList =
                    breachResultsCacheManager.getEncryptedScanResults(emailAndUniqueKey.first)
                _breachList.postValue(Pair(true, breachedSitesList))
                _lastBreachScannedTime.postValue(
                    prettyTime.getPrettyTime(Calendar.getInstance().timeInMillis)
                )
            }
        }
    }

    /**
     * The bundle is passed through unchanged, paired with the screen name.
     */
    fun navigateToNextScreen(navigateScreen: String, navigateBundle: Bundle) {
        viewModelScope.launch {
            _nextScreen.emit(Pair(navigateScreen, navigateBundle))
        }
    }

    fun onBreachItemClick(position: Int) {
        viewModelScope.launch {
            _breachItemClick.emit(position)
        }
    }

    /**
     * markAsReviewed's Result is not checked, so true is emitted whether or not a matching item
     * was found and saved.
     */
    fun onMarkResolvedBtnClick(email: String, localId: String) {
        viewModelScope.launch {
            markAsReviewed(email, localId)
            _breachActionBtnClick.emit(true)
        }
    }

    // Breaches
    private fun getBreachResultsFromAPI(
        bearerToken: String,
        bmResultsRequestModel: BMResultsRequestModel,
        emailEntity: EmailEntity
    ) {
        // The request carries the bearer token built from the refreshed access token.
        viewModelScope.launch {
            try {
                val scanResponse = BreachMonitorClient.breachResults.scanEmail(
                    bearerToken,
                    bmResultsRequestModel
                )
                val breachedSitesList = scanResponse.body()

                if (scanResponse.isSuccessful && breachedSitesList != null) {
                    // The merged list, not the raw response, is both saved and shown. Only on this
                    // success path is the email's last refresh time updated.
                    val existingResults = breachResultsCacheManager.getEncryptedScanResults(emailEntity.email)
                    val mergedResults = breachResultsCacheManager.mergeResults(existingResults, breachedSitesList)
                    breachResultsCacheManager.saveEncryptedScanResults(emailEntity.email, mergedResults)
                    _breachList.postValue(Pair(true, mergedResults))
                    emailRepository.updateLastDataRefreshedTime(emailEntity.email)
                } else {
                    handleErrorResponse(scanResponse)
                }

                // This runs after both successful and unsuccessful responses, so the shown scan
                // time moves forward either way.
                _lastBreachScannedTime.postValue(
                    prettyTime.getPrettyTime(Calendar.getInstance().timeInMillis)
                )

            } catch (e: IOException) {
                // The specific catches come before Exception, which would otherwise take every
                // case. Each one emits the error and stamps the scan time.
                handleException(e, "IO Exception")
            } catch (e: HttpException) {
                handleException(e, "HTTP Exception")
            } catch (e: Exception) {
                handleException(e, "Unknown Exception")
            }
        }
    }

    /**
     * An empty or missing error body makes fromJson yield null, so the !! throws. That exception,
     * or any parse failure, is caught, and its message is emitted instead.
     */
    private suspend fun handleErrorResponse(scanResponse: Response<List<BreachThreatItem>>) {
        try {
            val errorBody = scanResponse.errorBody()?.string()
            val apiError = Gson().fromJson(errorBody, APIErrorResponseModel::class.java)
            _breachResultsError.emit(apiError!!)
        } catch (e: Exception) {
            _breachResultsError.emit(APIErrorResponseModel(e.message))
            logger.error { "Error parsing error response: ${e.message}" }
        }
    }

    /**
     * errorType only labels the log line. Subscribers receive just the exception message.
     */
    private suspend fun handleException(e: Exception, errorType: String) {
        _breachResultsError.emit(APIErrorResponseModel(e.message))

        _lastBreachScannedTime.postValue(
            prettyTime.getPrettyTime(Calendar.getInstance().timeInMillis)
        )

        logger.error { "$errorType: ${e.message}" }
    }

    /**
     * Example: with three cached items where item 1 has the given localId, item 1 is replaced by a
     * copy with isReviewed = true and all three are saved. With no match, the cache is left as it
     * is and the failure "Result not found" is returned. Exceptions from the cache manager are
     * returned as failures rather than thrown.
     */
    private fun markAsReviewed(email: String, localId: String): Result<Unit> {
        return try {
            val existingResults = breachResultsCacheManager.getEncryptedScanResults(email).toMutableList()
            val resultIndex = existingResults.indexOfFirst { it.localId == localId }
            if (resultIndex != -1) {
                existingResults[resultIndex] = existingResults[resultIndex].copy(isReviewed = true)
                breachResultsCacheManager.saveEncryptedScanResults(email, existingResults)
                Result.success(Unit)
            } else {
                Result.failure(Exception("Result not found"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
