package com.obdator.sdk.internal.injection

/**
 * Factory Builder DSL method for list of definitions
 * Adheres to DI of registration of resources
 *
 * Resource DSL: memory (inject shared instance upon initial inject call)/factory (new instance everytime)
 */
class ResourceBuilder constructor(
    resources: ArrayList<Resource<*>>
) {
    val resources = resources

    /**
     * Factory DSL builder method
     * @param block ()->Any factory constructor to be returned as contracted class
     * @return Resource of generic type T
     */
    inline fun <reified T : Any> factory(
        noinline block: ()->T)
    : Resource<T> {
        // The key is the reified T, so factory<Interface> { Impl() } registers under the interface
        // name that callers resolve by.
        val begin = Resource.Create(
            key = T::class.java,
            type = ResourceType.Factory,
            create = block
        )

        // The builder only appends; duplicate keys are kept here and sorted out at registration,
        // where the first one wins.
        resources.add(begin)
        return begin
    }
    /**
     * Memory DSL builder method
     * @param block ()->Any factory constructor to be returned as contracted class
     * @return Resource of generic type T
     */
    inline fun <reified T : Any> memory(
        noinline block: ()->T)
    : Resource<T> {
        // Same key rule as factory; only the Memory type differs, which makes the first created
        // instance cached.
        val begin = Resource.Create(
            key = T::class.java,
            type = ResourceType.Memory,
            create = block)
        resources.add(begin)
        return begin
    }
}
