/*
 * Implements the app's API contract for remote data by forwarding each call to one of the injected
 * service interfaces and returning that service's Observable unchanged. Every method is a single
 * delegation with no caching, threading, mapping or error handling added here, so subscribing,
 * choosing schedulers and handling failures fall to the caller. Most calls go to upService;
 * iplayService backs only the news list, regService the account-check, password and SMS calls, and
 * the three social services the WeChat, Weibo and QQ user lookups. The service fields are filled
 * by member injection after the empty constructor runs, so an instance is usable only once that
 * injection has happened.
 */
package com.netease.newapp.common.data.source.remote;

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

public class RemoteAPI implements API {
    /**
     * The service fields have no access modifier so the members injector in this package can
     * assign them directly; each stays null until that injection runs.
     */
    @Inject
    APIService.IplayService iplayService;
    /**
     * Backs every method except the news list, the three registration calls and the three social
     * lookups, and every call that passes the literal "no-cache" goes to this service.
     */
    @Inject
    APIService.UpService upService;
    /**
     * Used only by checkAccountExists, setPassword and sendSms, whose results come back as bare
     * entities rather than inside an ApiResponse wrapper.
     */
    @Inject
    APIService.RegService regService;
    @Inject
    APIService.MockService mockService;
    /**
     * The three social services are each used by one lookup method, and each returns a retrofit2
     * Response so the caller can read the HTTP status and headers as well as the parsed body.
     */
    @Inject
    APIService.WxService wxService;
    @Inject
    APIService.WbService wbService;
    @Inject
    APIService.QQService qqService;

    /**
     * Returns a fixed literal; no service or stored URL is consulted.
     */
    @Override
    public String getBaseUrl() {
        return "I'm from remoteAPI";
    }

    /**
     * The only call routed to iplayService; page and pageSize go through unchanged, with no range
     * check here.
     */
    @Override
    public Observable<ApiResponse<List<NewsItemEntity>>> getNewsItems(int page, int pageSize) {
        return iplayService.getNewsColumnList(page, pageSize);
    }

    /**
     * Passes the literal "no-cache" as the service method's first argument, as the other upService
     * calls that take one do; the value is fixed here and callers cannot change it.
     */
    @Override
    public Observable<ApiResponse<List<PlatformGenerationEntity>>> getPlatformGenerations() {
        return upService.getPlatformList("no-cache");
    }

    @Override
    public Observable<ApiResponse<List<LabelEntity>>> getLabels() {
        return upService.getGameTypeList("no-cache");
    }

    /**
     * platformId is boxed, so a null reaches the service unchanged; what a null selects is left to
     * the service.
     */
    @Override
    public Observable<ApiResponse<List<SoonOnSaleResponseEntity>>> getSoonOnSale(Integer platformId) {
        return upService.getSoonOnSaleList("no-cache", platformId);
    }

    /**
     * Eleven filter and sort arguments follow "no-cache" in the same order as this signature; most
     * share the String type, so swapping two here or at a call site compiles silently, and the
     * order must stay matched with the service method.
     */
    @Override
    public Observable<ApiResponse<FilterResultResponseEntity>> getFilterResult(int page, int pageSize, String labelIds, Integer supportChinese, String startPublishTime, String endPublishTime, String startTime, String endTime, String sortByPublishTime, String sortByUpValue, String upValueCriterion) {
        return upService.getGameFilterResult("no-cache", page, pageSize, labelIds, supportChinese, startPublishTime, endPublishTime, startTime, endTime, sortByPublishTime, sortByUpValue, upValueCriterion);
    }


    /**
     * Registration results are typed entities with no ApiResponse wrapper, unlike the upService
     * calls.
     */
    @Override
    public Observable<AccountExistEntity> checkAccountExists(String mobile, String areaCode) {
        return regService.checkPhoneRegister(mobile, areaCode);
    }

    @Override
    public Observable<SetPasswordEntity> setPassword(String userId, String password) {
        return regService.setPassword(userId, password);
    }

