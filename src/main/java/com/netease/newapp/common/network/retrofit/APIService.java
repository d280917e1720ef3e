/*
 * Declares the app's HTTP endpoints as Retrofit interfaces nested in one stateless holder class,
 * grouped by the server each group talks to: the app's own backend, a mock server, a news feed,
 * three social-login user-info APIs and a registration service. Each nested interface is meant to
 * be turned into an implementation by a Retrofit instance whose base URL fits that group; the
 * holder itself is never instantiated for calls. Every method returns an RxJava Observable, so
 * Retrofit sends the request only when it is subscribed. Backend calls wrap results in
 * ApiResponse, while the third-party and registration calls map the body straight to an entity or
 * expose the raw Response.
 */
package com.netease.newapp.common.network.retrofit;

import com.netease.newapp.common.dialog.ReportDialog;
import com.netease.newapp.common.entity.NewsItemEntity;
import com.netease.newapp.common.entity.appreciate.AppreciateResponseEntity;
import com.netease.newapp.common.entity.appreciate.UploadImgEntity;
import com.netease.newapp.common.entity.attention.AttentionGameEntity;
import com.netease.newapp.common.entity.attention.AttentionPlayerEntity;
import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.dynamic.DynamicResponseEntity;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.filterresult.FilterImpressionsEntity;
import com.netease.newapp.common.entity.filterresult.FilterResultResponseEntity;
import com.netease.newapp.common.entity.game.HotLabelResponseEntity;
import com.netease.newapp.common.entity.game.HotPlatformResponseEntity;
import com.netease.newapp.common.entity.game.NewGameResponseEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.gameillustrate.GameIllustrateEntity;
import com.netease.newapp.common.entity.platform.PlatformGenerationEntity;
import com.netease.newapp.common.entity.publictest.MyPublicTestEntity;
import com.netease.newapp.common.entity.publictest.PublicTestDetailEntity;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.common.entity.rankinglist.RankListFragUserResponseEntity;
import com.netease.newapp.common.entity.rankinglist.RankingListResponseEntity;
import com.netease.newapp.common.entity.recommend.RecommendResponseEntity;
import com.netease.newapp.common.entity.reg.AccountExistEntity;
import com.netease.newapp.common.entity.reg.BaseResultEntity;
import com.netease.newapp.common.entity.reg.SetPasswordEntity;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity;
import com.netease.newapp.common.entity.search.SearchResponseEntity;
import com.netease.newapp.common.entity.soononsale.SoonOnSaleResponseEntity;
import com.netease.newapp.common.entity.start.StartInfoEntity;
import com.netease.newapp.common.entity.tokenother.QQUserEntity;
import com.netease.newapp.common.entity.tokenother.WbUserEntity;
import com.netease.newapp.common.entity.tokenother.WxUserEntity;
import com.netease.newapp.common.entity.travelnote.TravelNoteResponseEntity;
import com.netease.newapp.common.entity.travelnote.UserInfoEntity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.common.entity.web.ArticleDetailEntity;
import com.netease.newapp.common.entity.web.GameDetailEntity;
import com.netease.newapp.common.entity.web.OtherInfoEntity;
import com.netease.newapp.sink.login.UploadHeadEntity;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.sink.privatemsg.OpenSessionResponseEntity;
import com.netease.newapp.sink.privatemsg.PrivateMsgContactsSearchResponseEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 项目中所有的接口定义都可以放在这里
 */

public class APIService {


    /**
     * 挂载到UpService上
     */
    public interface UpService {
        //获取当前是否有动态消息
        @GET("/api/app/dynamic/hasNew")
        Observable<ApiResponse> getDynamicUpdateMessage(@Query("millisecond") Long millisecond);

        //获取更多的动态数据
        @GET("/api/app/dynamic/getPageList")
        Observable<ApiResponse<DynamicResponseEntity>>
        getDynamicNewsOtherPage(@Header("Cache-Control") String cacheControl,
                                @Query("page") int currentPage,
                                @Query("limit") int limit);

