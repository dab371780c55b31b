/*
 * Contract for a feature: start consumes input and suspends until it yields a Comply output or a
 * Deny error.
 */
package com.obdator.voodoo.structure.workflow

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.structure.workflow.Status.Comply
import com.obdator.voodoo.structure.workflow.Status.Deny

interface IFeature<in In, Out, Error> {
    suspend fun start(dataIn: In): Either<Comply<Out>, Deny<Error>>
}
