/*
 * Builds a metadata summary of a zip file and uploads it for an AXISReq. process first opens the
 * file through the injected zip factory to read its size and entry details. It then asks the
 * signing parser for certificates and turns each one into PEM text. Finally it serialises the
 * result with Gson, Base64-encodes the JSON and sends it with the request's identifiers through
 * the submitter. Zip and I/O errors are returned as UNPROCESSABLE, and other exceptions as
 * FAILURE.
 */
package com.obdator.sideshow.reqs.axis.processors.apkmetadata

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.obdator.sideshow.certificates.IApkSigningParser
import com.obdator.sideshow.jag.internal.interfaces.IAdSubmitClient
import com.obdator.sideshow.jag.models.AXISReq
import com.obdator.sideshow.jag.models.AXISReqData
import com.obdator.sideshow.logger.EmptyLogger
import com.obdator.sideshow.logger.ILogger
import com.obdator.sideshow.reqs.axis.processors.IReqProcessor
import com.obdator.sideshow.reqs.axis.processors.zip.EntryDetails
import com.obdator.sideshow.reqs.axis.processors.zip.IZipFileFacade
import org.apache.commons.codec.binary.Base64 as ApacheBase64
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.ZipException

/**
 * Parses the metadata from what it is passed and creates the request to submit to AXIS
 */
internal class ApkMetadata(
    private val submitter: IAdSubmitClient,
    private val apkSigningParser: IApkSigningParser,
    private val zipFileFactory: (File) -> IZipFileFacade,
    private val logger: ILogger = EmptyLogger()
) : IReqProcessor {

    private var gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    /**
     * No line length is set, so the whole JSON payload becomes one unbroken Base64 string.
     */
    private var base64 = ApacheBase64()
    /**
     * Used only for certificates: the output is wrapped into 64-character lines, each ending in a
     * newline, as PEM expects.
     */
    private var base64Chunked = ApacheBase64(64, "\n".toByteArray())

    private val utf8Charset = Charset.forName("UTF-8")


    override fun process(req: AXISReq, file: File, authToken: String): IReqProcessor.ReqsResult {

        logger.debug("Parsing ApkMetadata. reqId=${req.reqId} sha1=${req.sha1}")
        try {
            // This placeholder only makes md definitely assigned; it is replaced inside the use
            // block, which closes the zip even if reading or certificate parsing throws.
            var md = ApkMetadataInfo(0, ArrayList(), ArrayList())
            zipFileFactory(file).use { zipFile ->
                val files = zipFile.getEntryDetails()
                // The signing parser reads the file by path, not through the open zip facade.
                val signingCertificates = getCertificates(file)
                md = ApkMetadataInfo(zipFile.fileSize(), files, signingCertificates)
            }

            val strdata: String = buildBase64EncodedJsonString(md)
            val data = AXISReqData()
                .sha1(req.sha1)
                .req(req.req)
                .reqId(req.reqId)
                .part(req.part ?: 0)
                .filedata(strdata)
            // The upload runs inside the try, so an exception from the submitter is mapped to a
            // result instead of propagating.
            this.submitter.uploadReqData(data, authToken)
        } catch (e: ZipException) {
            // ZipException extends IOException, so it has to be caught first to keep its own
            // message.
            return IReqProcessor.ReqsResult(
                IReqProcessor.ReqsResult.RESULT.UNPROCESSABLE,
                "Cannot build ApkMetadata. ZipException: ${e.message}"
            )
        } catch (e: IOException) {
            return IReqProcessor.ReqsResult(
                IReqProcessor.ReqsResult.RESULT.UNPROCESSABLE,
                "Cannot build ApkMetadata. IOException: ${e.message}"
            )
        } catch (e: Exception) {
            logger.error("ApkMetadata.process()", e)
            return IReqProcessor.ReqsResult(
                IReqProcessor.ReqsResult.RESULT.FAILURE,
                "Cannot build ApkMetadata. ${e.message}"
            )
        }
        logger.debug("ApkMetadata req processed. reqId=${req.reqId} sha1=${req.sha1}")
        return IReqProcessor.ReqsResult(IReqProcessor.ReqsResult.RESULT.SUCCESS)
    }


    private fun buildBase64EncodedJsonString(md: ApkMetadataInfo): String {
        // The JSON is encoded as UTF-8 bytes; Base64 output is plain ASCII, so reading it back as
        // UTF-8 loses nothing.
        val jsonstr = gson.toJson(md)
        val encodedBytes = base64.encode(jsonstr.toByteArray())
        return String(encodedBytes, utf8Charset)
    }

    /**
     * Converts DER encoded byte arrays into a list of PEM encoded strings.
     */
    private fun getCertificates(file: File): ArrayList<String> {
        val certs = arrayListOf<String>()
        val result = apkSigningParser.parse(file)
        for (cert in result.certificates) {
            certs.add(convertToPemFormat(cert))
        }
        return certs
    }

    private fun convertToPemFormat(certBytes: ByteArray): String {
        // The chunked encoder also ends its last line with a newline, so the END marker starts its
        // own line; for example, a 100-byte certificate gives 136 characters split into lines of
        // 64, 64 and 8.
        val perFormatString = StringBuilder()
            .append("-----BEGIN CERTIFICATE-----\n")
            .append(base64Chunked.encodeToString(certBytes))
            .append("-----END CERTIFICATE-----")
            .toString()
        return perFormatString
    }


    /**
     * This is the Gson shape of the uploaded payload: size is the zip's byte size, files the entry
     * details, and signingcerts the PEM strings.
     */
    data class ApkMetadataInfo(
        @SerializedName("size")
        val size: Long,

        @SerializedName("files")
        val files: List<EntryDetails>,

        @SerializedName("signingcerts")
        val signingCertificates: ArrayList<String>
    )
}