        //获取第一页的动态数据
        @GET("/api/app/dynamic/getNew")
        Observable<ApiResponse<DynamicResponseEntity>>
        getDynamicNewsFirstPage(@Header("Cache-Control") String cacheControl,
                                @Query("millisecond") Long millisecond);

        //获取应用中的配置信息
        @GET("/api/app/config/common")
        Observable<ApiResponse<CommonEntity>> getConfigCommon(@Header("Cache-Control") String cacheControl);

        // 游戏详情页

        //获取游戏详情
        @GET("/api/app/game/detail")
        Observable<ApiResponse<GameDetailEntity>> getGameDetail(@Query("gameId") int gameId);

        //游戏筛选页面

        //旧的游戏筛选接口
        @Deprecated
        @GET("/api/app/game/filter/list")
        Observable<ApiResponse<FilterResultResponseEntity>>
        getFilterResult(@Header("Cache-Control") String cacheControl,
                        @Query("page") int page,
                        @Query("limit") int limit,
                        @Query("labelIds") String labelIds,
                        @Query("startPublishTime") Integer startPublishTime,
                        @Query("endPublishTime") Integer endPublishTime,
                        @Query("startTime") String startTime,
                        @Query("endTime") String endTime,
                        @Query("sortByPublishTime") String sortByPublishTime);

        /**
         * 获取游戏的筛选标签结果
         */
        //游戏筛选页面使用此API筛选获取结果接口
        @GET("/api/app/game/filter/list")
        Observable<ApiResponse<FilterResultResponseEntity>>
        getGameFilterResult(@Header("Cache-Control") String cacheControl,
                            @Query("page") int page,
                            @Query("limit") int limit,
                            @Query("labelIds") String labelIds,
                            @Query("supportChinese") Integer supportChinese,
                            @Query("startPublishTime") String startPublishTime,
                            @Query("endPublishTime") String endPublishTime,
                            @Query("startTime") String startTime,
                            @Query("endTime") String endTime,
                            @Query("sortByPublishTime") String sortByPublishTime,
                            @Query("sortByUpValue") String sortByUpValue,
                            @Query("upValueCriterion") String upValueCriterion);


        //游戏筛选页面获取游戏标签分类
        @GET("/api/app/label/list/label")
        Observable<ApiResponse<List<LabelEntity>>> getOtherFilterItems(@Header("Cache-Control") String cacheControl,
                                                                       @Query("labelName") String labelName);

        //获取游戏类型标签分类
        @GET("/api/app/label/list/gameType")
        Observable<ApiResponse<List<LabelEntity>>> getGameTypeList(@Header("Cache-Control") String cacheControl);

        //获取游戏平台标签分类
        @GET("/api/app/label/list/platform")
        Observable<ApiResponse<List<PlatformGenerationEntity>>> getPlatformList(@Header("Cache-Control") String cacheControl);

        //获取印象标签分类
        @GET("/api/app/label/list/impressType")
        Observable<ApiResponse<FilterImpressionsEntity>> getFilterImpressions(@Header("Cache-Control") String cacheControl);

        //推荐首页API
        @GET("/api/app/recommend/portal")
        Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> getRecommendNews(@Header("Cache-Control") String cacheControl,
                                                                                                      @Query("currentPage") String currentPage,
                                                                                                      @Query("limit") String limit);

        // 游戏专题页
        //游戏专题获取主界面
        @GET("/api/app/recommend/specialCollection")
        Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> gameTotalTopicList(@Header("Cache-Control") String cacheControl,
                                                                                                        @Query("page") int page,
                                                                                                        @Query("limit") int limit);

        //游戏专题栏目详情页
        @GET("/api/app/recommend/gameList")
        Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> gameTopicList(@Header("Cache-Control") String cacheControl,
                                                                                             @Query("page") int page,
                                                                                             @Query("limit") int limit,
                                                                                             @Query("columnId") int columnId);

