/*
 * Builds one shared Retrofit instance on first use, and runs RxJava observables with background
 * execution and main-thread delivery. The constructor assembles an OkHttp client with a logging
 * interceptor, a header interceptor and five-second timeouts. It then binds that client to a fixed
 * base URL with a custom converter and an RxJava call adapter. Callers get the singleton through
 * getInstance, create service proxies from getRetrofit, and pass the resulting observables to
 * subscribe. Headers are read from global configuration and the stored token on every request, so
 * they reflect values current at send time, not at construction.
 */
package com.uu.plugin.http;

import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.uu.plugin.config.AppConfig;
import com.uu.plugin.http.convert.CustomConverterFactory;
import com.uu.plugin.utils.ContextProvider;
import com.uu.plugin.utils.NetworkUtils;
import com.uu.plugin.utils.storage.CredentialStore;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Retrofit客户端
 */
public class RetrofitClient {

    /**
     * Created once in the constructor and never replaced. Every service proxy made from it shares
     * the same OkHttp client.
     */
    private Retrofit retrofit;

    /**
     * 构造方法
     */
    private RetrofitClient(){

        // 新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        // 缓存、日志
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor);

        // Rewrites each outgoing request. With no network it only asks for a cached response;
        // otherwise it sets the JSON content type and the identification headers.
        Interceptor mNetCacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // Connectivity is checked per request through the shared context. A request issued
                // while online can still take the cache branch if connectivity drops before it
                // reaches this point.
                if (!NetworkUtils.isNetworkAvailable(ContextProvider.getContext())) {
                    request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                }else {
                    // When no token is stored, the token header is sent as an empty string rather
                    // than omitted. CredentialStore.getToken is read twice: once for the check and
                    // once for the value.
                    String token = "";
                    if (!TextUtils.isEmpty(CredentialStore.getToken())){
                        token = CredentialStore.getToken();
                    }
                    // header() replaces any same-named value set by the service method, so these
                    // headers cannot be overridden per call. sign is not among them, so each
                    // method's sign header passes through unchanged.
                    request = request.newBuilder()
                            .header("Content-Type", "application/json")
                            .header("appId", AppConfig.gameConfig.getUUAppID())
                            .header("gameId", AppConfig.gameConfig.getUUGameID())
                            .header("serverid", AppConfig.gameConfig.getUUServerID())
                            .header("bundleid", RePlugin.getHostContext().getPackageName())
                            .header("token", token)
                            .header("gameChLinkId", AppConfig.extraConfig.getChannelInfoJson())
                            .header("ttChannelId", AppConfig.extraConfig.getTtChannelId())
                            .header("ttVersion", AppConfig.extraConfig.getTtVersion())
                            .header("channelType", AppConfig.extraConfig.getChannelType())
                            .build();

                }
                Response response = chain.proceed(request);
// 有网时去接口取数据，max age设为0可以即时显示接口最新的数据
// 无网时可以去缓存取数据，max stale设为4周
                int maxAge = 0;
                // 60 * 60 * 24 * 28 = 2,419,200 seconds, which is 28 days.
                int maxStale = 60 * 60 * 24 * 28;
                if (NetworkUtils.isNetworkAvailable(ContextProvider.getContext())) {
                    response.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .removeHeader("Pragma")
                            .build();
                }
                else {
                    response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader("Pragma")
                            .build();
                }
                return response;
            }
        };

        // Registered both as a network interceptor and as an application interceptor. The same
        // logic therefore runs once on the call as issued, and again on each request sent over the
        // network, such as one following a redirect.
        clientBuilder.addNetworkInterceptor(mNetCacheInterceptor);
        clientBuilder.addInterceptor(mNetCacheInterceptor);

        // Connect, read and write each time out after 5 seconds. A timeout surfaces as
        // SocketTimeoutException, which ResultSubscriber maps to code -3.
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
        clientBuilder.readTimeout(5,TimeUnit.SECONDS);
        clientBuilder.writeTimeout(5,TimeUnit.SECONDS);

        // Relative paths in the service interfaces are resolved against this base URL, which ends
        // in a slash as Retrofit requires.
        retrofit = new Retrofit.Builder()
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(clientBuilder.build())
                .baseUrl("https://api.sdkhost.example/")
                .build();



    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the client, only on the
     * first getInstance call. Class initialization runs once, even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }

    public static RetrofitClient getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * 发起服务
     * @param observable 服务
     * @param subscriber 订阅
     */
    public <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber){

        // The subscription and the HTTP call run on the IO scheduler. onNext, onError and
        // onCompleted reach the subscriber on the Android main thread, so callbacks may touch
        // views. Unsubscription is also performed on the IO scheduler.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public Retrofit getRetrofit(){
        return retrofit;
    }

}
