/*
 * Declares the Retrofit calls for content review, each returning an RxJava Observable of a
 * SimpleResponse. List and status calls use fixed paths with a leading slash, which Retrofit
 * resolves against the host root of its base URL. Remove, audit and detail calls take a complete
 * URL from the caller through @Url. The token goes as a g_token query on list GETs and as a form
 * field on POSTs.
 */
package com.zenvorio.gwei.constants;

import com.zenvorio.gwei.entity.ExamineBean;
import com.zenvorio.gwei.entity.ExamineFootprintDetail;
import com.zenvorio.gwei.entity.ExamineJiWeiDetail;
import com.zenvorio.gwei.entity.SimpleResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ExamineAPIServer {

    /**
     * 机位审核列表
     *
     * @param token 用户token
     * @param page  页数
     * @return 请求数据
     */
    @GET("/content/jiwei/index")
    Observable<SimpleResponse<ExamineBean>> examineJiWeiList(@Query("g_token") String token, @Query("page") int page);

    @GET("/content/footprint/index")
    Observable<SimpleResponse<ExamineBean>> examineFootprintList(@Query("g_token") String token, @Query("page") int page);

    /**
     * Which footprint is removed depends entirely on the URL passed in; only the token goes in the
     * body.
     */
    @POST
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> footprintRemove(
            @Url() String url,
            @Field("g_token") String token
    );

    @POST
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> footprintAudit(
            @Url() String url,
            @Field("g_token") String token,
            @Field("is_recommend") int isRecommend,
            @Field("label_list") String labelList,
            @Field("score") int score,
            @Field("comment") String comment,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("address") String address
    );

    @POST
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> jiWeiAudit(
            @Url() String url,
            @Field("g_token") String token,
            @Field("audit_pass") int auditPass,
            @Field("reason") String reason
    );

    /**
     * Longer overload of jiWeiAudit adding hot footprint, price, location and danger flag; the
     * Java overload called decides which form fields are sent.
     */
    @POST
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> jiWeiAudit(
            @Url() String url,
            @Field("g_token") String token,
            @Field("hot_footprint_id") int hotFootprintId,
            @Field("audit_pass") int auditPass,
            @Field("price") int price,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("address") String address,
            @Field("is_dangerous_jiwei") int isDangerousJiwei
    );

    /**
     * There is no token parameter, so any id or credentials must already be in the URL.
     */
    @GET
    Observable<SimpleResponse<ExamineFootprintDetail>> footprintDetail(@Url() String url);

    @GET
    Observable<SimpleResponse<ExamineJiWeiDetail>> jiWeiDetail(@Url() String url);

    @GET("/status?type=jiwei.priceList")
    Observable<SimpleResponse<List<String>>> jiWeiPriceList();

    @GET("/status?type=contentAudit.jiwei.refuseReasons")
    Observable<SimpleResponse<List<String>>> disableReasonList();


}
