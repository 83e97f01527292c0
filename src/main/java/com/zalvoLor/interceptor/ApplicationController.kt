/*
 * Sets up process-wide state when the application starts and exposes it through the companion
 * object: the context, a thread pool and a Retrofit client. onCreate stores the context and
 * resolves the profile. It then builds an OkHttp client with MyInterceptor, and a Retrofit
 * instance on the base URL that the profile selects among Prod, Dev and Test.
 */
package com.zalvoLor.interceptor

import android.content.Context
import android.os.StrictMode
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.ixlato.bms.interceptor.MyInterceptor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApplicationController : MultiDexApplication() {

    object Prod {
        val BASE_URL: String = "https://www2.dnr.sc.gov/"
        val NAME: String = "prod"
    }

    object Test {
        // Set by the system property gamecheck.baseUrl, e.g. to the stand-in server in stubs/
        val BASE_URL: String
            get() = System.getProperty("gamecheck.baseUrl", "")
        val NAME: String = "test"
    }

    object Dev {
        val BASE_URL: String = "http://203.0.113.25/"
        val NAME: String = "dev"
    }

    companion object {
        /**
         * Like retrofit and executorService, reading this before onCreate runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        lateinit var retrofit: Retrofit

        val appContext: Context
            get() = context


        lateinit var executorService: ExecutorService


        var profile: String = Prod.NAME

        // Base URL of the environment named by the current profile
        val baseUrl: String
            get() = if (Dev.NAME.equals(profile, ignoreCase = true)) {
                Dev.BASE_URL
            } else if (Prod.NAME.equals(profile, ignoreCase = true)) {
                Prod.BASE_URL
            } else {
                Test.BASE_URL
            }

        var isShowLoginScreen: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // The system property gamecheck.profile picks the environment; a device keeps Prod.
        profile = System.getProperty("gamecheck.profile", profile)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
        // A builder with nothing set yields a VM policy with no checks or penalties enabled.
        StrictMode.setVmPolicy(builder.build())

        // On a four-core device this gives a pool of five threads.
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1)

        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(MyInterceptor(context))
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build()

        // baseUrl is read only once, here, so the profile must be resolved above, and later
        // changes to profile do not move this client.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
