/*
 * Drives an OTP entry screen: a countdown controls when resending is offered, and two network
 * actions, validating a code and requesting a new one, each refresh an access token through IAuthy
 * before calling BreachMonitorClient. The countdown publishes through LiveData (timeLeft,
 * showResendButton), while each network outcome is emitted once as a NetworkResult on a
 * SharedFlow. The timer starts on construction and can be restarted through startResendOtpTimer;
 * cancelling the stored timerJob before launching keeps one countdown active. Every coroutine runs
 * in viewModelScope, so pending countdowns and requests stop when the ViewModel is cleared.
 */
package com.obdator.wsam.core.views.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.obdator.authy.IAuthy
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.network.NetworkResult
import com.obdator.wsam.core.components.network.client.BreachMonitorClient
import com.obdator.wsam.core.components.network.model.OtpErrorResponseModel
import com.obdator.wsam.core.components.network.model.OtpRequestModel
import com.obdator.wsam.core.components.network.model.OtpResponseModel
import com.obdator.wsam.core.components.network.model.ValidateOtpErrorModel
import com.obdator.wsam.core.components.network.model.ValidateOtpRequestModel
import com.obdator.wsam.core.components.network.model.ValidateOtpResponseModel

import java.io.IOException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

class BMOtpValidationViewmodel : ViewModel(){
    private var timerJob: Job? = null
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)

    private val _timeLeft = MutableLiveData<Int>()
    val timeLeft: LiveData<Int> get() = _timeLeft

    private val _showResendButton = MutableLiveData<Boolean>()
    val showResendButton: LiveData<Boolean> get() = _showResendButton

    /**
     * With default settings this flow has no replay and no buffer, so a result emitted while
     * nothing is collecting is dropped; the screen must already be collecting before validateOtp
     * or resendOtp is called.
     */
    private val _validateOtpResponse =
        MutableSharedFlow<NetworkResult<ValidateOtpResponseModel, ValidateOtpErrorModel>>()
    val validateOtpResponse: SharedFlow<NetworkResult<ValidateOtpResponseModel, ValidateOtpErrorModel>> =
        _validateOtpResponse.asSharedFlow()

    private val _resendOtpResult =
        MutableSharedFlow<NetworkResult<OtpResponseModel, OtpErrorResponseModel>>()
    val resendOtpResult: SharedFlow<NetworkResult<OtpResponseModel, OtpErrorResponseModel>> =
        _resendOtpResult.asSharedFlow()

    init {
        startResendOtpTimer()
    }

    /**
     * The loop posts every value from durationInSeconds down to 0 inclusive and waits one second
     * after each, so the default 60 posts 61 values and the button appears after about 61 seconds;
     * 0 posts only 0 and shows the button after one second, and a negative duration posts nothing
     * and shows it at once.
     */
    fun startResendOtpTimer(durationInSeconds: Int = 60) {
        // Without this cancel, a restart would leave the old loop running and both would post
        // interleaved values and show the button early.
        timerJob?.cancel()
        // Set with value rather than postValue so the button hides immediately, which means this
        // method must be called on the main thread.
        _showResendButton.value = false
        timerJob = viewModelScope.launch {
            var timeLeft = durationInSeconds
            while (timeLeft >= 0) {
                _timeLeft.postValue(timeLeft)
                delay(1000)
                timeLeft--
            }
            _showResendButton.postValue(true)
        }
    }

    override fun onCleared() {
        super.onCleared()
        timerJob?.cancel()
    }

    fun validateOtp(validateOtpRequestModel: ValidateOtpRequestModel) {
        // A fresh token is fetched for every call; a failure is logged and emitted as an error.
        Injection.Registry.get(IAuthy::class).refreshToken(
            complete = { tokenData ->
                "Bearer ${tokenData.access_token}".let { bearerToken ->
                    initiateValidateOtpCall(bearerToken, validateOtpRequestModel)
                }
            },
            fail = { failure ->
                logger.error { failure.message }
                viewModelScope.launch { _validateOtpResponse.emit(NetworkResult.Error(ValidateOtpErrorModel(failure.message))) }
            }
        )
    }

    /**
     * Receives the string built as "Bearer " plus the refreshed access token and passes it as the
     * service's first argument; the request runs in viewModelScope, so clearing the ViewModel
     * cancels it.
     */
    private fun initiateValidateOtpCall(bearerToken: String, validateOtpRequestModel: ValidateOtpRequestModel) {
        viewModelScope.launch {
            // IO failures, HTTP exceptions and any other exception are each logged and emitted as
            // an Error holding only the exception message, with no status code, unlike the
            // response branch below.
            try {
                BreachMonitorClient.validateOtpService.validateOtp(
                    bearerToken,
                    validateOtpRequestModel
                ).also { response ->
                    val body = response.body()
                    // A successful response whose body is null also lands in the error branch,
                    // where errorBody is then null.
                    if (body != null && response.isSuccessful) {
                        _validateOtpResponse.emit(NetworkResult.Success(body))
                    } else {
                        try {
                            val errorBody = response.errorBody()?.string()
                            val errorCode = response.code()
                            // The server's JSON error body is parsed into the model and sent with
                            // the HTTP status code; if reading or parsing throws, the inner catch
                            // only logs, so collectors receive no result for that call.
                            val errorAsObject = Gson().fromJson(errorBody, ValidateOtpErrorModel::class.java)
                            _validateOtpResponse.emit(NetworkResult.Error(errorAsObject, errorCode))
                        } catch (e: Exception) {
                            logger.error { "Unknown Error ${e.message}" }
                        }
                    }
                }
            } catch (e: IOException) {
                logger.error { "IO Exception ${e.message}" }
                _validateOtpResponse.emit(NetworkResult.Error(ValidateOtpErrorModel(e.message)))
            } catch (e: HttpException) {
                logger.error { "HTTP Exception ${e.message}" }
                _validateOtpResponse.emit(NetworkResult.Error(ValidateOtpErrorModel(e.message)))
            } catch (e: Exception) {
                logger.error { "Exception ${e.message}" }
                _validateOtpResponse.emit(NetworkResult.Error(ValidateOtpErrorModel(e.message)))
            }
        }
    }


    /**
     * Mirrors validateOtp: token refresh first, and a refresh failure is emitted as an error on
     * resendOtpResult.
     */
    fun resendOtp(otpRequestModel: OtpRequestModel) {
        Injection.Registry.get(IAuthy::class).refreshToken(
            complete = {
                "Bearer ${it.access_token}".let { bearerToken ->
                    initiateResendOtpCall(bearerToken, otpRequestModel)
                }
            },
            fail = { failure ->
                logger.error { failure.message }
                viewModelScope.launch { _resendOtpResult.emit(NetworkResult.Error(OtpErrorResponseModel(failure.message))) }
            }
        )
    }

    /**
     * Same flow as initiateValidateOtpCall, but against resendOtpService with
     * OtpErrorResponseModel; a successful resend does not restart the countdown here, so
     * startResendOtpTimer has to be called separately.
     */
    private fun initiateResendOtpCall(bearerToken: String, otpRequestModel: OtpRequestModel) {
        viewModelScope.launch {
            try {
                BreachMonitorClient.resendOtpService.resendOtp(
                    bearerToken, otpRequestModel
                ).also { response ->
                    val body = response.body()
                    if (body != null && response.isSuccessful) {
                        _resendOtpResult.emit(NetworkResult.Success(body))
                    } else {
                        try {
                            val errorBody = response.errorBody()?.string()
                            val errorCode = response.code()
                            val errorAsObject = Gson().fromJson(errorBody, OtpErrorResponseModel::class.java)
                            _resendOtpResult.emit(NetworkResult.Error(errorAsObject, errorCode))
                        } catch (e: Exception) {
                            logger.error { "Unknown Error ${e.message}" }
                        }
                    }
                }
            } catch (e: IOException) {
                logger.error { "IO Exception ${e.message}" }
                _resendOtpResult.emit(NetworkResult.Error(OtpErrorResponseModel(e.message)))
            } catch (e: HttpException) {
                logger.error { "HTTP Exception ${e.message}" }
                _resendOtpResult.emit(NetworkResult.Error(OtpErrorResponseModel(e.message)))
            } catch (e: Exception) {
                logger.error { "Exception ${e.message}" }
                _resendOtpResult.emit(NetworkResult.Error(OtpErrorResponseModel(e.message)))
            }
        }
    }

}
