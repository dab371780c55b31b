package com.obdator.voodoo.ui

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ObservableTest {

    @Test
    fun subscribersSeeTheCurrentValueThenEachChangeUntilTheyLeave() {
        val observable = Observable(1, preventSetEqualValue = true)
        val seen = mutableListOf<Pair<Int?, Int?>>()
        val caller = Any()
        observable.subscribe(caller) { old, new -> seen += old to new }

        observable.set(2)
        observable.set(2) // an equal value is skipped
        observable.unSubscribe(caller)
        observable.set(3)

        assertEquals(listOf<Pair<Int?, Int?>>(1 to 1, 1 to 2), seen)
        assertEquals(3, observable.get())
    }

    /** What the first-run scan does: a listener starts the next state and leaves while others are told. */
    @Test
    fun aListenerMaySetAValueOrLeaveWhileTheChangeIsBeingTold() {
        val observable = Observable("NOT_INITIALIZED")
        val seen = mutableListOf<Pair<String?, String?>>()
        val starter = Any()
        observable.subscribe(starter) { old, new ->
            if (old == "NOT_INITIALIZED" && new == "READY") {
                observable.set("SCANNING")
                observable.unSubscribe(starter)
            }
        }
        observable.subscribe(Any()) { old, new -> seen += old to new }

        observable.set("READY")
        observable.set("DONE")

        assertEquals("DONE", observable.get())
        // The scan started inside the first change is told as READY -> SCANNING, and its end as
        // SCANNING -> DONE, whatever order the listeners ran in.
        assertEquals(true, seen.containsAll(listOf("READY" to "SCANNING", "SCANNING" to "DONE")))
    }
}
