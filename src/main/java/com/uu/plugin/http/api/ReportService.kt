/*
 * Declares the reporting endpoints for role creation, role updates, game logins and behavior
 * events. They are built from the same shared Retrofit as ApiService, so they get the same headers
 * and base URL. Every result is HttpResponse<Any>, so the data comes back untyped.
 */
package com.uu.plugin.http.api

import com.uu.plugin.bean.request.DataBehaviorBody
import com.uu.plugin.bean.request.GameLoginBody
import com.uu.plugin.bean.request.GameRoleBody
import com.uu.plugin.http.response.HttpResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ReportService {

  /**
   * Role creation and role update both send GameRoleBody and differ only in path.
   */
  @POST("report/gameRole")
  fun reportGameRole(@Header("sign") sign: String?, @Body body: GameRoleBody): Deferred<HttpResponse<Any>>

  @POST("report/gameRoleUpdate")
  fun reportGameRoleUpdate(@Header("sign") sign: String?, @Body body: GameRoleBody): Deferred<HttpResponse<Any>>

  @POST("report/gameLogin")
  fun reportGameLogin(@Header("sign") sign: String?, @Body body: GameLoginBody): Deferred<HttpResponse<Any>>

  @POST("data/behavior")
  fun reportBehavior(@Header("sign") sign: String?, @Body body: DataBehaviorBody): Deferred<HttpResponse<Any>>

}
