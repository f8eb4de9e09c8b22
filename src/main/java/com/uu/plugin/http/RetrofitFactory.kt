/*
 * Builds one shared Retrofit instance on first access to instance. Its OkHttp client has 5-second
 * connect, read and write timeouts, a logging interceptor set to record nothing, and one header
 * interceptor. When the device is offline, that interceptor asks for cached answers. Otherwise it
 * stamps every request with app, game, channel, version and token headers read from AppConfig and
 * LoginInfoUtils. baseUrl is read only once, while the singleton is built, so changing it later
 * does not affect this instance.
 */
package com.uu.plugin.http

import android.text.TextUtils
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.config.AppConfig
import com.uu.plugin.utils.AppContextProvider
import com.uu.plugin.utils.NetworkUtils
import com.uu.plugin.utils.sp.LoginInfoUtils
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The private constructor leaves the companion's instance as the only way to get a factory, so
 * every service shares one client.
 */
class RetrofitFactory private constructor() {
  private val retrofit: Retrofit

  init {
    val loggingInterceptor = HttpLoggingInterceptor()
    loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
    val builder = OkHttpClient.Builder()
    builder.addInterceptor(loggingInterceptor)
    // OkHttp runs an application interceptor once per call and a network interceptor once per
    // network request, but not for answers served from cache. Registering the same object both
    // ways applies the headers on each path.
    builder.addInterceptor(HeaderInterceptor)
    builder.addNetworkInterceptor(HeaderInterceptor)
    builder.connectTimeout(5, TimeUnit.SECONDS)
    builder.readTimeout(5, TimeUnit.SECONDS)
    builder.writeTimeout(5, TimeUnit.SECONDS)
    retrofit = Retrofit.Builder()
      .addConverterFactory(ScalarsConverterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(CoroutineCallAdapterFactory())
      .client(builder.build())
      .baseUrl(baseUrl)
      .build()
  }

  fun getRetrofit(): Retrofit {
    return retrofit
  }

  private object HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
      var request: Request = chain.request()
      val builder = request.newBuilder()
      // With no network the request is only marked to be answered from cache. None of the identity
      // headers below are added on that path.
      if (!NetworkUtils.isNetworkAvailable(AppContextProvider.getContext())) { //无网络访问
        builder.cacheControl(CacheControl.FORCE_CACHE)
      } else {
        // Falls back to an empty header value when no token is stored, so the token header is sent
        // on every online request.
        val token: String =
          if (!TextUtils.isEmpty(LoginInfoUtils.getToken())) LoginInfoUtils.getToken() else ""
        builder.header("Content-Type", "application/json")
        // These !! calls throw NullPointerException if AppConfig.gameConfig is still null. Game
        // config has to be set before the first online request.
        builder.header("appId", AppConfig.gameConfig!!.UUAppID)
        builder.header("gameId", AppConfig.gameConfig!!.UUGameID)
        builder.header("serverid", AppConfig.gameConfig!!.UUServerID)
        builder.header("bundleid", RePlugin.getHostContext().packageName)
        builder.header("token", token)
        // AppConfig.extraConfig has the same precondition: if it is null, the !! calls throw
        // during the request.
        builder.header("gameChLinkId", AppConfig.extraConfig!!.channelInfoJson)
        builder.header("ttChannelId", AppConfig.extraConfig!!.ttChannelId)
        builder.header("ttVersion", AppConfig.extraConfig!!.ttVersion)
        builder.header("channelType", AppConfig.extraConfig!!.channelType)
        builder.header("version", AppConfig.extraConfig!!.sdkVersion)
        builder.header("type", "1")
      }
      request = builder.build()
      val response = chain.proceed(request)
      val onlineCacheTime = 0 //在线的时候的缓存过期时间，如果想要不缓存，直接时间设置为0
      // This is 4 weeks in seconds: 4 × 7 × 24 × 60 × 60 = 2,419,200, which is 28 days of allowed
      // staleness.
      val maxAge = 4 * 7 * 24 * 60 * 60 //离线的时候的缓存的过期时间
      val build = if (NetworkUtils.isNetworkAvailable(AppContextProvider.getContext())) {
        response.newBuilder()
          .header("Cache-Control", "public, max-age=$onlineCacheTime")
          .removeHeader("Pragma")
          .build()
      } else {
        response.newBuilder()
          .header("Cache-Control", "public, only-if-cached, max-stale=$maxAge")
          .removeHeader("Pragma")
          .build()
      }
      return response
    }

  }

  /**
   * The JVM initializes this holder object only when factory is first read, once, even if threads
   * race. That makes construction lazy without explicit locking.
   */
  private object SingletonHolder {
    val factory: RetrofitFactory = RetrofitFactory()
  }

  companion object {
    /** The server's base URL; set it before the first request, when the shared Retrofit is built. */
    var baseUrl: String = "https://api.sdk.example/"
    /**
     * Every read returns the same RetrofitFactory built by the holder.
     */
    val instance: RetrofitFactory
      get() = SingletonHolder.factory
  }

}
