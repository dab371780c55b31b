package com.obdator.sideshow.jag.httplib

/**
 * Receives the outcome of executeAsync; each call ends in exactly one of onFailure or onSuccess,
 * while the progress methods may fire any number of times, in any order relative to them.
 */
interface WrHttpClientCallback<T> {
    /**
     * This method is called when an exception happens.
     *
     * @param e - WrHttpClientException thrown during the execution of an asynchronous request.
     * @param statusCode - Int the response HTTP status code.
     * @param responseHeaders (Optional) response headers.
     */
    fun onFailure(e: WrHttpClientException, statusCode: Int, responseHeaders: Map<String, List<String>>?)

    /**
     * This method is called when a response is correctly handled.
     *
     * @param result - Object the deserialized response body; null for an empty body.
     * @param statusCode - Int the response HTTP status code.
     * @param responseHeaders - Map<String, List<String>> the response headers.
     */
    fun onSuccess(result: T?, statusCode: Int, responseHeaders: Map<String, List<String>>)

    /**
     * This method is called to notify a download progress.
     * **NOTE:** This method is not always guaranteed to trigger before onSuccess being called.
     *
     * @param bytesRead - long the number of bytes downloaded
     * @param contentLength - long the progress full length.
     * @param done - boolean if task is completed.
     */
    fun onDownloadProgress(bytesRead: Long, contentLength: Long, done: Boolean)

    /**
     * This method is called to notify an upload progress.
     * **NOTE:** This method is not always guaranteed to trigger before onSuccess being called.
     *
     * @param bytesWritten - long the number of bytes uploaded
     * @param contentLength - long the progress full length.
     * @param done - boolean if task is completed.
     */
    fun onUploadProgress(bytesWritten: Long, contentLength: Long, done: Boolean)
}
