package com.lorrovia.sdk.android

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lorrovia.core.models.AtomConfiguration
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.device.AndroidKeyStoreProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AtomManagerTest {

    @Test
    fun initialise() {
        AndroidKeyStoreProvider.install()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val config = AtomConfiguration.Builder("secret").build()
        var manager: AtomManager? = null
        AtomManager.initialize(app, config) { manager = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(manager)
    }
}
