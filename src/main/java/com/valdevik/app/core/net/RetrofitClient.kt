/*
 * Builds one Retrofit instance lazily, on the first call to create. It pairs an OkHttp client that
 * stamps every request with Gson parsing and a call adapter that returns Deferred. create then
 * makes service proxies from that single instance.
 */
package com.valdevik.app.core.net

import com.blankj.utilcode.util.Utils
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.valdevik.app.core.R
import com.valdevik.app.user.UserSession
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the app's services for the server that the setting R.string.base_url names. Every call
 * carries the stored login in its headers, so the server knows whose data it asks for.
 */
object RetrofitClient {

    /**
     * The base URL is read only once, at first use, so Utils must already hold the application
     * when create is first called.
     */
    private val retrofit: Retrofit by lazy {
        // The interceptor runs per request, so account and token come from UserSession at send
        // time and follow a new login; header replaces any header of the same name.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("account", UserSession.getAccount())
                    .header("token", UserSession.getToken())
                    .build()
            )
        }.build()
        Retrofit.Builder()
            .client(client)
            .baseUrl(Utils.getApp().getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
