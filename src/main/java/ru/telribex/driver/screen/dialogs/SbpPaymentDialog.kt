/*
 * Shows a payment page in a WebView inside a bottom sheet and keeps the sheet close to full screen
 * height. setupDialog does all the wiring in one pass. It sets the inflated root as content and
 * hooks the close button. It configures the WebView and installs a client that logs traffic, sends
 * phone and messenger links to other apps and resizes the view on errors. It then adds back-key
 * history navigation and a show listener that expands the sheet, and only after that loads link.
 * setupFullHeight is shared by the show listener and the error callbacks.
 */
package ru.telribex.driver.screen.dialogs

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings.LOAD_NO_CACHE
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.telribex.driver.R
import ru.telribex.driver.screen.base.dialog.BottomSheetStyledDialog
import ru.telribex.driver.utils.DebouncingOnClickListener
import timber.log.Timber

/**
 * Bottom sheet that opens link in a WebView. The one-arg constructor keeps link in the arguments,
 * so a dialog recreated by the system opens it too.
 */
class SbpPaymentDialog : BottomSheetStyledDialog {

    /**
     * Prefix for every log line written by this dialog.
     */
    private val tagg = "Dialog"

    /**
     * Read from arguments on each access; it throws if there are no arguments or no "link" entry,
     * so only instances made with the one-arg constructor, or given that entry, can load a page.
     */
    val link: String get() = requireArguments().getString("link")!!

    /**
     * Inflated on first use, which is the setContentView call in setupDialog; every later lookup
     * reuses the same view tree.
     */
    val root by lazy {
        View.inflate(context, R.layout.dialog_sbp_payment, null) as ViewGroup
    }

    constructor() : super()

