/*
 * Carries an HTTP status code and description as a Fail.IFailCode.
 */
package com.obdator.internal

import com.obdator.voodoo.standard.Fail

public class HTTPFail(override val code: Int, override val description: String) : Fail.IFailCode
