/*
 * Runs a polling loop that asks AXIS for reqs about a set of files and hands each returned req to
 * a processor. process first turns each file's hashes into an AXISHashSet, then repeatedly sends
 * the outstanding hash sets through jag.getReqs. A batch made only of garbage reqs triggers a
 * delay that doubles up to backoffMax, and any useful batch resets it. A hash set is sent again on
 * each poll until one of its reqs gives a non-success result, and every result is collected per
 * file.
 */
package com.obdator.sideshow.reqs.axis

import com.obdator.sideshow.certificates.IApkSigningParser
import com.obdator.sideshow.hashes.Hash
import com.obdator.sideshow.hashes.HashCalculator
import com.obdator.sideshow.hashes.HashType
import com.obdator.sideshow.hashes.Hasher
import com.obdator.sideshow.jag.IJAG
import com.obdator.sideshow.jag.httplib.WrHttpClientException
import com.obdator.sideshow.jag.internal.interfaces.IAdSubmitClient
import com.obdator.sideshow.jag.models.AXISHashSet
import com.obdator.sideshow.jag.models.AXISReq
import com.obdator.sideshow.logger.EmptyLogger
import com.obdator.sideshow.logger.ILogger
import com.obdator.sideshow.reqs.IReqs
import com.obdator.sideshow.reqs.axis.processors.IReqProcessor
import com.obdator.sideshow.reqs.axis.processors.zip.IZipFileFacade
import com.obdator.sideshow.reqs.axis.processors.zip.processorZipFileFactory
import kotlinx.coroutines.delay
import java.io.File
import java.util.UUID

