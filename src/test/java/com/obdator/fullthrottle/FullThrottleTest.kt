package com.obdator.fullthrottle

import android.app.Application
import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.fullthrottle.bcti.DETERMINATION
import com.obdator.fullthrottle.blockpage.BlockPage
import com.obdator.fullthrottle.blockpage.IBlockPage
import com.obdator.internal.platform.AppContextProvider
import com.obdator.voodoo.standard.Fail
import io.ktor.http.Url
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.StandIns
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** URL reputation through FullThrottle against the BCTI stand-in (stubs/data/url-reputation.tsv), and its block page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FullThrottleTest {

    private fun determine(url: String): BCTIReputation {
        val done = CountDownLatch(1)
        var reputation: BCTIReputation? = null
        var fail: Fail? = null
        FullThrottle.determine(url, { reputation = it; done.countDown() }, { fail = it; done.countDown() })
        assertTrue("no answer", done.await(30, TimeUnit.SECONDS))
        assertNull(fail)
        return reputation!!
    }

    @Before
    fun device() {
        Robolectric.setupContentProvider(AppContextProvider::class.java, "com.obdator.wms.appcontextprovider")
    }

    @Test
    fun aListedBadDomainIsBadWithItsCategoryAndAnUnknownOneIsGood() {
        val bad = determine("https://login.phish-login.example/account/verify")
        assertEquals(DETERMINATION.BAD, bad.determination)
        assertEquals(listOf(1, 2), bad.categories!!.map { it.catid })

        assertEquals(DETERMINATION.GOOD, determine("https://unlisted-shop.example/cart").determination)
    }

    @Test
    fun theBlockPageOfABadUrlIsRecognisedAndCarriesItsUrlAndCategory() {
        val reputation = determine("http://malware-drop.example/setup.apk")

        val page = FullThrottle.blockpage("Chrome", reputation, IBlockPage.ISO_639_2T.ENGLISH, IBlockPage.BLOCK_PAGE_SOURCE.CHROME)

        val blockPage = BlockPage()
        assertTrue(blockPage.isBlockpage(page))
        assertFalse(blockPage.isBlockpage(reputation.url))
        val parameters = Url(page).parameters
        assertEquals("http://malware-drop.example/setup.apk", parameters["url"])
        assertEquals("2", parameters["catid"])
        assertEquals("eng", parameters["lang"])
        assertEquals("CHROME", parameters["source"])
        assertEquals("android", parameters["os"])
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
