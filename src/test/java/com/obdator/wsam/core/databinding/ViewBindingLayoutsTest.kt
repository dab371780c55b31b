package com.obdator.wsam.core.databinding

import android.app.Application
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.obdator.wsam.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import java.io.File

/**
 * Every view binding in the build inflates its layout with the app's theme, and bind() finds each view it
 * needs with the class it casts to. activity_dashboard brings the nav host with the dashboard graph, whose start
 * and whose actions (every one the sources navigate by) must resolve.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@Config(application = Application::class)
class ViewBindingLayoutsTest(private val binding: String) {

    companion object {
        private const val PACKAGE = "com.obdator.wsam.core.databinding"

        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun bindings(): List<Array<Any>> =
            File("src/main/java/" + PACKAGE.replace('.', '/')).list()!!
                .filter { it.endsWith("Binding.java") }
                .map { it.removeSuffix(".java") }
                // the bindings that are in the build (pom.xml's exclusion list keeps the others out)
                .filter { ClassLoader.getSystemResource("${PACKAGE.replace('.', '/')}/$it.class") != null }
                .sorted()
                .map { arrayOf<Any>(it) }
    }

    @Test
    fun inflatesAndBinds() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        // the graph's screens are other areas' classes: plain fragments stand in for them here
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == NavHostFragment::class.java.name) super.instantiate(classLoader, className) else Fragment()
        }
        val inflate = Class.forName("$PACKAGE.$binding").getMethod("inflate", LayoutInflater::class.java)
        val viewBinding = inflate.invoke(null, activity.layoutInflater) as ViewBinding
        assertNotNull(viewBinding.root)

        if (viewBinding is ActivityDashboardBinding) {
            activity.setContentView(viewBinding.root)
            val navController = viewBinding.dashboardNavHostFragment.getFragment<NavHostFragment>().navController
            val graph = navController.graph
            assertEquals(R.id.homeFragment, graph.startDestinationId)
            assertEquals(R.id.homeFragment, navController.currentDestination?.id)
            assertNotNull(graph.findNode(R.id.smsScanDetailsFragment)) // MessageProtectionNotificationHelper's deep link
            for (action in actionsTheSourcesUse()) {
                val id = runCatching { R.id::class.java.getField(action).getInt(null) }.getOrNull()
                assertNotNull("the graph has no $action", id)
                val owner = graph.firstOrNull { it.getAction(id!!) != null }
                assertNotNull("no destination has $action", owner)
                assertNotNull("$action leads nowhere", graph.findNode(owner!!.getAction(id!!)!!.destinationId))
            }
        }
    }

    private fun actionsTheSourcesUse(): Set<String> =
        File("src/main/java").walkTopDown().filter { it.extension == "kt" || it.extension == "java" }
            .flatMap { Regex("""R\.id\.(action_\w+)""").findAll(it.readText()).map { m -> m.groupValues[1] } }
            .toSet()
            .also { assertTrue(it.size > 20) }
}
