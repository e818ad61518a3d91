/*
 * Retrofit declaration of one geo autocomplete GET on the base URL itself, sending signature, lang
 * and version headers plus caller-built query parameters, and returning an RxJava Single.
 */
package ru.telribex.driver.data.network.apis

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap
import ru.telribex.driver.data.entity.geo.AutocompleteResponse

interface GootaxGeoApi{

    @GET(".")
    fun autocomplete(@Header("signature") signature: String,
                     @Header("lang") lang: String,
                     @Header("version") version: String,
                     @QueryMap params: Map<String, String>): Single<AutocompleteResponse>

}
