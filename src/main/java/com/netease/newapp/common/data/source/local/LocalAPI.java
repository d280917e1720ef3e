/*
 * Serves part of the API from the HTTP response cache. Each method with a body other than null
 * forwards its arguments unchanged to the injected APIService.UpService. It passes first the
 * Cache-Control directives only-if-cached and max-stale=2147483647, which under HTTP caching rules
 * ask for a stored response of any age and forbid a network fetch. The only state is upService,
 * which must be injected before any of those methods runs. The remaining methods return null
 * instead of an Observable, and getBaseUrl returns a fixed label.
 */
package com.netease.newapp.common.data.source.local;

import com.netease.newapp.common.data.API;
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
import com.netease.newapp.common.network.retrofit.APIService;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.login.UploadHeadEntity;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.sink.privatemsg.OpenSessionResponseEntity;
import com.netease.newapp.sink.privatemsg.PrivateMsgContactsSearchResponseEntity;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Part;

public class LocalAPI implements API {

    /**
     * Set by LocalAPIMembersInjector after the constructor returns, not by the constructor, so it
     * stays null until injection runs; every cache-backed method below dereferences it when
     * called.
     */
    @Inject
    APIService.UpService upService;

    /**
     * Lets Dagger build the class: LocalAPIFactory calls this empty constructor and then injects
     * upService, so an instance made with new outside Dagger keeps upService null.
     */
    @Inject
    public LocalAPI() {
    }

    /**
     * Returns a fixed text label rather than a URL; this class never reads it, since all of its
     * requests go through upService.
     */
    @Override
    public String getBaseUrl() {
        return "I'm from localAPI";
    }

    @Override
    public Observable<ApiResponse<List<NewsItemEntity>>> getNewsItems(int page, int pageSize) {
        return null;
    }

    /**
     * 2147483647 is Integer.MAX_VALUE; read as seconds that is about 68 years, so a stored
     * response of any realistic age is accepted, and only-if-cached rules out a network fetch. The
     * identical string is repeated in every delegating method, so changing the cache policy means
     * editing each copy.
     */
    @Override
    public Observable<ApiResponse<List<PlatformGenerationEntity>>> getPlatformGenerations() {
        return upService.getPlatformList("only-if-cached, max-stale=2147483647");
    }

    /**
     * Reads the game type list from cache; the call carries nothing besides the cache directive.
     */
    @Override
    public Observable<ApiResponse<List<LabelEntity>>> getLabels() {
        return upService.getGameTypeList("only-if-cached, max-stale=2147483647");
    }

    /**
     * platformId is boxed and passed through as given, null included; what a null platform means
     * is left to the service call.
     */
    @Override
    public Observable<ApiResponse<List<SoonOnSaleResponseEntity>>> getSoonOnSale(Integer platformId) {
        return upService.getSoonOnSaleList("only-if-cached, max-stale=2147483647", platformId);
    }

    /**
     * All eleven filter arguments are forwarded in declared order after the cache directive. Eight
     * of them are Strings, so swapping two positions would still compile but would silently send
     * values to the wrong parameters. supportChinese is a boxed Integer and may be null.
     */
    @Override
    public Observable<ApiResponse<FilterResultResponseEntity>> getFilterResult(int page, int pageSize, String labelIds, Integer supportChinese, String startPublishTime, String endPublishTime,
                                                                               String startTime, String endTime, String sortByPublishTime, String sortByUpValue, String upValueCriterion) {
        return upService.getGameFilterResult("only-if-cached, max-stale=2147483647", page, pageSize, labelIds, supportChinese, startPublishTime, endPublishTime, startTime, endTime, sortByPublishTime, sortByUpValue, upValueCriterion);
    }

    @Override
    public Observable<AccountExistEntity> checkAccountExists(String mobile, String type) {
        return null;
    }

    @Override
    public Observable<SetPasswordEntity> setPassword(String password, String token) {
        return null;
    }