        //内容专题栏目详情页
        @GET("/api/app/recommend/contentList")
        Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> articleTopicList(@Header("Cache-Control") String cacheControl,
                                                                                                @Query("page") int page,
                                                                                                @Query("limit") int limit,
                                                                                                @Query("columnId") int columnId);

        //评测专题栏目详情页
        @GET("/api/app/recommend/publicTestList")
        Observable<ApiResponse<List<PublicTestEntity>>> getPublicTestList(@Query("columnId") int columnId,
                                                                          @Query("page") int page,
                                                                          @Query("limit") int limit,
                                                                          @Query("stage") String stage);

        // 游戏排行榜页
        //排行榜左侧标题
        @GET("/api/app/rankList/frame")
        Observable<ApiResponse<List<RankingListResponseEntity>>> getRankListFrame(@Header("Cache-Control") String cacheControl);

        //排行榜游戏二级页面
        @GET("/api/app/rankList/game/content")
        Observable<ApiResponse<List<RankListFragGameResponseEntity>>> getRankGameContent(@Header("Cache-Control") String cacheControl,
                                                                                         @Query("id") int id,
                                                                                         @Query("platformId") int platformId);

        //排行榜玩家二级页面
        @GET("/api/app/rankList/user/content")
        Observable<ApiResponse<List<RankListFragUserResponseEntity>>> getRankUserContent(@Header("Cache-Control") String cacheControl, @Query("id") int id);

        //游戏专题页,评测申请相关API
        //获取我的评测列表
        @GET("/api/app/publicTest/my")
        Observable<ApiResponse<MyPublicTestEntity>> getMyPublishTestList(@Query("page") int page,
                                                                         @Query("limit") int limit);

        //获取评测规则
        @GET("/api/app/publicTest/publicTestRuleCondition")
        Observable<ApiResponse<List<PublicTestDetailEntity.RuleEntity>>> getRuleLists(@Query("publicTestId") long publicTestId);

        //检查评测申请资格
        @GET("/api/app/publicTest/checkApplyQualification")
        Observable<ApiResponse> checkApplyQualification(@Query("publicTestId") int publicTestId);

        //发布评测申请
        @GET("/api/app/publicTest/apply")
        Observable<ApiResponse> submitPublicTestApply(@Query("applyReason") String applyReason,
                                                      @Query("publicTestId") int publicTestId);

        //根据申请编号催促处理
        @GET("/api/app/publicTest/urge")
        Observable<ApiResponse> goToUrge(@Query("userApplicationId") long userApplicationId);

        //获取评测详情
        @GET("/api/app/publicTest/detail")
        Observable<ApiResponse<PublicTestDetailEntity>> getPublicTestDetail(@Query("publicTestId") long publicTestId);

        //获取测试资格码
        @GET("/api/app/publicTest/cdkey")
        Observable<ApiResponse<String>> getCdkey(@Query("publicTestId") int cdkey);

        //游戏专题-游戏即将发售相关API
        //获取平台列表
        @GET("/api/app/game/will/sale/platform")
        Observable<ApiResponse<List<PlatformEntity>>> getSoonPlatforms(@Header("Cache-Control") String cacheControl);

        //查询不同平台的即将发售的游戏
        @GET("/api/app/game/will/sale")
        Observable<ApiResponse<List<SoonOnSaleResponseEntity>>> getSoonOnSaleList(@Header("Cache-Control") String cacheControl, @Query("platformId") Integer platformId);

        //游戏专题获取最新游戏
        @GET("/api/game/new/list")
        Observable<ApiResponse<NewGameResponseEntity>> getNewGameList(@Header("Cache-Control") String cacheControl);

        //获取热门平台 标签
        @GET("/api/label/hot/platform")
        Observable<ApiResponse<HotPlatformResponseEntity>> getHotPlatformList(@Header("Cache-Control") String cacheControl);

