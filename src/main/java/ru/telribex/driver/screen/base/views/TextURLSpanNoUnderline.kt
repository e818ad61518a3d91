/*
 * Draws a link span in a fixed color with no underline. On click it hides the keyboard, then does
 * one of two things: for TYPE_URL it opens the span's URL in a Custom Tab whose toolbar uses the
 * same color, and for any other type it passes the URL to the callback tagged browser_type_html.
 * If no activity can open the Custom Tab, the click falls back to URLSpan's own handling.
 */
package ru.telribex.driver.screen.base.views

import android.content.ActivityNotFoundException
import android.net.Uri
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

import androidx.annotation.ColorInt
import androidx.browser.customtabs.CustomTabsIntent

import ru.telribex.driver.utils.ui.UiUtils

class TextURLSpanNoUnderline(
    url: String,
    @ColorInt private val color: Int,
    private val type: Int,
    private val callback: (UrlSpanCallback) -> Unit
) : URLSpan(url) {

    companion object {
        const val TYPE_URL = 0
        const val TYPE_HTML = 1
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // These run after super so that they override the underline and the link color the base
        // span has just set.
        ds.isUnderlineText = false
        ds.color = color
    }

    override fun onClick(widget: View) {
        val context = widget.context
        UiUtils.hideKeyboard(context, widget)
        try {
            if (type == TYPE_URL) {
                CustomTabsIntent.Builder()
                    .setToolbarColor(color)
                    .setShowTitle(true)
                    .build().also {
                        it.launchUrl(context, Uri.parse(super.getURL()))
                    }
            } else {
                url.let {
                    callback.invoke(UrlSpanCallback("browser_type_html", it))
                }
            }
        } catch (e: ActivityNotFoundException) {
            super.onClick(widget)
            e.printStackTrace()
        }
    }

    data class UrlSpanCallback(
        val browserType: String,
        val url: String
    )
}