    @Override
    public Observable<BaseResultEntity> sendSms(String id, String params) {
        return regService.sendSms(id, params);
    }

    /**
     * Wrapped in retrofit2 Response, unlike most calls, so the caller gets the HTTP status and
     * headers along with the body.
     */
    @Override
    public Observable<Response<ApiResponse<UserEntity>>> login(String appId, String token, int loginType) {
        return upService.login("no-cache", appId, token, loginType);
    }

    /**
     * Returns a raw ApiResponse with no body type, as the other write calls such as setHeadpic,
     * deleteComment and the agree, collect and attention toggles do.
     */
    @Override
    public Observable<ApiResponse> setUserInfo(String nickname, String headpicUrl, String gender) {
        return upService.setUserInfo("no-cache", nickname, headpicUrl, gender);
    }

    /**
     * Unlike setUserInfo, this goes to the service without the "no-cache" argument.
     */
    @Override
    public Observable<ApiResponse> setHeadpic(String headpicUrl) {
        return upService.setHeadpic(headpicUrl);
    }

    /**
     * The caller builds the multipart part; it is forwarded as given.
     */
    @Override
    public Observable<ApiResponse<UploadHeadEntity>> uploadHeadPic(@Part MultipartBody.Part image) {
        return upService.uploadHeadPic(image);
    }

    /**
     * Takes no user id and delegates to showMyInfo; getOtherInfo is the variant that names a user
     * by upUserId and accid.
     */
    @Override
    public Observable<ApiResponse<UserInfoEntity>> getUserInfo() {
        return upService.showMyInfo("no-cache");
    }

    @Override
    public Observable<ApiResponse<TravelNoteResponseEntity>> getTravelNotes(int page, int pageSize) {
        return upService.showMyTrack("no-cache", page, pageSize);
    }

    @Override
    public Observable<ApiResponse<UploadImgEntity>> uploadAppreciatePic(@Part MultipartBody.Part img) {
        return upService.uploadAppreciatePic(img);
    }

    /**
     * Both ids are boxed and may be null; they reach loadAppreciate unchanged.
     */
    @Override
    public Observable<ApiResponse<AppreciateResponseEntity>> getAppreciates(Integer appreciationId, Integer gameId) {
        return upService.loadAppreciate(appreciationId, gameId);
    }

    /**
     * Seven arguments, five of them ints, are forwarded in order; because the ints share one type,
     * a swapped upOrDown, tagId, isComment or isSyn would compile without complaint.
     */
    @Override
    public Observable<ApiResponse> releaseAppreciate(int gameId, int upOrDown, int tagId, String content, int isComment, int isSyn, String editVersion) {
        return upService.releaseAppreciate(gameId, upOrDown, tagId, content, isComment, isSyn, editVersion);
    }

    /**
     * Lists with no user id use the my* service methods; the upUserId overloads further down use
     * the user* ones.
     */
    @Override
    public Observable<ApiResponse<List<AttentionGameEntity>>> getAttentionGameList(int page, int pageSize) {
        return upService.myAttentionGameList("no-cache", page, pageSize);
    }

