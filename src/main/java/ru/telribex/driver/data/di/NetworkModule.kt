/*
 * Builds the HTTP stack: one shared OkHttpClient with logging, a request interceptor, a TLS
 * profile and a disk cache, which both Retrofit API interfaces reuse. Each Retrofit instance gets
 * its own Gson converter. That converter maps only @Expose fields and sends two response types
 * through custom deserializers. The module also binds ApiHelper to its implementation and provides
 * the socket service. Including AppModule brings the App binding in along with this module.
 */
package ru.telribex.driver.data.di

import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.network.apis.ApiHelper
import ru.telribex.driver.data.network.apis.ApiHelperImpl
import ru.telribex.driver.data.network.apis.GootaxApi
import ru.telribex.driver.data.network.apis.GootaxGeoApi
import ru.telribex.driver.data.network.deserializers.OrderStatusDeserializer
import ru.telribex.driver.data.network.deserializers.PaymentLinkDeserializer
import ru.telribex.driver.data.network.interceptor.GootaxInterceptor
import ru.telribex.driver.data.network.response.order.OrderStatusResponse
import ru.telribex.driver.data.network.response.order.PaymentLinkResponse
import ru.telribex.driver.data.network.socket.SocketService
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

@Module(includes = [AppModule::class])
object NetworkModule {
    @Provides
    @Singleton
    fun provideOkHttpClient(
        @ApplicationContext context: Context
    ): OkHttpClient {
        val okHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()

        // In debuggable builds, BODY level logs full request and response headers and bodies for
        // every call on this client; other builds log nothing.
        val logging = HttpLoggingInterceptor()
        logging.level = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
        // Logging is added first, so it is the outermost interceptor. It logs each request before
        // the next interceptor changes it, so anything that interceptor adds does not appear in
        // the log.
        okHttpClientBuilder.addInterceptor(logging)
        okHttpClientBuilder.addInterceptor(GootaxInterceptor(context))

        // Copies MODERN_TLS, then narrows it to TLS 1.2 only and to these four cipher suites; a
        // server that supports none of them fails the handshake.
        val cs: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_2)
            .cipherSuites(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA
            )
            .build()

        // Listing CLEARTEXT alongside the TLS spec also permits plain http URLs. Ping frames go
        // out every second on HTTP/2 and WebSocket connections. The cache holds up to 10 * 1024 *
        // 1024 = 10,485,760 bytes in its own cache subdirectory.
        return okHttpClientBuilder
            .connectTimeout(5, TimeUnit.MINUTES)
            .connectionSpecs(
                listOf(
                    ConnectionSpec.CLEARTEXT,
                    cs
                )
            )
            .pingInterval(1, TimeUnit.SECONDS)
            .writeTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .cache(Cache(File(context.cacheDir, "okhttp_client_cache"), 10L * 1024 * 1024))
            .build()
    }

    /**
     * This binding is unscoped, so every injection site gets a new Cache. Its directory comes from
     * the File binding below, and 10 * 1024 * 1024 fits in an Int before it is widened to Long.
     */
    @Provides
    fun provideCache(cacheFile: File): Cache {
        val cacheSize = 10 * 1024 * 1024 // 10 MB
        return Cache(cacheFile, cacheSize.toLong())
    }

    /**
     * Any unqualified File requested from the graph resolves to this cache subdirectory path.
     */
    @Provides
    fun provideFile(
        @ApplicationContext context: Context
    ): File {
        return File(context.cacheDir, "okhttp_cache")
    }

    @Provides
    @Singleton
    fun provideGootaxApi(okHttpClient: OkHttpClient): GootaxApi {
        // The base URL goes through AppParams.serviceUrl before use. Retrofit requires a base URL
        // that ends in a slash, and both literals keep one.
        return buildRetrofitInstance(AppParams.serviceUrl("https://api.driver-app.example:8088/v3/api/"), okHttpClient).create(GootaxApi::class.java)
    }

    @Provides
    @Singleton
    fun provideGootaxGeoApi(okHttpClient: OkHttpClient): GootaxGeoApi {
        return buildRetrofitInstance(AppParams.serviceUrl("https://geo.driver-app.example/v1/autocomplete/"), okHttpClient).create(GootaxGeoApi::class.java)
    }

    @Provides
    @Singleton
    fun provideApiHelper(apiHelper: ApiHelperImpl): ApiHelper {
        return apiHelper
    }

    @Provides
    @Singleton
    fun provideSocketService(
        @ApplicationContext context: Context,
        currentDriverRepository: CurrentDriverRepository,
        profileRepository: ProfileRepository
    ): SocketService {
        return SocketService(context, currentDriverRepository, profileRepository)
    }

    /**
     * Both APIs share the one OkHttpClient, so its interceptors, TLS rules and cache apply to
     * each. The RxJava2 adapter lets API methods return RxJava 2 types.
     */
    private fun buildRetrofitInstance(url: String, okHttpClient: OkHttpClient) = Retrofit.Builder()
        .baseUrl(url)
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(buildGsonConverterFactory()).build()


    private fun buildGsonConverterFactory(): GsonConverterFactory {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(OrderStatusResponse::class.java, OrderStatusDeserializer());
        gsonBuilder.registerTypeAdapter(PaymentLinkResponse::class.java, PaymentLinkDeserializer());
        return GsonConverterFactory.create(gsonBuilder.setLenient().excludeFieldsWithoutExposeAnnotation().create())
    }
}