    @Override
    public Observable<BaseResultEntity> sendSms(String id, String params) {
        return null;
    }

    @Override
    public Observable<Response<ApiResponse<UserEntity>>> login(String appId, String token, int loginType) {
        return null;
    }

    @Override
    public Observable<ApiResponse> setUserInfo(String nickname, String headpicUrl, String gender) {
        return null;
    }

    @Override
    public Observable<ApiResponse> setHeadpic(String headpicUrl) {
        return null;
    }

    @Override
    public Observable<ApiResponse<UploadHeadEntity>> uploadHeadPic(@Part MultipartBody.Part file) {
        return null;
    }

    /**
     * Reads the current user's profile from cache through the service call showMyInfo; unlike the
     * lookups that take upUserId, it has no user argument.
     */
    @Override
    public Observable<ApiResponse<UserInfoEntity>> getUserInfo() {
        return upService.showMyInfo("only-if-cached, max-stale=2147483647");
    }

    /**
     * Reads the user's track list through showMyTrack. page and pageSize are not checked here, so
     * values such as page 0 or a negative size reach the service as given.
     */
    @Override
    public Observable<ApiResponse<TravelNoteResponseEntity>> getTravelNotes(int page, int pageSize) {
        return upService.showMyTrack("only-if-cached, max-stale=2147483647", page, pageSize);
    }

    @Override
    public Observable<ApiResponse<UploadImgEntity>> uploadAppreciatePic(@Part MultipartBody.Part file) {
        return null;
    }

    @Override
    public Observable<ApiResponse<AppreciateResponseEntity>> getAppreciates(Integer appreciationId, Integer gameId) {
        return null;
    }

    @Override
    public Observable<ApiResponse> releaseAppreciate(int gameId, int upOrDown, int tagId, String content, int isComment, int isSyn, String editVersion) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<AttentionGameEntity>>> getAttentionGameList(int page, int pageSize) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getFans(int page, int pageSize) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getRecentPlayers(int page, int pageSize) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<AttentionGameEntity>>> getAttentionGames(int page, int pageSize, long upUserId) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getAttentionPlayers(int page, int pageSize, long upUserId) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getFollowers(int page, int pageSize, long upUserId) {
        return null;
    }


    @Override
    public Observable<Response<ApiResponse<UserEntity>>> bindPhone(String phoneNum, int loginType, String userName, String appId, String token) {
        return null;
    }

    @Override
    public Observable<ApiResponse> checkBindPhoneState(String phoneNum, int loginType) {
        return null;
    }


    /**
     * getRecommendSimple and getRecommendSimplePage share a signature and return type but call
     * different service methods: this one uses articleTopicList and the next uses gameTopicList.
     * Swapping them would show article topics where game topics are expected.
     */
    @Override
    public Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> getRecommendSimple(int page, int pageSize, int columnId) {
        return upService.articleTopicList("only-if-cached, max-stale=2147483647", page, pageSize, columnId);
    }

    /**
     * Takes the same paging and columnId as getRecommendSimple but reads the game topic list.
     */
    @Override
    public Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> getRecommendSimplePage(int page, int pageSize, int columnId) {
        return upService.gameTopicList("only-if-cached, max-stale=2147483647", page, pageSize, columnId);
    }

    /**
     * Unlike the two methods above, returns a list of topic entities and takes no columnId.
     */
    @Override
    public Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> getRecommendList(int page, int pageSize) {
        return upService.gameTotalTopicList("only-if-cached, max-stale=2147483647", page, pageSize);
    }

    /**
     * searchKey is forwarded as given, with no trimming or empty check here.
     */
    @Override
    public Observable<ApiResponse<SearchResponseEntity>> searchContent(int page, int pageSize, String searchKey) {
        return upService.getSearchResult("only-if-cached, max-stale=2147483647", page, pageSize, searchKey);
    }

