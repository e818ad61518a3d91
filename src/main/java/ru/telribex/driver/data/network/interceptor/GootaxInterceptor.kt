/*
 * OkHttp interceptor that adds a device-describing User-Agent, a keep-alive Connection header and
 * a worker-device header to each request before passing it on.
 */
package ru.telribex.driver.data.network.interceptor

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class GootaxInterceptor(private val context: Context): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // addHeader appends rather than replaces, so a header already on the request is sent
        // twice.
        val builder = original.newBuilder()
                .addHeader("User-Agent", "new_driver/4.1.25 (android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")")
                .addHeader("Connection", "Keep-Alive")
                .addHeader("worker-device", "android")

        val request = builder.build()
        return chain.proceed(request)
    }

}
