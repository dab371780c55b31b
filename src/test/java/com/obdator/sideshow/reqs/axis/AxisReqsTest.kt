package com.obdator.sideshow.reqs.axis

import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.obdator.internal.platform.ServiceRedirect
import com.obdator.sideshow.certificates.ApkSigning
import com.obdator.sideshow.certificates.IApkSigningParser
import com.obdator.sideshow.hashes.Hash
import com.obdator.sideshow.hashes.HashCalculator
import com.obdator.sideshow.hashes.HashType
import com.obdator.sideshow.jag.JAG
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback
import com.obdator.sideshow.jag.httplib.WrHttpClientException
import com.obdator.sideshow.jag.internal.interfaces.IAdSubmitClient
import com.obdator.sideshow.jag.models.AXISReq
import com.obdator.sideshow.jag.models.AXISReqData
import com.obdator.sideshow.reqs.axis.processors.IReqProcessor.ReqsResult.RESULT
import com.obdator.sideshow.reqs.axis.processors.zip.processorZipFileFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import stubs.server.StubServer
import java.io.File
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The reqs upload: against the AXIS stand-in, and the processors on real zip files. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AxisReqsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val signing = object : IApkSigningParser {
        override fun parse(file: File) = ApkSigning().withCertificates(listOf(byteArrayOf(0x30, 0x03, 0x02, 0x01, 0x01)))
    }
    private val dex = ByteArray(1000) { (it * 7).toByte() }

    private fun apk(): File = folder.newFile("app.apk").apply {
        ZipOutputStream(outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml")); zip.write("<manifest/>".toByteArray())
            zip.putNextEntry(ZipEntry("classes.dex")); zip.write(dex)
        }
    }

    private fun <T> withStandIn(block: () -> T): T {
        val server = StubServer.startAll(0)
        System.setProperty(ServiceRedirect.PROPERTY, server.url())
        try {
            return block()
        } finally {
            System.clearProperty(ServiceRedirect.PROPERTY)
            server.stop()
        }
    }

    private fun axisReqs() = AxisReqs(JAG.Builder().setEnvironment(JAG.Environment.PRODUCTION).build(), signing)

    @Test(timeout = 60_000)
    fun anUnknownApkUploadsItsMetadataOnceAndAnHttpFailureStopsTheBatch() = withStandIn {
        val apk = apk()
        val sha1 = Hash(HashCalculator().calculate(apk, HashType.SHA1).value, HashType.SHA1)

        val results = runBlocking { axisReqs().process(mapOf(apk to listOf(sha1)), "stored-token") }
        assertEquals(listOf(RESULT.SUCCESS), results.getValue(apk).map { it.result })

        // without a token the reqs service answers 401, which ends the batch as a ReqProcessingException
        val failure = runCatching { runBlocking { axisReqs().process(mapOf(apk to listOf(sha1)), "") } }.exceptionOrNull()
        assertEquals(401, ((failure as ReqProcessingException).cause as WrHttpClientException).code)
    }

    @Test
    fun aPhysicalReqSendsTheRequestedRangeOfItsZipEntryOrReportsItUnprocessable() {
        val sent = mutableListOf<AXISReqData>()
        val submitter = object : IAdSubmitClient {
            override fun uploadReqData(body: AXISReqData, authToken: String) { sent += body }
            override fun uploadReqDataAsync(body: AXISReqData, authToken: String, cb: WrHttpClientCallback<Void>) {}
        }
        val manager = ReqProcessorManager(submitter, signing, ::processorZipFileFactory)
        fun physical(entry: String) = AXISReq().reqId("r1").req(entry).sha1("ab").typeId(AXISReq.TypeIdEnum.NUMBER_2)
            .part(1).start(100).end(300)
        val apk = apk()

        assertEquals(RESULT.SUCCESS, manager.getProcessorForReq(physical("classes.dex")).process(physical("classes.dex"), apk, "t").result)
        assertArrayEquals(dex.copyOfRange(100, 300), Base64.getDecoder().decode(sent.single().filedata))

        assertEquals(RESULT.UNPROCESSABLE, manager.getProcessorForReq(physical("lib/x.so")).process(physical("lib/x.so"), apk, "t").result)
        val notZip = folder.newFile("not.apk").apply { writeText("not a zip archive") }
        assertEquals(RESULT.UNPROCESSABLE, manager.getProcessorForReq(physical("classes.dex")).process(physical("classes.dex"), notZip, "t").result)
        assertEquals(1, sent.size)
    }
}
