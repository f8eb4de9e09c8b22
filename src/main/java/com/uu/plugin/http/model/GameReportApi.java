package com.uu.plugin.http.model;

import com.uu.plugin.bean.request.GameLoginBody;
import com.uu.plugin.bean.request.GameRoleBody;
import com.uu.plugin.http.response.HttpResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @description 游戏数据上报接口
 */
public interface GameReportApi {

    /**
     * 游戏登录
     */
    @POST("report/gameLogin")
    Observable<HttpResponse<Object>> reportGameLogin(@Header("sign") String sign, @Body GameLoginBody body);

    /**
     * 创建游戏角色
     */
    @POST("report/gameRole")
    Observable<HttpResponse<Object>> reportGameRole(@Header("sign") String sign, @Body GameRoleBody body);

    /**
     * 更新游戏角色数据
     */
    @POST("report/gameRoleUpdate")
    Observable<HttpResponse<Object>> updateGameRole(@Header("sign") String sign, @Body GameRoleBody body);

}
