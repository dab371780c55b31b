/*
 * Picks a processor for each AXIS req and reports whether a whole batch is garbage.
 */
package com.obdator.sideshow.reqs.axis

import com.obdator.sideshow.jag.models.AXISReq
import com.obdator.sideshow.reqs.axis.processors.IReqProcessor

internal interface IReqProcessorManager {
	fun getProcessorForReq(req: AXISReq): IReqProcessor
	fun allReqsAreGarbage(reqs: List<AXISReq>): Boolean
}
