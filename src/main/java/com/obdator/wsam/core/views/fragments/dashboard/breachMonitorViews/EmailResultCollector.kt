/*
 * Handles each outcome of an OTP validation request emitted by a flow, updating the fragment's
 * views. On success it shows a toast and then does one of two things. It either saves the email
 * with the returned unique key, or marks the stored email as verified. It navigates to the email
 * list only when that callback reports true. On error it re-enables the inputs and picks a message
 * by HTTP status code, while 410 switches the layout to its expired-code state instead.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.os.Bundle
import android.widget.Toast

import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.components.network.NetworkResult
import com.obdator.wsam.core.components.network.model.ValidateOtpErrorModel
import com.obdator.wsam.core.components.network.model.ValidateOtpResponseModel

import kotlinx.coroutines.flow.FlowCollector

internal class EmailResultCollector(private val fragment: BMOtpValidationFragment) :
    FlowCollector<NetworkResult<ValidateOtpResponseModel, ValidateOtpErrorModel>> {
    override suspend fun emit(value: NetworkResult<ValidateOtpResponseModel, ValidateOtpErrorModel>) {
        // Runs before the branch on the result, so the views are reset whether the request
        // succeeded or failed.
        fragment.resetViews()
        when (value) {
            is NetworkResult.Success -> {
                Toast.makeText(
                    fragment.requireActivity(),
                    fragment.getString(R.string.otp_validated_successfully),
                    Toast.LENGTH_LONG
                ).show()
                // Handle successful verification
                val bundle = Bundle()
                // Built once before the branch, so both the save path and the verify path navigate
                // with the same email argument.
                bundle.putString("user_email", fragment.email)
                // When toVerifyEmailId is false, the email is saved as verified. If the response
                // has no uniqueKey, nothing is saved and no navigation happens.
                if (!fragment.toVerifyEmailId) value.data.uniqueKey?.let { uniqueKey ->
                    fragment.saveUsersEmail(
                        true,
                        uniqueKey
                    ) {
                        // A null or false result from the save callback leaves the user on this
                        // page.
                        if (it == true) {
                            fragment.navigateToEmailListPage(bundle)
                        }
                    }
                }
                else {
                    // Otherwise the stored entry for this email is flagged verified with the new
                    // key. A missing key again skips both the update and the navigation.
                    value.data.uniqueKey?.let { uniqueKey ->
                        fragment.emailViewModel.updateIsVerified(
                            fragment.email,
                            true,
                            uniqueKey
                        ) {
                            if (it == true) {
                                fragment.navigateToEmailListPage(bundle)
                            }
                        }
                    }
                }
            }

            is NetworkResult.Error -> {
                // Inputs are unlocked on every error so the user can retry, and tvError is made
                // visible before its text is chosen below.
                fragment.activateInputFields()
                show(fragment.binding.addOtpLayout.tvError)
                val errorBody = value.errorBody
                when (value.responseCode) {
                    // A 403 formats the wrong-code message with noOfAttemptRemaining. If errorBody
                    // is null, null is passed as the format argument.
                    403 -> {
                        fragment.binding.addOtpLayout.tvError.text =
                            fragment.getString(
                                R.string.otp_entered_is_incorrect,
                                errorBody?.noOfAttemptRemaining
                            )
                    }

                    // A 410 hides the error and no-code text that were just shown, reveals the
                    // expired-code notice and relabels the resend button.
                    410 -> {
                        hide(fragment.binding.addOtpLayout.tvError)
                        hide(fragment.binding.addOtpLayout.tvNoCodeReceived)
                        show(fragment.binding.addOtpLayout.tvCodeHasExpired)
                        fragment.binding.addOtpLayout.tvResendBtn.text =
                            fragment.getString(R.string.request_new_one)
                    }

                    // A 400 or 500 gets the same generic message as the else branch below.
                    400, 500 -> {
                        fragment.binding.addOtpLayout.tvError.text =
                            fragment.getString(R.string.something_went_wrong_try_again)
                    }

                    401 -> {
                        fragment.binding.addOtpLayout.tvError.text =
                            fragment.getString(R.string.your_session_has_expired)
                    }

                    429 -> {
                        fragment.binding.addOtpLayout.tvError.text =
                            fragment.getString(R.string.maximum_attempts_reached)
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