        //获取热门标签列表
        @GET("/api/label/hot/label")
        Observable<ApiResponse<HotLabelResponseEntity>> getHotLabelList(@Header("Cache-Control") String cacheControl);

        //获取搜索结果
        @GET("/api/app/game/search")
        Observable<ApiResponse<SearchResponseEntity>> getSearchResult(@Header("Cache-Control") String cacheControl,
                                                                      @Query("page") int currentPage,
                                                                      @Query("limit") int limit,
                                                                      @Query("searchKey") String searchKey);

        //游戏信息-文章详情
        //获取文章详情
        @GET("/api/app/article/detail")
        Observable<ApiResponse<ArticleDetailEntity>> getArticleDetail(@Query("articleId") int articleId);

        //获取评论列表
        @GET("/api/app/comment/listComment")
        Observable<ApiResponse<CommentResponseEntity>>
        listComment(@Header("Cache-Control") String cacheControl,
                    @Query("page") int page,
                    @Query("limit") int limit,
                    @Query("sourceId") long sourceId,
                    @Query("commentType") int commentType);

        //获取回复列表
        @GET("/api/app/commentReply/listCommentReply")
        Observable<ApiResponse<ReplyResponseEntity>> listReply(@Header("Cache-Control") String cacheControl,
                                                               @Query("page") int page,
                                                               @Query("limit") int limit,
                                                               @Query("commentId") long commentId);

        //评论点赞或者取消点赞
        @GET("/api/app/comment/agreeCommentOrNot")
        Observable<ApiResponse<CommentResponseEntity.CommentEntity>> agreeCommentOrNot(@Query("commentId") long commentId);

        //回复点赞或者取消点赞
        @GET("/api/app/commentReply/agreeCommentReplyOrNot")
        Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>> agreeReplyOrNot(@Query("id") long id);

        //删除评论
        @GET("/api/app/comment/deleteComment")
        Observable<ApiResponse> deleteComment(@Query("commentId") long commentId);

        //删除回复
        @GET("/api/app/commentReply/deleteCommentReply")
        Observable<ApiResponse> deleteReply(@Query("id") long id);

        //创建评论或编辑评论
        @POST("/api/app/comment/createOrUpdateComment")
        Observable<ApiResponse<CommentResponseEntity.CommentEntity>> createOrUpdateComment(@Body CommentResponseEntity.CommentEntity body);

        //创建回复或编辑回复
        @POST("/api/app/commentReply/createOrUpdateCommentReply")
        Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>>
        createOrUpdateReply(@Body ReplyResponseEntity.ReplyEntity body);

        //获取我的图赏信息
        @GET("/api/app/userInfo/myGameAppreciation")
        Observable<ApiResponse<List<GameIllustrateEntity>>> myGameAppreciation(@Query("page") int page, @Query("limit") int limit);

        //获取其它玩家的图赏信息
        @GET("/api/app/userInfo/otherGameAppreciation")
        Observable<ApiResponse<List<GameIllustrateEntity>>> userGameAppreciation(@Query("page") int page, @Query("limit") int limit, @Query("upUserId") long upUserId);

        //游戏图赏API
        //点赞或者取消点赞
        @GET("/api/app/appreciation/agree")
        Observable<ApiResponse> agree(@Query("appreciationId") int appreciationId, @Query("status") int status);

        //点踩或者取消点踩
        @GET("/api/app/appreciation/disagree")
        Observable<ApiResponse> disagree(@Query("appreciationId") int appreciationId, @Query("status") int status);

        //收藏或者取消收藏
        @GET("/api/app/collection/collectAppreciation")
        Observable<ApiResponse> collectAppreciate(@Query("appreciationId") int appreciationId, @Query("status") int status);

        //收藏或者取消收藏资讯文章
        @GET("/api/app/collection/collectArticle")
        Observable<ApiResponse> collectArticle(@Query("articleId") int articleId, @Query("status") int status);

