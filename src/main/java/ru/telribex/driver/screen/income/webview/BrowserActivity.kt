/*
 * Shows a WebView in one of two modes, chosen by intent extras read in initViews: card binding, or
 * plain browsing of a URL or an inline HTML string. In card-binding mode the presenter creates a
 * card request and answers through showWebView with the page to open. Once a page URL containing
 * "payment_success" or "errors" starts loading, isRedirected is set, and a back press asks the
 * presenter to check the card instead of closing. The presenter's answer arrives in
 * checkedBankCard, which sets the activity result and finishes. Links with messenger, phone or
 * market schemes are handed to other apps through intents, and the activity then closes.
 */
package ru.telribex.driver.screen.income.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.utils.manufacter.Internal
import timber.log.Timber

@AndroidEntryPoint
class BrowserActivity : Hilt_BrowserActivity(), BrowserView {

    /**
     * Holds these defaults until initViews replaces them with the intent extras, so a missing
     * extra means browser mode showing a URL.
     */
    private var activityWebType = WEB_ACTIVITY_TYPE_BROWSER
    private var browserUrlSource: String? = null
    private var browserHtmlSource: String? = null
    private var browserType: String = BROWSER_TYPE_URL

    // Set once the payment page has redirected to its result
    private var isRedirected = false

    @Inject
    lateinit var presenterProvider: Provider<BrowserPresenter>

    /**
     * Moxy calls this factory when it needs a presenter instance, and the Hilt provider builds it
     * with its repositories.
     */
    private val presenter: BrowserPresenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun layoutResId(): Int = R.layout.activity_webview

