package com.obdator.voodoo.structure.registry

/**
 * Sets whether generated results are cached.
 */
enum class MEMORY_MODEL {
    /**
     * When instructed, the [Injection] will keep the result in memory for repeated use.
     */
    KEEP,

    /**
     * Each time the [Injection] is instructed to generate the result, it will always be new.
     */
    CREATE
}
