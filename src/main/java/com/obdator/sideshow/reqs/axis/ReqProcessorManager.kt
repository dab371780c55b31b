package com.obdator.sideshow.reqs.axis

import com.obdator.sideshow.certificates.IApkSigningParser
import com.obdator.sideshow.jag.internal.interfaces.IAdSubmitClient
import com.obdator.sideshow.jag.models.AXISReq
import com.obdator.sideshow.logger.EmptyLogger
import com.obdator.sideshow.logger.ILogger
import com.obdator.sideshow.reqs.axis.processors.IReqProcessor
import com.obdator.sideshow.reqs.axis.processors.apkmetadata.ApkMetadata
import com.obdator.sideshow.reqs.axis.processors.physical.Physical
import com.obdator.sideshow.reqs.axis.processors.zip.IZipFileFacade
import java.io.File

/**
 * Routes reqs to the apk-metadata, physical or no-op processor. Each processor is built once and
 * reused.
 */
internal class ReqProcessorManager(
	submitter: IAdSubmitClient,
	apkSigningParser: IApkSigningParser,
	zipFileFactory: (file: File) -> IZipFileFacade,
	logger: ILogger = EmptyLogger()
) : IReqProcessorManager {
	companion object {
		const val REQ_TYPE_APKMETADATA = "apkmetadata"
		const val DUMMY_REQ_NAME = "dummy_req"
		// Both ID and type for a dummy req
		const val DUMMY_REQ_ID = "0123456789"
		const val DUMMY_REQ_TYPE = 2
	}

	private val apkMetadataProcessor: IReqProcessor = ApkMetadata(
		submitter = submitter,
		apkSigningParser = apkSigningParser,
		zipFileFactory = zipFileFactory,
		logger = logger
	)

	private val physicalReqProcessor: IReqProcessor = Physical(
		submitter = submitter,
		zipFileFactory = zipFileFactory,
		logger = logger
	)

	private val nothingProcessor: IReqProcessor = NothingProcessor()

	/**
	 * @Throws UnsupportedReqException - when the type of the req is not supported.
	 */
	override fun getProcessorForReq(req: AXISReq): IReqProcessor {
		// Mutates the req. A missing type is treated as type 0, so only a fulfilled or dummy req
		// with no type avoids the exception.
		if(req.typeId == null) {
			req.typeId = AXISReq.TypeIdEnum.NUMBER_0
		}

		// Order matters. Fulfilled and dummy reqs are tested first, so a dummy req with type 2
		// never reaches the physical processor.
		return if (isReqFulfilled(req)) nothingProcessor
		else if (isDummyReq(req)) nothingProcessor
		else if (isApkMetadataReq(req)) apkMetadataProcessor
		else if (isPhysicalReq(req)) physicalReqProcessor
		else throw getUnsupportedReqException(req = req)
	}

	// A dummy req should be seen as garbage
	// A req that has already been fulfilled should be seen as garbage
	override fun allReqsAreGarbage(reqs: List<AXISReq>): Boolean {
		// True for an empty list. process never calls this with one, because it stops on an empty
		// response first.
		return reqs.all { isDummyReq(it) || isReqFulfilled(it) }
	}

	/**
	 * Request has been fulfilled already.
	 */
	private fun isReqFulfilled(req: AXISReq): Boolean {
		// A null isFulfilled counts as not fulfilled.
		return req.isFulfilled != null && req.isFulfilled!!
	}

	/**
	 * There is no reason to treat dummy reqs any different from a completed req.
	 */
	private fun isDummyReq(req: AXISReq): Boolean {
		return !req.reqId.isNullOrEmpty() && req.reqId == DUMMY_REQ_ID &&
			!req.req.isNullOrEmpty() && req.req == DUMMY_REQ_NAME &&
			req.typeId.value != null && req.typeId.value == DUMMY_REQ_TYPE
	}

	/**
	 * Determine if it is an ApkMetadata
	 *
	 * @return True if reqType is THE ApkMetaData reqType. False otherwise
	 */
	private fun isApkMetadataReq(req: AXISReq): Boolean {
		return !req.reqId.isNullOrEmpty() &&
			req.req == REQ_TYPE_APKMETADATA &&
			req.typeId.value != null && req.typeId.value == 1
	}

	/**
	 * Determines if it is a Physical Req
	 *
	 * @return True if reqType is THE Physical reqType. False otherwise
	 */
	private fun isPhysicalReq(req: AXISReq): Boolean {
		// Any type-2 req that is not fulfilled and not dummy goes here, whatever its name or id.
		return req.typeId.value != null && req.typeId.value == 2
	}

	private fun getUnsupportedReqException(req: AXISReq): UnsupportedReqException {
		val message = "An unsupported req type was encountered. TypeId: ${req.typeId.value}, Name: ${req.req}"
		return UnsupportedReqException(message)
	}

	/**
	 * A null object processor which does nothing
	 */
	private class NothingProcessor : IReqProcessor {
		/**
		 * Always reports SUCCESS, so the file's hash set stays in the set that is asked for again.
		 */
		override fun process(req: AXISReq, file: File, authToken: String): IReqProcessor.ReqsResult {
			return IReqProcessor.ReqsResult(IReqProcessor.ReqsResult.RESULT.SUCCESS)
		}
	}
}
