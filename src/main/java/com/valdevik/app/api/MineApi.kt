/*
 * Retrofit service for the account's points, posted as a form and answered as a deferred
 * CommonData.
 */
package com.valdevik.app.api

import com.valdevik.app.bean.MyIntegralBean
import com.valdevik.app.core.network.CommonData
import com.valdevik.app.user.UserSession
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MineApi {

    //我的积分
    @FormUrlEncoded
    @POST("api/user/my_integral")
    fun my_integral(
        @Field("account") account: String = UserSession.getAccount(),
        @Field("token") token: String = UserSession.getToken()
    ): Deferred<CommonData<MyIntegralBean>>
}
