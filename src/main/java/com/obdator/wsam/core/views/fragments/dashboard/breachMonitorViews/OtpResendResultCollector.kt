/*
 * Reacts to each result of an OTP resend request emitted by a flow. Every emission first hides the
 * progress indicator and restores the normal resend layout: the no-code text is shown, the expired
 * notice is hidden and the button reads resend. This undoes what a 410 validation error sets up.
 * On success it restarts the resend timer and shows a sent toast, and on error it shows tvError
 * with a message chosen by HTTP status code.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.widget.Toast

import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.components.network.NetworkResult
import com.obdator.wsam.core.components.network.model.OtpErrorResponseModel
import com.obdator.wsam.core.components.network.model.OtpResponseModel

import kotlinx.coroutines.flow.FlowCollector

internal class OtpResendResultCollector(private val fragment: BMOtpValidationFragment) :
    FlowCollector<NetworkResult<OtpResponseModel, OtpErrorResponseModel>> {
    override suspend fun emit(value: NetworkResult<OtpResponseModel, OtpErrorResponseModel>) {
        // This reset runs for success and error alike, so the expired-code layout never survives a
        // resend attempt.
        hide(fragment.binding.otpProgress)
        show(fragment.binding.addOtpLayout.tvNoCodeReceived)
        hide(fragment.binding.addOtpLayout.tvCodeHasExpired)
        fragment.binding.addOtpLayout.tvResendBtn.text =
            fragment.getString(R.string.resend)
        when (value) {
            is NetworkResult.Success -> {
                // The timer restarts only after the server accepts the resend, so a failed request
                // starts no new countdown.
                fragment.bmOtpValidationViewmodel.startResendOtpTimer()
                Toast.makeText(
                    fragment.requireActivity(),
                    fragment.getString(R.string.email_sent_successfully),
                    Toast.LENGTH_LONG
                ).show()
            }

            is NetworkResult.Error -> {
                show(fragment.binding.addOtpLayout.tvError)
                // There is no 403 or 410 case here, so those codes fall to else and show the
                // generic message.
                when (value.responseCode) {
                    429 -> {
                        fragment.binding.addOtpLayout.tvError.text =
                            fragment.getString(
                                R.string.maximum_otp_requests_exceeded
                            )
                    }

                    400, 500 -> {
                        fragment.binding.addOtpLayout.tvError.text =
                            fragment.getString(R.string.something_went_wrong_try_again)
                    }

                    401 -> {
                        fragment.binding.addOtpLayout.tvError.text =
                            fragment.getString(R.string.your_session_has_expired)
                    }

                    430 -> {
                        fragment.binding.addOtpLayout.tvError.text =
                            fragment.getString(R.string.maximum_entries_added_for_this_account)
                    }

                    else -> {
                        fragment.binding.addOtpLayout.tvError.text =
                            fragment.getString(R.string.something_went_wrong_try_again)
                    }
                }
            }
        }
    }
}