    /**
     * getFans maps to myInterestedUserList and getRecentPlayers to myBeInterestedUserList, both
     * without a user id; when changing either, match the service method rather than the wrapper
     * name.
     */
    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getFans(int page, int pageSize) {
        return upService.myInterestedUserList("no-cache", page, pageSize);
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getRecentPlayers(int page, int pageSize) {
        return upService.myBeInterestedUserList("no-cache", page, pageSize);
    }

    /**
     * The three upUserId variants mirror the lists above: getAttentionGames to
     * userAttentionGameList, getAttentionPlayers to userInterestedUserList and getFollowers to
     * userBeInterestedUserList.
     */
    @Override
    public Observable<ApiResponse<List<AttentionGameEntity>>> getAttentionGames(int page, int pageSize, long upUserId) {
        return upService.userAttentionGameList("no-cache", page, pageSize, upUserId);
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getAttentionPlayers(int page, int pageSize, long upUserId) {
        return upService.userInterestedUserList("no-cache", page, pageSize, upUserId);
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getFollowers(int page, int pageSize, long upUserId) {
        return upService.userBeInterestedUserList("no-cache", page, pageSize, upUserId);
    }

    /**
     * Like login, returns the full retrofit2 Response; arguments go in this signature's order,
     * which differs from login's appId, token, loginType order.
     */
    @Override
    public Observable<Response<ApiResponse<UserEntity>>> bindPhone(String phoneNum, int loginType, String userName, String appId, String token) {
        return upService.bindPhone(phoneNum, loginType, userName, appId, token);
    }

    @Override
    public Observable<ApiResponse> checkBindPhoneState(String phoneNum, int loginType) {
        return upService.checkBindPhoneState(phoneNum, loginType);
    }

    /**
     * getRecommendSimple and getRecommendSimplePage share arguments and result type but go to
     * different service methods, articleTopicList and gameTopicList, so choosing between them
     * picks the source, not the paging.
     */
    @Override
    public Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> getRecommendSimple(int page, int pageSize, int columnId) {
        return upService.articleTopicList("no-cache", page, pageSize, columnId);
    }

    @Override
    public Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> getRecommendSimplePage(int page, int pageSize, int columnId) {
        return upService.gameTopicList("no-cache", page, pageSize, columnId);
    }

    /**
     * Takes no column id and returns a list of the same simple entity that the two column-based
     * calls return singly.
     */
    @Override
    public Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> getRecommendList(int page, int pageSize) {
        return upService.gameTotalTopicList("no-cache", page, pageSize);
    }

    @Override
    public Observable<ApiResponse<SearchResponseEntity>> searchContent(int page, int pageSize, String searchKey) {
        return upService.getSearchResult("no-cache", page, pageSize, searchKey);
    }

    /**
     * sourceId and commentType follow page and pageSize in the same order in the service call.
     */
    @Override
    public Observable<ApiResponse<CommentResponseEntity>> getComments(int page, int pageSize, long sourceId, int commentType) {
        return upService.listComment("no-cache", page, pageSize, sourceId, commentType);
    }

    /**
     * One call serves both create and update; nothing here tells them apart, and the entity is
     * sent as given.
     */
    @Override
    public Observable<ApiResponse<CommentResponseEntity.CommentEntity>> postComment(CommentResponseEntity.CommentEntity entity) {
        return upService.createOrUpdateComment(entity);
    }

    @Override
    public Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>> postReply(ReplyResponseEntity.ReplyEntity entity) {
        return upService.createOrUpdateReply(entity);
    }

    /**
     * Takes only the id, with no status argument, unlike agree and disagree below, which take one;
     * the result carries a CommentEntity.
     */
    @Override
    public Observable<ApiResponse<CommentResponseEntity.CommentEntity>> agreeCommentOrNot(long commentId) {
        return upService.agreeCommentOrNot(commentId);
    }

    @Override
    public Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>> agreeReplyOrNot(long replyId) {
        return upService.agreeReplyOrNot(replyId);
    }

    @Override
    public Observable<ApiResponse> deleteComment(long commentId) {
        return upService.deleteComment(commentId);
    }

    /**
     * The detail lookups take an int id and pass no "no-cache" argument.
     */
    @Override
    public Observable<ApiResponse<ArticleDetailEntity>> getArticleDetail(int articleId) {
        return upService.getArticleDetail(articleId);
    }

    @Override
    public Observable<ApiResponse<AppreciateDetailEntity>> getAppreciateDetail(int appreciationId) {
        return upService.getAppreciateDetail(appreciationId);
    }

    @Override
    public Observable<ApiResponse<GameDetailEntity>> getGameDetail(int gameId) {
        return upService.getGameDetail(gameId);
    }

    /**
     * page and pageSize arrive as Strings and are forwarded without conversion or validation.
     */
    @Override
    public Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> getRecommendByKeyword(String page, String pageSize) {
        return upService.getRecommendNews("no-cache", page, pageSize);
    }

    /**
     * The first page is keyed by a boxed millisecond value, which may be null, while later pages
     * use getDynamicsPage with page and pageSize; the two go to different service methods.
     */
    @Override
    public Observable<ApiResponse<DynamicResponseEntity>> getDynamics(Long millisecond) {
        return upService.getDynamicNewsFirstPage("no-cache",millisecond);
    }

    @Override
    public Observable<ApiResponse<DynamicResponseEntity>> getDynamicsPage(int page, int pageSize) {
        return upService.getDynamicNewsOtherPage("no-cache", page, pageSize);
    }
    /**
     * nickname comes first, ahead of page and pageSize, here and in the service call.
     */
    @Override
    public Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> searchPrivateContacts(String nickname, int page, int pageSize) {
        return upService.searchMsgContacts(nickname, page, pageSize);
    }

    @Override
    public Observable<ApiResponse<CommonEntity>> getCommonConfig() {
        return upService.getConfigCommon("no-cache");
    }

    /**
     * status is forwarded as given; this class attaches no meaning to its values.
     */
    @Override
    public Observable<ApiResponse> disagree(int appreciationId, int status) {
        return upService.disagree(appreciationId, status);
    }

    @Override
    public Observable<ApiResponse> agree(int appreciationId, int status) {
        return upService.agree(appreciationId, status);
    }

    /**
     * accid is a String and upUserId is boxed, so either may be null when passed to
     * openMsgSession.
     */
    @Override
    public Observable<ApiResponse<OpenSessionResponseEntity>> openPrivateSession(String accid, Long upUserId) {
        return upService.openMsgSession(accid, upUserId);
    }

    @Override
    public Observable<ApiResponse> closeMsgSession(int dialogueId) {
        return upService.closeMsgSession(dialogueId);
    }

    /**
     * Returns the same response type as searchPrivateContacts but delegates to
     * getMutualInterestUsers and takes no nickname.
     */
    @Override
    public Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> getPrivateContacts(int page, int pageSize) {
        return upService.getMutualInterestUsers(page, pageSize);
    }

    @Override
    public Observable<ApiResponse> submitReport(ReportDialog.ReportItemEntity entity) {
        return upService.reportPublish(entity);
    }

    @Override
    public Observable<ApiResponse> attentionGame(int gameId, int status) {
        return upService.attentionGame(gameId, status);
    }

    /**
     * Both identifiers are forwarded unchanged, nulls included.
     */
    @Override
    public Observable<ApiResponse<OtherInfoEntity>> getOtherInfo(Long upUserId, String accid) {
        return upService.getOtherInfo(upUserId, accid);
    }

    /**
     * The no-id version goes to myGameAppreciation; the overload below with upUserId goes to
     * userGameAppreciation.
     */
    @Override
    public Observable<ApiResponse<List<GameIllustrateEntity>>> getGameIllustrateList(int page, int pageSize) {
        return upService.myGameAppreciation(page, pageSize);
    }

    @Override
    public Observable<ApiResponse<List<GameIllustrateEntity>>> getGameIllustrates(int page, int pageSize, long upUserId) {
        return upService.userGameAppreciation(page, pageSize, upUserId);
    }

    @Override
    public Observable<ApiResponse> collectAppreciate(int appreciationId, int status) {
        return upService.collectAppreciate(appreciationId, status);
    }

    @Override
    public Observable<ApiResponse> collectArticle(int articleId, int status) {
        return upService.collectArticle(articleId, status);
    }

    /**
     * Takes the same kind of millisecond value as getDynamics but returns a raw ApiResponse with
     * no body type.
     */
    @Override
    public Observable<ApiResponse> getDynamicUpdateMessage(Long millisecond) {
        return upService.getDynamicUpdateMessage(millisecond);
    }


    @Override
    public Observable<ApiResponse<List<StartInfoEntity>>> getStartInfo() {
        return upService.startInfo();
    }

    /**
     * Goes to wxService, not upService; the token and openid are forwarded as given.
     */
    @Override
    public Observable<Response<WxUserEntity>> loginWithWechat(String accessToken, String openid) {
        return wxService.getWxUser(accessToken, openid);
    }

    @Override
    public Observable<Response<WbUserEntity>> loginWithWeibo(String accessToken, String uid) {
        return wbService.getWbUser(accessToken, uid);
    }

    /**
     * QQ needs a third argument, oauthConsumerKey, placed between accessToken and openid.
     */
    @Override
    public Observable<Response<QQUserEntity>> loginWithQQ(String accessToken, String oauthConsumerKey, String openid) {
        return qqService.getQQUser(accessToken, oauthConsumerKey, openid);
    }

    /**
     * commentId comes after page and pageSize in the service call.
     */
    @Override
    public Observable<ApiResponse<ReplyResponseEntity>> getReplies(int page, int pageSize, long commentId) {
        return upService.listReply("no-cache", page, pageSize, commentId);
    }

    @Override
    public Observable<ApiResponse> deleteReply(long replyId) {
        return upService.deleteReply(replyId);
    }

    /**
     * Unlike most list calls, columnId comes before page and pageSize, and stage is a String.
     */
    @Override
    public Observable<ApiResponse<List<PublicTestEntity>>> getPublicTests(int columnId, int page, int pageSize, String stage) {
        return upService.getPublicTestList(columnId, page, pageSize, stage);
    }

    @Override
    public Observable<ApiResponse<PublicTestDetailEntity>> getPublicTestDetail(long publicTestId) {
        return upService.getPublicTestDetail(publicTestId);
    }

    /**
     * Returns a single MyPublicTestEntity rather than a list, by way of getMyPublishTestList.
     */
    @Override
    public Observable<ApiResponse<MyPublicTestEntity>> getMyPublicTests(int page, int pageSize) {
        return upService.getMyPublishTestList(page, pageSize);
    }

    @Override
    public Observable<ApiResponse> submitPublicTestApply(String applyReason, int publicTestId) {
        return upService.submitPublicTestApply(applyReason, publicTestId);
    }

    /**
     * The body type is a plain String inside the ApiResponse.
     */
    @Override
    public Observable<ApiResponse<String>> getCdkey(int publicTestId) {
        return upService.getCdkey(publicTestId);
    }

    @Override
    public Observable<ApiResponse> goToUrge(Long userApplicationId) {
        return upService.goToUrge(userApplicationId);
    }

    @Override
    public Observable<ApiResponse<List<PublicTestDetailEntity.RuleEntity>>> getPublicTestRules(long publicTestId) {
        return upService.getRuleLists(publicTestId);
    }

    @Override
    public Observable<ApiResponse> initDev(String regId) {
        return upService.initDev(regId);
    }

    /**
     * rankingId comes before platformId in both signatures.
     */
    @Override
    public Observable<ApiResponse<List<RankListFragGameResponseEntity>>> getRankingGames(int rankingId, int platformId) {
        return upService.getRankGameContent("no-cache", rankingId, platformId);
    }

    @Override
    public Observable<ApiResponse<List<RankingListResponseEntity>>> getRankingLists() {
        return upService.getRankListFrame("no-cache");
    }

    @Override
    public Observable<ApiResponse<List<RankListFragUserResponseEntity>>> getRankingUsers(int rankingId) {
        return upService.getRankUserContent("no-cache", rankingId);
    }

    @Override
    public Observable<ApiResponse<FilterImpressionsEntity>> getFilterImpressions() {
        return upService.getFilterImpressions("no-cache");
    }

    @Override
    public Observable<ApiResponse> attentionUser(Long userId, int status) {
        return upService.attentionUser(userId, status);
    }

    /**
     * Goes to getSoonPlatforms and yields PlatformEntity items, a different list from
     * getPlatformGenerations.
     */
    @Override
    public Observable<ApiResponse<List<PlatformEntity>>> getPlatforms() {
        return upService.getSoonPlatforms("no-cache");
    }

    /**
     * Lets Dagger construct the class; the body sets nothing, so an instance made with plain new
     * keeps every service null and throws NullPointerException on any call except getBaseUrl.
     */
    @Inject
    public RemoteAPI() {}
}
