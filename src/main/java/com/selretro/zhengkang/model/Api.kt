package com.selretro.zhengkang.model

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.selretro.zhengkang.imp.BaseCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Posts a form to the shop API and answers on the main thread. The answer is
 * {"code": 1, "msg": .., "data": ..} on success; any other code is a failure whose msg goes to
 * onError.
 */
object Api {
    /** The API's base address: the system property shop.api, by default the shop server on this machine. */
    val baseUrl: String get() = System.getProperty("shop.api", "http://127.0.0.1:8765/")

    private val client = OkHttpClient()
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    inline fun <reified T> post(path: String, callback: BaseCallback<T>, vararg params: Pair<String, Any>) =
        post(path, T::class.java, callback, params)

    fun <T> post(path: String, type: Class<T>, callback: BaseCallback<T>, params: Array<out Pair<String, Any>>) {
        val form = FormBody.Builder()
        for ((key, value) in params) {
            form.add(key, if (value is List<*>) value.joinToString(",") else value.toString())
        }
        val request = Request.Builder().url(baseUrl + "api/" + path).post(form.build()).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onError("网络连接失败") }
            }

            override fun onResponse(call: Call, response: Response) {
                val answer: () -> Unit = try {
                    val json = gson.fromJson(response.body()!!.string(), JsonObject::class.java)
                    if (json.get("code").asInt == 1) {
                        val result = gson.fromJson(json, type);
                        { callback.onSuccess(result) }
                    } else {
                        val message = json.get("msg").asString;
                        { callback.onError(message) }
                    }
                } catch (e: Exception) {
                    { callback.onError("数据解析失败") }
                }
                mainHandler.post(answer)
            }
        })
    }
}
