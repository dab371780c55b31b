package com.obdator.voodoo.structure

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status

/**
 * Converts the start condition directly and passes it to completion stage
 */
class EmptyFeature : Feature<Any, Any, Fail>() {
	
	/**
	 * Passes the input straight to the complete status without any work of its own.
	 */
	override suspend fun onStart(dataIn: Either<Any, Fail>): Either<Status.Comply<Any>, Status.Deny<Fail>> {
		return Status.complete(dataIn)
	}
}
