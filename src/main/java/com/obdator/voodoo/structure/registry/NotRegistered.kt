/*
 * Exception whose message reports a key with no definition.
 */
package com.obdator.voodoo.structure.registry

class NotRegistered(
    key: String
) :
    IllegalStateException("No definition found for $key")
