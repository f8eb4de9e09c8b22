/*
 * Creates service proxies from the shared Retrofit singleton. Each call builds a fresh proxy, so
 * callers need not cache one.
 */
package com.uu.plugin.http.model;

import com.uu.plugin.http.RetrofitClient;

public class ApiFactory {

    public static UserApi getUserApi() {
        return RetrofitClient.getInstance().getRetrofit().create(UserApi.class);
    }

    public static GameReportApi getGameReportApi() {
        return RetrofitClient.getInstance().getRetrofit().create(GameReportApi.class);
    }

}