internal class AxisReqs(
	val jag: IJAG,
	apkSigningParser: IApkSigningParser,
	private val logger: ILogger = EmptyLogger()
) : IReqs {
	internal var zipFileFactory: (File) -> IZipFileFacade = ::processorZipFileFactory
	internal var backoffStart = DEFAULT_BACKOFF_START_MILLISECONDS
	internal var backoffMax = DEFAULT_BACKOFF_MAX_MILLISECONDS
	internal var hasher: Hasher = HashCalculator()
	/**
	 * The manager is built at construction from the zipFileFactory value at that moment, so later
	 * reassigning zipFileFactory does not reach the processors; jag must also implement
	 * IAdSubmitClient or this cast throws.
	 */
	internal var reqProcessorManager: IReqProcessorManager = ReqProcessorManager(
		submitter = jag as IAdSubmitClient,
		apkSigningParser = apkSigningParser,
		zipFileFactory = zipFileFactory,
		logger = logger
	)

	@Throws(ReqProcessingException::class)
	override suspend fun process(filesToProcess: Map<File, List<Hash>>, authToken: String): HashMap<File, ArrayList<IReqProcessor.ReqsResult>> {
		val reqsResults = hashMapOf<File, ArrayList<IReqProcessor.ReqsResult>>()

		if (filesToProcess.isEmpty()) {
			return reqsResults
		}

		val reqsSent = mutableListOf<AXISHashSet>()
		val axisHashSetToFileMap = buildMapOfHashSets(filesToProcess)
		var noValuableReqsWaitTime = this.backoffStart

		reqsSent.addAll(axisHashSetToFileMap.keys)
		val requestGuid = UUID.randomUUID().toString()

		logger.debug("Processing reqs. ID=$requestGuid Hashsets=$reqsSent")

		try {
			while (reqsSent.isNotEmpty()) {
				logger.debug("Getting reqs. ID=$requestGuid")
				val responseReqs = jag.getReqs(reqsSent, authToken)
				// An empty response ends the loop even if hash sets are still outstanding.
				if (responseReqs.isEmpty()) break

				// Garbage batches delay and then double the wait; with the defaults the waits run
				// 2000, 4000, 8000, 16000, 30000 ms.
				if (reqProcessorManager.allReqsAreGarbage(responseReqs)) {
					logger.debug("Only garbage reqs received. Backing off for $noValuableReqsWaitTime milliseconds. ID=$requestGuid")
					performBackoff(noValuableReqsWaitTime)
					noValuableReqsWaitTime = getNewBackoffValue(noValuableReqsWaitTime)
					continue
				} else {
					//Reset if reqs that have a value are received
					noValuableReqsWaitTime = this.backoffStart
				}

				logger.debug("Processing ${responseReqs.size} reqs. ID=$requestGuid")

				responseReqs.forEach { req ->
					val file = getFileForReq(axisHashSetToFileMap, req) ?: return@forEach
					val reqProcessor = reqProcessorManager.getProcessorForReq(req)

					if (reqsResults[file] == null) {
						reqsResults[file] = arrayListOf()
					}
					val reqResult = reqProcessor.process(req, file, authToken)
					reqsResults[file]?.add(reqResult)
					if (reqResult.result != IReqProcessor.ReqsResult.RESULT.SUCCESS) {
						// Any non-success result drops every hash set with this sha1, compared
						// case-insensitively, so the file is no longer requested.
						reqsSent.removeAll { it.sha1.lowercase() == req.sha1.lowercase() }
					}
				}
			}
		} catch (e: WrHttpClientException) {
			// Only HTTP client failures are wrapped; an UnsupportedReqException from
			// getProcessorForReq propagates as is, and results gathered so far are discarded.
			throw ReqProcessingException("An error occurred when making an http call to AXIS.", e)
		}

		logger.debug("Finished processing reqs. ID=$requestGuid")

		return reqsResults
	}

	private suspend fun performBackoff(noValuableReqsWaitTime: Long) {
		delay(noValuableReqsWaitTime)
	}

	/**
	 * Double the backoff time (Milliseconds) until it hits the max backoffMax
	 */
	private fun getNewBackoffValue(noValuableReqsWaitTime: Long): Long {
		// For example, 16000 doubles to 32000, which is capped to 30000.
		var newWaitTime = noValuableReqsWaitTime * 2
		if (newWaitTime > backoffMax) newWaitTime = this.backoffMax
		return newWaitTime
	}

	private fun getFileForReq(fileMap: Map<AXISHashSet, File>, req: AXISReq): File? {
		// The stored sha1 is compared as is with the lowercased req sha1; when several hash sets
		// match, the first in insertion order wins.
		return fileMap.filterKeys { it.sha1 == req.sha1.lowercase() }.values.firstOrNull()
	}

	private fun buildMapOfHashSets(filesToProcess: Map<File, List<Hash>>): Map<AXISHashSet, File> {
		val results = mutableMapOf<AXISHashSet, File>()
		filesToProcess.forEach {
			val hashSet = AXISHashSet()
			it.value.forEach { hash ->
				when (hash.hashType) {
					HashType.MD5 -> hashSet.md5(hash.value)
					HashType.SHA1 -> hashSet.sha1(hash.value)
					HashType.SHA256 -> hashSet.sha256(hash.value)
				}
			}

			// Each hash type the caller did not supply (null or empty) is computed from the file,
			// so all three hashes are filled before sending.
			if (hashSet.md5.isNullOrEmpty()) {
				hashSet.md5(hasher.calculate(it.key, HashType.MD5).value)
			}

			if (hashSet.sha1.isNullOrEmpty()) {
				hashSet.sha1(hasher.calculate(it.key, HashType.SHA1).value)
			}

			if (hashSet.sha256.isNullOrEmpty()) {
				hashSet.sha256(hasher.calculate(it.key, HashType.SHA256).value)
			}

			results[hashSet] = it.key
		}
		return results
	}

	companion object {
		private const val DEFAULT_BACKOFF_START_MILLISECONDS = 2_000L
		private const val DEFAULT_BACKOFF_MAX_MILLISECONDS = 30_000L
	}
}
