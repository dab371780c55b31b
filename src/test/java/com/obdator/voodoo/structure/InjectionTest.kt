package com.obdator.voodoo.structure

import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.obdator.sideshow.logger.EmptyLogger
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.registry.Injector
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registered
import com.obdator.voodoo.structure.registry.Registry
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.Callable
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.Executors
import kotlin.reflect.KClass

/**
 * The locator rules every lookup of the app rests on (Injection is one per process, so each case
 * uses its own types and registries).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InjectionTest {

    interface IKept
    interface ICreated
    interface IClaimed
    interface IUnregistered

    class Kept : IKept
    class Created : ICreated
    class First : IClaimed
    class Second : IClaimed
    class Overriding : IClaimed

    class KeepAndCreate : Registry() {
        init {
            register<IKept> { MEMORY_MODEL.KEEP }
            register<ICreated> { MEMORY_MODEL.CREATE }
        }

        override fun generate(cast: KClass<*>): Any? = when (cast) {
            IKept::class -> Kept()
            ICreated::class -> Created()
            else -> null
        }
    }

    class FirstClaim : Registry() {
        init { register<IClaimed> { MEMORY_MODEL.CREATE } }
        override fun generate(cast: KClass<*>): Any? = First()
    }

    class SecondClaim : Registry() {
        init { register<IClaimed> { MEMORY_MODEL.CREATE } }
        override fun generate(cast: KClass<*>): Any? = Second()
    }

    class OverrideClaim : Registry() {
        init { override<IClaimed> { MEMORY_MODEL.CREATE } }
        override fun generate(cast: KClass<*>): Any? = Overriding()
    }

    /** The same simple name as voodoo's ILogger, from the sideshow package. */
    class SideshowLogger : Registry() {
        init { register<com.obdator.sideshow.logger.ILogger> { MEMORY_MODEL.KEEP } }
        override fun generate(cast: KClass<*>): Any? = EmptyLogger()
    }

    /** Plain types kept by their no-argument constructors. */
    class KeptTypes : Registry() {
        val types = listOf(StringBuilder::class, StringBuffer::class, java.util.ArrayList::class,
            java.util.LinkedList::class, java.util.HashMap::class, java.util.TreeMap::class,
            java.util.HashSet::class, java.util.TreeSet::class, java.util.Vector::class, java.util.Random::class)

        init { types.forEach { addToRegistry(Registered(it, MEMORY_MODEL.KEEP)) } }
        override fun generate(cast: KClass<*>): Any? = cast.java.getDeclaredConstructor().newInstance()
    }

    @Test
    fun keepIsMadeOnceAndReusedWhileCreateIsNewEachTime() {
        Injection.register(KeepAndCreate())
        val delegated: IKept by Injection

        assertSame(Injection.Registry.get(IKept::class), Injection.Registry.get<IKept>())
        assertSame(Injection.Registry.get(IKept::class), delegated)
        assertNotSame(Injection.Registry.get(ICreated::class), Injection.Registry.get(ICreated::class))
    }

    @Test
    fun theFirstRegistryKeepsAKeyUntilAnOverrideTakesIt() {
        Injection.register(FirstClaim())
        Injection.register(SecondClaim())
        assertTrue(Injection.Registry.get(IClaimed::class) is First)

        Injection.register(OverrideClaim())
        assertTrue(Injection.Registry.get(IClaimed::class) is Overriding)
    }

    @Test
    fun sameNamedInterfacesOfTwoPackagesGetTheirOwnObjects() {
        Injection.register(SideshowLogger())

        assertTrue(Injection.Registry.get(com.obdator.sideshow.logger.ILogger::class) is EmptyLogger)
        val logger: Any = Injection.Registry.get(ILogger::class)
        assertTrue(logger is ILogger)
    }

    @Test
    fun anUnregisteredTypeFailsAtItsLookup() {
        assertThrows(IllegalStateException::class.java) { Injection.Registry.get(IUnregistered::class) }
        assertThrows(IllegalStateException::class.java) { Injection.autoGenerate(IUnregistered::class) }
    }

    @Test
    fun objectsKeptByThreadsAtOnceAreAllKept() {
        val registry = KeptTypes()
        val pool = Executors.newFixedThreadPool(registry.types.size)
        repeat(200) {
            val injector = Injector().apply { register(registry) }
            val start = CyclicBarrier(registry.types.size)
            val made = pool.invokeAll(registry.types.map { type -> Callable { start.await(); injector.generate(type) } })
            registry.types.zip(made).forEach { (type, first) -> assertSame(first.get(), injector.generate(type)) }
        }
        pool.shutdown()
    }
}
