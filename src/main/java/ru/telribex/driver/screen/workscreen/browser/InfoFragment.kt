/*
 * Shows a help, policy or transport-contract page in a WebView and hands certain links to external
 * apps. After the view is created, the presenter's init calls back onPresenterReady, which reads
 * the arguments. A "page" of "policy" asks the presenter for the policy page, other arguments ask
 * for the contract of "orderId", and the presenter returns HTML through showPage. With no
 * arguments the fragment sets up the WebView itself and loads a fixed help page, routing links
 * through isUrlExecutable and getUrlOverridenIntent.
 */
package ru.telribex.driver.screen.workscreen.browser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.utils.Tools

@AndroidEntryPoint
class InfoFragment() : Hilt_InfoFragment(), InfoView {

    @Inject
    lateinit var presenterProvider: Provider<InfoPresenter>

    /**
     * The lambda runs only when Moxy has no presenter to reuse, so a new InfoPresenter comes from
     * the injected provider.
     */
    private val presenter by moxyPresenter {
        presenterProvider.get()
    }

    companion object {
        const val KEY_CONTRACT = "contract"
        const val KEY_POLICY = "policy"
    }


    override fun initViews() {
        // The as? cast makes the click do nothing if the hosting activity is not a BaseActivity.
        requireView().findViewById<ImageView>(R.id.iv_exit).setOnClickListener {
            (activity as? BaseActivity)?.backToRootScreen()
        }
    }

    override fun onPresenterReady() {
        arguments.let {
            if (it != null) {
                // Any arguments whose "page" is not exactly "policy", including a missing key,
                // fall to the contract branch, which throws unless "orderId" is present.
                if (it.getString("page") == "policy") {
                    requireView().findViewById<TextView>(R.id.tv_label).setText(R.string.setting_policy)
                    presenter.getConfidentialPageUrl()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_label).setText(R.string.orderinfo_transport_contract)
                    presenter.getTransportContractUrl(it.getString("orderId")!!)
                }
            } else {
                // JavaScript, DOM storage and the client below are set only in this branch, so
                // pages given to showPage load with the WebView's default settings.
                requireView().findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
                requireView().findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true
                requireView().findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {

                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        val url = request.url.toString()
                        if (isUrlExecutable(url)) {
                            try {
                                // Dial, messenger, store and tg links go to another app instead of
                                // the WebView.
                                startActivity(getUrlOverridenIntent(url))
                            } catch (e: ActivityNotFoundException) {
                                // No app for the WhatsApp scheme: offer it in the store
                                if (url.startsWith("whatsapp:")) {
                                    // Only the whatsapp: scheme gets this store page; other
                                    // schemes with no handling app are dropped silently.
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp")))
                                }
                            }
                            (activity as? BaseActivity)?.backToRootScreen()
                            // Returning true stops the WebView from navigating to the link itself.
                            return true
                        }
                        // For any other URL the default returns false, so the WebView loads it in
                        // place.
                        return super.shouldOverrideUrlLoading(view, request)
                    }

                    override fun onReceivedError(view: WebView, req: WebResourceRequest, error: WebResourceError) {
                        // Passes the error code, description and failing URL on to the older
                        // four-argument callback.
                        onReceivedError(view, error.errorCode, error.description.toString(), req.url.toString())
                    }

                    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                        // HTTP errors are recorded with the URL and status code; the page itself
                        // is left as the server sent it.
                        FirebaseCrashlytics.getInstance().log("Error2 received at loading: '${request.url}', status: ${errorResponse.statusCode}")
                        // Removes the elevation of the exit icon's container.
                        requireView().findViewById<ImageView>(R.id.iv_exit)?.let {
                            (it.parent as View).elevation = 0F
                        }
                    }

                    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                        if (isUrlExecutable(request.url.toString())) {
                            val url = request.url.toString()
                            // WebView calls shouldInterceptRequest off the UI thread, so the
                            // intent is posted to the view's thread before starting an activity.
                            view.post {
                                // By the time the posted block runs, the fragment may be detached,
                                // and getUrlOverridenIntent would then fail in requireActivity.
                                if (isAdded) {
                                    try {
                                        startActivity(getUrlOverridenIntent(url))
                                    } catch (e: ActivityNotFoundException) {
                                        // No app handles this scheme; nothing to open
                                    }
                                    (activity as? BaseActivity)?.backToRootScreen()
                                }
                            }
                        }
                        // Returning the default lets the WebView load the request normally; the
                        // external launch runs alongside it.
                        return super.shouldInterceptRequest(view, request)
                    }
                }
                requireView().findViewById<WebView>(R.id.webview).loadUrl("https://www.driver-help.example/ru/drivers-faq")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must come after the view exists, because the onPresenterReady it triggers uses
        // requireView.
        presenter.init()
    }

    // URLs that are handed to external apps instead of being loaded in the WebView
    private fun isUrlExecutable(url: String): Boolean {
        return (url.startsWith("tel:") || url.startsWith("whatsapp:") || url.startsWith("https://api.whatsapp.com") || url.startsWith("https://wa.me") || url.startsWith("market:") || url.startsWith("tg:"))
    }

    private fun getUrlOverridenIntent(url: String): Intent {
        return when {
            url.startsWith("tel:") -> {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent(Intent.ACTION_DIAL, Uri.parse(url))
            }
            url.startsWith("https://api.whatsapp.com") || url.startsWith("https://wa.me") -> {
                // If the app is not installed, web chat links open its store page instead of the
                // browser.
                if (Tools.isWhatsAppInstalled(requireActivity(), "com.whatsapp")) {
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"))
                }
            }
            else -> {
                // whatsapp:, market: and tg: URIs are passed unchanged to whichever app claims
                // them.
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
        }
    }

    override fun showPage(page: String?) {
        // A null or empty page is ignored, so the WebView keeps whatever it showed before.
        if (!page.isNullOrEmpty()) {
            // With a null base URL, relative links in the HTML have no real origin to resolve
            // against.
            requireView().findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, page, "text/html", "UTF-8", null)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_info
    }
}
