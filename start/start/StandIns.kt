package start

import com.obdator.internal.platform.ServiceRedirect
import org.junit.rules.ExternalResource
import stubs.server.StubServer

/**
 * The host's part for a test class (a class rule), as the program's start does it: the stand-in servers of stubs/
 * run and the app's one service setting points at them, before Robolectric creates the app, whose start calls them.
 */
class StandIns : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.startAll(0)
        System.setProperty(ServiceRedirect.PROPERTY, server.url())
    }

    override fun after() {
        System.clearProperty(ServiceRedirect.PROPERTY)
        server.stop()
    }
}
