/*
 * Declares the app's remote operations as RxJava Observables that the caller subscribes to. Most
 * emit an ApiResponse wrapping a typed entity. A few emit a bare entity, or a retrofit2 Response
 * when the caller needs the HTTP response itself. The signatures carry no request mapping apart
 * from @Part on the two upload methods, so whatever implements the interface decides how each call
 * becomes a request. getBaseUrl is the only method that returns a value directly instead of an
 * Observable.
 */
package com.netease.newapp.common.data;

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
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.login.UploadHeadEntity;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.sink.privatemsg.OpenSessionResponseEntity;
import com.netease.newapp.sink.privatemsg.PrivateMsgContactsSearchResponseEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Part;

public interface API {

    /**
     * Emits one entity per subscription, looked up by the given int id.
     */
    Observable<ApiResponse<ArticleDetailEntity>> getArticleDetail(int articleId);

    /**
     * Paging pairs a page index with a page size. This page/pageSize shape recurs across the list
     * methods below.
     */
    Observable<ApiResponse<List<NewsItemEntity>>> getNewsItems(
            int page,
            int pageSize);

    /**
     * Takes the same parameters as getRecommendSimplePage and returns the same type. The two are
     * still separate operations.
     */
    Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> getRecommendSimple(
            int page,
            int pageSize,
            int columnId
    );

    Observable<ApiResponse<List<PublicTestEntity>>> getPublicTests(
            int columnId,
            int page,
            int pageSize,
            String stage
    );

    /**
     * The raw ApiResponse type has no typed payload. Callers only get what ApiResponse itself
     * exposes, with no entity inside it.
     */
    Observable<ApiResponse> releaseAppreciate(
            int gameId,
            int upOrDown,
            int tagId,
            String content,
            int isComment,
            int isSyn,
            String editVersion
    );

    /**
     * Unlike getAttentionGameList, this one takes an explicit upUserId.
     */
    Observable<ApiResponse<List<AttentionGameEntity>>> getAttentionGames(
        int page,
        int pageSize,
        long upUserId
    );

    Observable<ApiResponse<CommentResponseEntity>> getComments(int page, int pageSize,
            long sourceId, int commentType);

    Observable<ApiResponse<SearchResponseEntity>> searchContent(
            int page, int pageSize, String searchKey);

    /**
     * supportChinese is a boxed Integer and can therefore be null, unlike the int parameters. The other
     * filters are Strings.
     */
    Observable<ApiResponse<FilterResultResponseEntity>> getFilterResult(
            int page,
            int pageSize,
            String labelIds,
            Integer supportChinese,
            String startPublishTime,
            String endPublishTime,
            String startTime,
            String endTime,
            String sortByPublishTime,
            String sortByUpValue,
            String upValueCriterion
    );

    Observable<ApiResponse<CommentResponseEntity.CommentEntity>> agreeCommentOrNot(long commentId);

    /**
     * The report item is passed as a whole object, not as separate fields.
     */
    Observable<ApiResponse> submitReport(ReportDialog.ReportItemEntity reportItemEntity);

    /**
     * postComment and postReply each emit the entity type they were given, wrapped in an
     * ApiResponse.
     */
    Observable<ApiResponse<CommentResponseEntity.CommentEntity>> postComment(CommentResponseEntity.CommentEntity comment);

    Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>> postReply(ReplyResponseEntity.ReplyEntity reply);

    /**
     * These boxed Integer and Long parameters can be null, which the primitive int parameters
     * elsewhere cannot.
     */
    Observable<ApiResponse<List<SoonOnSaleResponseEntity>>> getSoonOnSale(Integer platformId);

    Observable<ApiResponse<AppreciateResponseEntity>> getAppreciates(Integer appreciationId, Integer gameId);

    Observable<ApiResponse<DynamicResponseEntity>> getDynamics(Long millisecond);

    Observable<ApiResponse> attentionUser(Long userId, int status);

    Observable<ApiResponse<OtherInfoEntity>> getOtherInfo(Long upUserId, String accid);

    Observable<ApiResponse> setHeadpic(String headpicUrl);

    /**
     * Asks whether the phone number is bound, for the given login type.
     */
    Observable<ApiResponse> checkBindPhoneState(String phoneNum,
                                                int loginType);

    Observable<ApiResponse<OpenSessionResponseEntity>> openPrivateSession(String accid, Long upUserId);

    Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> getRecommendByKeyword(String page, String pageSize);

    Observable<ApiResponse> setUserInfo(String nickname, String headpicUrl, String gender);

    /**
     * Wrapping in retrofit2.Response gives access to the HTTP status code and headers as well as
     * the parsed ApiResponse body.
     */
    Observable<Response<ApiResponse<UserEntity>>> login(String appId, String token, int loginType);

    /**
     * Like login, this emits the full HTTP response around an ApiResponse of
     * UserEntity.
     */
    Observable<Response<ApiResponse<UserEntity>>> bindPhone(String phoneNum, int loginType, String userName, String appId, String token);

    Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> searchPrivateContacts(String nickname, int page, int pageSize);

    /**
     * This is the only synchronous member and returns a plain String.
     */
    String getBaseUrl();

    Observable<ApiResponse<List<PlatformGenerationEntity>>> getPlatformGenerations();

    Observable<ApiResponse> getDynamicUpdateMessage(Long millisecond);

    Observable<ApiResponse> initDev(String regId);

