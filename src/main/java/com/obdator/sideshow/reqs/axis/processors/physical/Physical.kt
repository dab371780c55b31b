/*
 * Uploads one zip entry, or a byte range of it, as Base64 for an AXISReq. process opens the file
 * through the injected factory and maps open failures to UNPROCESSABLE or FAILURE. It then looks
 * up the entry named by req.req. When part is positive, start and end narrow the bytes that are
 * read. The chosen bytes are streamed through a Base64 encoder and sent with the request's
 * identifiers through the submitter, and any exception from the submitter propagates to the
 * caller.
 */
package com.obdator.sideshow.reqs.axis.processors.physical

import com.obdator.sideshow.jag.httplib.WrHttpClientException
import com.obdator.sideshow.jag.internal.interfaces.IAdSubmitClient
import com.obdator.sideshow.jag.models.AXISReq
import com.obdator.sideshow.jag.models.AXISReqData
import com.obdator.sideshow.logger.EmptyLogger
import com.obdator.sideshow.logger.ILogger
import com.obdator.sideshow.reqs.axis.processors.IReqProcessor
import com.obdator.sideshow.reqs.axis.processors.IReqProcessor.ReqsResult
import com.obdator.sideshow.reqs.axis.processors.zip.IZipFileFacade
import com.obdator.sideshow.reqs.axis.processors.zip.ProcessorZipFile
import org.apache.commons.codec.binary.Base64OutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipException
import kotlin.math.min

/*
This class acts on a Physical type req
 */
class Physical(
    private val submitter: IAdSubmitClient,
    private val zipFileFactory: (File) -> IZipFileFacade,
    private val logger: ILogger = EmptyLogger()
) : IReqProcessor {

    @Throws(WrHttpClientException::class)
    override fun process(req: AXISReq, file: File, authToken: String): ReqsResult {

        logger.debug("IReqProcessor::Physical() req=${req.req}")
        val zipFile = try {
            logger.debug("IReqProcessor::Physical(file=${file.name}, authToken=***)")
            zipFileFactory(file)
        } catch (e: ZipException) {
            // ZipException is an IOException, so it is caught ahead of the broader IOException
            // case.
            logger.debug("ZipException${e.message}")
            return ReqsResult(
                ReqsResult.RESULT.UNPROCESSABLE,
                "Cannot process physical req. ZipException: ${e.message}"
            )
        } catch (e: IOException) {
            logger.debug("IOException: ${e.message}")
            return ReqsResult(
                ReqsResult.RESULT.UNPROCESSABLE,
                "Cannot process physical req. IOException: ${e.message}"
            )
        } catch (e: Exception) {
            logger.debug("Exception:${e.message}")

            return ReqsResult(
                ReqsResult.RESULT.FAILURE,
                "Cannot process physical req. ${e.message}"
            )
        }

        // use closes the zip facade on every return path below, including the missing-entry case.
        zipFile.use { zipFileFacade ->
            val zipDetails: Pair<InputStream, Long?>

            try {
                logger.debug("Calling getEntryStream() for ${req.req}")
                // This returns the entry stream and its size; the size may be null when it is
                // unknown.
                zipDetails = zipFileFacade.getEntryStream(req.req)
            } catch (e: ProcessorZipFile.ZipEntryNotFoundException) {
                logger.debug("ZipEntryNotFoundException!")
                return ReqsResult(
                    ReqsResult.RESULT.UNPROCESSABLE,
                    "Cannot process physical req. ZipEntryNotFoundException: ${e.message}"
                )
            }

            val entryStream = zipDetails.first
            // An unknown size falls back to Int.MAX_VALUE, so reading then continues until the
            // stream ends.
            var entrySize: Long = zipDetails.second ?: Int.MAX_VALUE.toLong()

            val data = AXISReqData()
                .sha1(req.sha1)
                .req(req.req)
                .reqId(req.reqId)
                .part(req.part ?: 0)

            var offset: Long = 0
            // The elvis operator binds tighter than >, so this reads (part ?: 0) > 0; a null or
            // zero part sends the whole entry from byte 0.
            if (req.part ?: 0 > 0) {
                offset = if (startIsValid(req)) req.start!!.toLong() else 0
            }

            if (req.part ?: 0 > 0) {
                // end acts as an exclusive limit and is ignored when it is below offset; for
                // example, part 2, start 100 and end 300 send bytes 100 to 299, 200 bytes in
                // total.
                if (endIsValid(req, offset)) {
                    entrySize = req.end!!.toLong()
                }
            }
            logger.debug("Processing Physical req. reqId=${req.reqId} sha1=${req.sha1}")

            // When start and end are equal and positive, the range is empty, so an empty string is
            // sent without reading the stream.
            if ((offset == entrySize) && offset > 0) {
                data.filedata("")
            } else {
                // Only the requested byte range of the entry is encoded and sent
                entryStream.use { stream ->
                    stream.skip(offset)
                    val dataSize = (entrySize - offset).toInt()
                    data.filedata(getBase64EncodedData(stream, dataSize).toString("UTF-8"))
                }
            }

            logger.debug("IWorkProcessor::Physical() calling submitter.uploadReqData()")
            submitter.uploadReqData(data, authToken)

            logger.debug("Physical req processed. reqId=${req.reqId} sha1=${req.sha1} file=${req.req}")
            return ReqsResult(ReqsResult.RESULT.SUCCESS)
        }
    }

    /**
     * Encodes at most bytesToRead bytes with no line breaks, reading in buffer-sized chunks; for
     * example, 10000 bytes are read as 8192 and then 1808. Reading stops early at end of stream,
     * where read returns -1.
     */
    private fun getBase64EncodedData(input: InputStream, bytesToRead: Int): ByteArrayOutputStream {

        val outStream = ByteArrayOutputStream()
        Base64OutputStream(outStream, true, 0, null).use { encodedOutputStream ->
            val buf = ByteArray(DEFAULT_BUFFER_SIZE)
            var bytesRemaining = bytesToRead
            var n = input.read(buf, 0, min(bytesRemaining, buf.size))
            // When bytesRemaining reaches 0, the next read asks for 0 bytes and returns 0, which
            // also ends the loop.
            while (n > 0 && bytesRemaining > 0) {
                encodedOutputStream.write(buf, 0, n)
                bytesRemaining -= n
                n = input.read(buf, 0, min(bytesRemaining, buf.size))
            }
        }

        // Closing the encoder in use wrote its final padded block, so outStream is complete only
        // from this point.
        return outStream
    }

    private fun startIsValid(req: AXISReq): Boolean {
        // A null, zero or negative start means reading from byte 0.
        return req.start != null && req.start!! > 0
    }

    private fun endIsValid(req: AXISReq, offset: Long): Boolean {
        return req.end != null && req.end!! > 0 && req.end!!.toLong() >= offset
    }

    private companion object {

        private const val DEFAULT_BUFFER_SIZE = 8192
    }
}