    /**
     * sourceId is a long and commentType an int; both go to listComment unchanged, after the
     * paging values.
     */
    @Override
    public Observable<ApiResponse<CommentResponseEntity>> getComments(int page, int pageSize, long sourceId, int commentType) {
        return upService.listComment("only-if-cached, max-stale=2147483647", page, pageSize, sourceId, commentType);
    }

    @Override
    public Observable<ApiResponse<CommentResponseEntity.CommentEntity>> postComment(CommentResponseEntity.CommentEntity entity) {
        return null;
    }

    @Override
    public Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>> postReply(ReplyResponseEntity.ReplyEntity replyEntity) {
        return null;
    }

    @Override
    public Observable<ApiResponse<CommentResponseEntity.CommentEntity>> agreeCommentOrNot(long commentId) {
        return null;
    }

    @Override
    public Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>> agreeReplyOrNot(long replyId) {
        return null;
    }

    @Override
    public Observable<ApiResponse> deleteComment(long commentId) {
        return null;
    }


    @Override
    public Observable<ApiResponse<ArticleDetailEntity>> getArticleDetail(int articleId) {
        return null;
    }

    @Override
    public Observable<ApiResponse<AppreciateDetailEntity>> getAppreciateDetail(int appreciationId) {
        return null;
    }

    @Override
    public Observable<ApiResponse<GameDetailEntity>> getGameDetail(int gameId) {
        return null;
    }

    @Override
    public Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> searchPrivateContacts(String nickname, int page, int pageSize) {
        return null;
    }

    @Override
    public Observable<ApiResponse> disagree(int appreciationId, int status) {
        return null;
    }

    @Override
    public Observable<ApiResponse> agree(int appreciationId, int status) {
        return null;
    }


    /**
     * Reads the common configuration from cache, with no parameters beyond the cache directive.
     */
    @Override
    public Observable<ApiResponse<CommonEntity>> getCommonConfig() {
        return upService.getConfigCommon("only-if-cached, max-stale=2147483647");
    }

    @Override
    public Observable<ApiResponse<OpenSessionResponseEntity>> openPrivateSession(String accid, Long upUserId) {
        return null;
    }

    @Override
    public Observable<ApiResponse> closeMsgSession(int dialogueId) {
        return null;
    }

    @Override
    public Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> getPrivateContacts(int page, int pageSize) {
        return null;
    }

    @Override
    public Observable<ApiResponse> submitReport(ReportDialog.ReportItemEntity report) {
        return null;
    }

    @Override
    public Observable<ApiResponse> attentionGame(int gameId, int status) {
        return null;
    }

    @Override
    public Observable<ApiResponse<OtherInfoEntity>> getOtherInfo(Long upUserId, String accid) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<GameIllustrateEntity>>> getGameIllustrateList(int page, int pageSize) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<GameIllustrateEntity>>> getGameIllustrates(int page, int pageSize, long upUserId) {
        return null;
    }

    @Override
    public Observable<ApiResponse> collectAppreciate(int appreciationId, int status) {
        return null;
    }

    @Override
    public Observable<ApiResponse> collectArticle(int articleId, int status) {
        return null;
    }

    @Override
    public Observable<ApiResponse> getDynamicUpdateMessage(Long millisecond) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<StartInfoEntity>>> getStartInfo() {
        return null;
    }

    @Override
    public Observable<Response<WxUserEntity>> loginWithWechat(String accessToken, String openid) {
        return null;
    }

    @Override
    public Observable<Response<WbUserEntity>> loginWithWeibo(String accessToken, String uid) {
        return null;
    }

    @Override
    public Observable<Response<QQUserEntity>> loginWithQQ(String accessToken, String oauthConsumerKey, String openid) {
        return null;
    }

    /**
     * Reads the replies under one commentId, paged, through listReply with the cache directive.
     */
    @Override
    public Observable<ApiResponse<ReplyResponseEntity>> getReplies(int page, int pageSize, long commentId) {
        return upService.listReply("only-if-cached, max-stale=2147483647", page, pageSize, commentId);
    }

