/*
 * Converts Retrofit responses into AtomNetworkResult values. A 2xx response with a body becomes
 * Success. A missing body or a non-2xx status becomes an Error carrying an AtomAPIException. The
 * envelope variant also checks the envelope header code before returning the inner body.
 */
package com.lorrovia.sdk.android.data

import com.lorrovia.core.exceptions.AtomAPIException
import com.lorrovia.sdk.android.data.model.Envelope
import retrofit2.Response

internal fun <T : Any> Response<T>.processRawResponse(): AtomNetworkResult<T> {
    if (isSuccessful) {
        val body = body()
        // A 2xx response with a null body, such as a 204, becomes an Error that carries the HTTP
        // status and reason phrase.
        return if (body != null)
            AtomNetworkResult.Success(body)
        else
            AtomNetworkResult.Error(
                AtomAPIException(
                    code = code(),
                    errorMessage = message()
                )
            )
    }
    // For a non-2xx status, the message embeds the status code and the error body's toString(),
    // for example "Something went wrong, code: 404 : ...".
    return AtomNetworkResult.Error(
        AtomAPIException(
            code = code(),
            errorMessage = "Something went wrong, code: ${code()} : ${errorBody()}"
        )
    )
}

internal fun <T : Any> Response<Envelope<T>>.processResponse(): AtomNetworkResult<T> {
    if (isSuccessful) {
        val body = body()
        return if (body != null) {
            // Header code 1 is the only success value. Any other code, even on HTTP 200, becomes
            // an Error that carries the header's own code and message.
            if (body.header.code == 1) {
                AtomNetworkResult.Success(body.body)
            } else {
                AtomNetworkResult.Error(
                    AtomAPIException(
                        code = body.header.code,
                        errorMessage = body.header.message
                    )
                )
            }
        } else
            AtomNetworkResult.Error(
                AtomAPIException(
                    code = code(),
                    errorMessage = message()
                )
            )
    }
    return AtomNetworkResult.Error(
        AtomAPIException(
            code = code(),
            errorMessage = "Something went wrong, code: ${code()} : ${errorBody()}"
        )
    )
}

/**
 * The same mappings called with the response as argument.
 */
@JvmName("processRawResponseOf")
internal fun <T : Any> processRawResponse(response: Response<T>): AtomNetworkResult<T> = response.processRawResponse()

@JvmName("processResponseOf")
internal fun <T : Any> processResponse(response: Response<Envelope<T>>): AtomNetworkResult<T> = response.processResponse()
