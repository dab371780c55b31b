/*
 * Contract for string storage by key, reporting success or a Fail.
 */
package com.obdator.internal

import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail

public interface IPersistence {

    public fun get(key: String): Either<String, Fail>
    public fun set(key: String, data: String): Either<Boolean, Fail>
}
