package com.obdator.voodoo.structure

import com.obdator.voodoo.standard.Either

/**
 * The contract for a unit of work that can be started, reset and stopped, and that gives back
 * either an output or an error.
 */
interface IWorkflow<Out, Error> {
	/**
	 * This is an async operation responsible for initiating the [IWorkflow]
	 *
	 * @return Either the [Out] of the Workflow or an [Error] state
	 */
	suspend fun start(dataIn: Any = Any()): Either<Out, Error>

	/**
	 * This is an async operation responsible for resetting the [IWorkflow]
	 */
	suspend fun reset()

	/**
	 * This is a synchronous behavior responsible for stopping the [IWorkflow]
	 */
	fun stop()
}
