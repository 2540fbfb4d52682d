/*
 * Builds the OkHttp client and the Retrofit instance behind IvfApiService. Each constructor
 * assembles an interceptor chain and adds Stetho and full-body logging only when DEBUG_MODE is
 * set. It then passes the builder to retrofitInitialize, which configures Gson, the coroutine call
 * adapter and the base URL before creating apiService. The second constructor also appends a
 * CustomReportInterceptor after CustomInterceptor.
 */
package com.mellatro.ivf.ui.api

import android.util.Log
import com.mellatro.ivf.BuildConfig
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.utils.CustomInterceptor
import com.mellatro.ivf.ui.utils.CustomReportInterceptor
import com.mellatro.ivf.ui.utils.MedicineDeserializer
import com.mellatro.ivf.ui.utils.NodeDeserializer
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class IvfRemoteDataService {

    /**
     * Both properties are assigned in retrofitInitialize, which each constructor calls, so they
     * are set once construction returns.
     */
    lateinit var retrofit: Retrofit
        private set
    lateinit var apiService: IvfApiService
        private set

    constructor() {
        val interceptor = CustomInterceptor()
        val client = OkHttpClient.Builder()
            .apply {
                // OkHttp runs application interceptors in the order they were added, so the body
                // logger sees each request before CustomInterceptor handles it. Stetho, as a
                // network interceptor, sees the final request sent on the wire.
                if(BuildConfig.DEBUG_MODE) {
                    addNetworkInterceptor(StethoInterceptor())
                        .addInterceptor(HttpLoggingInterceptor().apply {
                            level = HttpLoggingInterceptor.Level.BODY
                        })
                }
            }.addInterceptor(interceptor)

        retrofitInitialize(client)
    }

    constructor(interceptor: CustomReportInterceptor) {
        val customInterceptor = CustomInterceptor()
        val client = OkHttpClient.Builder()
            .apply {
                if(BuildConfig.DEBUG_MODE) {
                    addNetworkInterceptor(StethoInterceptor())
                        .addInterceptor(HttpLoggingInterceptor().apply {
                            level = HttpLoggingInterceptor.Level.BODY
                        })
                }
            }.addInterceptor(customInterceptor)
            .addInterceptor(interceptor)

        retrofitInitialize(client)
    }

    /**
     * The Z in the date pattern expects a numeric zone offset such as +0100 after the seconds, and
     * the pattern applies to every Date that Gson reads or writes.
     */
    private fun retrofitInitialize(clientBuilder: OkHttpClient.Builder) {
        // registers the response adapter factory and the custom deserializers
        val gson = GsonBuilder()
                .registerTypeAdapterFactory(ResponseTypeAdapterFactory())
                .registerTypeAdapter(Medication::class.java, MedicineDeserializer())
                .registerTypeAdapter(Node::class.java, NodeDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create()

        val logger = HttpLoggingInterceptor(object: HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.d("RETROFIT", message)
            }
        })

        // The ivf.api.url system property points the app at another backend, such as a local one.
        val baseUrl = System.getProperty("ivf.api.url", "https://portal.example/api/")
        // Retrofit requires the base URL to end with a slash so that relative paths such as
        // medicines resolve beneath it. The coroutine adapter is what allows interface methods to
        // return Deferred.
        retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(
                    CoroutineCallAdapterFactory()
                )
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(clientBuilder.build())
                .build()

        apiService = retrofit.create(IvfApiService::class.java)
    }

}
