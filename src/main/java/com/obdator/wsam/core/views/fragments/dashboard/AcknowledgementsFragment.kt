/*
 * Displays the app's license text in a WebView. onCreateView inflates the binding and lets the
 * injected dashboardAction set the background and back navigation. It then applies restrictive
 * WebView settings before starting the load. The raw license resource is read on the IO
 * dispatcher, HTML-escaped and wrapped in a styled page, while a progress bar stays visible. If
 * the read fails, the acknowledgements_link string is wrapped the same way instead. onDestroyView
 * tears down the WebView and clears the binding.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.FragmentAcknowledgementsBinding

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AcknowledgementsFragment : Fragment() {

    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)

    /**
     * The getter throws if it is read before onCreateView assigns _binding or after onDestroyView
     * clears it.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentAcknowledgementsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAcknowledgementsBinding.inflate(inflater, container, false)
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root)

        configureWebView()
        loadLicenseText()

        return binding.root
    }

    override fun onDestroyView() {
        // This teardown has to run before _binding is set to null, because the binding getter
        // would throw afterwards.
        with(binding.acknowledgementsWebView) {
            stopLoading()
            loadUrl("about:blank")
            clearHistory()
            removeAllViews()
            destroy()
        }
        super.onDestroyView()
        _binding = null
    }

    private fun configureWebView() {
        with(binding.acknowledgementsWebView.settings) {
            javaScriptEnabled = false
            domStorageEnabled = false
            cacheMode = WebSettings.LOAD_NO_CACHE
            builtInZoomControls = false
            displayZoomControls = false
            allowFileAccess = false
            allowContentAccess = false
        }
        binding.acknowledgementsWebView.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun loadLicenseText() {
        binding.acknowledgementsProgressBar.visibility = View.VISIBLE
        binding.acknowledgementsWebView.visibility = View.GONE

        // The coroutine runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed. The visibility changes and loading after withContext only happen while the
        // view still exists.
        viewLifecycleOwner.lifecycleScope.launch {
            // read off the main thread, we want to keep the UI thread free
            val html = withContext(Dispatchers.IO) {
                try {
                    val rawText = resources.openRawResource(R.raw.mobile_license).bufferedReader().use { it.readText() }
                    // htmlEncode escapes markup characters, so the license appears literally
                    // inside the pre block and is not parsed as HTML.
                    wrapInHtml(TextUtils.htmlEncode(rawText))
                } catch (exc: CancellationException) {
                    // Cancellation is rethrown so that the generic catch below does not turn it
                    // into the null fallback.
                    throw exc
                } catch (exc: Exception) {
                    null
                }
            }

            binding.acknowledgementsProgressBar.visibility = View.GONE
            binding.acknowledgementsWebView.visibility = View.VISIBLE

            // The fallback string is not escaped, so any markup in it is rendered as HTML.
            val contentToLoad = html ?: wrapInHtml(getString(R.string.acknowledgements_link))
            binding.acknowledgementsWebView.loadDataWithBaseURL(null, contentToLoad, "text/html", "utf-8", null)
        }
    }

    @VisibleForTesting
    fun wrapInHtml(body: String): String {
        return """
            <!DOCTYPE html>
            <html>
            <head>
              <meta charset="utf-8"/>
              <meta name="viewport" content="width=device-width, initial-scale=1.0"/>
              <style>
                body {
                  margin: 16px;
                  font-family: sans-serif;
                  font-size: 14px;
                  line-height: 1.4;
                  color: #333333;
                  word-wrap: break-word;
                }
                pre {
                  white-space: pre-wrap;
                  word-wrap: break-word;
                  margin: 0;
                }
              </style>
            </head>
            <body><pre>$body</pre></body>
            </html>
        """.trimIndent()
    }
}
