/*
 * Declares the app's HTTP API as a Retrofit service interface. Each abstract method pairs an HTTP
 * verb and a path with annotated parameters, and Retrofit generates the implementation that turns
 * a call into a request and converts the response into the declared type. Most methods return an
 * RxJava Observable of SimpleResponse around a typed payload, so nothing is sent until something
 * subscribes, and each new subscription sends the request again. A few methods return a Retrofit
 * Call, a raw ResponseBody, or a response type that is not wrapped in SimpleResponse. Relative
 * paths resolve against the Retrofit base URL, paths starting with a slash resolve from the host
 * root, and full URLs in an annotation replace the base URL. Most requests carry the caller's
 * login_token as a query or form field, list endpoints page through a pages or page number, and
 * coordinates usually travel as Strings.
 */
package com.zenvorio.gwei.constants;

import com.zenvorio.gwei.activity.community.contest.review.ReviewDetailsAct;
import com.zenvorio.gwei.activity.near.footstep.NoResponse;
import com.zenvorio.gwei.entity.AbroadSearch;
import com.zenvorio.gwei.entity.AccessEntity;
import com.zenvorio.gwei.entity.ActTypes;
import com.zenvorio.gwei.entity.ActivityCommentDetail;
import com.zenvorio.gwei.entity.ActivityDetail;
import com.zenvorio.gwei.entity.Area;
import com.zenvorio.gwei.entity.Audio;
import com.zenvorio.gwei.entity.BannerBean;
import com.zenvorio.gwei.entity.ChallengeFootprintList;
import com.zenvorio.gwei.entity.CheckAccessTokenRsp;
import com.zenvorio.gwei.entity.CityContribution;
import com.zenvorio.gwei.entity.CityContributionItem;
import com.zenvorio.gwei.entity.CommentBean;
import com.zenvorio.gwei.entity.CommentResponseBean;
import com.zenvorio.gwei.entity.CommonSearchResult;
import com.zenvorio.gwei.entity.CommunityHome;
import com.zenvorio.gwei.entity.ContestChildItem;
import com.zenvorio.gwei.entity.ContributionRanking;
import com.zenvorio.gwei.entity.EnvBean;
import com.zenvorio.gwei.entity.ExchangeRateResult;
import com.zenvorio.gwei.entity.Fans;
import com.zenvorio.gwei.entity.FightActCreateResult;
import com.zenvorio.gwei.entity.Follow;
import com.zenvorio.gwei.entity.FootstepSuccess;
import com.zenvorio.gwei.entity.GCoinDetailedBean;
import com.zenvorio.gwei.entity.GWeiComment;
import com.zenvorio.gwei.entity.GWeiFindClassifyItem;
import com.zenvorio.gwei.entity.GWeiFindRecommend;
import com.zenvorio.gwei.entity.GWeiFootprint;
import com.zenvorio.gwei.entity.GWeiQuestionSection;
import com.zenvorio.gwei.entity.GradeTemplate;
import com.zenvorio.gwei.entity.JiWeiDetail;
import com.zenvorio.gwei.entity.JiWeiFindData;
import com.zenvorio.gwei.entity.JiWeiPoster;
import com.zenvorio.gwei.entity.JiWeiRecord;
import com.zenvorio.gwei.entity.Message;
import com.zenvorio.gwei.entity.MsgCenterBean;
import com.zenvorio.gwei.entity.MsgReadResult;
import com.zenvorio.gwei.entity.NewsListItem;
import com.zenvorio.gwei.entity.OrderBean;
import com.zenvorio.gwei.entity.OtherChoice;
import com.zenvorio.gwei.entity.PersonalCollectStrategy;
import com.zenvorio.gwei.entity.PhotographyTag;
import com.zenvorio.gwei.entity.PosterBean;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.entity.ShootingPlanBean;
import com.zenvorio.gwei.entity.SignData;
import com.zenvorio.gwei.entity.SimpleContentBean;
import com.zenvorio.gwei.entity.SimpleOrderCreateResult;
import com.zenvorio.gwei.entity.SimpleResponse;
import com.zenvorio.gwei.entity.SpecialColumnData;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.entity.Strategy;
import com.zenvorio.gwei.entity.StrategyData;
import com.zenvorio.gwei.entity.StrategyInitial;
import com.zenvorio.gwei.entity.StratrgyAddList;
import com.zenvorio.gwei.entity.TaskCheckBean;
import com.zenvorio.gwei.entity.UpHeadPicture;
import com.zenvorio.gwei.entity.UpPicture;
import com.zenvorio.gwei.entity.UserCommentBean;
import com.zenvorio.gwei.entity.UserInfo;
import com.zenvorio.gwei.entity.UserJiWeiList;
import com.zenvorio.gwei.entity.UserTrajectoryItem;
import com.zenvorio.gwei.entity.WechatPayResult;
import com.zenvorio.gwei.entity.WorksRecommend;
import com.zenvorio.gwei.entity.WxLoginUserInfoResp;
import com.zenvorio.gwei.entity.ai.AIResponse;
import com.zenvorio.gwei.v2.bean.ContentTemplateBean;
import com.zenvorio.gwei.v2.bean.ContestV2Item;
import com.zenvorio.gwei.v2.bean.DestinationCountData;
import com.zenvorio.gwei.v2.bean.DestinationInfo;
import com.zenvorio.gwei.v2.bean.DestinationItem;
import com.zenvorio.gwei.v2.bean.DestinationSSInfo;
import com.zenvorio.gwei.v2.bean.FootprintBean;
import com.zenvorio.gwei.v2.bean.IdResponse;
import com.zenvorio.gwei.v2.bean.JiWeiRecordData;
import com.zenvorio.gwei.v2.bean.MultiFtPubResult;
import com.zenvorio.gwei.v2.bean.NearbyPlanBean;
import com.zenvorio.gwei.v2.bean.ShareBean;
import com.zenvorio.gwei.v2.bean.ShootingListInfoBean;
import com.zenvorio.gwei.v2.bean.ShootingPlanInfo;
import com.zenvorio.gwei.v2.bean.ShootingPointBean;
import com.zenvorio.gwei.v2.bean.SystemConfigs;
import com.zenvorio.gwei.v2.bean.TaskFeedItem;
import com.zenvorio.gwei.v2.bean.TaskInfo;
import com.zenvorio.gwei.v2.bean.TaskStatistics;
import com.zenvorio.gwei.v2.bean.UserFeedNoticeBean;
import com.zenvorio.gwei.v2.bean.UserMapData;
import com.zenvorio.gwei.v2.bean.UserShootingPlanData;
import com.zenvorio.gwei.v2.bean.UserWorksData;
import com.zenvabex.common.entity.BaiduGeoCoderResult;
import com.zenvabex.common.entity.CmlUser;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIServer {

    /**
     * 获取用户信息
     *
     * @param loginToken 登录时返回的 token
     * @return Observable
     */
    @GET("publicapi/users/userinfo")
    Observable<SimpleResponse<UserInfo>> getUserInfo(@Query("login_token") String loginToken);

    /**
     * home 首页
     *
     * @param loginToken 登录时返回的 token
     * @param pages      页码索引
     * @return Observable
     */
    @GET("publicapi/footprint/footprintlist")
    Observable<SimpleResponse<List<Square>>> getFootprintList(@Query("login_token") String loginToken, @Query("pages") int pages);

    /**
     * home 首页
     *
     * @param loginToken 登录时返回的 token
     * @param pages      页码索引
     * @return Observable
     */
    @GET("publicapi/footprint/footprintlist")
    Observable<SimpleResponse<List<Square>>> getFootprintList(@Query("login_token") String loginToken, @Query("pages") int pages, @Query("login_member_id") int loginMemberId);


    /**
     * 广场页列表
     *
     * @param loginToken 登录时返回的 token
     * @param pages      页码索引
     * @param sortValue  排序方式
     * @return Observable
     */
    @GET("publicapi/footprint/squarelist")
    Observable<SimpleResponse<List<Square>>> getSquareList(@Query("login_token") String loginToken,
                                                           @Query("pages") int pages,
                                                           @Query("sort_value") int sortValue, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 广场页列表
     *
     * @param loginToken 登录时返回的 token
     * @param pages      页码索引
     * @return Observable
     */
    @GET("publicapi/footprint/squarelist?sort_value=2")
    Observable<SimpleResponse<List<Square>>> getSquareList(@Query("login_token") String loginToken,
                                                           @Query("pages") int pages);

    /**
     * 艺术记草稿列表
     *
     * @param loginToken 登录时返回的 token
     * @param pages      页码索引
     * @return Observable
     */
    @GET("publicapi/footprint/draftlist")
    Observable<SimpleResponse<List<Square>>> getFootprintDraftList(@Query("login_token") String loginToken,
                                                                   @Query("pages") int pages);

    /**
     * 首页 获取屏幕配置信息
     *
     * @return Observable
     */
    @GET("publicapi/index/other_config")
    Observable<SimpleResponse<OtherChoice>> other_config();

    /**
     * 发现页专栏
     *
     * @return Observable
     */
    @GET("publicapi/about/discovery_special")
    Observable<SimpleResponse<SpecialColumnData>> discoverySpecial();


    /**
     * 微信登录
     *
     * @param nickname 用户昵称
     * @param open_id  微信openid
     * @param portrait 头像
     * @param unionid  微信unionid
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/login/weixin_login_v2")
    Observable<SimpleResponse<CmlUser>> weixinLogin(@Field("nickname") String nickname,
                                                    @Field("open_id") String open_id,
                                                    @Field("portrait") String portrait,
                                                    @Field("unionid") String unionid);

    /**
     * 账号登录
     *
     * @param phone    用户手机号码
     * @param password 登录密码
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/login/login")
    Observable<SimpleResponse<CmlUser>> login(@Field("phone") String phone,
                                              @Field("password") String password);

    /**
     * 注销账号
     *
     * @param loginToken 登录时返回的 token
     * @param sms_code   验证码
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/users/logoff")
    Observable<SimpleResponse<Object>> logoff(@Field("login_token") String loginToken,
                                              @Field("sms_code") String sms_code);


    /**
     * 忘记密码
     *
     * @param phone           用户手机号码
     * @param sms_code        验证码
     * @param password        密码
     * @param confirmpassword 确认密码
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/login/checkpassword")
    Observable<SimpleResponse<CmlUser>> forgetPassword(@Field("phone") String phone,
                                                       @Field("sms_code") String sms_code,
                                                       @Field("password") String password,
                                                       @Field("confirmpassword") String confirmpassword);

    /**
     * 注册
     *
     * @param phone           用户手机号码
     * @param sms_code        验证码
     * @param password        密码
     * @param confirmpassword 确认密码
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/login/register")
    Observable<SimpleResponse<CmlUser>> register(@Field("phone") String phone,
                                                 @Field("sms_code") String sms_code,
                                                 @Field("password") String password,
                                                 @Field("confirmpassword") String confirmpassword);


    /**
     * 检查验证码
     *
     * @param phone 用户手机号码
     * @param code  验证码
     * @param type  使用类型 login，forget，register
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/login/check_code")
    Observable<SimpleResponse<String>> checkCode(@Field("phone") String phone,
                                                 @Field("code") String code,
                                                 @Field("type") String type);


    /**
     * 发送验证码
     *
     * @param phone 用户手机号码
     * @param type  使用类型 login，forget，register
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/login/send_code")
    Observable<SimpleResponse<Object>> sendSMSCode(@Field("phone") String phone,
                                                   @Field("type") String type);

    /**
     * 获取相册图片URL地址
     *
     * @param parts MultipartBody.Part 列表
     * @return Observable
     */
    @Multipart
    @POST("publicapi/strategy/uploadimagesaddress")
    Observable<SimpleResponse<UpPicture>> uploadImagesAddress(@Part List<MultipartBody.Part> parts);

    /**
     * 上传头像
     *
     * @param parts MultipartBody.Part 列表
     * @return Observable
     */
    @Multipart
    @POST("publicapi/users/uploadportrait")
    Observable<SimpleResponse<UpHeadPicture>> uploadPortrait(@Part List<MultipartBody.Part> parts);


    /**
     * 更新用户信息
     *
     * @param loginToken     登录时返回的 token
     * @param portrait       头像 imageURL
     * @param name           姓名
     * @param cityId         城市 cityId
     * @param userAutograph  用户描述
     * @param city_name      城市名称
     * @param sex            性别
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/users/upuserinfo")
    Observable<SimpleResponse<UpHeadPicture>> updateUserInfo(@Field("login_token") String loginToken,
                                                             @Field("portrait") String portrait,
                                                             @Field("name") String name,
                                                             @Field("city_id") String cityId,
                                                             @Field("user_autograph") String userAutograph,
                                                             @Field("city_name") String city_name,
                                                             @Field("sex") String sex);
    /**
     * 修改用户背景图片
     *
     * @param loginToken     登录时返回的 token
     * @param cover_img     背景图片
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/users/upuserinfo")
    Observable<SimpleResponse<Object>> changeUserCoverImg(@Field("login_token") String loginToken,
                                                                    @Field("cover_img") String cover_img);
    /**
     * 修改用户描述
     *
     * @param loginToken     登录时返回的 token
     * @param user_desc     描述
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/users/upuserinfo")
    Observable<SimpleResponse<Object>> changeUserDesc(@Field("login_token") String loginToken,
                                                                    @Field("user_desc") String user_desc);

    /**
     * 地区列表
     *
     * @param loginToken 登录时返回的 token
     * @param parent_id  上级地区id
     * @return Observable
     */
    @GET("publicapi/users/regionlist")
    Observable<SimpleResponse<List<Area>>> regionList(@Query("login_token") String loginToken,
                                                      @Query("parent_id") int parent_id);



    /**
     * 更新记录
     *
     * @param imagetime      imagetime
     * @param longitude      longitude
     * @param images         images
     * @param content        content
     * @param strategy_sn    strategy_sn
     * @param strategy_type  strategy_type
     * @param latitude       latitude
     * @param imageaddress   imageaddress
     * @param strategy_log_id 若不为-1则更新,为-1则新增记录
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/addstrategylog")
    Observable<SimpleResponse<StrategyInitial>> addStrategyLog(@Field("login_token") String loginToken,
                                                               @Field("strategy_sn") String strategy_sn,
                                                               @Field("strategy_type") int strategy_type,
                                                               @Field("images") String images,
                                                               @Field("content") String content,
                                                               @Field("strategy_log_id") int strategy_log_id,
                                                               @Field("footprint_id") String footprint_id,
                                                               @Field("longitude") String longitude,
                                                               @Field("latitude") String latitude,
                                                               @Field("imagetime") String imagetime,
                                                               @Field("imageaddress") String imageaddress);

    /**
     * 编辑行程记录
     *
     * @param loginToken      用户登录的 token
     * @param strategy_log_id 行程记录表id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/editstrategylog")
    Observable<SimpleResponse<Object>> editStrategyLog(@Field("login_token") String loginToken,
                                                       @Field("strategy_log_id") int strategy_log_id,
                                                       @Field("images") String images,
                                                       @Field("content") String content,
                                                       @Field("footprint_id") String footprint_id,
                                                       @Field("longitude") String longitude,
                                                       @Field("latitude") String latitude,
                                                       @Field("imagetime") String imagetime,
                                                       @Field("imageaddress") String imageaddress);

    /**
     * 编辑行程记录的标题和内容
     *
     * @param loginToken      用户登录的 token
     * @param strategy_log_id 行程记录表id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/editstrategylog")
    Observable<SimpleResponse<Object>> editStrategyFootprintLog(@Field("login_token") String loginToken,
                                                                @Field("strategy_log_id") int strategy_log_id,
                                                                @Field("title") String title,
                                                                @Field("content") String content);

    /**
     * 上传语音文件
     *
     * @param file MultipartBody.Part
     * @return Observable
     */
    @Multipart
    @POST("publicapi/footprint/upload_voice")
    Observable<SimpleResponse<Audio>> uploadVoice(@Part MultipartBody.Part file);

    /**
     * 获取相册图片URL地址
     *
     * @param loginToken 登录时返回的 token
     * @param ossUrl     OSS 地址
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/uploadimagesaddress_oss")
    Observable<SimpleResponse<UpPicture>> uploadImagesAddressOss(@Field("login_token") String loginToken,
                                                                 @Field("oss_url") String ossUrl);
    /**
     * Hits the same endpoint with the same two form fields as uploadImagesAddressOss, but returns
     * a Retrofit Call instead of an Observable. The caller runs it with execute(), which blocks
     * the current thread, or with enqueue() and a callback, without involving RxJava. A Call
     * object can be executed only once, so a retry needs clone(). If the server renames
     * login_token or oss_url, both declarations must change together, because neither is derived
     * from the other.
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/uploadimagesaddress_oss")
    Call<SimpleResponse<UpPicture>> uploadImagesAddressOssEx(@Field("login_token") String loginToken,
                                                             @Field("oss_url") String ossUrl);

    /**
     * 获取相册图片URL地址
     *
     * @param oss_url OSS 地址
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/uploadimagesaddress_oss")
    Observable<SimpleResponse<UpPicture>> strategyUploadImagesAddressOss(@Field("login_token") String loginToken,
                                                                         @Field("oss_url") String oss_url);

    /**
     * 删除已经创建的行程
     *
     * @param loginToken  用户登录的 token
     * @param strategy_sn 行程表sn，id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/deletestrategy")
    Observable<SimpleResponse<Object>> deleteStrategy(@Field("login_token") String loginToken,
                                                      @Field("strategy_sn") String strategy_sn);

    /**
     * 删除行程里面的记录方法
     *
     * @param loginToken  用户登录的 token
     * @param strategy_log_id 行程记录表id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/deletestrategylog")
    Observable<SimpleResponse<Object>> deleteStrategyLog(@Field("login_token") String loginToken,
                                                      @Field("strategy_log_id") int strategy_log_id);

    /**
     * 显示自己创建的所有行程
     *
     * @param loginToken 用户登录的 token
     * @param pages      分页数
     * @return Observable
     */
    @GET("publicapi/users/mystrategy")
    Observable<SimpleResponse<List<StrategyData>>> getMyStrategy(@Query("login_token") String loginToken,
                                                                 @Query("pages") int pages);

    /**
     * 个人页面：根据旅游地点获取列表
     *
     * @param authorId 用户id
     * @param pages    分页数
     * @return Observable
     */
    @GET("publicapi/users/get_user_strategy")
    Observable<SimpleResponse<List<StrategyData>>> getUserStrategy(@Query("member_id") int authorId,
                                                                   @Query("pages") int pages);

    /**
     * 封面完善
     *
     * @param loginToken 用户登录的 token
     * @param strategy_sn      行程sn
     * @param title       封面标题
     * @param content     封面简介
     * @param cover_img   封面图地址
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/updatestrategy")
    Observable<SimpleResponse<StrategyInitial>> updateStrategy(@Field("login_token") String loginToken,
                                                               @Field("strategy_sn") String strategy_sn,
                                                               @Field("title") String title,
                                                               @Field("status") int status,
                                                               @Field("content") String content,
                                                               @Field("cover_img") String cover_img);

    /**
     * 更新行程记录
     *
     * @param loginToken  用户登录的 token
     * @param strategy_sn 行程sn
     * @param logs        记录参数
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/update_strategy_logs")
    Observable<SimpleResponse<Object>> updateStrategyLogs(@Field("login_token") String loginToken,
                                                          @Field("strategy_sn") String strategy_sn,
                                                          @FieldMap LinkedHashMap<String, Integer> logs);

    /**
     * 查询行程
     *
     * @param loginToken  用户登录的 token
     * @param strategy_sn 行程表ID
     * @return Observable
     */
    @GET("publicapi/strategy/strategylist")
    Observable<SimpleResponse<StratrgyAddList>> strategyList(@Query("login_token") String loginToken,
                                                             @Query("strategy_sn") String strategy_sn);

    /**
     * 行程列表
     *
     * @param loginToken 用户登录的 token
     * @param pages      分页数
     * @return Observable
     */
    @GET("publicapi/strategy/strategy_list")
    Observable<SimpleResponse<List<StrategyData>>> strategyList(@Query("login_token") String loginToken,
                                                                @Query("pages") int pages);

    /**
     * 行程草稿列表
     *
     * @param loginToken 用户登录的 token
     * @param pages      分页数
     * @return Observable
     */
    @GET("publicapi/strategy/draftlist")
    Observable<SimpleResponse<List<Strategy>>> getStrategyDraftList(@Query("login_token") String loginToken,
                                                                    @Query("pages") int pages);

    /**
     * Posts the strategy's numeric id in a strategy_id field, together with login_token.
     * removeStrategyLike below posts the same two fields to the removelike path, so a renamed
     * field has to be changed in both places. The payload is declared as Object, so nothing typed
     * comes back. Callers can rely only on the SimpleResponse wrapper to tell whether the like
     * succeeded. Each subscription to the returned Observable posts again.
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/addlike")
    Observable<SimpleResponse<Object>> addStrategyLike(@Field("login_token") String loginToken,
                                                       @Field("strategy_id") int strategy_id);

    /**
     * Reverses addStrategyLike with the same login_token and strategy_id form fields, posted to
     * the removelike path. The payload is again an untyped Object. Because the like and unlike
     * calls are separate requests, a caller that toggles quickly controls their order only through
     * the order in which it subscribes.
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/removelike")
    Observable<SimpleResponse<Object>> removeStrategyLike(@Field("login_token") String loginToken,
                                                          @Field("strategy_id") int strategy_id);

    /**
     * Adds a strategy to the caller's collection. Unlike the like pair above, the strategy's id
     * travels in a field named plain id, not strategy_id. The camel-case path segment
     * addCollection is sent exactly as written, so its letter case must match what the server
     * routes.
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/addCollection")
    Observable<SimpleResponse<Object>> strategyAddCollection(@Field("login_token") String loginToken,
                                                             @Field("id") int id);

    /**
     * Undoes strategyAddCollection with the same login_token and id form fields. It posts to the
     * cancelCollection path, which is also sent with its camel case as written. The payload is an
     * untyped Object, as in the add call.
     */
    @FormUrlEncoded
    @POST("publicapi/strategy/cancelCollection")
    Observable<SimpleResponse<Object>> strategyCancelCollection(@Field("login_token") String loginToken,
                                                                @Field("id") int id);

    /**
     * Pages through one member's collected strategies. member_id chooses whose collection is read,
     * while login_token identifies the caller, so viewing someone else's collection changes only
     * member_id. The payload is a single PersonalCollectStrategy object rather than a List.
     * Callers therefore read each page out of that object instead of checking the size of a list.
     */
    @GET("publicapi/strategy/collectionList")
    Observable<SimpleResponse<PersonalCollectStrategy>> strategyCollectionList(@Query("login_token") String loginToken,
                                                                               @Query("member_id") int member_id,
                                                                               @Query("pages") int pages);

    /**
     * Fetches share data for one strategy using only strategy_sn. No login_token parameter is
     * sent. ShareBean is also the payload type of the JiWei and member share endpoints further
     * down, so one share routine can consume all three.
     */
    @GET("publicapi/strategy/getshareinfo")
    Observable<SimpleResponse<ShareBean>> getShareInfoStrategy(@Query("strategy_sn") String strategy_sn);

    /**
     * 逆地理编码
     *
     * @param location 坐标
     * @return Observable
     */
    @GET("http://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_MAP_AK&output=json")
    Observable<BaiduGeoCoderResult> geocoding(@Query("location") String location);

    /**
     * 对拍照时候截图进行发送，python 算法优化
     *
     * @param body 请求体
     * @return Observable
     */
    @POST("http://content-new.app-host.example/ai/enhance")
    Observable<AIResponse> aiEnhance(@Body RequestBody body);

    /**
     * Loads the banner list for the jiweilogs section. The only argument is the token, sent as a
     * query parameter because this is a GET. The Java parameter is called token, but the
     * annotation decides the wire key, login_token. The payload is a List of BannerBean.
     */
    @GET("publicapi/jiweilogs/banners")
    Observable<SimpleResponse<List<BannerBean>>> getBanner(@Query("login_token") String token);

    /**
     * Posts an answer to a question. ask_id selects the question, member_id goes along as an int,
     * and content carries the text. All four values go in the urlencoded body. Retrofit
     * percent-encodes field values by default, so callers pass raw text, and a pre-encoded string
     * such as a%20b would be encoded a second time.
     */
    @FormUrlEncoded
    @POST("publicapi/jiweilogs/add_answer")
    Observable<SimpleResponse<Object>> addAnswer(@Field("login_token") String token, @Field("ask_id") int askId, @Field("member_id") int memberId, @Field("content") String content);

    @FormUrlEncoded
    @POST("publicapi/jiweilogs/addjiweilogask")
    Observable<SimpleResponse<Object>> addJiWeiLogAsk(@Query("login_token") String token, @Field("jiwei_log_id") int jiweiLogId, @Field("content") String content, @Field("member_id") String memberId);

    /**
     * Pages through the question sections of one JiWei log, sending only pages and jiwei_log_id
     * and no token. The Java parameter named page fills the key pages, and the one named jiweiId
     * fills jiwei_log_id. The annotations, not the parameter names, decide the query keys.
     */
    @GET("publicapi/jiweilogs/jiweiAskList")
    Observable<SimpleResponse<List<GWeiQuestionSection>>> jiWeiAskList(@Query("pages") int page, @Query("jiwei_log_id") int jiweiId);

    /**
     * 取消点赞
     *
     * @param token       用户登录的token
     * @param footprintID 艺术记ID
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/removelike")
    Observable<SimpleResponse<Follow>> removeLike(@Field("login_token") String token, @Field("footprint_id") String footprintID);

    /**
     * Overload of the footprint unlike call that adds act_id as a form field; the two-argument
     * version sends the same request without it. Passing a null act_id here makes Retrofit drop
     * the field, so the body is then identical to the shorter overload. Both return a Follow
     * payload.
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/removelike")
    Observable<SimpleResponse<Follow>> removeLike(@Field("login_token") String token, @Field("footprint_id") String footprintID, @Field("act_id") String act_id);

    /**
     * Returns the owner's records for one JiWei log as a List of JiWeiRecord. Only jiwei_log_id is
     * sent, with no token. The path is relative, so it resolves under the base URL's path.
     */
    @GET("publicapi/jiweilogs/ownerLogs")
    Observable<SimpleResponse<List<JiWeiRecord>>> ownerLogs(@Query("jiwei_log_id") int jiweiId);

    /**
     * Version 2 of ownerLogs. The leading slash makes Retrofit resolve this path from the host
     * root, dropping any path segment the base URL carries, whereas ownerLogs is resolved relative
     * to the base URL. Unlike ownerLogs, this version also sends login_token and returns a single
     * JiWeiRecordData object instead of a list.
     */
    @GET("/publicapi/jiweilogs/ownerLogs_v2")
    Observable<SimpleResponse<JiWeiRecordData>> ownerLogsV2(@Query("login_token") String loginToken, @Query("jiwei_log_id") int jiweiId);

    /**
     * 集微分配给你什么地点
     *
     * @param token       用户登录的token
     * @param jiweLogId   识微ID
     * @return Observable
     */
    @GET("publicapi/jiweilogs/show_position")
    Observable<SimpleResponse<List<Reservation>>> showPosition(@Query("login_token") String token, @Query("jiwei_log_id") int jiweLogId);

    /**
     * 集微评论列表
     *
     * @param token     用户登录的token
     * @param jiweLogId 识微ID
     * @param pages     页码
     * @return Observable
     */
    @GET("publicapi/jiweilogs/jiweiCommentList")
    Observable<SimpleResponse<List<GWeiComment>>> jiweiCommentList(@Query("login_token") String token, @Query("jiwei_log_id") int jiweLogId,
                                                                   @Query("pages") int pages);

    /**
     * Posts a comment on a JiWei log with a star value, six separate grade fields and a tags
     * string. grade1 to grade6 are primitive ints, so all six are always sent, and a caller
     * without a value must still pass a number. tags is one String, so any tag list has to be
     * joined into text before the call. A null tags argument is left out of the body.
     */
    @FormUrlEncoded
    @POST("publicapi/jiweilogs/addjiweilogcomment")
    Observable<SimpleResponse<Object>> addJiWeiLogComment(@Field("login_token") String token,
                                                          @Field("jiwei_log_id") int jiweLogId,
                                                          @Field("content") String content,
                                                          @Field("star") int star,
                                                          @Field("grade1") int grade1,
                                                          @Field("grade2") int grade2,
                                                          @Field("grade3") int grade3,
                                                          @Field("grade4") int grade4,
                                                          @Field("grade5") int grade5,
                                                          @Field("grade6") int grade6,
                                                          @Field("tags") String tags
    );

    /**
     * Updates an existing JiWei log's title, content and six grades. jiwei_log_id is a String here
     * but an int in addJiWeiLogComment; for a numeric id both produce the same field text, for
     * example 42 and "42". The six grade ints are always sent, so an update always overwrites all
     * six values with whatever numbers the caller passes.
     */
    @FormUrlEncoded
    @POST("publicapi/jiweilogs/updatejiweiinfo")
    Observable<SimpleResponse<Object>> updateJiWeiInfo(@Field("login_token") String token,
                                                       @Field("jiwei_log_id") String jiweiId,
                                                       @Field("title") String title,
                                                       @Field("content") String content,
                                                       @Field("grade1") int grade1,
                                                       @Field("grade2") int grade2,
                                                       @Field("grade3") int grade3,
                                                       @Field("grade4") int grade4,
                                                       @Field("grade5") int grade5,
                                                       @Field("grade6") int grade6
    );

    /**
     * Pages through JiWei logs with a keyword sent as kw. A null kw is omitted by Retrofit, so the
     * same method also serves an unfiltered listing. An empty string is still sent, as kw= with no
     * value.
     */
    @GET("publicapi/jiweilogs/jiweilist")
    Observable<SimpleResponse<List<Reservation>>> jiWeiList(@Query("login_token") String token, @Query("pages") int pages, @Query("kw") String kw);

    /**
     * Lists the logged-in user's own JiWei logs by token and page, from the users/myjiweilist
     * path. Items are typed Reservation, the same item type used by jiWeiList and the nearbylist
     * overloads. The four endpoints share one Java item type even though their query parameters
     * differ.
     */
    @GET("publicapi/users/myjiweilist")
    Observable<SimpleResponse<List<Reservation>>> getGWeiList(@Query("login_token") String token, @Query("pages") int pages);

    /**
     * 附近人有进行中的集微
     *
     * @param token       用户登录的token
     * @param longitude   用户当前定位信息
     * @param latitude    用户当前定位信息
     * @param order_type  排序字段：1：报名人数倒序 2：距离正序
     * @param pages       页码
     */
    @GET("publicapi/jiweilogs/nearbylist")
    Observable<SimpleResponse<List<Reservation>>> nearbylist(@Query("login_token") String token, @Query("order_type") int order_type,
                                                             @Query("pages") int pages, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 附近人有进行中的集微
     *
     * @param token       用户登录的token
     * @param order_type  排序字段：1：报名人数倒序 2：距离正序
     * @param pages       页码
     * @param keyword     搜索关键字
     * @param longitude   用户当前定位信息
     * @param latitude    用户当前定位信息
     */
    @GET("publicapi/jiweilogs/nearbylist")
    Observable<SimpleResponse<List<Reservation>>> nearbylist(@Query("login_token") String token, @Query("order_type") int order_type,
                                                             @Query("pages") int pages, @Query("keyword") String keyword,
                                                             @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 附近人有进行中的集微
     *
     * @param token       用户登录的token
     * @param longitude   用户当前定位信息
     * @param latitude    用户当前定位信息
     * @param order_type  排序字段：1：报名人数倒序 2：距离正序
     */
    @GET("publicapi/jiweilogs/nearbylist")
    Observable<SimpleResponse<List<Reservation>>> nearbylist(@Query("login_token") String token, @Query("longitude") String longitude,
                                                             @Query("latitude") String latitude, @Query("order_type") int order_type);
    /**
     * 附近人有进行中的集微
     *
     * @param token       用户登录的token
     * @param longitude   用户当前定位信息
     * @param latitude    用户当前定位信息
     * @param order_type  排序字段：1：报名人数倒序 2：距离正序
     * @param range  范围 -1..1000000  -1为全国
     */
    @GET("publicapi/jiweilogs/nearbylist")
    Observable<SimpleResponse<List<Reservation>>> nearbylist(@Query("login_token") String token, @Query("longitude") String longitude,
                                                             @Query("latitude") String latitude, @Query("order_type") int order_type,
                                                             @Query("range") int range);

    /**
     * 用户最热门的集微
     *
     * @param token       用户登录的token
     * @param longitude   用户当前定位信息
     * @param latitude    用户当前定位信息
     * @param pages       页码
     */
    @GET("publicapi/jiweilogs/recommend_jiwei")
    Observable<SimpleResponse<List<WorksRecommend>>> recommendJiWei(@Query("login_token") String token, @Query("pages") int pages,
                                                                    @Query("longitude") String longitude, @Query("latitude") String latitude);
    /**
     * 用户最热门的集微
     *
     * @param token       用户登录的token
     * @param longitude   用户当前定位信息
     * @param latitude    用户当前定位信息
     * @param pages       页码
     */
    @GET("publicapi/jiweilogs/top_jiwei")
    Observable<SimpleResponse<List<WorksRecommend>>> topJiWei(@Query("login_token") String token, @Query("pages") int pages,
                                                                    @Query("longitude") String longitude, @Query("latitude") String latitude);


    /**
     * Loads one JiWei log's detail. The id goes with the caller's coordinates, which are passed as
     * Strings, so their text is sent exactly as formatted, for example "30.52". In this method
     * latitude comes before longitude, the reverse of nearbylist. Swapping two String arguments
     * still compiles but sends each value under the wrong key.
     */
    @GET("publicapi/jiweilogs/getjiwei")
    Observable<SimpleResponse<JiWeiDetail>> getJiWeiDetail(@Query("login_token") String token, @Query("jiwei_log_id") int jiweiId, @Query("latitude") String latitude, @Query("longitude") String longitude);

    /**
     * Fetches share data for a JiWei log using only its id, without a token. It returns the same
     * ShareBean type as the strategy and member share calls.
     */
    @GET("publicapi/jiweilogs/getshareinfo")
    Observable<SimpleResponse<ShareBean>> getJiWeiShare(@Query("jiwei_log_id") int jiweiId);

    /**
     * Poster request for a JiWei log. Unlike most methods here it returns JiWeiPoster directly
     * rather than inside SimpleResponse, so the whole response body converts straight into that
     * type. Any wrapper-level status handling used elsewhere does not apply to this call.
     */
    @GET("publicapi/jiweilogs/poster")
    Observable<JiWeiPoster> jiWeiLogsPoster(@Query("login_token") String token, @Query("jiwei_log_id") int jiweiId);

    /**
     * The leading slash resolves pkPoster from the host root. The payload is a PosterBean inside
     * SimpleResponse, unlike jiWeiLogsPoster above, which is unwrapped. The argument order here is
     * id first and token second, the reverse of most methods in this interface.
     */
    @GET("/publicapi/jiweilogs/pkPoster")
    Observable<SimpleResponse<PosterBean>> pkPoster(@Query("jiwei_log_id") int jiweiId, @Query("login_token") String token);

    /**
     * Pages through videos linked to a JiWei log, returned as FootprintBean items. The path sits
     * under api/ rather than publicapi/, and paging uses the key page, not pages. Sending pages to
     * this endpoint would not move through its pages. Coordinates are Strings with longitude
     * first.
     */
    @GET("api/jiwei/getvideolist")
    Observable<SimpleResponse<List<FootprintBean>>> getVideoList(@Query("login_token") String token,
                                                                 @Query("longitude") String longitude,
                                                                 @Query("latitude") String latitude,
                                                                 @Query("jiwei_log_id") int jiweiId,
                                                                 @Query("page") int page);

    /**
     * 集微风格类别
     *
     * @return Observable
     */
    @GET("publicapi/jiweilogs/grade_template")
    Observable<SimpleResponse<GradeTemplate>> getGradeTemplate();

    /**
     * 最新消息
     *
     * @param token 用户登录的token
     * @return Observable
     */
    @GET("publicapi/about/messagecenter")
    Observable<SimpleResponse<List<Message>>> messagecenter(@Query("pages") String pages, @Query("login_token") String token);

    /**
     * 最新消息
     *
     * @param token   用户登录的token
     * @param pages   页数
     * @param msgType 消息类型 1：艺术记消息 2：集微消息 3：系统消息
     * @return Observable
     */
    @GET("publicapi/about/messagecenter")
    Observable<SimpleResponse<List<MsgCenterBean>>> messagecenter(@Query("login_token") String token, @Query("msg_type") int msgType,
                                                                  @Query("pages") int pages);

    /**
     * 系统群发消息
     *
     * @param token      用户登录的token
     * @param pages      页数
     */
    @GET("publicapi/about/privateMessageCenter")
    Observable<SimpleResponse<List<MsgCenterBean>>> privateMessageCenter(@Query("login_token") String token, @Query("member_id") int member_id, @Query("pages") int pages);

    /**
     * 标记消息已读
     *
     * @param token      用户登录的token
     * @param msg_id     消息ID 多个id用逗号分隔 如果需要将某个会话全部已读只需要将msg_type传递过来即可
     * @param msg_type   消息类型，个人群发、工单回复
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/about/read_message")
    Observable<SimpleResponse<Object>> read_message(@Field("login_token") String token,
                                                    @Field("msg_id") String msg_id,
                                                    @Field("msg_type") int msg_type);
    /**
     * 一键已读
     *
     * @param loginToken      用户登录的token
     * @return Observable
     */
    @GET("publicapi/about/messageAllRead")
    Observable<SimpleResponse<MsgReadResult>> messageAllRead(@Query("login_token") String loginToken);

    /**
     * 个人收藏列表
     *
     * @param loginToken 用户登录的token
     * @param memberId   用户信息
     * @return Observable
     */
    @GET("publicapi/jiweilogs/collectionList")
    Observable<SimpleResponse<List<GWeiFindRecommend>>> collectionList(@Query("login_token") String loginToken, @Query("member_id") int memberId, @Query("pages") int pages);

    /**
     * 收藏集微
     *
     * @param loginToken 用户登录的token
     * @param jiweiLogId 集微ID
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/jiweilogs/collectionjiweilog")
    Observable<SimpleResponse<Object>> collectionJiWeiLog(@Field("jiwei_log_id") int jiweiLogId, @Field("login_token") String loginToken);

    /**
     * 取消收藏
     *
     * @param loginToken 用户登录的token
     * @param jiweiLogId 集微ID
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/jiweilogs/remove_collectionjiweilog")
    Observable<SimpleResponse<Object>> removeCollectionJiWeiLog(@Field("jiwei_log_id") int jiweiLogId, @Field("login_token") String loginToken);

    /**
     * 个人评论详情
     *
     * @param loginToken 用户登录的token
     * @param jiweiLogId 集微ID
     * @param memberId   用户信息
     * @return Observable
     */
    @GET("publicapi/jiweilogs/memberJiweiCommentDetail")
    Observable<SimpleResponse<UserCommentBean>> memberJiweiCommentDetail(@Query("login_token") String loginToken, @Query("jiwei_log_id") int jiweiLogId,
                                                                         @Query("member_id") int memberId);


    /**
     * Discovery recommendation feed, paged by pages, with coordinates as Strings and a type
     * String. A null type is omitted from the query, while an empty string is still sent as type=.
     * Items come back as GWeiFindRecommend, the same type as the JiWei collectionList.
     */
    @GET("publicapi/about/discovery_recommend")
    Observable<SimpleResponse<List<GWeiFindRecommend>>> getDiscoveryRecommend(@Query("login_token") String token, @Query("pages") int pages, @Query("longitude") String longitude,
                                                                              @Query("latitude") String latitude, @Query("type") String type);

    /**
     * Daily discovery data for the token holder, returned as a List of JiWeiFindData. No page
     * number or location is sent.
     */
    @GET("publicapi/about/discovery_daily")
    Observable<SimpleResponse<List<JiWeiFindData>>> getDiscovery(@Query("login_token") String loginToken);

    /**
     * Discovery categories for the given coordinates, as GWeiFindClassifyItem items. The request
     * carries no page number, so one call covers whatever the response returns.
     */
    @GET("publicapi/about/discovery_category")
    Observable<SimpleResponse<List<GWeiFindClassifyItem>>> getDiscoveryCategory(@Query("login_token") String loginToken, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * Footprints attached to one JiWei log, deserialized as GWeiFootprint. The Java parameters
     * jiweiId and page fill the keys jiwei_log_id and pages. No location is sent, unlike
     * getListByJiweiV2 below.
     */
    @GET("publicapi/footprint/getListByJiwei")
    Observable<SimpleResponse<List<GWeiFootprint>>> getListByJiwei(@Query("login_token") String loginToken, @Query("jiwei_log_id") int jiweiId, @Query("pages") int page);

    /**
     * Uses the same path and keys as getListByJiwei, plus longitude and latitude, but deserializes
     * the items as WorksRecommend.WorksBean. The two methods therefore give different Java views
     * of the same endpoint. The item type must match the JSON the caller expects, because a type
     * mismatch surfaces only at conversion time.
     */
    @GET("publicapi/footprint/getListByJiwei")
    Observable<SimpleResponse<List<WorksRecommend.WorksBean>>> getListByJiweiV2(@Query("login_token") String loginToken, @Query("jiwei_log_id") int jiweiId, @Query("pages") int page, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 轨迹列表
     *
     * @param token 用户登录的token
     * @param uid   当前正在浏览的用户id
     * @return Observable
     */
    @GET("publicapi/footprint/trajectory_list")
    Observable<SimpleResponse<List<UserTrajectoryItem>>> trajectory_list(@Query("login_token") String token, @Query("member_id") int uid, @Query("date") String date, @Query("pages") int pages);

    /**
     * 轨迹列表
     *
     * @param token     用户登录的token
     * @param member_id 当前正在浏览的用户id
     * @param pages     页数
     * @return Observable
     */
    @GET("publicapi/footprint/trajectory_list")
    Observable<SimpleResponse<List<UserTrajectoryItem>>> getTrajectoryList(@Query("login_token") String token, @Query("member_id") String member_id, @Query("pages") int pages);

    /**
     * 轨迹日期列表
     *
     * @param token 用户登录的token
     * @return Observable
     */
    @GET("publicapi/footprint/trajectory_date_list")
    Observable<SimpleResponse<List<String>>> trajectory_date_list(@Query("login_token") String token, @Query("member_id") int uid);

    /**
     * Loads one footprint by numeric id. The Java parameter named member_id actually fills the
     * footprint_id query key, because the annotation decides the key. The payload is a single
     * Square object.
     */
    @GET("publicapi/footprint/footprint_info")
    Observable<SimpleResponse<Square>> getFootprintInfo(@Query("login_token") String token, @Query("footprint_id") int member_id);

    /**
     * String overload of getFootprintInfo for ids already held as text. Both overloads put
     * footprint_id=<value> in the query, so 17 and "17" produce the same request. A null String
     * drops the key entirely.
     */
    @GET("publicapi/footprint/footprint_info")
    Observable<SimpleResponse<Square>> getFootprintInfo(@Query("login_token") String token, @Query("footprint_id") String member_id);

    /**
     * 获取用户极微记录，按照活动分类
     *
     * @param token
     * @param member_id
     * @param pages
     * @return
     */
    @GET("publicapi/users/get_user_jiweilist")
    Observable<SimpleResponse<UserJiWeiList>> getUserJiWeiList(@Query("login_token") String token, @Query("member_id") int member_id, @Query("pages") int pages, @Query("act_id") int act_id);

    /**
     * 根据地区，获取极微记录
     *
     * @param token
     * @param member_id
     * @param pages
     * @param province 筛选城市
     * @return
     */
    @GET("publicapi/users/get_user_jiweilist")
    Observable<SimpleResponse<UserJiWeiList>> getUserJiWeiList(@Query("login_token") String token, @Query("member_id") int member_id, @Query("pages") int pages, @Query("act_id") int act_id, @Query("city") String province);

    /**
     * Widest getUserJiWeiList overload, adding a district filter to the city filter. The Java
     * parameter province fills the city key. A null city or district is left out of the query, so
     * passing null for district gives exactly the request of the five-argument overload.
     */
    @GET("publicapi/users/get_user_jiweilist")
    Observable<SimpleResponse<UserJiWeiList>> getUserJiWeiList(@Query("login_token") String token, @Query("member_id") int member_id, @Query("pages") int pages, @Query("act_id") int act_id, @Query("city") String province, @Query("district") String district);
    /**
     * 用户主页 （特定）
     *
     * @param token     用户登录的token
     * @param member_id 被查看的用户id
     * @param pages     页数
     */
    @GET("publicapi/users/get_user_jiweilist")
    Observable<SimpleResponse<UserJiWeiList>> getUserJiWeiList(@Query("login_token") String token, @Query("member_id") int member_id, @Query("pages") int pages);

    /**
     * getUserJiWeiList overload with a free-form filter String in place of act_id and location.
     * Java selects overloads by argument types, so (String, int, int, String) lands here while
     * (String, int, int, int) selects the act_id overload. Adding another overload with the same
     * parameter types would not compile.
     */
    @GET("publicapi/users/get_user_jiweilist")
    Observable<SimpleResponse<UserJiWeiList>> getUserJiWeiList(@Query("login_token") String token, @Query("member_id") int member_id, @Query("pages") int pages, @Query("filter") String filter);

    /**
     * 点赞
     *
     * @param token       用户登录的token
     * @param footprintID 艺术记ID
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addlike")
    Observable<SimpleResponse<Follow>> addLike(@Field("login_token") String token, @Field("footprint_id") String footprintID);

    /**
     * Footprint like overload that adds act_id as a form field. It mirrors the three-argument
     * removeLike, and both return a Follow payload. A null act_id makes the request identical to
     * the two-argument addLike.
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addlike")
    Observable<SimpleResponse<Follow>> addLike(@Field("login_token") String token, @Field("footprint_id") String footprintID, @Field("act_id") String act_id);
    /**
     * 极微点赞
     *
     * @param token       用户登录的token
     * @param commentID 极微评论ID
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/jiweilogs/commentAddLike")
    Observable<SimpleResponse<Object>> commentAddLike(@Field("login_token") String token, @Field("comment_id") int commentID);

    /**
     * 取消极微点赞
     *
     * @param token       用户登录的token
     * @param commentID 极微评论ID
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/jiweilogs/commentCancelLike")
    Observable<SimpleResponse<Object>> commentCancelLike(@Field("login_token") String token, @Field("comment_id") int commentID);
    /**
     * 极微评论区点赞
     *
     * @param api_token
     * @param footprint_id       艺术记ID
     * @param score    评价分数 1 或 5
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addfootprintcomment")
    Observable<SimpleResponse<CommentResponseBean>> addFootprintComment(@Field("login_token") String api_token,
                                                                        @Field("footprint_id") int footprint_id,
                                                                        @Field("score") int score);

    /**
     * 极微评论区点赞
     *
     * @param api_token
     * @param footprint_id       艺术记ID
     * @param score    评价分数 1 或 5
     * @param act_id    比赛id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addfootprintcomment")
    Observable<SimpleResponse<CommentResponseBean>> addFootprintComment(@Field("login_token") String api_token,
                                                                        @Field("footprint_id") int footprint_id,
                                                                        @Field("score") int score,
                                                                        @Field("act_id") String act_id);

    /**
     * 添加艺术记评论
     *
     * @param footprint_id 艺术记ID
     * @param api_token
     * @param content      评论内容
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addfootprintcomment")
    Observable<SimpleResponse<IdResponse>> addFootprintComment(@Field("login_token") String api_token,
                                                                       @Field("footprint_id") int footprint_id,
                                                                       @Field("content") String content);
    /**
     * Adds a reply to a footprint comment. It uses the same path as the other addFootprintComment
     * overloads and adds replay_member_id as an int form field. The overloads differ only in which
     * fields they put in the body: a score, plain content, or content plus replay_member_id. Which
     * one the caller invokes therefore decides what kind of entry is posted.
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addfootprintcomment")
    Observable<SimpleResponse<IdResponse>> addFootprintComment(@Field("login_token") String api_token,
                                                                       @Field("footprint_id") int footprint_id,
                                                                       @Field("content") String content,
                                                                       @Field("replay_member_id") int replay_member_id);
    /**
     * 添加艺术记评论
     *
     * @param footprint_id 艺术记ID
     * @param api_token
     * @param content      评论内容
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addfootprintcomment")
    Observable<SimpleResponse<Object>> addFootprintComment(@Field("login_token") String api_token,
                                                           @Field("footprint_id") String footprint_id,
                                                           @Field("content") String content);

    /**
     * 删除艺术记评论
     *
     * @param api_token
     * @param comment_id 评论ID
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/footprint/deleteComment")
    Observable<SimpleResponse<IdResponse>> deleteComment(@Field("login_token") String api_token,
                                                         @Field("comment_id") int comment_id);

    /**
     * 艺术记评论列表
     *
     * @param api_token
     * @param footprint_id 艺术记ID
     * @return Observable
     */
    @GET("publicapi/footprint/footprintcommentlist")
    Observable<SimpleResponse<List<CommentBean>>> footprintCommentList(@Query("login_token") String api_token,
                                                                       @Query("footprint_id") int footprint_id);

    /**
     * 艺术记评论列表
     *
     * @param api_token
     * @param footprint_id 艺术记ID
     * @return Observable
     */
    @GET("publicapi/footprint/footprintcommentlist")
    Observable<SimpleResponse<List<CommentBean>>> footprintCommentList(@Query("login_token") String api_token,
                                                                       @Query("footprint_id") String footprint_id);

    /**
     * 收藏艺术记
     *
     * @param api_token
     * @param footprint_id 艺术记ID
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/add_collection")
    Observable<SimpleResponse<Object>> collectionFootprint(@Field("login_token") String api_token,
                                                           @Field("footprint_id") int footprint_id);

    /**
     * 取消收藏艺术记
     *
     * @param api_token
     * @param footprint_id 艺术记ID
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/cancel_collection")
    Observable<SimpleResponse<Object>> collectionFootprintCancel(@Field("login_token") String api_token,
                                                                 @Field("footprint_id") int footprint_id);

    /**
     * Pages through the footprints a member has collected, returned as WorksRecommend items.
     * member_id chooses whose collection is read, while login_token identifies the caller. Paging
     * uses the key pages.
     */
    @GET("publicapi/footprint/collection_list")
    Observable<SimpleResponse<List<WorksRecommend>>> collectionFootprintList(@Query("login_token") String api_token,
                                                                             @Query("member_id") int member_id,
                                                                             @Query("pages") int pages);

    @FormUrlEncoded
    @POST("publicapi/footprint/addjiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> addJiWeiFootprint(@FieldMap HashMap<String, String> params);

    /**
     * Publishes a footprint linked to a destination and to one place within it. The form carries
     * the full location breakdown, image size, sale details, destination_id and
     * destination_place_id. All int fields, including altitude and both ids, are always sent. A
     * null String field is dropped, while an empty one is sent with no value.
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addjiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> addJiWeiFootprintDestScenicSpot(@Field("login_token") String token,
                                                                                @Field("title") String title,
                                                                                @Field("content") String content,
                                                                                @Field("images") String images,
                                                                                @Field("exif") String exif,
                                                                                @Field("label_content") String label_content,
                                                                                @Field("footprint_type") String footprint_type,
                                                                                @Field("price") String price,
                                                                                @Field("address") String address,
                                                                                @Field("longitude") String longitude,
                                                                                @Field("latitude") String latitude,
                                                                                @Field("ai_images") String ai_images,
                                                                                @Field("origin_images") String origin_images,
                                                                                @Field("status") int status,
                                                                                @Field("is_ai") int is_ai,
                                                                                @Field("imagetime") String imagetime,
                                                                                @Field("voice_url") String voice_url,
                                                                                @Field("city") String city,
                                                                                @Field("district") String district,
                                                                                @Field("town") String town,
                                                                                @Field("street") String street,
                                                                                @Field("province") String province,
                                                                                @Field("country") String country,
                                                                                @Field("altitude") int altitude,
                                                                                @Field("image_width") int image_width,
                                                                                @Field("image_height") int image_height,
                                                                                @Field("nameless") int nameless,
                                                                                @Field("for_sale") int for_sale,
                                                                                @Field("for_sale_phone") String for_sale_phone,
                                                                                @Field("for_sale_wechat") String for_sale_wechat,
                                                                                @Field("destination_id") int destination_id,
                                                                                @Field("destination_place_id") int destination_place_id
                                                                                );
    /**
     * Same form as addJiWeiFootprintDestScenicSpot but without destination_place_id, for a
     * footprint linked to a destination as a whole. The two field lists are declared separately,
     * so a field added to one declaration is not sent by the other until it is added there as
     * well.
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addjiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> addJiWeiFootprintDestination(@Field("login_token") String token,
                                                                             @Field("title") String title,
                                                                             @Field("content") String content,
                                                                             @Field("images") String images,
                                                                             @Field("exif") String exif,
                                                                             @Field("label_content") String label_content,
                                                                             @Field("footprint_type") String footprint_type,
                                                                             @Field("price") String price,
                                                                             @Field("address") String address,
                                                                             @Field("longitude") String longitude,
                                                                             @Field("latitude") String latitude,
                                                                             @Field("ai_images") String ai_images,
                                                                             @Field("origin_images") String origin_images,
                                                                             @Field("status") int status,
                                                                             @Field("is_ai") int is_ai,
                                                                             @Field("imagetime") String imagetime,
                                                                             @Field("voice_url") String voice_url,
                                                                             @Field("city") String city,
                                                                             @Field("district") String district,
                                                                             @Field("town") String town,
                                                                             @Field("street") String street,
                                                                             @Field("province") String province,
                                                                             @Field("country") String country,
                                                                             @Field("altitude") int altitude,
                                                                             @Field("image_width") int image_width,
                                                                             @Field("image_height") int image_height,
                                                                             @Field("nameless") int nameless,
                                                                             @Field("for_sale") int for_sale,
                                                                             @Field("for_sale_phone") String for_sale_phone,
                                                                             @Field("for_sale_wechat") String for_sale_wechat,
                                                                             @Field("destination_id") int destination_id);
    /**
     * 添加极微艺术记
     *
     * @param token         用户登录的token
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 1：影像 ； 2：诗词 ；3：语音）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @param voice_url      音频地址
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addjiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> addJiWeiFootprint(@Field("login_token") String token,
                                                                  @Field("title") String title,
                                                                  @Field("content") String content,
                                                                  @Field("images") String images,
                                                                  @Field("exif") String exif,
                                                                  @Field("label_content") String label_content,
                                                                  @Field("footprint_type") String footprint_type,
                                                                  @Field("price") String price,
                                                                  @Field("address") String address,
                                                                  @Field("longitude") String longitude,
                                                                  @Field("latitude") String latitude,
                                                                  @Field("ai_images") String ai_images,
                                                                  @Field("origin_images") String origin_images,
                                                                  @Field("status") int status,
                                                                  @Field("is_ai") int is_ai,
                                                                  @Field("imagetime") String imagetime,
                                                                  @Field("voice_url") String voice_url,
                                                                  @Field("altitude") int altitude,
                                                                  @Field("image_width") int image_width,
                                                                  @Field("image_height") int image_height,
                                                                  @Field("nameless") int nameless,
                                                                  @Field("for_sale") int forSale,
                                                                  @Field("for_sale_phone") String forSalePhone,
                                                                  @Field("for_sale_wechat") String forSaleWechat);
    /**
     * 添加极微艺术记（活动）
     *
     * @param token         用户登录的token
     * @param type          类型
     * @param act_id        活动id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addjiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> addJiWeiFootprint(@Field("login_token") String token,
                                                                  @Field("title") String title,
                                                                  @Field("content") String content,
                                                                  @Field("images") String images,
                                                                  @Field("exif") String exif,
                                                                  @Field("label_content") String label_content,
                                                                  @Field("footprint_type") String footprint_type,
                                                                  @Field("price") String price,
                                                                  @Field("address") String address,
                                                                  @Field("longitude") String longitude,
                                                                  @Field("latitude") String latitude,
                                                                  @Field("ai_images") String ai_images,
                                                                  @Field("origin_images") String origin_images,
                                                                  @Field("status") int status,
                                                                  @Field("is_ai") int is_ai,
                                                                  @Field("imagetime") String imagetime,
                                                                  @Field("voice_url") String voice_url,
                                                                  @Field("type") int type,
                                                                  @Field("act_id") int act_id,
                                                                  @Field("city") String city,
                                                                  @Field("district") String district,
                                                                  @Field("town") String town,
                                                                  @Field("street") String street,
                                                                  @Field("province") String province,
                                                                  @Field("country") String country,
                                                                  @Field("altitude") int altitude,
                                                                  @Field("image_width") int image_width,
                                                                  @Field("image_height") int image_height,
                                                                  @Field("nameless") int nameless,
                                                                  @Field("for_sale") int forSale,
                                                                  @Field("for_sale_phone") String forSalePhone,
                                                                  @Field("for_sale_wechat") String forSaleWechat);
    /**
     * 添加极微艺术记
     *
     * @param token         用户登录的token
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 1：影像 ； 2：诗词 ；3：语音）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @param voice_url      音频地址
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addjiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> addJiWeiFootprint(@Field("login_token") String token,
                                                                  @Field("title") String title,
                                                                  @Field("content") String content,
                                                                  @Field("images") String images,
                                                                  @Field("exif") String exif,
                                                                  @Field("label_content") String label_content,
                                                                  @Field("footprint_type") String footprint_type,
                                                                  @Field("price") String price,
                                                                  @Field("address") String address,
                                                                  @Field("longitude") String longitude,
                                                                  @Field("latitude") String latitude,
                                                                  @Field("ai_images") String ai_images,
                                                                  @Field("origin_images") String origin_images,
                                                                  @Field("status") int status,
                                                                  @Field("is_ai") int is_ai,
                                                                  @Field("imagetime") String imagetime,
                                                                  @Field("voice_url") String voice_url,
                                                                  @Field("city") String city,
                                                                  @Field("district") String district,
                                                                  @Field("town") String town,
                                                                  @Field("street") String street,
                                                                  @Field("province") String province,
                                                                  @Field("country") String country,
                                                                  @Field("altitude") int altitude,
                                                                  @Field("image_width") int image_width,
                                                                  @Field("image_height") int image_height,
                                                                  @Field("nameless") int nameless,
                                                                  @Field("for_sale") int forSale,
                                                                  @Field("for_sale_phone") String forSalePhone,
                                                                  @Field("for_sale_wechat") String forSaleWechat);
    /**
     * 添加极微艺术记
     *
     * @param token         用户登录的token
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 1：影像 ； 2：诗词 ；3：语音）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @param voice_url      音频地址
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addjiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> addJiWeiFootprint(@Field("login_token") String token,
                                                                  @Field("title") String title,
                                                                  @Field("content") String content,
                                                                  @Field("images") String images,
                                                                  @Field("exif") String exif,
                                                                  @Field("label_content") String label_content,
                                                                  @Field("footprint_type") String footprint_type,
                                                                  @Field("price") String price,
                                                                  @Field("address") String address,
                                                                  @Field("longitude") String longitude,
                                                                  @Field("latitude") String latitude,
                                                                  @Field("ai_images") String ai_images,
                                                                  @Field("origin_images") String origin_images,
                                                                  @Field("status") int status,
                                                                  @Field("is_ai") int is_ai,
                                                                  @Field("imagetime") String imagetime,
                                                                  @Field("voice_url") String voice_url,
                                                                  @Field("city") String city,
                                                                  @Field("district") String district,
                                                                  @Field("town") String town,
                                                                  @Field("street") String street,
                                                                  @Field("province") String province,
                                                                  @Field("country") String country,
                                                                  @Field("altitude") int altitude,
                                                                  @Field("image_width") int image_width,
                                                                  @Field("image_height") int image_height,
                                                                  @Field("nameless") int nameless,
                                                                  @Field("for_sale") int forSale,
                                                                  @Field("for_sale_phone") String forSalePhone,
                                                                  @Field("for_sale_wechat") String forSaleWechat,
                                                                  @Field("task_id") int taskId);

    /**
     * 添加视频艺术记
     *
     * @param token         用户登录的token
     * @param video_url     视频地址
     * @param video_duration 视频时长
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/addjiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> addJiWeiFootprint(@Field("login_token") String token,
                                                                  @Field("title") String title,
                                                                  @Field("content") String content,
                                                                  @Field("images") String images,
                                                                  @Field("exif") String exif,
                                                                  @Field("label_content") String label_content,
                                                                  @Field("footprint_type") String footprint_type,
                                                                  @Field("price") String price,
                                                                  @Field("address") String address,
                                                                  @Field("longitude") String longitude,
                                                                  @Field("latitude") String latitude,
                                                                  @Field("ai_images") String ai_images,
                                                                  @Field("origin_images") String origin_images,
                                                                  @Field("status") int status,
                                                                  @Field("is_ai") int is_ai,
                                                                  @Field("imagetime") String imagetime,
                                                                  @Field("voice_url") String voice_url,
                                                                  @Field("city") String city,
                                                                  @Field("district") String district,
                                                                  @Field("town") String town,
                                                                  @Field("street") String street,
                                                                  @Field("province") String province,
                                                                  @Field("country") String country,
                                                                  @Field("altitude") int altitude,
                                                                  @Field("image_width") int image_width,
                                                                  @Field("image_height") int image_height,
                                                                  @Field("video_url") String videoUrl,
                                                                  @Field("video_duration") int videoDuration);

    /**
     * 更新极微文章
     *
     * @param token         用户登录的token
     * @param footprint_id  修改
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 目前全部是1视觉类 ）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/updatejiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> updateJiWeiFootprint(@Field("footprint_id") String footprint_id,
                                                                     @Field("login_token") String token,
                                                                     @Field("title") String title,
                                                                     @Field("content") String content,
                                                                     @Field("images") String images,
                                                                     @Field("image_width") int image_width,
                                                                     @Field("image_height") int image_height,
                                                                     @Field("exif") String exif,
                                                                     @Field("label_content") String label_content,
                                                                     @Field("footprint_type") String footprint_type,
                                                                     @Field("price") String price,
                                                                     @Field("address") String address,
                                                                     @Field("longitude") String longitude,
                                                                     @Field("latitude") String latitude,
                                                                     @Field("status") int status,
                                                                     @Field("is_ai") int is_ai,
                                                                     @Field("ai_images") String ai_images,
                                                                     @Field("origin_images") String origin_images,
                                                                     @Field("imagetime") String imagetime,
                                                                     @Field("voice_url") String voice_url,
                                                                     @Field("province") String province,
                                                                     @Field("country") String country,
                                                                     @Field("nameless") int nameless,
                                                                     @Field("for_sale") int forSale);
    /**
     * 更新极微文章
     *
     * @param token         用户登录的token
     * @param footprint_id  修改
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 目前全部是1视觉类 ）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/updatejiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> updateJiWeiFootprint(@Field("footprint_id") String footprint_id,
                                                                     @Field("login_token") String token,
                                                                     @Field("title") String title,
                                                                     @Field("content") String content,
                                                                     @Field("images") String images,
                                                                     @Field("image_width") int image_width,
                                                                     @Field("image_height") int image_height,
                                                                     @Field("exif") String exif,
                                                                     @Field("label_content") String label_content,
                                                                     @Field("footprint_type") String footprint_type,
                                                                     @Field("price") String price,
                                                                     @Field("address") String address,
                                                                     @Field("longitude") String longitude,
                                                                     @Field("latitude") String latitude,
                                                                     @Field("status") int status,
                                                                     @Field("is_ai") int is_ai,
                                                                     @Field("ai_images") String ai_images,
                                                                     @Field("origin_images") String origin_images,
                                                                     @Field("imagetime") String imagetime,
                                                                     @Field("voice_url") String voice_url,
                                                                     @Field("province") String province,
                                                                     @Field("country") String country,
                                                                     @Field("city") String city,
                                                                     @Field("district") String district,
                                                                     @Field("nameless") int nameless,
                                                                     @Field("for_sale") int forSale);
    /**
     * 更新极微文章
     *
     * @param token         用户登录的token
     * @param footprint_id  修改
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 目前全部是1视觉类 ）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/updatejiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> updateJiWeiFootprint(@Field("footprint_id") String footprint_id,
                                                                     @Field("login_token") String token,
                                                                     @Field("title") String title,
                                                                     @Field("content") String content,
                                                                     @Field("images") String images,
                                                                     @Field("image_width") int image_width,
                                                                     @Field("image_height") int image_height,
                                                                     @Field("exif") String exif,
                                                                     @Field("label_content") String label_content,
                                                                     @Field("footprint_type") String footprint_type,
                                                                     @Field("price") String price,
                                                                     @Field("address") String address,
                                                                     @Field("longitude") String longitude,
                                                                     @Field("latitude") String latitude,
                                                                     @Field("status") int status,
                                                                     @Field("is_ai") int is_ai,
                                                                     @Field("ai_images") String ai_images,
                                                                     @Field("origin_images") String origin_images,
                                                                     @Field("imagetime") String imagetime,
                                                                     @Field("voice_url") String voice_url,
                                                                     @Field("province") String province,
                                                                     @Field("country") String country,
                                                                     @Field("city") String city,
                                                                     @Field("district") String district,
                                                                     @Field("video_url") String videoUrl,
                                                                     @Field("video_duration") int videoDuration);
    /**
     * 更新极微文章
     *
     * @param token         用户登录的token
     * @param footprint_id  修改
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 目前全部是1视觉类 ）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/updatejiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> updateJiWeiFootprint(@Field("footprint_id") String footprint_id,
                                                                     @Field("login_token") String token,
                                                                     @Field("title") String title,
                                                                     @Field("content") String content,
                                                                     @Field("images") String images,
                                                                     @Field("image_width") int image_width,
                                                                     @Field("image_height") int image_height,
                                                                     @Field("exif") String exif,
                                                                     @Field("label_content") String label_content,
                                                                     @Field("footprint_type") String footprint_type,
                                                                     @Field("price") String price,
                                                                     @Field("address") String address,
                                                                     @Field("longitude") String longitude,
                                                                     @Field("latitude") String latitude,
                                                                     @Field("status") int status,
                                                                     @Field("is_ai") int is_ai,
                                                                     @Field("ai_images") String ai_images,
                                                                     @Field("origin_images") String origin_images,
                                                                     @Field("imagetime") String imagetime,
                                                                     @Field("voice_url") String voice_url,
                                                                     @Field("province") String province,
                                                                     @Field("country") String country,
                                                                     @Field("city") String city,
                                                                     @Field("district") String district,
                                                                     @Field("town") String town,
                                                                     @Field("nameless") int nameless,
                                                                     @Field("for_sale") int forSale);
    /**
     * 更新极微文章
     *
     * @param token         用户登录的token
     * @param footprint_id  修改
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 目前全部是1视觉类 ）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/updatejiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> updateJiWeiFootprint(@Field("footprint_id") String footprint_id,
                                                                     @Field("login_token") String token,
                                                                     @Field("title") String title,
                                                                     @Field("content") String content,
                                                                     @Field("images") String images,
                                                                     @Field("exif") String exif,
                                                                     @Field("label_content") String label_content,
                                                                     @Field("footprint_type") String footprint_type,
                                                                     @Field("price") String price,
                                                                     @Field("address") String address,
                                                                     @Field("longitude") String longitude,
                                                                     @Field("latitude") String latitude,
                                                                     @Field("status") int status,
                                                                     @Field("is_ai") int is_ai,
                                                                     @Field("ai_images") String ai_images,
                                                                     @Field("origin_images") String origin_images,
                                                                     @Field("imagetime") String imagetime,
                                                                     @Field("voice_url") String voice_url,
                                                                     @Field("action_type") String action_type,
                                                                     @Field("province") String province,
                                                                     @Field("country") String country,
                                                                     @Field("nameless") int nameless,
                                                                     @Field("for_sale") int forSale);
    /**
     * 更新极微文章
     *
     * @param token         用户登录的token
     * @param footprint_id  修改
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 目前全部是1视觉类 ）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/updatejiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> updateJiWeiFootprint(@Field("footprint_id") String footprint_id,
                                                                     @Field("login_token") String token,
                                                                     @Field("title") String title,
                                                                     @Field("content") String content,
                                                                     @Field("images") String images,
                                                                     @Field("exif") String exif,
                                                                     @Field("label_content") String label_content,
                                                                     @Field("footprint_type") String footprint_type,
                                                                     @Field("price") String price,
                                                                     @Field("address") String address,
                                                                     @Field("longitude") String longitude,
                                                                     @Field("latitude") String latitude,
                                                                     @Field("status") int status,
                                                                     @Field("is_ai") int is_ai,
                                                                     @Field("ai_images") String ai_images,
                                                                     @Field("origin_images") String origin_images,
                                                                     @Field("imagetime") String imagetime,
                                                                     @Field("voice_url") String voice_url,
                                                                     @Field("action_type") String action_type,
                                                                     @Field("province") String province,
                                                                     @Field("country") String country,
                                                                     @Field("city") String city,
                                                                     @Field("district") String district,
                                                                     @Field("nameless") int nameless,
                                                                     @Field("for_sale") int forSale);
    /**
     * 更新极微文章
     *
     * @param token         用户登录的token
     * @param footprint_id  修改
     * @param title         图片标题
     * @param content       图片描述信息
     * @param images        所有图片地址（用逗号分割）
     * @param exif          exif信息
     * @param label_content 标签信息（用逗号分割）
     * @param footprint_type 艺术记类别（ 目前全部是1视觉类 ）
     * @param price          艺术记出售信息
     * @param address        艺术记地址
     * @param longitude      用户当前定位信息
     * @param latitude       用户当前定位信息
     * @param status         1：上线2：下线
     * @param is_ai          是否是ai生成的
     * @param imagetime      图片的生成时间
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/updatejiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> updateJiWeiFootprint(@Field("footprint_id") String footprint_id,
                                                                     @Field("login_token") String token,
                                                                     @Field("title") String title,
                                                                     @Field("content") String content,
                                                                     @Field("images") String images,
                                                                     @Field("exif") String exif,
                                                                     @Field("label_content") String label_content,
                                                                     @Field("footprint_type") String footprint_type,
                                                                     @Field("price") String price,
                                                                     @Field("address") String address,
                                                                     @Field("longitude") String longitude,
                                                                     @Field("latitude") String latitude,
                                                                     @Field("status") int status,
                                                                     @Field("is_ai") int is_ai,
                                                                     @Field("ai_images") String ai_images,
                                                                     @Field("origin_images") String origin_images,
                                                                     @Field("imagetime") String imagetime,
                                                                     @Field("voice_url") String voice_url,
                                                                     @Field("action_type") String action_type,
                                                                     @Field("province") String province,
                                                                     @Field("country") String country,
                                                                     @Field("city") String city,
                                                                     @Field("district") String district,
                                                                     @Field("town") String town,
                                                                     @Field("nameless") int nameless,
                                                                     @Field("for_sale") int forSale);

    /**
     * 更新极微文章
     *
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/updatejiweifootprint")
    Observable<SimpleResponse<FootstepSuccess>> updateJiWeiFootprint(@FieldMap HashMap<String, String> params);


    /**
     * 删除最新艺术记
     *
     * @param token       用户登录的token
     * @param footStepID 是当前要删除的艺术记id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/deletejiweifootprint_v2")
    Observable<SimpleResponse<Object>> deleteJiWeiFootprint(@Field("login_token") String token, @Field("footprint_id") String footStepID);

    /**
     * 删除集微
     *
     * @param token       用户登录的token
     * @param footStepID 是当前要删除的集微id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/jiweilogs/deletejiweiinfo")
    Observable<SimpleResponse<Object>> deleteJiWeiInfo(@Field("login_token") String token, @Field("jiwei_log_id") int footStepID);

    /**
     * 赏任务列表
     *
     * @param loginToken    用户登录的token
     * @param pages       页码
     * @param status      赏任务状态 0表示待审核或审核失败 1:待发布 2：已发布 3：支付失败 4：已完成 5已取消
     * @return Observable
     */
    @GET("publicapi/order/index")
    Observable<SimpleResponse<List<OrderBean>>> orderList(@Query("login_token") String loginToken, @Query("pages") int pages,
                                                          @Query("status") int status);

    /**
     * 赏任务邀请列表
     *
     * @param loginToken    用户登录的token
     * @param pages       页码
     * @param type      类型 1 进行中 2 申请退款 3 已取消
     * @return Observable
     */
    @GET("publicapi/order/index")
    Observable<SimpleResponse<List<OrderBean>>> orderList(@Query("login_token") String loginToken, @Query("pages") int pages,
                                                          @Query("type") String type);

    /**
     * 赏任务申请退款
     *
     * @param loginToken    用户登录的token
     * @param order_id     订单id
     * @param reason      退款原因 1 改了主意 2 已经完成 3 黄了 4 不想去了 5 其他
     * @param desc      描述
     * @param remark     备注
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/order/refund")
    Observable<SimpleResponse<Object>> refund(@Field("login_token") String loginToken, @Field("id") int order_id,
                                                          @Field("reason") String reason, @Field("desc") String desc, @Field("remark") String remark);
    /**
     * 赏任务提前完成
     *
     * @param loginToken    用户登录的token
     * @param order_id     订单id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/order/confirm_receipt")
    Observable<SimpleResponse<Object>> confirmReceipt(@Field("login_token") String loginToken, @Field("id") int order_id);

    /**
     * 删除订单
     *
     * @param loginToken    用户登录的token
     * @param order_id     订单id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/order/delete")
    Observable<SimpleResponse<Object>> deleteOrder(@Field("login_token") String loginToken, @Field("id") int order_id);

    /**
     * 微信充值
     *
     * @param loginToken   用户登录的token
     * @param out_trade_no   out_trade_no
     * @param total_fee 支付费用
     * @param trade_type   trade_type  JSAPI--公众号支付、NATIVE--原生扫码支付、APP--app支付
     * @param openid   openid  trade_type=JSAPI时（即JSAPI）,此参数必传，不传则无法获取到 prepay_id。
     * @param body   body  商品名称
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/pay/wechat_pay")
    Observable<SimpleResponse<WechatPayResult>> wechatPay(@Field("login_token") String loginToken, @Field("out_trade_no") String out_trade_no,
                                                          @Field("total_fee") long total_fee, @Field("trade_type") String trade_type,
                                                          @Field("openid") String openid, @Field("body") String body);

    /**
     * 支付宝充值 订单信息
     *
     * @param loginToken   用户登录的token
     * @param out_trade_no   out_trade_no
     * @param total_fee 支付费用
     * @param subject   body  商品名称
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/pay/alipay")
    Observable<SimpleResponse<String>> alipay(@Field("login_token") String loginToken, @Field("out_trade_no") String out_trade_no,
                                                          @Field("total_amount") long total_fee, @Field("subject") String subject,
    @Field("method") String method);

    /**
     * 创建订单
     *
     * @param loginToken   用户登录的token
     * @param type   0 用户充值 1 任务支付 （订单类型）
     * @param title title
     * @param total_amount 支付费用
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/order/create")
    Observable<SimpleResponse<SimpleOrderCreateResult>> rechargeOrderCreate(@Field("login_token") String loginToken, @Field("type") int type,
                                                                            @Field("title") String title, @Field("total_amount") int total_amount);

    /**
     * 创建订单
     *
     * @param loginToken   用户登录的token
     * @param type   0 用户充值 1 任务支付 （订单类型）
     * @param total_amount 支付费用
     * @param title title
     * @param desc desc
     * @param remark remark
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/order/create")
    Observable<SimpleResponse<SimpleOrderCreateResult>> rechargeOrderCreate(@Field("login_token") String loginToken, @Field("type") int type,
                                                                            @Field("title") String title, @Field("desc") String desc,
                                                                            @Field("remark") String remark, @Field("total_amount") int total_amount);

    /**
     * 创建解锁集微订单
     *
     * @param loginToken   用户登录的token
     * @param type   0 用户充值 1 任务支付 （订单类型）
     * @param title title
     * @param total_amount 支付费用
     * @param goods_type goods_type
     * @param goods_id goods_id
     * @param goods_num goods_num
     * @param per_price per_price
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/order/create")
    Observable<SimpleResponse<SimpleOrderCreateResult>> unlockJiWeiOrderCreate(@Field("login_token") String loginToken, @Field("type") int type, @Field("title") String title,
                                                                            @Field("total_amount") int total_amount, @Field("goods_type") int goods_type, @Field("goods_id") int goods_id,
                                                                            @Field("goods_num") int goods_num, @Field("per_price") double per_price);

    /**
     * 金币支付
     *
     * @param loginToken   用户登录的token
     * @param out_trade_no   out_trade_no
     * @param total_amount 支付费用
     * @return Observable
     */
    @FormUrlEncoded
    @POST("/publicapi/pay/coin")
    Observable<SimpleResponse<Object>> coinForChallenge(@Field("login_token") String loginToken, @Field("out_trade_no") String out_trade_no,
                                                          @Field("total_amount") String total_amount);

    /**
     * 金币支付
     *
     * @param loginToken   用户登录的token
     * @param out_trade_no   out_trade_no
     * @param total_amount 支付费用
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/pay/coin")
    Observable<SimpleResponse<Object>> coinPay(@Field("login_token") String loginToken, @Field("out_trade_no") String out_trade_no,
                                                          @Field("total_amount") long total_amount);


    /**
     * 支付宝提现
     *
     * @param loginToken   用户登录的token
     * @param order_code   订单编号
     * @param total_amount 提现金额
     * @param desc desc
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/pay/alipay_withdraw")
    Observable<SimpleResponse<Object>> aliPayWithdraw(@Field("login_token") String loginToken, @Field("total_amount") int total_amount, @Field("order_code") String order_code,@Field("desc") String desc,@Field("remark") String remark);

    /**
     * 微信提现
     *
     * @param loginToken   用户登录的token
     * @param order_code   订单编号
     * @param total_amount 提现金额
     * @param desc desc
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/pay/wechat_pay_withdraw")
    Observable<SimpleResponse<Object>> wechatPayWithdraw(@Field("login_token") String loginToken, @Field("total_amount") int total_amount, @Field("order_code") String order_code,@Field("desc") String desc,@Field("remark") String remark);

    /**
     * 账单流水
     *
     * @param loginToken   用户登录的token
     * @param pages 页码
     * @return Observable
     */
    @GET("publicapi/users/wallet_log")
    Observable<SimpleResponse<List<GCoinDetailedBean>>> walletLog(@Query("login_token") String loginToken, @Query("pages") int pages);


    /**
     * 检查accessToken是否失效
     *
     * @param access_token 请求的微信access_token
     * @param openid 唯一标识
     * @return Observable
     */
    @GET(" https://api.weixin.qq.com/sns/auth")
    Observable<CheckAccessTokenRsp> checkAccessToken(@Query("access_token") String access_token, @Query("openid") String openid);

    /**
     * 获取微信用户accessToken
     *
     * @param appid 应用唯一标识
     * @param secret 应用密钥
     * @param code 填写第一步获取的code参数
     * @param grant_type 填authorization_code
     * @return Observable
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<AccessEntity> getWxAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grant_type);

    /**
     * 获取微信用户信息
     *
     * @param access_token 访问凭证
     * @param openid 唯一标识
     * @return Observable
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<WxLoginUserInfoResp> getWxUserInfoByLogin(@Query("access_token") String access_token, @Query("openid") String openid);

    /**
     * 一键登陆
     *
     * @param accessToken 加密token
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/login/oneKeyLogin")
    Observable<SimpleResponse<CmlUser>> onKeyLogin(@Field("access_token") String accessToken);

    /**
     * 绑定手机号
     *
     * @param token 用户登录的token
     * @param phone 手机号
     * @param code 验证码
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/login/weixin_bind_phone")
    Observable<SimpleResponse<CmlUser>> weixinBindPhone(@Field("login_token") String token,
                                                        @Field("phone") String phone,
                                                        @Field("code") String code);
    /**
     * 绑定手机号
     *
     * @param openid 唯一标识
     * @param phone 手机号
     * @param code 验证码
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/login/weixin_bind_phone")
    Observable<SimpleResponse<Object>> weixinBindPhone(@Field("phone") String phone,
                                                        @Field("code") String code,
                                                        @Field("open_id") String openid,
                                                       @Field("unionid") String unionid,
                                                       @Field("portrait") String head_img,
                                                       @Field("nick_name") String nick_name
                                                        );


    /**
     * 微信交流信息
     *
     * @return Observable
     */
    @GET("publicapi/about/wechat_communicate")
    Observable<SimpleResponse<List<SimpleContentBean>>> wechatCommunicate();

    /**
     * 内容模板列表
     *
     * @return Observable
     */
    @POST("publicapi/footprint/content_template_list")
    Observable<SimpleResponse<List<ContentTemplateBean>>> contentTemplateList();


    /**
     * 首页
     *
     * @return Observable
     */
    @GET("/publicapi/footprint/recommend_footprint")
    Observable<SimpleResponse<List<FootprintBean>>> recommendFootprint(@Query("login_token") String login_token,
                                                                       @Query("latitude") String latitude,
                                                                       @Query("longitude") String longitude,
                                                                       @Query("page") int page
                                                                        );

    /**
     * 首页热门搜索
     *
     * @return Observable
     */
    @GET("publicapi/about/common_search")
    Observable<SimpleResponse<List<CommonSearchResult>>> commonSearch(
            @Query("login_token") String login_token,
            @Query("pages") int pages,
            @Query("type") int type,
            @Query("keyword") String keyword,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude);
    /**
     * 搜索视频
     *
     * @return Observable
     */
    @GET("publicapi/about/common_search")
    Observable<SimpleResponse<List<CommonSearchResult>>> commonSearch(
            @Query("login_token") String login_token,
            @Query("pages") int pages,
            @Query("type") int type,
            @Query("keyword") String keyword,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude,
            @Query("is_video") int is_video);

    /**
     * 搜索同行人
     *
     * @return Observable
     */
    @GET("publicapi/about/common_search?type=2")
    Observable<SimpleResponse<List<CommonSearchResult>>> commonSearch(
            @Query("login_token") String login_token,
            @Query("pages") int pages,
            @Query("keyword") String keyword,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude,
            @Query("shooting_id") int shooting_id);

    /**
     * 首页热门搜索
     *
     * @return Observable
     */
    @GET("publicapi/about/common_search")
    Observable<SimpleResponse<List<String>>> hotSearch(
            @Query("login_token") String login_token,
            @Query("pages") int pages,
            @Query("type") int type,
            @Query("keyword") String keyword,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude);

    /**
     * 首页热门标签
     *
     * @return Observable
     */
    @GET("publicapi/about/common_search?type=5&pages=1")
    Observable<SimpleResponse<List<String>>> hotTagList(
            @Query("login_token") String login_token,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude

    );

    /**
     * 海外地点搜索
     *
     * @param region 区域
     * @param query  关键字
     * @param pages  页码
     * @return Observable
     */
    @FormUrlEncoded
    @POST("publicapi/about/abroadSearch")
    Observable<SimpleResponse<AbroadSearch>> abroadSearch(@Field("region") String region, @Field("query") String query, @Field("pages") int pages);


    /**
     * Reads environment information from a full URL written into the annotation. Retrofit uses
     * that URL instead of the base URL for this call only. The request has no parameters, and the
     * payload is an EnvBean inside SimpleResponse.
     */
    @GET("http://dev.app-host.example/publicapi/about/env")
    Observable<SimpleResponse<EnvBean>> hostEnv();

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);

    /**
     * Loads system configuration from api/system/configs with no parameters at all, not even a
     * token. The payload is a SystemConfigs object.
     */
    @GET("api/system/configs")
    Observable<SimpleResponse<SystemConfigs>> systemConfigs();


    /**
     * 集微页面
     *
     * @return Observable
     */
    @GET("/publicapi/activity/community_homepage")
    Observable<SimpleResponse<CommunityHome>> communityHomePage(@Query("login_token") String login_token);

    /**
     * 艺术记
     *
     * @return Observable
     */
    @GET("publicapi/activity/jiweiList")
    Observable<SimpleResponse<List<NewsListItem>>> activityJiWeiList(@Query("login_token") String token,
                                                                     @Query("act_id") int act_id,
                                                                     @Query("pages") int pages,
                                                                     @Query("page_size") int page_size);


    /**
     * 活动评论
     *
     * @return Observable
     */
    @GET("/publicapi/activitydiscuss/index")
    Observable<SimpleResponse<List<ActivityCommentDetail>>> contestCommentList(@Query("login_token") String token, @Query("act_id") String act_id, @Query("pages") int page);

    /**
     * 活动评论点赞
     *
     * @return Observable
     */
    @FormUrlEncoded
    @POST("/publicapi/activitydiscusslike/create")
    Observable<SimpleResponse<Object>> contestActCommentLike(@Field("login_token") String token,
                                                             @Field("discuss_id") String discuss_id);


    /**
     * 活动评论取消点赞
     *
     * @return Observable
     */
    @FormUrlEncoded
    @POST("/publicapi/activitydiscusslike/cancel")
    Observable<SimpleResponse<Object>> contestActCommentLikeCancel(@Field("login_token") String token,
                                                                   @Field("discuss_id") String discuss_id);


    /**
     * 发表活动评论
     *
     * @param content 评论详情
     * @return Observable
     */
    @FormUrlEncoded
    @POST("/publicapi/activitydiscuss/create")
    Observable<SimpleResponse<Object>> createContestActComment(@Field("login_token") String api_token,
                                                               @Field("act_id") String act_id,
                                                               @Field("title") String title,
                                                               @Field("content") String content);


    /**
     * 回复活动评论
     *
     * @param content 评论内容
     * @return Observable
     */

    @FormUrlEncoded
    @POST("/publicapi/activitydiscuss/reply")
    Observable<SimpleResponse<HashMap<String, String>>> contestActCommentReply(@Field("login_token") String api_token, @Field("content") String content, @Field("discuss_id") String discuss_id);

    /**
     * 评论回复列表
     *
     * @param discuss_id 评论id
     * @param order_type 排序字段：1：时间倒序 2：热度倒序
     * @return Observable
     */
    @GET("/publicapi/activitydiscuss/reply_list")
    Observable<SimpleResponse<List<ActivityCommentDetail>>> contestActCommentDetailReplyList(@Query("login_token") String api_token, @Query("discuss_id") String discuss_id, @Query("order_type") int order_type
            , @Query("pages") int page);

    /**
     * 评论详情
     *
     * @param discuss_id
     * @return
     */
    @GET("/publicapi/activitydiscuss/detail")
    Observable<SimpleResponse<ActivityCommentDetail>> contestActCommentDetail(@Query("login_token") String api_token,
                                                                              @Query("discuss_id") String discuss_id);


    /**
     * 活动列表
     *
     * @param token      用户登录token
     * @param pages   页码
     */
    @GET("publicapi/activity/index")
    Observable<SimpleResponse<List<ActivityDetail>>> getActivitys(@Query("login_token") String token, @Query("pages") int pages, @Query("type") String type);


    /**
     * Loads one activity's detail by numeric act_id. The next overload takes the id as a String
     * and sends the same query, so for 8 and "8" the two requests are identical.
     */
    @GET("publicapi/activity/detail")
    Observable<SimpleResponse<ActivityDetail>> getActivityDetail(@Query("login_token") String token, @Query("act_id") int act_id);

    /**
     * String overload of getActivityDetail for ids held as text. act_id is sent as given. A null
     * String drops act_id from the query entirely, leaving only the token.
     */
    @GET("publicapi/activity/detail")
    Observable<SimpleResponse<ActivityDetail>> getActivityDetail(@Query("login_token") String token, @Query("act_id") String act_id);

    /**
     * Submits JiWei logs to an activity. jiwei_list is a single String form field, so the caller
     * must serialize the list into text before the call. The token is the second argument here,
     * not the first as in most methods. Swapping the first two Strings still compiles but sends
     * each value under the wrong key.
     */
    @FormUrlEncoded
    @POST("publicapi/activity/addJiwei")
    Observable<SimpleResponse<Object>> activitySubmitJiWei(@Field("jiwei_list") String jiwei_list,
                                                           @Field("login_token") String token,
                                                           @Field("act_id") int act_id);

    /**
     * Activity news feed for one act_id, with coordinates. The next overload reaches the same path
     * without act_id, and only the argument types tell Java which overload to use.
     */
    @GET("publicapi/activity/newsList")
    Observable<SimpleResponse<List<NewsListItem>>> getActivityList(@Query("login_token") String token, @Query("act_id") int act_id, @Query("pages") int pages, @Query("longitude") String longitude,
                                                                   @Query("latitude") String latitude);

    /**
     * Overload of getActivityList without act_id. The query carries only the token, pages and the
     * two coordinates.
     */
    @GET("publicapi/activity/newsList")
    Observable<SimpleResponse<List<NewsListItem>>> getActivityList(@Query("login_token") String token, @Query("pages") int pages, @Query("longitude") String longitude,
                                                                   @Query("latitude") String latitude);

    /**
     * int overload of getActivitys; the earlier one takes type as a String. Both put type=<value>
     * in the query, so 3 and "3" produce the same request. Only the String form can leave type
     * out, by passing null.
     */
    @GET("publicapi/activity/index")
    Observable<SimpleResponse<List<ActivityDetail>>> getActivitys(@Query("login_token") String token, @Query("pages") int pages, @Query("type") int type);

    /**
     * Deletes a news entry from an activity. act_id is an int and id is a String, both sent as
     * form fields. The payload is typed ActivityDetail, not Object.
     */
    @FormUrlEncoded
    @POST("publicapi/activity/deleteNews")
    Observable<SimpleResponse<ActivityDetail>> deleteNews(@Field("login_token") String token, @Field("act_id") int act_id, @Field("id") String id);

    /**
     * Fetches the activity type definitions. The fixed query type=act_type is written into the
     * path string, and Retrofit appends the token argument after it, giving
     * definitions?type=act_type&login_token=<token>. Changing the type means editing the
     * annotation, because type is not a parameter.
     */
    @GET("publicapi/about/definitions?type=act_type")
    Observable<SimpleResponse<List<ActTypes>>> activityActTypes(@Query("login_token") String token);

    /**
     * Pages through the footprints contributed to a contest, by act_id and order_type. The path is
     * resolved from the host root. Paging uses the key pages, while the v2 endpoint below uses
     * page, so the two need different paging keys.
     */
    @GET("/publicapi/activity/contributeFtList")
    Observable<SimpleResponse<List<ContestChildItem>>> contributeFtList(@Query("login_token") String token, @Query("act_id") String act_id,
                                                                       @Query("order_type") int order_type, @Query("pages") int pages);

    /**
     * Version 2 of contributeFtList. It sends the same token, act_id and order_type, but pages
     * with the key page and deserializes the items as ContestV2Item. Switching between the two
     * versions therefore changes both the paging key and the item type.
     */
    @GET("/publicapi/activity/contributeFtList_v2")
    Observable<SimpleResponse<List<ContestV2Item>>> contributeFtListV2(@Query("login_token") String token, @Query("act_id") String act_id,
                                                                      @Query("order_type") int order_type, @Query("page") int page);

    /**
     * Fetches the caller's feed notice summary as a UserFeedNoticeBean. userFeedNoticeRead below
     * is the matching call that marks it as read.
     */
    @GET("publicapi/users/user_feed_notice")
    Observable<SimpleResponse<UserFeedNoticeBean>> userFeedNotice(@Query("login_token") String token);
    @POST("publicapi/users/user_feed_notice_read")
    Observable<SimpleResponse<Object>> userFeedNoticeRead(@Query("login_token") String token);

    @POST("publicapi/users/bind_push_id")
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> bindClientId(@Field("login_token") String token,
                                                    @Field("push_id") String clientId);
    /**
     * Removes the push binding using only the token as a form field. No push id is sent, so
     * unbinding needs no client id.
     */
    @POST("publicapi/users/unbind_push_id")
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> unbindClientId(@Field("login_token") String token);

    /**
     * 活动相关
     */
    @GET("publicapi/about/cityContribution")
    Observable<SimpleResponse<CityContribution>> cityContribution(@Query("login_token") String token, @Query("city") String city, @Query("act_id") int act_id);

    /**
     * City contribution overload that adds district between city and act_id. A null district is
     * dropped, and the request then matches the city-only overload above. act_id is a primitive
     * int and is always sent.
     */
    @GET("publicapi/about/cityContribution")
    Observable<SimpleResponse<CityContribution>> cityContribution(@Query("login_token") String token, @Query("city") String city, @Query("district") String district, @Query("act_id") int act_id);

    /**
     * Pages through the contributed footprints for a city, typed as CityContributionItem. The
     * district overload below reaches the same path but deserializes the items as Square, so
     * choosing an overload also chooses the item type.
     */
    @GET("publicapi/about/cityContributionFtList")
    Observable<SimpleResponse<List<CityContributionItem>>> cityContributionFtList(@Query("login_token") String token, @Query("city") String city, @Query("pages") int pages);

    /**
     * 最新作品
     * @param token  登录token
     * @param city  城市
     * @param district  地址
     * @param pages 页码
     * @param longitude 经度
     * @param latitude 纬度
     * @return
     */
    @GET("publicapi/about/cityContributionFtListNew")
    Observable<SimpleResponse<List<WorksRecommend.WorksBean>>> cityContributionFtListNew(@Query("login_token") String token, @Query("city") String city,@Query("district") String district, @Query("pages") int pages,@Query("longitude") String longitude,@Query("latitude") String latitude);


    /**
     * Same path as the earlier cityContributionFtList, with district added. This overload returns
     * a List of Square rather than CityContributionItem. A null district makes the query match the
     * shorter overload, while the response is still converted to Square items.
     */
    @GET("publicapi/about/cityContributionFtList")
    Observable<SimpleResponse<List<Square>>> cityContributionFtList(@Query("login_token") String token, @Query("city") String city,@Query("district") String district, @Query("pages") int pages);

    /**
     * Contribution ranking for a city, returned as one ContributionRanking object. Only the token
     * and city are sent.
     */
    @GET("publicapi/about/contributionRanking")
    Observable<SimpleResponse<ContributionRanking>> contributionRanking(@Query("login_token") String token, @Query("city") String city);

    /**
     * District-level overload of contributionRanking. With a null district, Retrofit omits that
     * key and the request equals the city-only one.
     */
    @GET("publicapi/about/contributionRanking")
    Observable<SimpleResponse<ContributionRanking>> contributionRanking(@Query("login_token") String token, @Query("city") String city,@Query("district") String district);

    /**
     * Pages through the JiWei logs contributed in a city or district, as NewsListItem items. pages
     * comes before district in the argument list. A null district sends only the city filter.
     */
    @GET("publicapi/about/cityContributionJiweiList")
    Observable<SimpleResponse<List<NewsListItem>>> cityContributionJiweiList(@Query("login_token") String token, @Query("city") String city, @Query("pages") int pages,@Query("district") String district);

    /**
     * 活动创建
     */
    @POST("/publicapi/activity/createChallengeFromJiwei")
    @FormUrlEncoded
    Observable<SimpleResponse<FightActCreateResult>> createChallengeFromJiWei(@Field("login_token") String token,
                                                                              @Field("radius") String radius,
                                                                              @Field("longitude") String longitude,
                                                                              @Field("latitude") String latitude,
                                                                              @Field("total_reward") int total_reward,
                                                                              @Field("jiwei_id") String jiwei_id,
                                                                              @Field("address") String address,
                                                                              @Field("begin_time") String begin_time,
                                                                              @Field("end_time") String end_time,
                                                                              @Field("cover_image") String cover_image,
                                                                              @Field("title") String title,
                                                                              @Field("content") String content
                                                                              );

    /**
     * Creates a system challenge, sending every setting as a form field. These cover the reward
     * amount and type, scope type with coordinates as text, judges as one String, an int radius,
     * timing windows for the overall, primary and check phases, round data, and flags.
     * createChallengeFromJiWei sends radius as a String, while here it is an int and always
     * present. round_2_allocate_percent, elect_grade_type and allow_history_footprint are ints and
     * are always sent. A String field left null is omitted.
     */
    @POST("/publicapi/activity/createSystemActivities")
    @FormUrlEncoded
    Observable<SimpleResponse<FightActCreateResult>> createSystemChallenge(@Field("login_token") String token,
                                                                           @Field("total_reward") int total_reward,
                                                                           @Field("reward_type") int rewardType,
                                                                           @Field("scope_type") int scopeType,
                                                                           @Field("scope_coordinates") String scope_coordinates,
                                                                           @Field("judges") String judges,
                                                                           @Field("radius") int radius,
                                                                           @Field("longitude") String longitude,
                                                                           @Field("latitude") String latitude,
                                                                           @Field("begin_time") String begin_time,
                                                                           @Field("end_time") String end_time,
                                                                           @Field("cover_image") String cover_image,
                                                                           @Field("small_cover_image") String small_cover_image,
                                                                           @Field("title") String title,
                                                                           @Field("content") String content,
                                                                           @Field("reward_desc") String rewardDesc,
                                                                           @Field("type") String type,
                                                                           @Field("memo") String memo,
                                                                           @Field("round") String round,
                                                                           @Field("city") String city,
                                                                           @Field("district") String district,
                                                                           @Field("address") String address,
                                                                           @Field("round_2_allocate_percent") int round2AllocatePercent,
                                                                           @Field("primary_begin_time") String primary_begin_time,
                                                                           @Field("primary_end_time") String primary_end_time,
                                                                           @Field("check_begin_time") String check_begin_time,
                                                                           @Field("check_end_time") String check_end_time,
                                                                           @Field("elect_grade_type") int electGradeType,
                                                                           @Field("allow_history_footprint") int allowHistoryFootprint
    );

    /**
     * Deletes a challenge, sending its act_id as a String form field. The path is resolved from
     * the host root, and the payload is untyped.
     */
    @POST("/publicapi/activity/deleteChallenge")
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> deleteChallenge(@Field("login_token") String token,
                                                    @Field("act_id") String act_id
    );

    /**
     * @param token
     * @param act_id
     * @param ftList "[{"record_id":1,"rank":1}]"
     * @return
     */
    @POST("/publicapi/activity/challenge_add_footprint")
    @FormUrlEncoded
    Observable<SimpleResponse<List<Object>>> challengeAddFt(@Field("login_token") String token,
                                                            @Field("act_id") String act_id,
                                                            @Field("footprint_list") String ftList
    );

    /**
     * Lists the footprints a judge can elect. scoreMin and scoreMax both use the query key
     * score_range[], so Retrofit appends that key twice in argument order. For example, scoreMin
     * 60 and scoreMax 90 yield score_range[] with 60 and then score_range[] with 90. Swapping the
     * two arguments swaps the ends of the range as sent.
     */
    @GET("/publicapi/activity/challenge_ft_list_to_elect")
    Observable<SimpleResponse<ChallengeFootprintList>> challengeFtListToElect(@Query("login_token")String token,
                               @Query("act_id")String actId,
                               @Query("judge_id")String judgeId,
                               @Query("status")String status,
                               @Query("pages")int pages,
                               @Query("direction")String direction,
                               @Query("score_range[]") int scoreMin,
                               @Query("score_range[]") int scoreMax

                               );
    /**
     * Same election list as the overload above, with has_do_score added before the two
     * score_range[] values. As in that overload, the range ends are sent in argument order,
     * minimum first. has_do_score is a primitive int and is always sent.
     */
    @GET("/publicapi/activity/challenge_ft_list_to_elect")
    Observable<SimpleResponse<ChallengeFootprintList>> challengeFtListToElect(@Query("login_token")String token,
                                                                              @Query("act_id")String actId,
                                                                              @Query("judge_id")String judgeId,
                                                                              @Query("status")String status,
                                                                              @Query("pages")int pages,
                                                                              @Query("direction")String direction,
                                                                              @Query("has_do_score") int hasDoScore,
                                                                              @Query("score_range[]") int scoreMin,
                                                                              @Query("score_range[]") int scoreMax

    );




    /**
     * The _all variant of the election list. It takes the same parameters as the has_do_score
     * overload above, including the repeated score_range[] key for the minimum and then the
     * maximum. It returns the same ChallengeFootprintList type.
     */
    @GET("/publicapi/activity/challenge_ft_list_to_elect_all")
    Observable<SimpleResponse<ChallengeFootprintList>> challengeFtListToElectAll(@Query("login_token")String token,
                                                                              @Query("act_id")String actId,
                                                                              @Query("judge_id")String judgeId,
                                                                              @Query("status")String status,
                                                                              @Query("pages")int pages,
                                                                              @Query("direction")String direction,
                                                                              @Query("has_do_score") int hasDoScore,
                                                                              @Query("score_range[]") int scoreMin,
                                                                              @Query("score_range[]") int scoreMax

    );

    /**
     * Records one judge's score for a record. act_id, record_id, score and current_status are all
     * Strings, so a numeric score must be turned into text first, for example 85 becomes "85". A
     * null score drops that field from the body.
     */
    @POST("/publicapi/activity/challenge_footprint_do_score")
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> challengeFtDoScore(@Field("login_token")String token,
                                                          @Field("act_id")String actId,
                                                          @Field("record_id")String recordId,
                                                          @Field("score")String score,
                                                          @Field("current_status")String current_status


                                                               );

    /**
     * Submits an election decision for several records at once. record_list is a single String, so
     * the caller joins the record ids into text before the call. pass and current_status are also
     * Strings, and a null one is omitted.
     */
    @POST("/publicapi/activity/challenge_footprint_do_elect")
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> challengeFtDoElect(@Field("login_token")String token,
                                                          @Field("act_id")String actId,
                                                          @Field("record_list")String recordList,
                                                          @Field("pass")String pass,
                                                          @Field("current_status")String current_status


    );




    /**
     * Gets per-judge election progress for a contest. The payload items are JudgesItem, a type
     * nested in ReviewDetailsAct from the activity package. Deserialization here therefore depends
     * on that nested type keeping its fields.
     */
    @GET("/publicapi/activity/challenge_elect_progress")
    Observable<SimpleResponse<List<ReviewDetailsAct.JudgesItem>>> challengeElectProgress(@Query("login_token")String token,
                                                                        @Query("act_id")String actId
                                                                        );

    /**
     * @param pages  分页数
     */
    @GET("/publicapi/activity/challenge_available_ft_list")
    Observable<SimpleResponse<List<WorksRecommend.WorksBean>>> challengeAvailableFtList(@Query("login_token")String token,
                                                                                     @Query("act_id")String actId,
                                                                                       @Query("pages") int pages
    );



    /**
     * Per-judge progress list, paged with pages. It returns the same ChallengeFootprintList type
     * as the election listings, so one parser handles both.
     */
    @GET("/publicapi/activity/challenge_elect_progress_for_judge")
    Observable<SimpleResponse<ChallengeFootprintList>> challengeElectProgressForJudge(@Query("login_token")String token,
                                                                                              @Query("act_id")String actId,
                                                                            @Query("judge_id")String judgeId,
                                                                            @Query("pages") int pages
    );

    /**
     * Detail of one record for a judge, selected by act_id, judge_id and record_id, all sent as
     * Strings. It reuses the ChallengeFootprintList type rather than a single-record type.
     */
    @GET("/publicapi/activity/challenge_elect_record_detail_for_judge")
    Observable<SimpleResponse<ChallengeFootprintList>> challengeElectRecordDetailForJudge(@Query("login_token")String token,
                                                                                      @Query("act_id")String actId,
                                                                                      @Query("judge_id")String judgeId,
                                                                                      @Query("record_id") String recordId
    );




    /**
     * 获取首个行程
     *
     * @param token
     * @return
     */
    @GET("publicapi/strategy/getfriststrategy")
    Observable<SimpleResponse<StrategyInitial>> getFristStrategy(@Query("login_token") String token);



    //判断用户是否有密码
    @GET("publicapi/users/hasPassword")
    Observable<SimpleResponse<Boolean>> hasPassword(@Query("login_token") String token,@Query("member_id") int userId);

    /**
     * Sets a password for the caller. The password goes in the urlencoded body, not the URL, so it
     * stays out of the query string. hasPassword above is the call that reports whether a password
     * already exists.
     */
    @POST("publicapi/users/setPassword")
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> setPassword(@Field("login_token") String token,
                                                  @Field("password") String password);

    /**
     * Changes the password. The Java method is named changePassword, but the path is
     * users/resetPassword. It posts the current password and new_password together with the token
     * as form fields.
     */
    @POST("publicapi/users/resetPassword")
    @FormUrlEncoded
    Observable<SimpleResponse<Object>> changePassword(@Field("login_token") String token,
                                                   @Field("password") String password,
                                                   @Field("new_password") String new_password
    );

    /**
     * 兑换比例
     */
    @GET("publicapi/footprint/status?type=order.exchangeRate")
    Observable<SimpleResponse<ExchangeRateResult>> getRate();

    /**
     * Fetches the refund reasons. The fixed query type=refundOrder.reasons is part of the path
     * string, and no arguments are sent. The payload is a plain String array inside
     * SimpleResponse, not a List.
     */
    @GET("publicapi/footprint/status?type=refundOrder.reasons")
    Observable<SimpleResponse<String[]>> getReasons();

    /**
     * Follows a member identified by follow_member_id. The payload is declared as a List of
     * Square, even though a follow action carries no feed arguments.
     */
    @FormUrlEncoded
    @POST("publicapi/users/addfollow")
    Observable<SimpleResponse<List<Square>>> addFollow(@Field("login_token") String token, @Field("follow_member_id") int member_id);


    /**
     * Unfollows a member. It sends the same fields and expects the same payload type as addFollow;
     * only the path differs.
     */
    @FormUrlEncoded
    @POST("publicapi/users/deletefollow")
    Observable<SimpleResponse<List<Square>>> deleteFollow(@Field("login_token") String token, @Field("follow_member_id") int member_id);


    /**
     * Pages through the footprint/myfollow list for the token holder, returned as Square items,
     * using the key pages.
     */
    @GET("publicapi/footprint/myfollow")
    Observable<SimpleResponse<List<Square>>> myFollow(@Query("login_token") String token, @Query("pages") int pages);

    /**
     * 粉丝列表
     *
     * @param member_id 用户id
     * @param pages     页数
     */
    @GET("publicapi/users/fans_list")
    Observable<SimpleResponse<List<Fans>>> fansList(@Query("login_token") String token, @Query("member_id") int member_id, @Query("pages") int pages);

    /**
     * 关注列表
     *
     * @param member_id 用户id
     * @param pages     页数
     */
    @GET("publicapi/users/follow_list")
    Observable<SimpleResponse<List<Fans>>> followList(@Query("login_token") String token, @Query("member_id") int member_id, @Query("pages") int pages);

    /**
     * Share information for a member's profile, sent with the token and member_id. It returns the
     * same ShareBean type as the strategy and JiWei share calls.
     */
    @GET("publicapi/users/getshareinfo")
    Observable<SimpleResponse<ShareBean>> getShareInfo(@Query("login_token") String token, @Query("member_id") int member_id);

    /**
     * Loads the caller's map data as one UserMapData object. The path is resolved from the host
     * root, and only the token is sent.
     */
    @GET("/publicapi/users/getUserMapData")
    Observable<SimpleResponse<UserMapData>> getUserMapData(@Query("login_token") String token);

    /**
     * Gets the sign-in task status as a List of SignData, sending only the token.
     */
    @GET("publicapi/usertask/status")
    Observable<SimpleResponse<List<SignData>>> getSignStatus(@Query("login_token") String token);

    /**
     * Completes the sign-in task with a POST that carries only the token, and receives a String
     * payload. Each subscription posts again, so subscribing twice sends two sign-in requests.
     */
    @FormUrlEncoded
    @POST("publicapi/usertask/finish_sign_in_task")
    Observable<SimpleResponse<String>> signIn(@Field("login_token") String token);

    /**
     * Completes the personal-info task and returns a TaskCheckBean. Only the token is posted.
     */
    @FormUrlEncoded
    @POST("publicapi/usertask/finish_personal_info_task")
    Observable<SimpleResponse<TaskCheckBean>> finishPersonalInfoTask(@Field("login_token") String token);

    /**
     * Loads footprint/otherconfig for a token. The no-argument other_config near the top reaches a
     * different path, index/other_config. Both deserialize into OtherChoice.
     */
    @GET("publicapi/footprint/otherconfig")
    Observable<SimpleResponse<OtherChoice>> otherConfig(@Query("login_token") String token);


    /**
     * 获取跟我们联系
     */

    @FormUrlEncoded
    @POST("publicapi/about/send_to_ghelper")
    Observable<SimpleResponse<Object>> send_to_ghelper(@Field("login_token") String token,
                                                       @Field("message")String message);

    /**
     * Sends a reply message to a given member through ghelper_reply. to_member_id is a primitive
     * int and is always sent. The message text is percent-encoded by Retrofit in the body.
     */
    @FormUrlEncoded
    @POST("publicapi/about/ghelper_reply")
    Observable<SimpleResponse<Object>> ghelper_reply(@Field("login_token") String token,
                                                       @Field("message")String message,
                                                       @Field("to_member_id")int toMemberId);

    /**
     * Reports content on a footprint using GET. The type, demo and footprint id therefore all go
     * into the URL query string rather than a body, and a null type or demo is left out.
     */
    @GET("publicapi/footprint/report_bad_info")
    Observable<SimpleResponse<Object>> report_bad_info(@Query("login_token") String token,
                                                       @Query("type")String type,
                                                       @Query("demo")String demo,
                                                       @Query("footprint_id")int footprint_id);

    /**
     * Posts a reward amount for a footprint. amount is an int form field and the payload is a
     * String. Each subscription to the Observable sends the POST again, so a repeated subscription
     * gives the reward request twice.
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/give_reward")
    Observable<SimpleResponse<String>> giveReward(@Field("login_token") String token,
                                                      @Field("footprint_id")int footprint_id,
                                                      @Field("amount")int amount);

    /**
     * Uploads trajectory records in a batch, with every point inside the single data String field.
     * The caller serializes the points before the call. trajectoryrecord below sends one point per
     * request.
     */
    @FormUrlEncoded
    @POST("publicapi/footprint/trajectoryrecord_bat")
    Observable<SimpleResponse<Object>> trajectoryrecord_bat(@Field("login_token") String token, @Field("data") String data);

    /**
     * Records one location point via GET, with longitude and latitude as String query parameters.
     * The token's Java parameter is named login_token here, but only the annotation decides the
     * key.
     */
    @GET("publicapi/footprint/trajectoryrecord")
    Observable<SimpleResponse<Object>> trajectoryrecord(@Query("login_token") String login_token, @Query("longitude") String longitude, @Query("latitude") String latitude);

    //删除组图
    @FormUrlEncoded
    @POST("api/grouppicture/del")
    Observable<SimpleResponse<Object>> delGroup(@Field("login_token") String token, @Field("group_id") int group_id);

    //行程修改、修改行程总描述
    @FormUrlEncoded
    @POST("api/shooting/edit")
    Observable<SimpleResponse<Object>> editShooting(@Field("login_token") String token,
                                                    @Field("shooting_id") int shooting_id,
                                                    @Field("content") String content,
                                                    @Field("is_open") String is_open
                                                    );

    //行程修改、修改行程总描述
    @FormUrlEncoded
    @POST("api/shooting/edit")
    Observable<SimpleResponse<Object>> editShooting(@Field("login_token") String token,
                                                    @Field("shooting_id") int shooting_id,
                                                    @Field("title") String title,
                                                    @Field("content") String content,
                                                    @Field("is_open") String is_open
    );

    //行程日志修改
    @FormUrlEncoded
    @POST("api/shooting/editplan")
    Observable<SimpleResponse<IdResponse>> editPlanInfo(@FieldMap HashMap<String, String> params);

    /**
     * Loads one shooting plan's information by an int plan_id. The result is a ShootingPlanInfo
     * object.
     */
    @GET("api/shooting/planinfo")
    Observable<SimpleResponse<ShootingPlanInfo>> getPlanInfo(@Query("login_token") String login_token,
                                                             @Query("plan_id") int plan_id
    );


    /**
     * Pages through a member's shooting plans. Paging uses the key page, not pages.
     */
    @GET("api/shooting/planlist")
    Observable<SimpleResponse<List<ShootingPlanBean>>> getPlanList(@Query("login_token") String login_token,@Query("member_id") int member_id,
                                                                   @Query("page") int page
    );

    /**
     * Loads one shooting's information by an int shooting_id, returned as ShootingListInfoBean.
     */
    @GET("api/shooting/info")
    Observable<SimpleResponse<ShootingListInfoBean>> getShootingInfo(@Query("login_token") String login_token,
                                                                     @Query("shooting_id") int shooting_id
    );

    /**
     * Fixed-parameter form of the shooting list. latitude comes before longitude in the argument
     * order. The QueryMap overload below reaches the same path with any set of keys.
     */
    @GET("api/shooting/lists")
    Observable<SimpleResponse<List<ShootingPlanBean>>> getShootingList(@Query("login_token") String login_token,
                                                                       @Query("type") int type,
                                                                       @Query("member_id") int member_id,
                                                                       @Query("page") int page,
                                                                       @Query("latitude") String latitude,
                                                                       @Query("longitude") String longitude
    );

    /**
     * QueryMap form of getShootingList, in which each entry becomes one query parameter with its
     * value converted by toString(), so an Integer 2 becomes "2". HashMap iteration order decides
     * the order of the parameters. Retrofit throws on a null key or value, so keys the caller
     * wants omitted must be left out of the map.
     */
    @GET("api/shooting/lists")
    Observable<SimpleResponse<List<ShootingPlanBean>>> getShootingList(@QueryMap HashMap<String, Object> params);

    /**
     * Loads a member's shooting plan summary as UserShootingPlanData, using the token and
     * member_id.
     */
    @GET("api/shooting/userdata")
    Observable<SimpleResponse<UserShootingPlanData>> getUserShootingPlanData(@Query("login_token") String login_token,
                                                                             @Query("member_id") int member_id
    );

    /**
     * Joins a footprint, given as a String id, to a shooting given as an int. The payload is an
     * IdResponse.
     */
    @FormUrlEncoded
    @POST("api/shooting/footprintjoin")
    Observable<SimpleResponse<IdResponse>> footprintJoinShooting(@Field("login_token") String login_token,
                                                                 @Field("shooting_id") int shooting_id,
                                                                 @Field("footprint_id") String footprint_id
    );

    /**
     * Copies a plan into a shooting. plan_id is a String here while collectPlan takes an int, and
     * a null planId drops the field.
     */
    @FormUrlEncoded
    @POST("api/shooting/copyplan")
    Observable<SimpleResponse<Object>> copyPlan2Shooting(@Field("login_token") String login_token,
                                                                 @Field("shooting_id") int shooting_id,
                                                                 @Field("plan_id") String planId
    );


    /**
     * Switches plans open or closed using a single status int and the token. No shooting or plan
     * id is sent, so the switch is not tied to any one plan id.
     */
    @FormUrlEncoded
    @POST("api/shooting/openplan")
    Observable<SimpleResponse<Object>> switchPlan(@Field("login_token") String login_token,
                                                   @Field("status") int status
                                                    );

    /**
     * Deletes a plan, sending plan_id as a String form field.
     */
    @FormUrlEncoded
    @POST("api/shooting/delplan")
    Observable<SimpleResponse<Object>> delPlan(@Field("login_token") String login_token,
                                                     @Field("plan_id") String planId
    );


    /**
     * Nearby plans for a location. per_page=50 is fixed in the path string, and Retrofit appends
     * the arguments after it. No page is sent.
     */
    @GET("api/shooting/nearbyplanlist?per_page=50")
    Observable<SimpleResponse<List<NearbyPlanBean>>> nearbyPlanList(
            @Query("login_token") String login_token,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude
    );
    /**
     *
     * @param login_token
     * @param shooting_id
     * @param longitude 114.45
     * @param latitude  32.3
     * @param page
     * @return
     */
    @GET("api/shooting/pointlist?per_page=50")
    Observable<SimpleResponse<List<ShootingPointBean>>> getShootingPointList(
            @Query("login_token") String login_token,
            @Query("shooting_id") int shooting_id,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude,
            @Query("page") int page
    );


    /**
     * Adds points to a shooting. point_list is one String, so the caller serializes the list of
     * points first. The payload is an IdResponse.
     */
    @FormUrlEncoded
    @POST("api/shooting/addpoint")
    Observable<SimpleResponse<IdResponse>> shootingAddPoint(@Field("login_token") String token,
                                                            @Field("shooting_id") int shooting_id,
                                                            @Field("point_list") String point_list);


    @FormUrlEncoded
    @POST("api/shooting/addplan")
    Observable<SimpleResponse<IdResponse>> shootingPlanAdd(@FieldMap HashMap<String, String> params);


    /**
     *
     * @param params shooting_id tag 等信息
     * @return
     */
    @FormUrlEncoded
    @POST("api/shooting/add")
    Observable<SimpleResponse<IdResponse>> shootingAdd(@FieldMap HashMap<String, String> params);

    /**
     * 删除行程
     *
     * @param token       用户登录的token
     * @param shooting_id 行程id
     * @return
     */
    @FormUrlEncoded
    @POST("api/shooting/del")
    Observable<SimpleResponse<Object>> delShooting(@Field("login_token") String token,
                                                   @Field("shooting_id") int shooting_id);

    /**
     * Adds a shooting to the caller's collection by int shooting_id. removeCollectShooting below
     * is the matching call.
     */
    @FormUrlEncoded
    @POST("api/shooting/collect")
    Observable<SimpleResponse<Object>> collectShooting(@Field("login_token") String token,
                                                   @Field("shooting_id") int shooting_id);

    /**
     * Removes a shooting from the caller's collection. It sends the same two fields as
     * collectShooting to a different path.
     */
    @FormUrlEncoded
    @POST("api/shooting/removecollect")
    Observable<SimpleResponse<Object>> removeCollectShooting(@Field("login_token") String token,
                                                       @Field("shooting_id") int shooting_id);

    /**
     * Collects a plan by an int plan_id. copyPlan2Shooting and delPlan take the plan id as a
     * String instead.
     */
    @FormUrlEncoded
    @POST("api/shooting/collectplan")
    Observable<SimpleResponse<Object>> collectPlan(@Field("login_token") String token,
                                                         @Field("plan_id") int plan_id);

    /**
     * Removes a collected plan. It sends the same fields as collectPlan to the removecollectplan
     * path.
     */
    @FormUrlEncoded
    @POST("api/shooting/removecollectplan")
    Observable<SimpleResponse<Object>> removeCollectPlan(@Field("login_token") String token,
                                                               @Field("plan_id") int plan_id);

    /**
     * Pages through the caller's collected plans using the key page, returned as ShootingPlanBean
     * items.
     */
    @GET("api/shooting/collectplanlist")
    Observable<SimpleResponse<List<ShootingPlanBean>>> getCollectPlanList(
            @Query("login_token") String login_token,
            @Query("page") int page
            );



    /**
     * 首页新增
     *
     * @param loginToken login_token
     * @param longitude  位置
     * @param latitude   位置
     * @return Observable
     */
    @GET("/publicapi/works/recommend_v2?type=4")
    Observable<SimpleResponse<List<FootprintBean>>> recommendV2(@Query("login_token") String loginToken,
                                                                @Query("latitude") String latitude,
                                                                @Query("longitude") String longitude);

    /**
     * 首页推荐
     *
     * @param loginToken login_token
     * @param longitude  位置
     * @param latitude   位置
     * @param type       类型
     * @param pages      页码
     * @return Observable
     */
    @GET("/publicapi/works/recommend_v2")
    Observable<SimpleResponse<List<FootprintBean>>> recommendV2(@Query("login_token") String loginToken,
                                                                @Query("latitude") String latitude,
                                                                @Query("longitude") String longitude,
                                                                @Query("type") String type,
                                                                @Query("page") int pages);

    /**
     * Works recommendations paged by pages, with String coordinates and a type String. A null type
     * is dropped from the query. Items are WorksRecommend.
     */
    @GET("publicapi/works/recommend")
    Observable<SimpleResponse<List<WorksRecommend>>> worksRecommend(@Query("login_token") String loginToken,
                                                                    @Query("pages") int pages,
                                                                    @Query("longitude") String longitude,
                                                                    @Query("latitude") String latitude,
                                                                    @Query("type") String type);

    /**
     * 用户作品
     *
     * @param loginToken login_token
     * @param member_id  用户id
     * @param pages      页码
     * @param longitude  位置
     * @param latitude   位置
     * @return Observable
     */
    @GET("publicapi/users/user_works")
    Observable<SimpleResponse<UserWorksData>> userWorks(@Query("login_token") String loginToken,
                                                        @Query("member_id") int member_id,
                                                        @Query("pages") int pages,
                                                        @Query("longitude") String longitude,
                                                        @Query("latitude") String latitude);

    /**
     * 用户作品
     *
     * @param loginToken login_token
     * @param longitude  位置
     * @param latitude   位置
     * @param pages      页码
     * @return Observable
     */
    @GET("/publicapi/users/user_works_v2")
    Observable<SimpleResponse<UserWorksData>> userWorksV2(@Query("login_token") String loginToken,
                                                          @Query("latitude") String latitude,
                                                          @Query("longitude") String longitude,
                                                          @Query("member_id") int memberId,
                                                          @Query("page") int pages);


    /**
     * 个人海报
     *
     * @param loginToken login_token
     * @return Observable
     */
    @GET("/publicapi/users/poster")
    Observable<SimpleResponse<PosterBean>> userPoster(@Query("login_token") String loginToken);

    /**
     * 用户作为评委的竞赛列表
     * @param loginToken login_token
     * @return Observable
     */
    @GET("/publicapi/users/user_judge_act_list")
    Observable<SimpleResponse<List<ActivityDetail>>> userJudgeActList(@Query("login_token") String loginToken,@Query("pages") int pages);

    /**
     * home 首页
     *
     * @param loginToken 登录时返回的 token
     * @param pages      页码索引
     * @return Observable
     */
    @GET("publicapi/users/get_user_footprintlist_new")
    Observable<SimpleResponse<List<WorksRecommend.WorksBean>>> getFootprintListNew(@Query("login_token") String loginToken,@Query("label") String label, @Query("pages") int pages,@Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 个人页面：根据旅游地点获取列表
     *
     * @param loginToken 用户登录的 token
     * @param pages      分页数
     * @param member_id 用户id
     * @return Observable
     */
    @GET("publicapi/users/get_user_footprintlist_new")
    Observable<SimpleResponse<List<WorksRecommend.WorksBean>>> getUserFootprintListNew(@Query("login_token") String loginToken,
                                                                 @Query("member_id") int member_id,
                                                                 @Query("pages") int pages,
                                                                 @Query("keyword") String keyword,
                                                                 @Query("longitude") String longitude, @Query("latitude") String latitude);
    /**
     * 个人页面：根据旅游地点获取列表
     *
     * @param loginToken 用户登录的 token
     * @param pages      分页数
     * @param member_id 用户id
     * @return Observable
     */
    @GET("publicapi/users/get_user_footprintlist_new")
    Observable<SimpleResponse<List<WorksRecommend.WorksBean>>> getUserFootprintListNew(@Query("login_token") String loginToken,
                                                                 @Query("member_id") int member_id,
                                                                 @Query("label") String label,
                                                                 @Query("pages") int pages,
                                                                 @Query("longitude") String longitude, @Query("latitude") String latitude);
    /**
     * 获取集微，很多模块分页查询
     *
     * @param loginToken 用户登录的 token
     * @param pages      分页数
     * @param member_id 用户id
     * @return Observable
     */
    @GET("publicapi/users/user_jiwei_list")
    Observable<SimpleResponse<List<WorksRecommend>>> userJiweiList(@Query("login_token") String loginToken,
                                                                   @Query("member_id") int member_id,
                                                                   @Query("pages") int pages,
                                                                   @Query("condition") String condition,
                                                                   @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * Lists a member's footprint labels. per_page=100 is fixed in the path string, member_id and
     * pages are appended after it, and no token is sent.
     */
    @GET("publicapi/users/userFtLabelList?per_page=100")
    Observable<SimpleResponse<List<PhotographyTag>>> userFtLabelList(@Query("member_id") int member_id,
                                                                     @Query("pages") int pages);

    /**
     * 根据标签获取艺术记列表
     * @param loginToken 用户登录的 token
     * @param label 分类类别

     */
    @GET("publicapi/users/get_user_footprintlist")
    Observable<SimpleResponse<List<Square>>> getTagsFootprintList(@Query("login_token") String loginToken,
                                                                  @Query("label") String label, @Query("pages") int page);

    /**
     * 用户艺术记列表
     *
     * @param loginToken 用户登录的 token
     * @param member_id  当前查看的用户id
     * @param pages      分页数
     * @return Observable
     */
    @GET("publicapi/users/get_user_footprintlist")
    Observable<SimpleResponse<List<Square>>> getUserFootprintList(@Query("login_token") String loginToken,
                                                                  @Query("member_id") String member_id,
                                                                  @Query("pages") int pages);


    /**
     * 个人页面：根据旅游地点获取列表
     *
     * @param loginToken 用户登录的 token
     * @param member_id  当前查看的用户id
     * @param date       日期
     * @param pages      分页数
     * @return Observable
     */
    @GET("publicapi/footprint/list_by_trajectory")
    Observable<SimpleResponse<List<Square>>> getTrajectoryFootprintList(@Query("login_token") String loginToken,
                                                                        @Query("member_id") String member_id,
                                                                        @Query("date") String date,
                                                                        @Query("pages") int pages);

    /**
     * 个人页面：根据旅游地点获取列表
     *
     * @param loginToken 用户登录的 token
     * @param member_id  当前查看的用户id
     * @param label      分类类别
     * @param page       分页数
     * @return Observable
     */
    @GET("publicapi/users/get_user_footprintlist")
    Observable<SimpleResponse<List<Square>>> getUserTagsFootprintList(@Query("login_token") String loginToken,
                                                                      @Query("member_id") String member_id,
                                                                      @Query("label") String label, @Query("pages") int page);

    /**
     * 艺术记海报
     *
     * @param loginToken   用户登录的 token
     * @param footprint_id 艺术记id
     */
    @GET("publicapi/footprint/poster")
    Observable<JiWeiPoster> footprintPoster(@Query("login_token") String loginToken, @Query("footprint_id") String footprint_id);


    /**
     * @param loginToken  用户登录的 token
     * @param otherUserId 浏览的用户id
     */
    @GET("publicapi/users/get_userinfo")
    Observable<SimpleResponse<UserInfo>> getOtherUserInfo(@Query("login_token") String loginToken,
                                                          @Query("member_id") int otherUserId);

    /*************************************************** 目 的 地 ***************************************************/

    @FormUrlEncoded
    @POST("api/destination/addfootprint")
    Observable<SimpleResponse<Object>> destinationAddFootprint(@Field("login_token") String loginToken,
                                                               @Field("id") int id,
                                                               @Field("place_id") Integer place_id,
                                                               @Field("footprint_id") String footprint_id);

    /**
     * Count data for one destination, requested by id and returned as DestinationCountData.
     */
    @GET("api/destination/countdata")
    Observable<SimpleResponse<DestinationCountData>> destinationCountData(@Query("login_token") String loginToken,
                                                                          @Query("id") int id);

    /**
     * Pages through the footprints of a destination by id. destinationSSFtList below reaches the
     * same path but keys it by place_id instead. Here latitude comes before longitude.
     */
    @GET("api/destination/footprintlist")
    Observable<SimpleResponse<List<FootprintBean>>> destinationFtList(@Query("login_token") String loginToken,
                                                                      @Query("id") int id,
                                                                      @Query("latitude") String latitude,
                                                                      @Query("longitude") String longitude,
                                                                      @Query("page") int page);

    /**
     * Hot list of places within a destination, with an area_name filter, coordinates, a page and
     * caller-chosen sort_type and sort_order. All the int arguments are always sent, and a null
     * area_name is omitted.
     */
    @GET("api/destination/hotlist")
    Observable<SimpleResponse<List<DestinationItem>>> destinationHotList(@Query("login_token") String loginToken,
                                                                         @Query("id") int id,
                                                                         @Query("area_name") String area_name,
                                                                         @Query("latitude") String latitude,
                                                                         @Query("longitude") String longitude,
                                                                         @Query("page") int page,
                                                                         @Query("sort_type") int sort_type,
                                                                         @Query("sort_order") int sort_order);

    /**
     * Fixed-size hot list, with per_page=20, sort_type=1 and sort_order=1 written into the path,
     * so only the token, id and coordinates vary. Neither page nor area_name is sent, so this
     * method only ever requests a single 20-item page.
     */
    @GET("api/destination/hotlist?per_page=20&sort_type=1&sort_order=1")
    Observable<SimpleResponse<List<DestinationItem>>> destinationHotListResize(@Query("login_token") String loginToken,
                                                                               @Query("id") int id,
                                                                               @Query("latitude") String latitude,
                                                                               @Query("longitude") String longitude);

    /**
     * Destination information by id, returned as DestinationInfo.
     */
    @GET("api/destination/info")
    Observable<SimpleResponse<DestinationInfo>> destinationInfo(@Query("login_token") String loginToken,
                                                                @Query("id") int id);

    /**
     * Information for one place within a destination, selected by id and returned as
     * DestinationSSInfo.
     */
    @GET("api/destination/placeinfo")
    Observable<SimpleResponse<DestinationSSInfo>> destinationPlaceInfo(@Query("login_token") String loginToken,
                                                                       @Query("id") int id);

    /**
     * Footprints of one place, keyed by place_id on the same footprintlist path that
     * destinationFtList keys by id.
     */
    @GET("api/destination/footprintlist")
    Observable<SimpleResponse<List<FootprintBean>>> destinationSSFtList(@Query("login_token") String loginToken,
                                                                        @Query("place_id") int place_id,
                                                                        @Query("latitude") String latitude,
                                                                        @Query("longitude") String longitude,
                                                                        @Query("page") int page);

    /**
     * Footprints offered for selection when attaching one to a destination. place_id is a boxed
     * Integer, so passing null sends only id. longitude comes before latitude here, the reverse of
     * destinationFtList.
     */
    @GET("api/destination/selectfootprintlist")
    Observable<SimpleResponse<List<FootprintBean>>> selectFootprintList(@Query("login_token") String loginToken,
                                                                        @Query("id") int id,
                                                                        @Query("place_id") Integer place_id,
                                                                        @Query("longitude") String longitude,
                                                                        @Query("latitude") String latitude,
                                                                        @Query("page") int page);

    /*************************************************** 任  务 ***************************************************/


    /**
     * 任务详情
     * @param task_id
     */
    @GET("api/task/info")
    Observable<SimpleResponse<TaskInfo>> taskInfo(@Query("login_token") String loginToken,
                                                                      @Query("task_id") int task_id);

    /**
     *任务列表
     * @param  longitude  经度
     * @param  latitude	 纬度
     * @param sort_type 排序方式 1距离2时间3赏金
     * @param  sort_order 排序方向  1由小到大0由大到小
     * @param category_type None全部 11自动赏金 12 到点赏金 13 自定义赏金 14 委托赏金 15 限时赏金 16 情报赏金 17 包月赏金 18 抽奖赏金
     * @param page 页面索引
     */
    @GET("api/task/lists")
    Observable<SimpleResponse<List<TaskFeedItem>>> taskLists(@Query("login_token") String loginToken,
                                                             @Query("type") int type,
                                                             @Query("member_id") int member_id,
                                                             @Query("longitude") double longitude,
                                                             @Query("latitude") double latitude,
                                                             @Query("sort_type") int sort_type,
                                                             @Query("sort_order") int sort_order,
                                                             @Query("category_type") int category_type,
                                                             @Query("page") int page);

    /**
     * Main task feed. type=1 is fixed in the path, the sort and category values come from
     * arguments, and member_id is not sent. The coordinates are doubles, so Retrofit sends
     * Double.toString() text: 114.45 becomes "114.45", but 0.0001 becomes "1.0E-4".
     */
    @GET("api/task/lists?type=1")
    Observable<SimpleResponse<List<TaskFeedItem>>> taskListsMain(@Query("login_token") String loginToken,
                                                             @Query("longitude") double longitude,
                                                             @Query("latitude") double latitude,
                                                             @Query("sort_type") int sort_type,
                                                             @Query("sort_order") int sort_order,
                                                             @Query("category_type") int category_type,
                                                             @Query("page") int page);

    /**
     * Task list for a map. type, sort, category and per_page=100 are fixed in the path, so only
     * the token, member_id and coordinates vary. member_id is a boxed Integer, and null drops it
     * from the query. The coordinates are Strings here, unlike the doubles in taskListsMain.
     */
    @GET("api/task/lists?type=1&sort_type=1&sort_order=0&category_type=0&per_page=100")
    Observable<SimpleResponse<List<TaskFeedItem>>> taskListsMap(@Query("login_token") String loginToken,
                                                                 @Query("member_id") Integer member_id,
                                                                 @Query("longitude") String longitude,
                                                                 @Query("latitude") String latitude);

    /**
     * Task list with type=2 and fixed sorting and category written into the path. member_id is a
     * primitive int and is always sent, and paging uses page.
     */
    @GET("api/task/lists?type=2&sort_type=1&sort_order=0&category_type=0")
    Observable<SimpleResponse<List<TaskFeedItem>>> taskListsMine(@Query("login_token") String loginToken,
                                                                @Query("member_id") int member_id,
                                                                @Query("longitude") String longitude,
                                                                @Query("latitude") String latitude,
                                                                @Query("page") int page);
    /**
     *  获取任务参与的艺术记
     * @param  longitude  经度
     * @param  latitude	 纬度
     * @param task_id  任务id
     * @param member_id 用户id
     * @param page 页码
     */
    @GET("api/task/footprintlist")
    Observable<SimpleResponse<List<FootprintBean>>> taskFootprintList(@Query("login_token") String loginToken,
                                                                @Query("task_id") Integer task_id,
                                                                @Query("member_id") Integer member_id,
                                                                @Query("longitude") String longitude,
                                                                @Query("latitude") String latitude,
                                                                @Query("page") int page

    );

    /**
     * 任务领取
     * @param task_id
     */
    @FormUrlEncoded
    @POST("api/task/doget")
    Observable<SimpleResponse<Object>> taskDoGet(@Field("login_token") String loginToken,
                                                  @Field("task_id") int task_id
    );

    /**
     * Deletes a task by task_id. It sends the same two form fields as taskDoGet to a different
     * path.
     */
    @FormUrlEncoded
    @POST("api/task/delete")
    Observable<SimpleResponse<Object>> taskDelete(@Field("login_token") String loginToken,
                                                  @Field("task_id") int task_id
    );

    /**
     *
     * @param           type	 类型：1:自动赏金 3:到点赏金 4:自定义赏金 5:委托赏金 6:限时赏金 7:情报赏金 8:包月赏金 9抽奖赏金
     * @param           title	 赏金标题
     * @param          content	 赏金描述
     * @param          need_num 任务结算的艺术记数
     * @param          reward_amount	 任务赏金金额
     * @param          country	 国家
     * @param          province	 所属省份
     * @param          city	 城市
     * @param          district	 地区
     * @param          address	 详细地址
     * @param          longitude 经度
     * @param          latitude	 纬度
     * @param          city_name	 城市名称
     * @param          district_name	 地区名称
     * @param          end_time	 赏金结算时间，时间戳
     * @param 			reward_type	 赏金币种
     * @param 			reward_method	 支付方式
     * @param 			scope_coordinates	 坐标信息
     * @param 			label_content	 标签信息
     * @param 			coverImage	 封面图url
     */
    @FormUrlEncoded
    @POST("api/task/add")
    Observable<SimpleResponse<Object>> taskAdd(@Field("login_token") String loginToken,
                                               @Field("type") int type,
                                               @Field("title") String title,
                                               @Field("content") String content,
                                               @Field("need_num") int need_num,
                                               @Field("reward_amount") String reward_amount,
                                               @Field("reward_type") String reward_type,
                                               @Field("reward_method") String reward_method,
                                               @Field("end_time") String end_time,
                                               @Field("country") String country,
                                               @Field("province") String province,
                                               @Field("city") String city,
                                               @Field("district") String district,
                                               @Field("address") String address,
                                               @Field("longitude") String longitude,
                                               @Field("latitude") String latitude,
                                               @Field("scope_coordinates") String scope_coordinates,
                                               @Field("city_name") String city_name,
                                               @Field("district_name") String district_name,
                                               @Field("label_content") String label_content,
                                               @Field("cover_image") String coverImage,
                                               @Field("enterprise_name") String enterprise_name,
                                               @Field("logo_url") String logo_url

    );

    /**
     *
     * @param           task_id
     * @param           type	 类型：1:自动赏金 3:到点赏金 4:自定义赏金 5:委托赏金 6:限时赏金 7:情报赏金 8:包月赏金 9抽奖赏金
     * @param           title	 赏金标题
     * @param          content	 赏金描述
     * @param          need_num 任务结算的艺术记数
     * @param          reward_amount	 任务赏金金额
     * @param          country	 国家
     * @param          province	 所属省份
     * @param          city	 城市
     * @param          district	 地区
     * @param          address	 详细地址
     * @param          longitude 经度
     * @param          latitude	 纬度
     * @param          city_name	 城市名称
     * @param          district_name	 地区名称
     * @param          end_time	 赏金结算时间，时间戳
     * @param 			reward_type	 赏金币种
     * @param 			reward_method	 支付方式
     * @param 			scope_coordinates	 坐标信息
     * @param 			label_content	 标签信息
     * @param 			coverImage	 封面图url
     */
    @FormUrlEncoded
    @POST("api/task/edit")
    Observable<SimpleResponse<Object>> taskEdit(@Field("login_token") String loginToken,
                                               @Field("task_id") int task_id,
                                               @Field("type") int type,
                                               @Field("title") String title,
                                               @Field("content") String content,
                                               @Field("need_num") int need_num,
                                               @Field("reward_amount") String reward_amount,
                                               @Field("reward_type") String reward_type,
                                               @Field("reward_method") String reward_method,
                                               @Field("end_time") String end_time,
                                               @Field("country") String country,
                                               @Field("province") String province,
                                               @Field("city") String city,
                                               @Field("district") String district,
                                               @Field("address") String address,
                                               @Field("longitude") String longitude,
                                               @Field("latitude") String latitude,
                                               @Field("scope_coordinates") String scope_coordinates,
                                               @Field("city_name") String city_name,
                                               @Field("district_name") String district_name,
                                               @Field("label_content") String label_content,
                                               @Field("cover_image") String coverImage,
                                               @Field("enterprise_name") String enterprise_name,
                                               @Field("logo_url") String logo_url

    );

    /**
     * 任务相关情况统计
     */
    @GET("api/task/statistics")
    Observable<SimpleResponse<TaskStatistics>> taskStatistics(@Query("login_token") String loginToken,
                                                                       @Query("member_id") Integer member_id);

    /**
     * 任务地图
     * @param type 1:tab 到点任务 4020000 到点任务 4030000 到点任务 自动赏金 4030100 3 到点任务 自定义赏金 4030200 4 到点任务 委托赏金 4030300 5 到点任务 限时赏金 4030400 6 到点任务 抽奖赏金 4030500
     */
    @GET("api/task/taskmapv2")
    Observable<SimpleResponse<List<TaskFeedItem>>> taskMap(@Query("login_token") String loginToken,
                                                            @Query("type") int type,
                                                            @Query("member_id") Integer member_id,
                                                            @Query("longitude") double longitude,
                                                            @Query("latitude") double latitude);
    /**
     * 附近人有进行中的赏金
     * @param token       用户登录的token
     * @param longitude   用户当前定位信息
     * @param latitude    用户当前定位信息
     */
    @GET("api/task/nearbyworklist?per_page=30")
    Observable<SimpleResponse<List<TaskFeedItem>>> taskNearbyWorks(@Query("login_token") String token, @Query("longitude") double longitude,
                                                             @Query("latitude") double latitude);

    /**
     * 附近人有进行中的赏金
     * @param token       用户登录的token
     * @param longitude   用户当前定位信息
     * @param latitude    用户当前定位信息
     * @param keywords  搜索关键字
     */
    @GET("api/task/searchwork")
    Observable<SimpleResponse<List<TaskFeedItem>>> taskSearchWorks(@Query("login_token") String token, @Query("longitude") String longitude,
                                                                     @Query("latitude") String latitude, @Query("page") int page, @Query("keywords") String keywords);

    /**
     * 任务二级页面
     */
    @GET("api/task/works")
    Observable<SimpleResponse<List<TaskFeedItem>>> taskWorks(@Query("login_token") String loginToken,
                                                                       @Query("longitude") double longitude,
                                                                       @Query("latitude") double latitude,
                                                                       @Query("sort_type") int sort_type,
                                                                       @Query("sort_order") int sort_order,
                                                                       @Query("category_type") int category_type,
                                                                       @Query("page") int page

    );

    /************************************************************** 作品审核、榜单 **************************************************************/

    /**
     * 用户审核的赏金
     *
     * @param loginToken login_token
     * @return Observable
     */
    @GET("api/system/reviewlist")
    Observable<SimpleResponse<List<MultiFtPubResult>>> reviewList(@Query("login_token") String loginToken,
                                                     @Query("judge_id") int judgeId,
                                                     @Query("page") int pages);

    /**
     * 用户审核的赏金
     *
     * @param loginToken login_token
     * @return Observable
     */
    @GET("api/system/reviewlistv2")
    Observable<SimpleResponse<List<MultiFtPubResult>>> reviewListV2(@Query("login_token") String loginToken,
                                                                        @Query("judge_id") int judgeId,
                                                                        @Query("page") int pages);

    /**
     * 审批提交结果
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          group_id 赏金ID
     * @param          is_recommend 1:审批通过 2：审批拒绝
     * @param          footprint_list 通过的艺术记列表
     */
    @FormUrlEncoded
    @POST("api/system/reviewgroup")
    Observable<SimpleResponse<Object>> reviewGroup(@Field("login_token") String loginToken,
                                                          @Field("group_id") int group_id,
                                                          @Field("is_recommend") int is_recommend,
                                                          @Field("footprint_list") String footprint_list
    );

    /**
     * 赏金作品提交（草稿、待审核）
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          title 赏金标题
     * @param          content 赏金内容
     * @param          works_publish 是否草稿
     * @param          footprint_list 艺术记ID数组
     */
    @FormUrlEncoded
    @POST("api/grouppicture/add")
    Observable<SimpleResponse<MultiFtPubResult>> groupPicAdd(@Field("login_token") String loginToken,
                                                          @Field("title") String title,
                                                          @Field("content") String content,
                                                          @Field("is_draft") int works_publish,
                                                          @Field("footprint_list") String footprint_list
    );

    /**
     * 组图编辑
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          group_id 组图ID
     */
    @FormUrlEncoded
    @POST("api/grouppicture/edit")
    Observable<SimpleResponse<MultiFtPubResult>> groupPicEdit(@Field("login_token") String loginToken,
                                                              @Field("group_id") int group_id,
                                                              @Field("title") String title,
                                                              @Field("content") String content,
                                                              @Field("is_draft") int is_draft,
                                                              @Field("footprint_list") String footprint_list
    );

    /**
     * Loads one group picture by group_id, passing latitude before longitude. The result is a
     * single MultiFtPubResult.
     */
    @GET("api/grouppicture/info")
    Observable<SimpleResponse<MultiFtPubResult>> groupPicInfo(@Query("login_token") String loginToken,
                                                              @Query("group_id") int group_id,
                                                              @Query("latitude") String latitude,
                                                              @Query("longitude") String longitude
    );

    /**
     * Adds a group picture to the caller's collection. The payload is a HashMap of String to
     * String, so the caller reads any returned values by key.
     */
    @FormUrlEncoded
    @POST("api/grouppicture/addcollect")
    Observable<SimpleResponse<HashMap<String, String>>> groupPicAddCollect(@Field("login_token") String loginToken,
                                                                           @Field("group_id") int group_id);

    /**
     * Removes a group picture from the collection. It sends the same fields and expects the same
     * HashMap payload as groupPicAddCollect.
     */
    @FormUrlEncoded
    @POST("api/grouppicture/removecollect")
    Observable<SimpleResponse<HashMap<String, String>>> groupPicRemoveCollect(@Field("login_token") String loginToken,
                                                                              @Field("group_id") int group_id);

    /**
     * Likes a group picture. The payload is a HashMap of String to String, read by key.
     */
    @FormUrlEncoded
    @POST("api/grouppicture/addlike")
    Observable<SimpleResponse<HashMap<String, String>>> groupPicAddLike(@Field("login_token") String loginToken,
                                                                        @Field("group_id") int group_id);

    /**
     * Removes a like from a group picture, mirroring groupPicAddLike with the same fields.
     */
    @FormUrlEncoded
    @POST("api/grouppicture/removelike")
    Observable<SimpleResponse<HashMap<String, String>>> groupPicRemoveLike(@Field("login_token") String loginToken,
                                                                           @Field("group_id") int group_id);

    /**
     * Comments on a group picture and returns an IdResponse. The overload below adds
     * replay_member_id for a reply.
     */
    @FormUrlEncoded
    @POST("api/grouppicture/addcomment")
    Observable<SimpleResponse<IdResponse>> groupPicAddComment(@Field("login_token") String loginToken,
                                                              @Field("group_id") int group_id,
                                                              @Field("content") String content);

    /**
     * Reply overload of groupPicAddComment. It sends the same fields plus replay_member_id, which
     * is an int and always present.
     */
    @FormUrlEncoded
    @POST("api/grouppicture/addcomment")
    Observable<SimpleResponse<IdResponse>> groupPicAddComment(@Field("login_token") String loginToken,
                                                              @Field("group_id") int group_id,
                                                              @Field("content") String content,
                                                              @Field("replay_member_id") int replay_member_id);

    /**
     * Deletes a group picture comment by an int comment_id, returning an IdResponse.
     */
    @FormUrlEncoded
    @POST("api/grouppicture/deletecomment")
    Observable<SimpleResponse<IdResponse>> groupPicDeleteComment(@Field("login_token") String loginToken,
                                                                 @Field("comment_id") int comment_id);

    /**
     * Pages through a group picture's comments using the key page, returned as CommentBean items,
     * the same type as the footprint comment lists.
     */
    @GET("api/grouppicture/commentlist")
    Observable<SimpleResponse<List<CommentBean>>> groupPicCommentList(@Query("login_token") String loginToken,
                                                                      @Query("group_id") int group_id,
                                                                      @Query("page") int page);

    /**
     * 获取榜单的艺术记
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          type 1:从天 2:周 3月 4 年
     * @param          longitude 经度
     * @param          latitude 纬度
     * @param          page 翻页索引
     */
    @GET("api/work/ranklist")
    Observable<SimpleResponse<List<MultiFtPubResult>>> rankList(@Query("login_token") String loginToken,
                                                      @Query("type") int type,
                                                      @Query("latitude") String latitude,
                                                      @Query("longitude") String longitude,
                                                      @Query("page") int page
    );

    /**
     * 获取榜单的艺术记
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          type 1:从天 2:周 3月 4 年
     * @param          longitude 经度
     * @param          latitude 纬度
     * @param          page 翻页索引
     */
    @GET("api/work/ranklistv2")
    Observable<SimpleResponse<List<MultiFtPubResult>>> rankListV2(@Query("login_token") String loginToken,
                                                                      @Query("type") int type,
                                                                      @Query("latitude") String latitude,
                                                                      @Query("longitude") String longitude,
                                                                      @Query("page") int page
    );
    /**
     * 获取榜单的艺术记
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          type 1:从天 2:周 3月 4 年
     * @param          longitude 经度
     * @param          latitude 纬度
     * @param          page 翻页索引
     * @param          per_page 每页数目 默认是50，可以自定义
     */
    @GET("api/work/ranklistv2")
    Observable<SimpleResponse<List<MultiFtPubResult>>> rankListV2(@Query("login_token") String loginToken,
                                                                  @Query("type") int type,
                                                                  @Query("latitude") String latitude,
                                                                  @Query("longitude") String longitude,
                                                                  @Query("page") int page,
                                                                  @Query("per_page") int per_page
    );

    /**
     * 更新艺术记点赞数量
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          footprint_id 艺术记id
     * @param          like_count 艺术记获赞数量
     */
    @FormUrlEncoded
    @POST("api/footprint/updatelike")
    Observable<SimpleResponse<Object>> updatelike(@Field("login_token") String loginToken,
                                                           @Field("footprint_id") int footprint_id,
                                                           @Field("like_count") int like_count
    );

    /**
     * 编辑艺术记真实点赞数量（同 updatelike，足迹 id 为文本）
     */
    @FormUrlEncoded
    @POST("api/footprint/updatelike")
    Observable<SimpleResponse<NoResponse>> editRealLikeCount(@Field("login_token") String loginToken,
                                                             @Field("footprint_id") String footprint_id,
                                                             @Field("like_count") int like_count
    );

    /**
     * 增加艺术记播放数
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          footprint_id 艺术记id
     */
    @FormUrlEncoded
    @POST("api/footprint/addplaynum")
    Observable<SimpleResponse<Object>> addPlayNum(@Field("login_token") String loginToken,
                                                  @Field("footprint_id") int footprint_id
    );

    /**
     * 增加作品分享数
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          record_id 记录id
     * @param          record_type 记录类型
     */
    @FormUrlEncoded
    @POST("api/work/addsharenum")
    Observable<SimpleResponse<Object>> addShareNum(@Field("login_token") String loginToken,
                                                   @Field("record_id") int record_id,
                                                   @Field("record_type") int record_type
    );

    /**
     * 推荐处理
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          record_id 记录id
     * @param          record_type 记录类型
     * @param          is_recommend 是否推荐
     */
    @FormUrlEncoded
    @POST("api/work/recommendhandle")
    Observable<SimpleResponse<Object>> recommendHandle(@Field("login_token") String loginToken,
                                                       @Field("record_id") int record_id,
                                                       @Field("record_type") int record_type,
                                                       @Field("is_recommend") int is_recommend
    );

    /* 作品投稿 */
    /**
     * 独家推荐
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          latitude 纬度
     * @param          longitude 经度
     * @param          page 分页
     */
    @GET("api/work/recommendworks")
    Observable<SimpleResponse<List<MultiFtPubResult>>> recommendWorks(@Query("login_token") String loginToken,
                                                                      @Query("latitude") String latitude,
                                                                      @Query("longitude") String longitude,
                                                                      @Query("page") int page
    );

    /**
     * 收藏的作品
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          member_id	 用户id
     * @param          page 分页
     */
    @GET("api/work/collectworks")
    Observable<SimpleResponse<List<MultiFtPubResult>>> collectList(@Query("login_token") String loginToken,
                                                                   @Query("member_id") int member_id,
                                                                   @Query("latitude") String latitude,
                                                                   @Query("longitude") String longitude,
                                                                   @Query("page") int page
    );

    /**
     * 草稿列表
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          member_id	 用户id
     * @param          page 分页
     */
    @GET("api/work/draftlist")
    Observable<SimpleResponse<List<MultiFtPubResult>>> draftList(@Query("login_token") String loginToken,
                                                                 @Query("member_id") int member_id,
                                                                 @Query("page") int page
    );

    /**
     * 草稿列表
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          member_id	 用户id
     * @param          page 分页
     */
    @GET("api/work/draftlistv2")
    Observable<SimpleResponse<List<MultiFtPubResult>>> draftListV2(@Query("login_token") String loginToken,
                                                                   @Query("member_id") int member_id,
                                                                   @Query("page") int page
    );

    /**
     * 我的tab
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          member_id	 用户id
     * @param          page 分页
     */
    @GET("api/work/userworks")
    Observable<SimpleResponse<List<MultiFtPubResult>>> userWorksV3(@Query("login_token") String loginToken,
                                                                   @Query("latitude") String latitude,
                                                                   @Query("longitude") String longitude,
                                                                   @Query("member_id") int member_id,
                                                                   @Query("page") int page
    );

    /**
     * 我的tab
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          member_id	 用户id
     * @param          page 分页
     */
    @GET("api/work/userworksv2")
    Observable<SimpleResponse<List<MultiFtPubResult>>> userWorksV4(@Query("login_token") String loginToken,
                                                                   @Query("latitude") String latitude,
                                                                   @Query("longitude") String longitude,
                                                                   @Query("member_id") int member_id,
                                                                   @Query("page") int page
    );

/**
 * 我的tab
 * @param          loginToken 用户登录的token，24小时后失效
 * @param          member_id	 用户id
 * @param          page 分页
 * @param          per_page 每页数目 默认是50，可以自定义
 */
@GET("api/work/userworksv2")
Observable<SimpleResponse<List<MultiFtPubResult>>> userWorksV4(@Query("login_token") String loginToken,
                                                               @Query("latitude") String latitude,
                                                               @Query("longitude") String longitude,
                                                               @Query("member_id") int member_id,
                                                               @Query("page") int page,
                                                               @Query("per_page") int per_page
);

    /**
     * 我的tab
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          longitude	 经度
     * @param          latitude 纬度
     * @param          type 1:baner 2:列表 3 地图6.视频, 8.列表拍摄，9：列表投稿
     * @param          member_id 用户id -1 自己
     * @param          page 翻页索引
     * @param          footprint_id 艺术记id
     */
    @GET("api/work/uservideoworks")
    Observable<SimpleResponse<List<FootprintBean>>> userVideoWorks(@Query("login_token") String loginToken,
                                                                   @Query("longitude") String longitude,
                                                                   @Query("latitude") String latitude,
                                                                   @Query("type") int type,
                                                                   @Query("member_id") Integer member_id,
                                                                   @Query("footprint_id") Integer footprint_id,
                                                                   @Query("page") int page
    );

    /**
     * 我的tab
     * @param          loginToken 用户登录的token，24小时后失效
     * @param          longitude	 经度
     * @param          latitude 纬度
     * @param          type 1:baner 2:列表 3 地图6.视频, 8.列表拍摄，9：列表投稿
     * @param          member_id 用户id -1 自己
     * @param          page 翻页索引
     */
    @GET("api/work/uservideoworks")
    Observable<SimpleResponse<List<FootprintBean>>> userVideoWorks(@Query("login_token") String loginToken,
                                                                   @Query("longitude") String longitude,
                                                                   @Query("latitude") String latitude,
                                                                   @Query("type") int type,
                                                                   @Query("member_id") Integer member_id,
                                                                   @Query("page") int page
    );



    @GET("http://203.0.113.10:8012/getTile")
    Call<ResponseBody> getTile(@Query("data") String data);

}