    /**
     * Emits AccountExistEntity directly, with no ApiResponse wrapper.
     */
    Observable<AccountExistEntity> checkAccountExists(String account, String type);

    /**
     * The three third-party login methods emit a Response around a bare entity, not around an
     * ApiResponse. Callers read the body and the HTTP details from the same object.
     */
    Observable<Response<QQUserEntity>> loginWithQQ(String accessToken, String oauthConsumerKey,
                                                   String openid);

    Observable<Response<WbUserEntity>> loginWithWeibo(String accessToken, String uid);

    Observable<Response<WxUserEntity>> loginWithWechat(String accessToken, String openid);


    Observable<ApiResponse> submitPublicTestApply(String applyReason, int publicTestId);

    Observable<ApiResponse<AppreciateDetailEntity>> getAppreciateDetail(int appreciationId);

    /**
     * The paged version of getDynamics takes page and size instead of a user id.
     */
    Observable<ApiResponse<DynamicResponseEntity>> getDynamicsPage(int page, int pageSize);

    Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> getRecommendSimplePage(
            int page,
            int pageSize,
            int columnId
    );

    /**
     * getAttentionPlayers, getFollowers, getRecentPlayers and the paged variant all emit lists of
     * the same AttentionPlayerEntity type.
     */
    Observable<ApiResponse<List<AttentionPlayerEntity>>> getAttentionPlayers(int page, int pageSize, long upUserId);

    Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>> agreeReplyOrNot(long replyId);
    Observable<ApiResponse<List<LabelEntity>>> getLabels();

    Observable<ApiResponse> goToUrge(Long userApplicationId);

    /**
     * Like checkAccountExists, this emits its entity without the ApiResponse wrapper.
     */
    Observable<SetPasswordEntity> setPassword(String appCode, String status);

    Observable<BaseResultEntity> sendSms(String id, String params);

    Observable<ApiResponse<GameDetailEntity>> getGameDetail(int gameId);

    Observable<ApiResponse<TravelNoteResponseEntity>> getTravelNotes(int page, int pageSize);

    Observable<ApiResponse<List<AttentionPlayerEntity>>> getFollowers(int page, int pageSize, long upUserId);

    Observable<ApiResponse> deleteComment(long commentId);

    Observable<ApiResponse<UserInfoEntity>> getUserInfo();

    Observable<ApiResponse> closeMsgSession(int dialogueId);

    Observable<ApiResponse<List<AttentionGameEntity>>> getAttentionGameList(int page, int pageSize);

    /**
     * Like closeMsgSession it takes one identifier, here a long.
     */
    Observable<ApiResponse> deleteReply(long id);

    Observable<ApiResponse<CommonEntity>> getCommonConfig();

    /**
     * The payload is a plain String, not an entity.
     */
    Observable<ApiResponse<String>> getCdkey(int publicTestId);

    Observable<ApiResponse<List<AttentionPlayerEntity>>> getFans(int page, int pageSize);

    Observable<ApiResponse<ReplyResponseEntity>> getReplies(int page, int pageSize, long commentId);

    /**
     * getPublicTestDetail and getPublicTestRules both take a long publicTestId.
     */
    Observable<ApiResponse<PublicTestDetailEntity>> getPublicTestDetail(long publicTestId);

    Observable<ApiResponse<List<PlatformEntity>>> getPlatforms();

    Observable<ApiResponse<List<RankListFragUserResponseEntity>>> getRankingUsers(int rankingId);

    Observable<ApiResponse<List<AttentionPlayerEntity>>> getRecentPlayers(int page, int pageSize);

    Observable<ApiResponse<List<PublicTestDetailEntity.RuleEntity>>> getPublicTestRules(long publicTestId);

    Observable<ApiResponse<List<StartInfoEntity>>> getStartInfo();

    Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> getRecommendList(int page, int pageSize);

    Observable<ApiResponse<List<RankingListResponseEntity>>> getRankingLists();

    Observable<ApiResponse> disagree(int appreciationId, int status);

    Observable<ApiResponse<FilterImpressionsEntity>> getFilterImpressions();

    Observable<ApiResponse> agree(int appreciationId, int status);

    Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> getPrivateContacts(int page, int pageSize);

    Observable<ApiResponse> attentionGame(int gameId, int status);

    Observable<ApiResponse<List<GameIllustrateEntity>>> getGameIllustrateList(int page, int pageSize);

    Observable<ApiResponse> collectAppreciate(int appreciationId, int status);

    Observable<ApiResponse> collectArticle(int articleId, int status);

    Observable<ApiResponse<MyPublicTestEntity>> getMyPublicTests(int page, int pageSize);

    /**
     * Two int arguments and a list of game ranking entities.
     */
    Observable<ApiResponse<List<RankListFragGameResponseEntity>>> getRankingGames(int rankingId, int platformId);

    Observable<ApiResponse<UploadImgEntity>> uploadAppreciatePic(@Part MultipartBody.Part file);

    /**
     * Same upload shape as uploadAppreciatePic, but it emits an UploadHeadEntity.
     */
    Observable<ApiResponse<UploadHeadEntity>> uploadHeadPic(@Part MultipartBody.Part file);

    /**
     * Like getGameIllustrateList, but with an extra long upUserId.
     */
    Observable<ApiResponse<List<GameIllustrateEntity>>> getGameIllustrates(int page, int pageSize, long upUserId);
}
