package com.obdator.sideshow.jag

import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.obdator.sideshow.hashes.HashCalculator
import com.obdator.sideshow.hashes.HashType
import com.obdator.sideshow.jag.api.AdHashoutApi
import com.obdator.sideshow.jag.httplib.WrHttpClient
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback
import com.obdator.sideshow.jag.httplib.WrHttpClientException
import com.obdator.sideshow.jag.models.AXISAuthRequest
import com.obdator.sideshow.jag.models.AXISAuthResponse
import com.obdator.sideshow.jag.models.AXISDetermination
import com.obdator.sideshow.jag.models.AXISDetermination.DeterminationEnum
import com.obdator.sideshow.jag.models.AXISHashSet
import com.obdator.sideshow.jag.models.AXISRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import start.StandIns
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** JAG against the AXIS stand-in, called the way the AV SDK calls it (async, production, extra headers). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JAGTest {
    @get:Rule
    val folder = TemporaryFolder()
    @get:Rule
    val standIns = StandIns()

    private val jag: IJAG
        get() = JAG.Builder().setEnvironment(JAG.Environment.PRODUCTION)
            .setHeaders(hashMapOf("WEBROOT-USER-ACTION" to "MANUAL")).build()

    private class Answer<T> : WrHttpClientCallback<T> {
        val done = CountDownLatch(1)
        var result: T? = null
        var failure: WrHttpClientException? = null
        var status = -1

        override fun onSuccess(result: T?, statusCode: Int, responseHeaders: Map<String, List<String>>) {
            this.result = result; status = statusCode; done.countDown()
        }

        override fun onFailure(e: WrHttpClientException, statusCode: Int, responseHeaders: Map<String, List<String>>?) {
            failure = e; status = statusCode; done.countDown()
        }

        override fun onDownloadProgress(bytesRead: Long, contentLength: Long, done: Boolean) {}
        override fun onUploadProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {}

        fun await(): Answer<T> = apply { check(done.await(20, TimeUnit.SECONDS)) { "no answer" } }
    }

    private fun hashSetOf(content: String): AXISHashSet {
        val file = folder.newFile().apply { writeText(content) }
        val hashes = HashCalculator()
        return AXISHashSet().md5(hashes.calculate(file, HashType.MD5).value)
            .sha1(hashes.calculate(file, HashType.SHA1).value)
            .sha256(hashes.calculate(file, HashType.SHA256).value)
    }

    @Test
    fun theLicenceCheckRefusesTheApiKeyWithItsHttpStatus() {
        val request = AXISAuthRequest().deviceId("device-1").guid("device-1").keycode("KEYCODE").apikey("API-KEY").os("35")
        val answer = Answer<AXISAuthResponse>()
        jag.getAuthorizationAsync(request, "", answer)

        answer.await()
        assertNull(answer.result)
        assertEquals(458, answer.status)
        assertEquals(458, answer.failure!!.code)
    }

    @Test
    fun determinationsComeBackForEveryHashSetAcrossBatches() {
        // 101 hash sets: two requests of at most 100, merged into one answer
        val bad = hashSetOf("AXIS stand-in sample: trojan")
        val clean = (1..100).map { hashSetOf("a clean file $it") }
        val answer = Answer<List<AXISDetermination>>()
        jag.getDeterminationsAsync(clean + bad, "stored-token", answer)

        val results = answer.await().result!!.associateBy { it.sha1 }
        assertEquals(101, results.size)
        val verdict = results.getValue(bad.sha1)
        assertEquals(DeterminationEnum.B, verdict.determination)
        assertEquals("Trojan", verdict.spycategory)
        assertEquals(7001, verdict.spyid)
        assertEquals(setOf(DeterminationEnum.G), clean.map { results.getValue(it.sha1).determination }.toSet())
    }

    @Test
    fun aHostWithoutPinnedCertificatesIsRefusedBeforeAnyRequest() {
        val api = AdHashoutApi(WrHttpClient("https://unpinned.example/v1", null))
        val refused = runCatching {
            api.determinePost(AXISRequest().hashsets(listOf(hashSetOf("x"))), "stored-token", null, null, null, null, null, null, null)
        }.exceptionOrNull() as WrHttpClientException
        assertEquals(WrHttpClientException.EXCEPTION_CODE_NO_MATCHING_PINNED_CERTIFICATE, refused.code)
    }
}
