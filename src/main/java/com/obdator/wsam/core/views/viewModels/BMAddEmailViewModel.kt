/*
 * Validates an email address into LiveData state and requests an OTP for it over the network,
 * publishing outcomes through a shared flow. generateOtp first refreshes the access token through
 * IAuthy, then on success passes a Bearer header to initiateGenerateOtpCall, which runs the
 * Retrofit call in viewModelScope. A non-null successful body becomes NetworkResult.Success. Error
 * bodies are parsed with Gson and emitted with the HTTP status. Exceptions and refresh failures
 * are logged and emitted as errors without a status code. Validation and OTP generation share no
 * state, so callers choose whether to validate before generating.
 */
package com.obdator.wsam.core.views.viewModels

import android.content.Context
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obdator.authy.IAuthy
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.network.NetworkResult
import com.obdator.wsam.core.components.network.client.BreachMonitorClient
import com.obdator.wsam.core.components.network.model.OtpErrorResponseModel
import com.obdator.wsam.core.components.network.model.OtpRequestModel
import com.obdator.wsam.core.components.network.model.OtpResponseModel
import java.io.IOException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * BMAddEmailViewModel - Add Email Screen ViewModel
 */
class BMAddEmailViewModel : ViewModel() {
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)

    /**
     * Holds the latest validation outcome, which LiveData redelivers to observers that attach
     * later, unlike the OTP flow.
     */
    private val _emailValidation = MutableLiveData<EmailValidationResult>()
    val emailValidation: LiveData<EmailValidationResult> = _emailValidation

    /**
     * A replay of 0 means results emitted while nothing collects are lost, so the screen must
     * start collecting before it calls generateOtp.
     */
    private val _generateOtpResult =
        MutableSharedFlow<NetworkResult<OtpResponseModel, OtpErrorResponseModel>>(0)
    val generateOtpResult: SharedFlow<NetworkResult<OtpResponseModel, OtpErrorResponseModel>> =
        _generateOtpResult.asSharedFlow()

    /**
     * Validate email input
     */
    fun validateEmail(
        email: String,
        context: Context,
    ) {
        // Blankness is checked first so empty or whitespace-only input gets the empty message
        // rather than the format message.
        when {
            email.isBlank() -> {
                _emailValidation.value =
                    EmailValidationResult.Error(
                        context.getString(R.string.email_cannot_be_empty),
                    )
            }

            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                _emailValidation.value =
                    EmailValidationResult.Error(
                        context.getString(R.string.invalid_email_format),
                    )
            }

            else -> {
                _emailValidation.value = EmailValidationResult.Success
            }
        }
    }

    /**
     * Generate OTP for e-mail
     *
     * @param otpRequestModel OTP request payload
     */
    fun generateOtp(otpRequestModel: OtpRequestModel) {
        // IAuthy is fetched from the registry on each call rather than kept as a field.
        val authy: IAuthy = Injection.Registry.get(IAuthy::class)
        // A failed token refresh is logged and emitted as an error.
        authy.refreshToken(
            { tokenResult ->
                initiateGenerateOtpCall("Bearer ${tokenResult.access_token}", otpRequestModel)
            },
            { error ->
                logger.error { error.message }
                // The refresh callback is not a coroutine and emit suspends, so a coroutine is
                // launched to publish the failure.
                viewModelScope.launch { _generateOtpResult.emit(NetworkResult.Error(OtpErrorResponseModel(error.message))) }
            },
        )
    }

    /**
     * Initiate Generate OTP call
     *
     * @param accessToken authorization header value, including the "Bearer " prefix
     * @param otpRequestModel OTP request payload
     */
    private fun initiateGenerateOtpCall(
        accessToken: String,
        otpRequestModel: OtpRequestModel,
    ) {
        viewModelScope.launch {
            try {
                val response =
                    BreachMonitorClient.generateOtpService.generateOtp(
                        accessToken,
                        otpRequestModel,
                    )

                val results: OtpResponseModel? = response.body()

                // A successful status with a null body also falls through to the error branch.
                if (results != null && response.isSuccessful) {
                    _generateOtpResult.emit(NetworkResult.Success(results))
                } else {
                    try {
                        val errorBody: String? = response.errorBody()?.string()
                        val errorCode = response.code()
                        // The HTTP status is emitted alongside the parsed model so collectors can
                        // tell error kinds apart.
                        val errorResponse = Gson().fromJson(errorBody, OtpErrorResponseModel::class.java)
                        _generateOtpResult.emit(NetworkResult.Error(errorResponse, errorCode))
                    } catch (e: Exception) {
                        // If reading or parsing the error body throws, the failure is only logged
                        // and collectors receive no result for this request.
                        logger.error { "Unknown Error ${e.message}" }
                    }
                }
            } catch (exception: IOException) {
                logger.error { "IO Exception ${exception.message}" }
                // Exception-based errors carry only the message and no status code.
                _generateOtpResult.emit(NetworkResult.Error(OtpErrorResponseModel(exception.message)))
            } catch (exception: HttpException) {
                logger.error { "HTTP Exception ${exception.message}" }
                _generateOtpResult.emit(NetworkResult.Error(OtpErrorResponseModel(exception.message)))
            } catch (exception: Exception) {
                logger.error { "Exception ${exception.message}" }
                _generateOtpResult.emit(NetworkResult.Error(OtpErrorResponseModel(exception.message)))
            }
        }
    }
}
