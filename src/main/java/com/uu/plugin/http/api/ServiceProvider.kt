/*
 * Creates a new ApiService or ReportService proxy on each call, all backed by the single shared
 * Retrofit instance.
 */
package com.uu.plugin.http.api

import com.uu.plugin.http.RetrofitFactory

object ServiceProvider {
  fun createApiService(): ApiService {
    return RetrofitFactory.instance.getRetrofit().create(ApiService::class.java)
  }

  fun createReportService(): ReportService {
    return RetrofitFactory.instance.getRetrofit().create(ReportService::class.java)
  }
}