    override fun initViews() {

        // Each extra is read through null-safe calls, so a missing intent or missing bundle leaves
        // the URL and HTML null and the two types at their defaults.
        activityWebType = intent?.extras?.getString(WEB_ACTIVITY_TYPE) ?: WEB_ACTIVITY_TYPE_BROWSER
        browserUrlSource = intent?.extras?.getString(BROWSER_URL_SOURCE)
        browserHtmlSource = intent?.extras?.getString(BROWSER_HTML_SOURCE)
        browserType = intent?.extras?.getString(BROWSER_TYPE) ?: BROWSER_TYPE_URL

        with(findViewById<WebView>(R.id.web_view)) {
            // JavaScript and DOM storage are enabled for every page this WebView loads, including
            // the card-binding page.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                }

                // Returning true after handleUrl stops the WebView from loading the link itself
                // and closes this screen; any other URL goes to the default handling.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // A null request turns into the string "null", which matches no check in
                    // isUrlExecutable and so loads normally.
                    val url = request?.url.toString()
                    return if (isUrlExecutable(url)) {
                        handleUrl(this@BrowserActivity, url)
                        finish()
                        true
                    } else {
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    // Nothing resets the flag, so once either marker has been seen, every later
                    // back press goes through the card check.
                    if (url.contains("payment_success") || url.contains("errors")) {
                        isRedirected = true
                    }
                }
            }

            // Card-binding mode ignores the URL and HTML extras; the page address comes later from
            // the presenter through showWebView.
            if (activityWebType == WEB_ACTIVITY_TYPE_CARD_BINDING) {
                presenter.init()
            } else {
                when (browserType) {
                    BROWSER_TYPE_HTML -> {
                        if (!browserHtmlSource.isNullOrEmpty()) {
                            // With a null base URL the string is shown as UTF-8 HTML.
                            loadDataWithBaseURL(null, browserHtmlSource!!, "text/html", "UTF-8", null)
                        } else {
                            Timber.e("Html data is empty")
                        }
                    }

                    BROWSER_TYPE_URL -> {
                        if (!browserUrlSource.isNullOrEmpty()) {
                            loadUrl(browserUrlSource!!)
                        } else {
                            Timber.e("Url is empty")
                        }
                    }

                    else -> Timber.e("Unknown browser type")
                }
            }
        }
    }

    private fun handleUrl(context: Context, url: String) {
        if (url.startsWith("whatsapp") || url.startsWith("https://api.whatsapp.com/")) {
            if (!Internal.isAppAvailable(context, "com.whatsapp")) {
                startActivity(Internal.getMarketIntent("com.whatsapp"))
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } else if (url.startsWith("viber")) {
            if (!Internal.isAppAvailable(context, "com.viber.voip")) {
                startActivity(Internal.getMarketIntent("com.viber.voip"))
            } else {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Pinning the package makes only that app receive the link.
                i.setPackage("com.viber.voip")
                startActivity(i)
            }
        } else if (url.startsWith("tg")) {
            if (!Internal.isAppAvailable(context, "org.telegram.messenger")) {
                startActivity(Internal.getMarketIntent("org.telegram.messenger"))
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } else if (url.startsWith("tel")) {
            runCatching {
                // ACTION_DIAL opens the dialer with the number filled in and places no call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            }.onFailure {
                Toast.makeText(context, getString(R.string.error_has_no_browser_app), Toast.LENGTH_LONG).show()
            }
        } else {
            runCatching {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }.onFailure {
                Toast.makeText(context, getString(R.string.error_has_no_app_caller), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun isUrlExecutable(url: String): Boolean {
        return url.startsWith("tel:") || url.startsWith("whatsapp") ||
            url.startsWith("https://api.whatsapp.com/") || url.startsWith("market:") ||
            url.startsWith("tg:") || url.contains("wa.me") || url.startsWith("viber")
    }

    /**
     * The presenter calls this after the create-card request. An empty URL on success is only
     * logged and leaves the screen open, while a failure returns RESULT_CANCELED with no extras
     * and closes.
     */
    override fun showWebView(url: String, success: Boolean) {
        if (success) {
            if (url.isNotEmpty()) {
                findViewById<WebView>(R.id.web_view).loadUrl(url)
            } else {
                Timber.e("Url is empty")
            }
        } else {
            setResult(RESULT_CANCELED, Intent())
            finish()
        }
    }

    /**
     * Only a successful check adds RESULT_SUCCESS_CARD under RESULT_SUCCESS_KEY; a failed check
     * returns RESULT_CANCELED with an empty intent. Both cases finish the activity.
     */
    override fun checkedBankCard(flag: Boolean) {
        val intent = Intent()
        if (flag) {
            intent.putExtra(RESULT_SUCCESS_KEY, RESULT_SUCCESS_CARD)
            setResult(RESULT_OK, intent)
        } else {
            setResult(RESULT_CANCELED, intent)
        }
        finish()
    }

    /**
     * After a redirect the screen does not close here; it stays open until the presenter's check
     * reaches checkedBankCard. Before a redirect it returns RESULT_OK with RESULT_SUCCESS_NULL, so
     * the caller can tell that the user left without a result.
     */
    override fun onBackPressed() {
        if (isRedirected) {
            presenter.checkBankCard()
        } else {
            setResult(RESULT_OK, Intent().putExtra(RESULT_SUCCESS_KEY, RESULT_SUCCESS_NULL))
            finish()
        }
    }

    companion object {

        const val WEB_ACTIVITY_TYPE_BROWSER = "activity_type_browser"
        const val WEB_ACTIVITY_TYPE = "web_activity_type"

        const val WEB_ACTIVITY_TYPE_CARD_BINDING = "activity_type_card_binding"

        /**
         * These two extra keys share their strings with BROWSER_TYPE_URL and BROWSER_TYPE_HTML.
         * The keys name bundle entries, while the type constants are values compared with the
         * BROWSER_TYPE extra.
         */
        const val BROWSER_URL_SOURCE = "browser_type_url"
        const val BROWSER_HTML_SOURCE = "browser_type_html"
        const val BROWSER_TYPE = "browser_type"

        const val BROWSER_TYPE_URL = "browser_type_url"
        const val BROWSER_TYPE_HTML = "browser_type_html"

        /**
         * The caller reads RESULT_SUCCESS_KEY from the result intent and gets either
         * RESULT_SUCCESS_CARD or RESULT_SUCCESS_NULL.
         */
        const val RESULT_SUCCESS_KEY = "card_activity.result_success_type"
        const val RESULT_SUCCESS_CARD = "card_activity.result_success_card"
        const val RESULT_SUCCESS_NULL = "card_activity.result_success_null"
    }
}