        //加载图赏数据,或者编辑状态下的数据
        @GET("/api/app/appreciation/loadAppreciation")
        Observable<ApiResponse<AppreciateResponseEntity>> loadAppreciate(@Query("appreciationId") Integer appreciationId, @Query("gameId") Integer gameId);

        //加载图赏详情数据
        @GET("/api/app/appreciation/loadAppreciationDetail")
        Observable<ApiResponse<AppreciateDetailEntity>> getAppreciateDetail(@Query("appreciationId") int appreciationId);


        /**
         * 发表图赏
         */
        @FormUrlEncoded
        @POST("/api/app/appreciation/appreciate")
        Observable<ApiResponse> releaseAppreciate(@Field("gameId") int gameId,
                                                  @Field("upOrDown") int upOrDown,
                                                  @Field("gamePlatformId") int tagId,//游戏平台的标签Id
                                                  @Field("content") String content,
                                                  @Field("isComment") int isComment,
                                                  @Field("isTransfer") int isSyn,
                                                  @Field("editVersion") String editVersion);

        /**
         * 保存草稿
         */
        @FormUrlEncoded
        @POST("/api/app/appreciation/saveDraft")
        Observable<ApiResponse> saveDraft(@Field("gameId") int gameId,
                                          @Field("upOrDown") int upOrDown,
                                          @Field("gamePlatformId") int tagId,
                                          @Field("content") String content,
                                          @Field("isComment") int isComment,
                                          @Field("isTransfer") int isSyn);

        //提交举报
        @POST("/api/app/report/publish")
        Observable<ApiResponse> reportPublish(@Body ReportDialog.ReportItemEntity reportItemEntity);


        //上传图赏的图片
        @Multipart
        @POST("/api/app/upload/appreciationPic")
        Observable<ApiResponse<UploadImgEntity>> uploadAppreciatePic(@Part MultipartBody.Part part);


        //个人中心
        //获取自己的个人信息
        @GET("/api/app/showMyInfo")
        Observable<ApiResponse<UserInfoEntity>> showMyInfo(@Header("Cache-Control") String cacheControl);

        //设置个人信息,nickName    headpic   gender
        @GET("/api/app/setUserInfo")
        Observable<ApiResponse> setUserInfo(@Header("Cache-Control") String cacheControl, @Query("nickname") String nickname, @Query("headpicUrl") String headpicUrl, @Query("gender") String gender);


        //获取游记信息
        @GET("/api/app/showMyTrack")
        Observable<ApiResponse<TravelNoteResponseEntity>> showMyTrack(@Header("Cache-Control") String cacheControl, @Query("page") int page, @Query("limit") int limit);

        //获取我关注的人
        @GET("/api/app/userInfo/beInterestedUserList")
        Observable<ApiResponse<List<AttentionPlayerEntity>>> myBeInterestedUserList(@Header("Cache-Control") String cacheControl, @Query("page") int page, @Query("limit") int limit);

        //获取关注我的人
        @GET("/api/app/userInfo/interestedUserList")
        Observable<ApiResponse<List<AttentionPlayerEntity>>> myInterestedUserList(@Header("Cache-Control") String cacheControl, @Query("page") int page, @Query("limit") int limit);

        //获取我关注的游戏
        @GET("/api/app/userInfo/interestedGameList")
        Observable<ApiResponse<List<AttentionGameEntity>>> myAttentionGameList(@Header("Cache-Control") String cacheControl, @Query("page") int page, @Query("limit") int limit);


        //获取其它玩家的个人信息
        @GET("/api/app/userInfo/otherInfo")
        Observable<ApiResponse<OtherInfoEntity>> getOtherInfo(@Query("upUserId") Long upUserId, @Query("accid") String accid);



        //获取别人关注的用户列表
        @GET("/api/app/userInfo/otherBeInterestedUserList")
        Observable<ApiResponse<List<AttentionPlayerEntity>>> userBeInterestedUserList(@Header("Cache-Control") String cacheControl, @Query("page") int page, @Query("limit") int limit, @Query("upUserId") long upUserId);

