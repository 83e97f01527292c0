/*
 * Adds a JSON Content-Type header to each outgoing OkHttp request and sends it on. When the reply
 * code is 410, 401 or 408, it wipes the saved login state in EasySP before returning the same
 * response.
 */
package com.ixlato.bms.interceptor

import android.content.Context
import android.util.Log
import com.zalvoLor.util.ConstantEasySP
import com.white.easysp.EasySP
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class MyInterceptor(val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = EasySP.init(context).getString(ConstantEasySP.SP_ACCESS_TOKEN, "")

        val request = chain.request()
        // header() replaces any Content-Type the caller already set, so every request leaves as
        // application/json.
        val builder = request.newBuilder()
            .header("Content-Type", "application/json")
        val newRequest = builder.build()

        val response = chain.proceed(newRequest)

        //Check response here
        when (response.code()) {
            410 -> {
                redirectToLoginPage()
            }
            401 -> {  //Redirect to login page
                redirectToLoginPage()
            }
            408 -> {  //End the session
                redirectToLoginPage()
            }
        }
        // The response is returned unchanged in all cases, so callers still see the error code
        // after the stored login state has been cleared.
        return response
    }


    // Clears the stored access token and login flag
    private fun redirectToLoginPage() {
        try {
            EasySP.init(context).putString(ConstantEasySP.SP_ACCESS_TOKEN, "")
            EasySP.init(context).putBoolean(ConstantEasySP.SP_IS_LOGIN, false)
        } catch (e: Exception) {
            Log.i("error", e.message!!)
        }
    }
}
