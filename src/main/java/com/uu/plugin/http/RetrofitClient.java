package com.uu.plugin.http;

import android.text.TextUtils;

import b.aa;
import b.ac;
import b.d;
import b.u;
import b.x;

import com.uu.plugin.config.AppConfig;
import com.uu.plugin.http.convert.CustomConverterFactory;
import com.uu.plugin.utils.ContextProvider;
import com.uu.plugin.utils.NetworkUtils;
import com.uu.plugin.utils.storage.CredentialStore;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.e_2;

/**
 * Retrofit客户端
 */
public class RetrofitClient {

    /**
     * Built once in the constructor and shared by every API proxy from ApiFactory.
     */
    private Retrofit retrofit;

    /**
     * 构造方法
     */
    private RetrofitClient(){

        // 新建log拦截器
        b.b.a_2 loggingInterceptor = new b.b.a_2();

        // 缓存、日志
        x.a_2 clientBuilder = new x.a_2()
                .a(loggingInterceptor);

        // The same instance is passed to both builder registrations below, so this logic runs at
        // each point it is registered.
        u mNetCacheInterceptor = new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                aa request = chain.a();
                // When offline, the request is rebuilt without the app, game, channel and token
                // headers added in the other branch.
                if (!NetworkUtils.isNetworkAvailable(ContextProvider.getContext())) {
                    request = request.e().a(d.b_4).a();
                }else {
                    // Falls back to an empty string, so the token header is always sent, even with
                    // no stored credential.
                    String token = "";
                    if (!TextUtils.isEmpty(CredentialStore.getToken())){
                        token = CredentialStore.getToken();
                    }
                    request = request.e()
                            .a("Content-Type", "application/json")
                            .a("appId", AppConfig.gameConfig.getUUAppID())
                            .a("gameId", AppConfig.gameConfig.getUUGameID())
                            .a("serverid", AppConfig.gameConfig.getUUServerID())
                            .a("bundleid", com.qihoo360.replugin.a_2.a().getPackageName())
                            .a("token", token)
                            .a("gameChLinkId", AppConfig.extraConfig.getChannelInfoJson())
                            .a("ttChannelId", AppConfig.extraConfig.getTtChannelId())
                            .a("ttVersion", AppConfig.extraConfig.getTtVersion())
                            .a("channelType", AppConfig.extraConfig.getChannelType())
                            .a();

                }
                ac response = chain.a(request);
// 有网时去接口取数据，max age设为0可以即时显示接口最新的数据
// 无网时可以去缓存取数据，max stale设为4周
                int maxAge = 0;
                // 60*60*24*28 = 2,419,200 seconds, which is 28 days.
                int maxStale = 60 * 60 * 24 * 28;
                // Network state is checked again here and can differ from the check made before
                // the request.
                if (NetworkUtils.isNetworkAvailable(ContextProvider.getContext())) {
                    response.h()
                            .a("Cache-Control", "public, max-age=" + maxAge)
                            .b("Pragma")
                            .a();
                }
                else {
                    response.h()
                            .a("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .b("Pragma")
                            .a();
                }
                return response;
            }
        };

        clientBuilder.b(mNetCacheInterceptor);
        clientBuilder.a(mNetCacheInterceptor);

        // Three separate 5-second limits; a slow endpoint fails with SocketTimeoutException, which
        // ResultSubscriber reports as -3.
        clientBuilder.a(5, TimeUnit.SECONDS);
        clientBuilder.b(5,TimeUnit.SECONDS);
        clientBuilder.c(5,TimeUnit.SECONDS);

        // The base URL ends in '/', which Retrofit requires; UserApi paths have no leading slash,
        // so they resolve under it.
        retrofit = new Retrofit.Builder()
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(clientBuilder.a())
                .baseUrl("https://api.sdkhost.example/")
                .build();



    }

    /**
     * Holder idiom: the instance is created once, on the first getInstance call, under JVM class
     * initialisation.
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
    public <T> void subscribe(e_2<T> observable, Subscriber<T> subscriber){

        // The Android main-thread scheduler is part of this chain; ResultSubscriber shows toasts
        // and dialogs from its callbacks.
        observable.b(rx.f.a_2.a())
                .a(AndroidSchedulers.mainThread())
                .c(rx.f.a_2.a())
                .b(subscriber);
    }

    public Retrofit getRetrofit(){
        return retrofit;
    }

}