        //获取关注别人的用户列表
        @GET("/api/app/userInfo/otherInterestedUserList")
        Observable<ApiResponse<List<AttentionPlayerEntity>>> userInterestedUserList(@Header("Cache-Control") String cacheControl, @Query("page") int page, @Query("limit") int limit, @Query("upUserId") long upUserId);


        //用户喜欢的游戏列表
        @GET("/api/app/userInfo/otherInterestedGameList")
        Observable<ApiResponse<List<AttentionGameEntity>>> userAttentionGameList(@Header("Cache-Control") String cacheControl, @Query("page") int page, @Query("limit") int limit, @Query("upUserId") long upUserId);


        //关注用户或者取消关注用户
        @GET("/api/app/userInfo/interestUser")
        Observable<ApiResponse> attentionUser(@Query("beInterestedUserId") Long beInterestedUserId, @Query("status") int status);


        //关注游戏或者取消关注游戏
        @GET("/api/app/userInfo/interestGame")
        Observable<ApiResponse> attentionGame(@Query("gameId") int gameId, @Query("status") int status);


        //删除我的游记
        @GET("/api/app/userInfo/deleteTrack")
        Observable<ApiResponse> deleteTrack(@Query("id") int id);

        //登录接口
        @GET("/api/app/login")
        Observable<Response<ApiResponse<UserEntity>>> login(@Header("Cache-Control") String cacheControl,
                                                            @Query("appId") String appId,
                                                            @Query("token") String token,
                                                            @Query("loginType") int loginType);

        //绑定手机号
        @GET("/api/app/phoneBinding")
        Observable<Response<ApiResponse<UserEntity>>> bindPhone(@Query("phonenum") String phoneNum, @Query("loginType") int loginType, @Query("username") String userName, @Query("appId") String appId,
                                                                @Query("token") String token);

        //检查绑定手机号,根据手机号获取绑定状态
        @GET("/api/app/registeredOrNot4Three")
        Observable<ApiResponse> checkBindPhoneState(@Query("phonenum") String phoneNum, @Query("loginType") int loginType);

        /**
         * 保存NG推送Token信息到后台之中
         */
        @GET("/api/app/ngpush/subscribe")
        Observable<ApiResponse> initDev(@Query("regId") String regId);

        //私信相关的API

        //查询用户
        @GET("/api/app/upChat/searchUser")
        Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>>
        searchMsgContacts(@Query("nickname") String nickname,
                          @Query("page") int page,
                          @Query("limit") int limit);

        //查询互相关注的人
        @GET("/api/app/upChat/mutualInterest")
        Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>>
        getMutualInterestUsers(@Query("page") int page,
                               @Query("limit") int limit);

        //建立私信会话
        @GET("/api/app/upChat/openDialogue")
        Observable<ApiResponse<OpenSessionResponseEntity>>
        openMsgSession(@Query("accid") String accid,
                       @Query("upUserId") Long upUserId);


        //关闭会话
        @GET("/api/app/upChat/closeDialogue")
        Observable<ApiResponse>closeMsgSession(@Query("dialogueId") int dialogueId);

        //上传头像
        @Multipart
        @POST("/api/app/upload/headpic")
        Observable<ApiResponse<UploadHeadEntity>> uploadHeadPic(@Part MultipartBody.Part body);

        /**
         * 保存头像地址到服务器中
         */
        @GET("/api/app/user/setHeadpic")
        Observable<ApiResponse> setHeadpic(@Query("headpicUrl") String headpicUrl);

        //获取启动引导页
        @GET("/api/app/config/start")
        Observable<ApiResponse<List<StartInfoEntity>>> startInfo();
    }

    /**
     * 挂载到MockService上
     * 此处为接口示例模板
     */
    public interface MockService {

        //模拟查询私信联系人
        @GET("http://rap2api.taobao.org/app/mock/749/GET/api/app/upChat/searchUser")
        Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>>
        searchPrivateMsgContacts();
    }


