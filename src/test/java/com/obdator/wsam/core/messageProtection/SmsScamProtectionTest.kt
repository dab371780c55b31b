package com.obdator.wsam.core.messageProtection

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.Telephony
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.room.Room
import androidx.recyclerview.widget.RecyclerView
import com.obdator.wsam.core.R
import com.obdator.wsam.core.messageProtection.data.SMSAndCalendarDatabase
import com.obdator.wsam.core.messageProtection.model.MessageThreatItem
import com.obdator.wsam.core.messageProtection.viewModel.SMSThreatsViewModel
import com.obdator.wsam.core.views.AppScreens
import com.obdator.wsam.core.views.AppScreens.app
import com.obdator.wsam.core.views.activities.DashboardActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.StandIns

/**
 * SMS scam protection as the SMS screen runs it: the message protection worker reads the phone's SMS, asks the
 * bulk URL reputation stand-in (stubs/data/url-reputation.tsv) about their links and the screen's view model lists
 * the messages with a bad link; the scan ends with a notification, which opens the SMS details screen.
 */
@RunWith(start.DeviceRunner::class)
class SmsScamProtectionTest {
    /** The device's SMS store (content://sms), which Robolectric lacks: its table, queried as the telephony provider does. */
    class SmsStore : ContentProvider() {
        private lateinit var db: SQLiteDatabase
        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, date INTEGER, read INTEGER DEFAULT 0)")
            return true
        }
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            db.query("sms", projection, selection, selectionArgs, null, null, sortOrder)
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("sms", null, values))
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    private fun receive(address: String?, body: String) {
        app.contentResolver.insert(Telephony.Sms.CONTENT_URI, ContentValues().apply {
            put("address", address)
            put("body", body)
            put("date", System.currentTimeMillis())
        })
    }

    private fun threatsListedAfterAScan(): List<MessageThreatItem> {
        val viewModel = SMSThreatsViewModel(app)
        var listed: List<MessageThreatItem>? = null
        viewModel.allThreatsList.observeForever { listed = it }
        viewModel.processPhoneSms()
        AppScreens.waitFor("the scan's list") { listed != null }
        return listed!!
    }

    /** The notification that ends a scan, as the app posted it. */
    private fun scanCompleteNotification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .lastOrNull { it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.text_scanning_complete) }

    @Before
    fun signInWithAnSmsStore() {
        // the threats database instance outlives a test of this class
        Thread { SMSAndCalendarDatabase.getInstance(app).clearAllTables() }.apply { start() }.join()
        // A device names the app's process after its package; Robolectric leaves the application's process name
        // unset, so WorkManager would take the app for a secondary process and never run its work.
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(SmsStore::class.java, "sms")
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        AppScreens.signIn()
    }

    @Test
    fun aMessageWithABadLinkIsListedAsAThreatAndTheScanNotifiesMessagesWithGoodLinksOrNoneAreNot() {
        receive("+15550101", "Today's headlines https://news-daily.example/today")
        receive("+15550102", "See you at 6")
        assertEquals(emptyList<MessageThreatItem>(), threatsListedAfterAScan())
        val notification = checkNotNull(scanCompleteNotification()) { "the scan posted no completion notification" }

        // The notification opens the SMS details screen, which scans again and lists the new message's bad link.
        receive("+15550100", "Your parcel is waiting: http://malware-drop.example/track")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java,
            shadowOf(notification.contentIntent).savedIntents.last()).setup().get()
        val navHost = dashboard.supportFragmentManager.findFragmentById(R.id.dashboard_nav_host_fragment) as NavHostFragment
        AppScreens.waitFor("the SMS details screen") { navHost.navController.currentDestination?.id == R.id.smsScanDetailsFragment }
        val list = navHost.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.threat_list)
        AppScreens.waitFor("the listed threat") { list.childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("+15550100", row.findViewById<TextView>(R.id.message_sender).text.toString())
        assertEquals("Your parcel is waiting: http://malware-drop.example/track", row.findViewById<TextView>(R.id.tv_sms_body).text.toString())
    }

    @Test
    fun aDraftWithABadLinkAndNoAddressIsListedWithAnEmptySenderBesideTheReceivedThreat() {
        receive("+15550100", "Your parcel is waiting: http://malware-drop.example/track")
        receive(null, "Claim it now http://prize-claim.example/win") // a draft: no address yet
        receive("+15550102", "See you at 6")
        assertEquals(
            setOf("+15550100" to "Your parcel is waiting: http://malware-drop.example/track", "" to "Claim it now http://prize-claim.example/win"),
            threatsListedAfterAScan().map { it.sender to it.messageBody }.toSet())
    }

    @Test
    fun aVersionOneDatabaseOpensWithItsSmsThreatsCopiedAsMessageThreats() {
        val file = app.getDatabasePath("sms_calendar_v1.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE smsThreats (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, smsId INTEGER NOT NULL, scannedStatus INTEGER NOT NULL, reputation TEXT NOT NULL, urlHash TEXT NOT NULL, created TEXT NOT NULL, updated TEXT NOT NULL)")
            old.execSQL("CREATE UNIQUE INDEX index_smsThreats_smsId ON smsThreats (smsId)")
            old.execSQL("INSERT INTO smsThreats (smsId, scannedStatus, reputation, urlHash, created, updated) VALUES (7, 1, 'BAD', 'h', 'c', 'u')")
            old.version = 1
        }
        // as SMSAndCalendarDatabase.getInstance builds it
        val db = Room.databaseBuilder(app, SMSAndCalendarDatabase::class.java, file.name)
            .addMigrations(SMSAndCalendarDatabase.MIGRATION_1_2).build()
        assertEquals(listOf("SMS" to 7L), runBlocking { db.messageThreatsDao().messageThreatList() }.map { it.messageSource to it.messageId })
        db.close()
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val standIns = StandIns()
    }
}