    @Override
    public Observable<ApiResponse> deleteReply(long replyId) {
        return null;
    }


    @Override
    public Observable<ApiResponse<List<PublicTestEntity>>> getPublicTests(int columnId, int page, int pageSize, String stage) {
        return null;
    }

    @Override
    public Observable<ApiResponse<PublicTestDetailEntity>> getPublicTestDetail(long publicTestId) {
        return null;
    }

    @Override
    public Observable<ApiResponse<MyPublicTestEntity>> getMyPublicTests(int page, int pageSize) {
        return null;
    }

    @Override
    public Observable<ApiResponse> submitPublicTestApply(String applyReason, int publicTestId) {
        return null;
    }


    @Override
    public Observable<ApiResponse<String>> getCdkey(int publicTestId) {
        return null;
    }

    @Override
    public Observable<ApiResponse> goToUrge(Long userApplicationId) {
        return null;
    }

    @Override
    public Observable<ApiResponse<List<PublicTestDetailEntity.RuleEntity>>> getPublicTestRules(long publicTestId) {
        return null;
    }

    @Override
    public Observable<ApiResponse> initDev(String regId) {
        return null;
    }

    /**
     * Both ids are plain ints, so unlike the boxed platformId of getSoonOnSale there is no null
     * case to pass through.
     */
    @Override
    public Observable<ApiResponse<List<RankListFragGameResponseEntity>>> getRankingGames(int rankingId, int platformId) {
        return upService.getRankGameContent("only-if-cached, max-stale=2147483647", rankingId, platformId);
    }

    /**
     * Reads the list of rankings itself through getRankListFrame, as opposed to the entries
     * fetched by getRankingGames and getRankingUsers.
     */
    @Override
    public Observable<ApiResponse<List<RankingListResponseEntity>>> getRankingLists() {
        return upService.getRankListFrame("only-if-cached, max-stale=2147483647");
    }

    /**
     * Reads the user entries for a ranking; unlike getRankingGames there is no platform filter.
     */
    @Override
    public Observable<ApiResponse<List<RankListFragUserResponseEntity>>> getRankingUsers(int rankingId) {
        return upService.getRankUserContent("only-if-cached, max-stale=2147483647", rankingId);
    }

    /**
     * Reads the filter impressions from cache, with no arguments.
     */
    @Override
    public Observable<ApiResponse<FilterImpressionsEntity>> getFilterImpressions() {
        return upService.getFilterImpressions("only-if-cached, max-stale=2147483647");
    }

    @Override
    public Observable<ApiResponse> attentionUser(Long userId, int status) {
        return null;
    }

    /**
     * Reads platforms through getSoonPlatforms, a different service call from the one behind
     * getPlatformGenerations, although both return platform data.
     */
    @Override
    public Observable<ApiResponse<List<PlatformEntity>>> getPlatforms() {
        return upService.getSoonPlatforms("only-if-cached, max-stale=2147483647");
    }

    /**
     * page and pageSize are Strings here, unlike the int paging elsewhere, and they are forwarded
     * as text with no parsing or validation.
     */
    @Override
    public Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> getRecommendByKeyword(String page, String pageSize) {
        return upService.getRecommendNews("only-if-cached, max-stale=2147483647", page, pageSize);
    }

    /**
     * Calls the first-page service variant keyed by millisecond, a boxed Long passed as given,
     * null included. getDynamicsPage uses the other-page variant with page numbers instead.
     */
    @Override
    public Observable<ApiResponse<DynamicResponseEntity>> getDynamics(Long millisecond) {
        return upService.getDynamicNewsFirstPage("only-if-cached, max-stale=2147483647", millisecond);
    }

    /**
     * Reads further pages of dynamics by page and pageSize, with no timestamp argument.
     */
    @Override
    public Observable<ApiResponse<DynamicResponseEntity>> getDynamicsPage(int page, int pageSize) {
        return upService.getDynamicNewsOtherPage("only-if-cached, max-stale=2147483647", page, pageSize);
    }
}