    /**
     * 挂载到IplayService上
     */
    public interface IplayService {
        /**
         * The path has no leading slash, so Retrofit appends it to the path of the base URL of the
         * instance that creates IplayService instead of resolving it from the host root as the
         * slash-prefixed UpService paths do. The fixed segment is sent as written. start and size
         * fill the last two segments as decimal strings, so start 20 and size 10 end in "/20/10".
         * No query string is added. The body is parsed as an ApiResponse wrapping a list of
         * NewsItemEntity, so the converter must map the feed's JSON to that shape.
         */
        @GET("news/article/list/T1461396257593/{start}/{size}")
        Observable<ApiResponse<List<NewsItemEntity>>> getNewsColumnList(@Path("start") int start, @Path("size") int size);
    }


    /**
     * Fetches one user's profile from an external provider for social login, using an access token
     * and user id the caller already holds. The method returns Response<WbUserEntity> rather than
     * the bare entity. With Retrofit's Rx adapter, that emits for any HTTP status, so a non-2xx
     * reply reaches the subscriber as a Response with isSuccessful() false instead of an error
     * signal. Only transport or parse failures end the stream with an error, and callers must
     * check the status themselves.
     */
    public interface WbService {
        @GET("https://api.weibo.com/2/users/show.json")
        Observable<Response<WbUserEntity>> getWbUser(@Query("access_token") String accessToken,
                                                     @Query("uid") String uid);

    }

    /**
     * Fetches one user's profile from a second external provider, keyed by an access token and an
     * openid from that provider's login flow. As with the other provider interfaces, the result is
     * Response<WxUserEntity>. An HTTP error status arrives as a normal emission the caller must
     * inspect, and the stream errors only on network or conversion failure. Nothing in this
     * interface ties it to the app backend: its single endpoint is absolute.
     */
    public interface WxService {
        /**
         * The absolute URL overrides the Retrofit base URL. The token and openid are appended as
         * access_token and openid query parameters in that order, each URL-encoded, and a null
         * argument drops its parameter. For example, token "t1" and openid "o1" give
         * userinfo?access_token=t1&openid=o1.
         */
        @GET("https://api.weixin.qq.com/sns/userinfo")
        Observable<Response<WxUserEntity>> getWxUser(@Query("access_token") String accessToken,
                                                     @Query("openid") String openid);
    }

    /**
     * Fetches one user's profile from a third external provider. Unlike the two other provider
     * calls, this one needs three values from the caller, and none of them has a default here. The
     * Response wrapper around QQUserEntity again passes every HTTP status through as a value, so
     * failure handling depends on checking isSuccessful() or the parsed body.
     */
    public interface QQService {
        /**
         * The full https URL bypasses the Retrofit base URL. The query string is built in
         * parameter order: access_token, then oauth_consumer_key, then openid. Token "t", key "k"
         * and openid "o" give get_user_info?access_token=t&oauth_consumer_key=k&openid=o. An
         * argument left null is omitted from the query rather than sent empty.
         */
        @GET("https://graph.qq.com/user/get_user_info")
        Observable<Response<QQUserEntity>> getQQUser(@Query("access_token") String accessToken,
                                                     @Query("oauth_consumer_key") String oauthConsumerKey,
                                                     @Query("openid") String openid);
    }


    /**
     * 注册过程中使用的service
     */
    public interface RegService {

        //核验手机号或者账号是否已经存在
        @GET("interfaces/yd/check.do")
        Observable<AccountExistEntity> checkPhoneRegister(@Query("id") String id,
                                                          @Query("params") String params);

        //获取验证码接口
        @GET("interfaces/yd/sendsms.do")
        Observable<BaseResultEntity> sendSms(@Query("id") String id,
                                             @Query("params") String params);

        //提交验证码验证，设置密码
        @GET("interfaces/yd/setPass.do")
        Observable<SetPasswordEntity> setPassword(@Query("id") String id,
                                                  @Query("params") String params);
    }


}