    constructor(link: String) : this() {
        arguments = bundleOf("link" to link)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(root)
        val bCancel = root.findViewById<Button>(R.id.btn_close)
        bCancel.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                dismiss()
            }
        })

        root
            .findViewById<WebView>(R.id.web_view)
            .settings
            .also { settings ->
                settings.javaScriptEnabled = true
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = true
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.domStorageEnabled = true
                // Replaces the whole user agent with this literal rather than appending to the
                // default one.
                settings.userAgentString = "GoogleChrome"
//                    WebSettings.LOAD_DEFAULT	Использовать кеш, если содержимое присутствует в кеше ивалидно. Иначе загрузить с сети.
//                    WebSettings.LOAD_CACHE_ELSE_NETWORK	Не использовать сеть. Загрузка доступная только из кеша
//                    WebSettings.LOAD_NO_CACHE	Не использовать кеш, загрузить с сети.
                settings.cacheMode = LOAD_NO_CACHE
            }

        root
            .findViewById<WebView>(R.id.web_view)
            .setWebChromeClient(WebChromeClient())

        root.findViewById<WebView>(R.id.web_view)
            .webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    // A null request or URL becomes an empty string, which is then logged like any
                    // other.
                    val url = request?.url?.toString() ?: ""
                    // Keeps static assets out of the log by suffix: ".../app.js" is skipped, but
                    // ".../app.js?v=2" or ".../pay?id=1" is logged.
                    if (
                        !url.endsWith(".png")
                        && !url.endsWith(".js")
                        && !url.endsWith(".css")
                        && !url.endsWith(".svg")
                        && !url.endsWith(".ico")
                    ) {
                        Timber.d("$tagg shouldInterceptRequest url = $url")
                    }
                    // Returning the default response lets the WebView fetch every request itself.
                    return super.shouldInterceptRequest(view, request)
                }

                @Suppress("DEPRECATION")
                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    Timber.d("$tagg shouldOverrideUrlLoading url = ${request?.url}")
                    var loadHandled = false
                    val url = request?.url?.toString() ?: ""

                    // An empty URL is ignored and the method returns false.
                    if (url.isNotEmpty()) {
                        // Телефон и мессенджеры открываются внешним приложением
                        if (
                            url.startsWith("tel:")
                            || url.startsWith("whatsapp:")
                            || url.startsWith("viber:")
                        ) {
                            // On success the current page is reloaded and true tells the WebView
                            // not to load the scheme itself; if startActivity throws, the page is
                            // reloaded and false is returned.
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                view?.reload()
                                loadHandled = true
                            } catch (e: Exception) {
                                view?.reload()
                            }
                        } else view?.loadUrl(url)
                    }

                    // Every URL other than the three schemes is passed to loadUrl before false is
                    // returned.
                    return loadHandled
                }

                @Suppress("DEPRECATION")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    Timber.d("$tagg deprecated shouldOverrideUrlLoading url = $url")
                    // Wraps the plain URL in a minimal WebResourceRequest so the older callback
                    // runs through the same scheme routing; only getUrl carries data, the other
                    // members return fixed values.
                    return shouldOverrideUrlLoading(
                        view,
                        request = object : WebResourceRequest {
                            @TargetApi(24)
                            override fun isRedirect(): Boolean {
                                return false
                            }

                            @TargetApi(24)
                            override fun hasGesture(): Boolean {
                                return false
                            }

                            override fun getUrl(): Uri {
                                return Uri.parse(url)
                            }

                            override fun isForMainFrame(): Boolean {
                                return false
                            }

                            @TargetApi(21)
                            override fun getRequestHeaders(): MutableMap<String, String> {
                                return mutableMapOf()
                            }

                            override fun getMethod(): String? {
                                return ""
                            }
                        })
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Shows the spinner for each new page; the nullable lookup and safe call skip
                    // this when the layout lacks web_progress.
                    root.findViewById<ProgressBar?>(R.id.web_progress)?.visibility = VISIBLE
                }

                @TargetApi(23)
                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                    // Hides the spinner once the new page's content is about to be drawn.
                    root.findViewById<ProgressBar?>(R.id.web_progress)?.visibility = GONE
                }

                @TargetApi(23)
                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    // HTTP errors are only logged; the page is left as loaded.
                    Timber.e("$tagg onReceivedHttpError = ${errorResponse?.reasonPhrase}, request = ${request?.url}")


                }

                @TargetApi(23)
                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // Only logs the SSL error; handler is not called here.
                    Timber.e("$tagg onReceivedSslError = ${error?.toString()}")
                }

                @TargetApi(Build.VERSION_CODES.M)
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    if (SDK_INT >= Build.VERSION_CODES.M) {
                        Timber.e("$tagg onReceivedError = ${error?.description}")
                        // The template always yields a non-empty string, "null" included, so any
                        // reported error resizes the WebView through setupFullHeight.
                        if ("${error?.errorCode}".isNotEmpty()) {
                            setupFullHeight(root.findViewById<WebView>(R.id.web_view))
                        }
                    }
                }

                @Suppress("DEPRECATION")
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // As above, "$errorCode" is never empty, so every error here resizes the
                    // WebView before the default handling runs.
                    if ("$errorCode".isNotEmpty()) {
                        setupFullHeight(root.findViewById<WebView>(R.id.web_view))
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }
            }

        // Back steps through web history when it can, once per press, and otherwise closes the
        // dialog. Other keys reach the page.
        dialog.setOnKeyListener{ _ ,keyCode: Int, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && root.findViewById<WebView>(R.id.web_view).canGoBack()) {
                root.findViewById<WebView>(R.id.web_view).goBack()
                true
            } else false
        }

        dialog.setOnShowListener {
            // design_bottom_sheet is the frame that BottomSheetDialog wraps the content in; the
            // cast and !! assume this dialog is a BottomSheetDialog.
            val bottomSheet: FrameLayout = (it as BottomSheetDialog).findViewById(
                R.id.design_bottom_sheet
            )!!
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
            // Makes a sheet that is being hidden after it was expanded skip the collapsed state.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            behavior.addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Any change that still lands on collapsed is turned into hidden, so the
                        // sheet never rests half open.
                        if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                            behavior.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
            // Sizes the sheet frame itself, while the error callbacks size the WebView.
            setupFullHeight(bottomSheet)
        }


        // Loaded last, after the settings and client are in place, so the first request already
        // passes through them.
        root.findViewById<WebView>(R.id.web_view).loadUrl(link)

    }

    private fun setupFullHeight(bottomSheet: View, percent: Int = 15) {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        // percent is used as a divisor with integer division: on a 2400 px display, 2400 / 15 =
        // 160, so the view gets 2240 px, about 93 percent of the screen height.
        val pc = displayMetrics.heightPixels / percent
        val height = displayMetrics.heightPixels - pc

        bottomSheet.layoutParams.also {
            it.height = height
            // Assigning the params back makes the view request a new layout with the new height.
            bottomSheet.layoutParams = it
        }
    }
}
