/*
 * Answers API calls from either a local or a remote source, chosen per thread by a ThreadLocal
 * flag. A caller first subscribes to one of the static prepare or readFrom observables, which set
 * the flag on the subscribing thread. It then subscribes to a data method on that same thread:
 * methods built on selectApi or selectApiTagged read the flag at subscription and use localApi
 * when it is true, otherwise remoteApi. The other methods, such as login, posting and uploads,
 * call remoteApi directly and ignore the flag. The alias methods at the end forward to API methods
 * under other names.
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
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.sink.login.UploadHeadEntity;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.sink.privatemsg.OpenSessionResponseEntity;
import com.netease.newapp.sink.privatemsg.PrivateMsgContactsSearchResponseEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Part;

import timber.log.Timber;

/**
 * Implements API by delegation, so it can be injected wherever an API is expected; it keeps no
 * response data itself, only the two sources and the static per-thread flag.
 */
public class Repository implements API{
    /**
     * Source used when the subscribing thread's flag is true; injected under the name "local".
     */
    private final API localApi;
    /**
     * Default source: used when the flag is false or was never set on the thread, and the only
     * target of the direct-forwarding methods.
     */
    private final API remoteApi;

    // Per-thread flag choosing the local source (true) or the remote source for selectApi()
    private static final ThreadLocal<Boolean> useLocal = new ThreadLocal<>();

    /**
     * Cold observable: nothing happens at creation. Each subscription sets the flag to true on the
     * thread running subscribe, logs that thread, and emits one marker string before completing. A
     * later selectApi sees the value only if it is subscribed on that same thread, for example
     * when the data call is made inside a flatMap on this emission. The value then stays on that
     * thread for later calls until a readFromRemote resets it.
     */
    public static Observable<String> readFromLocal() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Timber.d("readFromLocal " + Thread.currentThread());
                useLocal.set(true);
                emitter.onNext("readFromLocal");
                emitter.onComplete();
            }
        });
    }
    /**
     * Stores false instead of true, so later selectApi subscriptions on this thread pick
     * remoteApi; this is also how a thread that earlier read locally is switched back.
     */
    public static Observable<String> readFromRemote() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Timber.d("readFromRemote " + Thread.currentThread());
                useLocal.set(false);
                emitter.onNext("readFromRemote");
                emitter.onComplete();
            }
        });
    }

    /**
     * The flag effect is the same as readFromLocal; the tag appears only in the log line and in
     * the emitted string, so tag "feed" emits "readFromLocal feed".
     */
    public static Observable<String> readFromLocalTagged(final String tag) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Timber.d("readFromLocal " + tag + " " + Thread.currentThread());
                useLocal.set(true);
                emitter.onNext("readFromLocal " + tag);
                emitter.onComplete();
            }
        });
    }
    /**
     * Tagged form of readFromRemote: stores false, and the tag only labels the log and the emitted
     * string.
     */
    public static Observable<String> readFromRemoteTagged(final String tag) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Timber.d("readFromRemote " + tag + " " + Thread.currentThread());
                useLocal.set(false);
                emitter.onNext("readFromRemote " + tag);
                emitter.onComplete();
            }
        });
    }

    // prepare: the cached copy is read when there is no network; forced: always the network
    public static Observable<String> prepare() {
        // defer postpones the NetworkUtils.isConnected() check to each subscription, so a stored
        // prepare() observable re-checks connectivity every time it is subscribed rather than
        // keeping the state seen when it was built.
        return Observable.defer(() -> NetworkUtils.isConnected() ? readFromRemote() : readFromLocal());
    }
    /**
     * No defer is needed because there is no check to postpone; the flag is still written only
     * when the result is subscribed.
     */
    public static Observable<String> prepareForced() { return readFromRemote(); }
    /**
     * Per-key form of prepare with the same deferred connectivity check; when offline, subscribing
     * with key "x" stores true and emits "readFromLocal x".
     */
    public static Observable<String> prepareForKey(String key) {
        return Observable.defer(() -> NetworkUtils.isConnected() ? readFromRemoteTagged(key) : readFromLocalTagged(key));
    }
    /**
     * Per-key form of prepareForced; the key only labels the log and the emitted string.
     */
    public static Observable<String> prepareForcedForKey(String key) { return readFromRemoteTagged(key); }


    @Inject
    public Repository(@Named("local") API localApi, @Named("remote") API remoteApi) {
        this.localApi = localApi;
        this.remoteApi = remoteApi;
    }

    private static int requestCounter = 0;
    /**
     * Reads the flag right away on the calling thread, not at subscription, so it reflects the
     * last readFrom subscription run on this thread. Null counts as false: on a thread that never
     * ran one, get() returns null and the remote base URL is returned.
     */
    @Override
    public String getBaseUrl() {
        return useLocal.get() != null && useLocal.get() ? localApi.getBaseUrl() : remoteApi.getBaseUrl();
    }

    /**
     * Picks the source exactly as selectApi does; the tag is used only in the log line, so tagged
     * and untagged data methods differ only in logging.
     */
    public Observable<API> selectApiTagged(final String tag) {
        return Observable.create(new ObservableOnSubscribe<API>() {
            @Override
            public void subscribe(ObservableEmitter<API> emitter) throws Exception {
                Timber.d("getAPI " + tag + " " + Thread.currentThread());
                if (useLocal.get() != null && useLocal.get()) {
                    emitter.onNext(localApi);
                } else {
                    emitter.onNext(remoteApi);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Emits exactly one source and then completes, so a flatMap over it yields the events of a
     * single call on that source. The flag is read inside subscribe, so it is read at the moment
     * and on the thread of subscription, not when selectApi() is called. If the chain is
     * subscribed on another scheduler, that thread's flag is the one read.
     */
    public Observable<API> selectApi() {
        return Observable.create(emitter -> {
                    Timber.d("getAPI " + Thread.currentThread());
                    // Null and false both choose remoteApi; a fresh worker thread with no earlier
                    // readFromLocal therefore gets remoteApi.
                    if (useLocal.get() != null && useLocal.get()) {
                        emitter.onNext(localApi);
                    } else {
                        emitter.onNext(remoteApi);
                    }
                    emitter.onComplete();
                });
    }


    /**
     * Depends on the flag: page and pageSize are captured by the inner function and passed on
     * unchanged, and the source is called only after selectApi emits, that is, at subscription.
     */
    @Override
	public Observable<ApiResponse<List<NewsItemEntity>>> getNewsItems(final int page, final int pageSize){
        return selectApi().flatMap(new Function<API, ObservableSource<ApiResponse<List<NewsItemEntity>>>>()
        {
            @Override
            public ObservableSource<ApiResponse<List<NewsItemEntity>>> apply(API api) throws Exception {
                return api.getNewsItems(page, pageSize);
            }
        });
    }

    /**
     * Reads that take no arguments follow the same pattern; localApi answers when the subscribing
     * thread's flag is true.
     */
    @Override
    public Observable<ApiResponse<List<PlatformGenerationEntity>>> getPlatformGenerations(){
        return selectApi().flatMap(new Function<API, ObservableSource<ApiResponse<List<PlatformGenerationEntity>>>>()
        {
            @Override
            public ObservableSource<ApiResponse<List<PlatformGenerationEntity>>>
            apply(API api) throws Exception {
                return api.getPlatformGenerations();
            }

        });


    }

    @Override
    public Observable<ApiResponse<List<LabelEntity>>> getLabels() {
        return selectApi().flatMap(new Function<API, ObservableSource<ApiResponse<List<LabelEntity>>>>()
        {
            @Override
            public ObservableSource<ApiResponse<List<LabelEntity>>>
            apply(API api) throws Exception {
                return api.getLabels();
            }

        });
    }

    /**
     * The tagged selector is used only for its log label; platformId is a nullable Integer passed
     * on as is, with no default applied here.
     */
    @Override
    public Observable<ApiResponse<List<SoonOnSaleResponseEntity>>> getSoonOnSale(final Integer platformId) {
        return selectApiTagged("getSoonOnSaleList").flatMap(new Function<API, ObservableSource<ApiResponse<List<SoonOnSaleResponseEntity>>>>()
        {
            @Override
            public ObservableSource<ApiResponse<List<SoonOnSaleResponseEntity>>>
            apply(API api) throws Exception {
                return api.getSoonOnSale(platformId);
            }

        });
    }

    /**
     * All eleven filter values are forwarded in the same order without checks; null Integer or
     * String values reach the chosen source unchanged.
     */
    @Override
    public Observable<ApiResponse<FilterResultResponseEntity>> getFilterResult(
            final int page, final int pageSize, final String labelIds,
            final Integer supportChinese, final String startPublishTime, final String endPublishTime,
            final String startTime, final String endTime,
            final String sortByPublishTime, final String sortByUpValue, String upValueCriterion) {
        return selectApi().flatMap(new Function<API, ObservableSource<ApiResponse<FilterResultResponseEntity>>>()
        {
            @Override
            public ObservableSource<ApiResponse<FilterResultResponseEntity>> apply(API api) throws Exception {
                return api.getFilterResult(page, pageSize, labelIds, supportChinese, startPublishTime, endPublishTime, startTime, endTime, sortByPublishTime, sortByUpValue, upValueCriterion);
            }
        });
    }

    /**
     * The account and registration calls from here through sendSms ignore the flag and always go
     * to remoteApi, even on a thread prepared for local reads.
     */
    @Override
    public Observable<AccountExistEntity> checkAccountExists(String account, String region) {
        return remoteApi.checkAccountExists(account, region);
    }

    @Override
    public Observable<SetPasswordEntity> setPassword(String password, String confirmPassword) {
        return remoteApi.setPassword(password, confirmPassword);
    }

    @Override
    public Observable<BaseResultEntity> sendSms(String id, String params) {
        return remoteApi.sendSms(id, params);
    }

	/**
	 * page and pageSize are Strings here, unlike the int paging elsewhere, and are passed on
	 * without parsing.
	 */
	@Override
	public Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> getRecommendByKeyword(final String page,
																				final String pageSize) {
        return selectApi().flatMap(new Function<API, ObservableSource<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>>>()
        {
            @Override
            public ObservableSource<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> apply(API api) throws Exception {
                return api.getRecommendByKeyword(page, pageSize);
            }
        });
	}

    /**
     * millisecond is a boxed Long passed on unchanged, so a null reaches the chosen source as
     * null.
     */
    @Override
    public Observable<ApiResponse<DynamicResponseEntity>> getDynamics(final Long millisecond) {
        return selectApi().flatMap(new Function<API, ObservableSource<ApiResponse<DynamicResponseEntity>>>()
        {
            @Override
            public ObservableSource<ApiResponse<DynamicResponseEntity>> apply(API api) throws Exception {
                return api.getDynamics(millisecond);
            }
        });
    }

	@Override
	public Observable<ApiResponse<DynamicResponseEntity>> getDynamicsPage(final int page, final int pageSize) {
		return selectApi().flatMap(new Function<API, ObservableSource<ApiResponse<DynamicResponseEntity>>>()
		{
			@Override
			public ObservableSource<ApiResponse<DynamicResponseEntity>> apply(API api) throws Exception {
				return api.getDynamicsPage(page, pageSize);
			}
		});
	}

    /**
     * Returns the retrofit Response wrapper rather than just the body, so callers can read the
     * HTTP status and headers; always uses remoteApi.
     */
    @Override
    public Observable<Response<ApiResponse<UserEntity>>> login(String appId, String token, int loginType) {
        return remoteApi.login(appId, token, loginType);
    }

    @Override
    public Observable<ApiResponse> setUserInfo(String nickname, String headpicUrl, String gender) {
        return remoteApi.setUserInfo(nickname, headpicUrl, gender);
    }

    @Override
    public Observable<ApiResponse> initDev(String regId) {
        return remoteApi.initDev(regId);
    }

    /**
     * Uploads ignore the flag: the multipart part goes to remoteApi exactly as given.
     */
    @Override
    public Observable<ApiResponse<UploadHeadEntity>> uploadHeadPic(@Part MultipartBody.Part file) {
        return remoteApi.uploadHeadPic(file);
    }

    /**
     * Depends on the flag; the "showMyInfo" tag only labels the log, so a thread prepared with
     * readFromLocal gets localApi's answer.
     */
    @Override
    public Observable<ApiResponse<UserInfoEntity>> getUserInfo() {
        return selectApiTagged("showMyInfo").flatMap(new Function<API, ObservableSource<ApiResponse<UserInfoEntity>>>()
        {
            @Override
            public ObservableSource<ApiResponse<UserInfoEntity>> apply(API api) throws Exception {
                return api.getUserInfo();
            }
        });
    }

	/**
	 * Depends on the flag like getUserInfo, with its own log tag; the paging values are passed
	 * through unchanged.
	 */
	@Override
	public Observable<ApiResponse<TravelNoteResponseEntity>> getTravelNotes(final int page, final int pageSize) {
		return selectApiTagged("showMyTrack").flatMap(new Function<API, ObservableSource<ApiResponse<TravelNoteResponseEntity>>>()
		{
			@Override
			public ObservableSource<ApiResponse<TravelNoteResponseEntity>> apply(API api) throws Exception {
				return api.getTravelNotes(page, pageSize);
			}
		});
	}

    @Override
    public Observable<ApiResponse<UploadImgEntity>> uploadAppreciatePic(@Part MultipartBody.Part file) {
        return remoteApi.uploadAppreciatePic(file);
    }

    /**
     * A read that still goes straight to remoteApi whatever the flag is; both ids are nullable
     * Integers passed on as is.
     */
    @Override
    public Observable<ApiResponse<AppreciateResponseEntity>> getAppreciates(Integer appreciationId, Integer gameId) {
        return remoteApi.getAppreciates(appreciationId, gameId);
    }

    @Override
    public Observable<ApiResponse> releaseAppreciate(int gameId, int upOrDown, int tagId, String content, int isComment, int isSyn, String editVersion) {
        return remoteApi.releaseAppreciate(gameId, upOrDown, tagId, content, isComment, isSyn, editVersion);
    }

    /**
     * This call and the follow and fan list reads through getFollowers always use remoteApi; the
     * paging values are not checked here.
     */
    @Override
    public Observable<ApiResponse<List<AttentionGameEntity>>> getAttentionGameList(int page, int pageSize) {
        return remoteApi.getAttentionGameList(page, pageSize);
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getFans(int page, int pageSize) {
        return remoteApi.getFans(page, pageSize);
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getRecentPlayers(int page, int pageSize) {
        return remoteApi.getRecentPlayers(page, pageSize);
    }

    @Override
    public Observable<ApiResponse<List<AttentionGameEntity>>> getAttentionGames(int page, int pageSize, long upUserId) {
        return remoteApi.getAttentionGames(page, pageSize, upUserId);
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getAttentionPlayers(int page, int pageSize, long upUserId) {
        return remoteApi.getAttentionPlayers(page, pageSize, upUserId);
    }

    @Override
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> getFollowers(int page, int pageSize, long upUserId) {
        return remoteApi.getFollowers(page, pageSize, upUserId);
    }

    /**
     * Like login, returns the Response wrapper and always uses remoteApi.
     */
    @Override
    public Observable<Response<ApiResponse<UserEntity>>> bindPhone(String phoneNum, int loginType, String userName, String appId, String token) {
        return remoteApi.bindPhone(phoneNum, loginType, userName, appId, token);
    }

    @Override
    public Observable<ApiResponse> checkBindPhoneState(String phoneNum, int loginType) {
        return remoteApi.checkBindPhoneState(phoneNum, loginType);
    }

    /**
     * Depends on the flag. This method and getRecommendSimplePage both emit a single
     * RecommendSimpleEntity rather than a list; they differ only in their log tag and in the
     * source method called.
     */
    @Override
    public Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>>  getRecommendSimple(final int page, final int pageSize, final int columnId) {
        return selectApiTagged("articleTopicList").flatMap(new Function<API, ObservableSource<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>>>()
        {
            @Override
            public ObservableSource<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> apply(API api) throws Exception
            {
                return api.getRecommendSimple(page, pageSize, columnId);
            }
        });
    }

    @Override
    public Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> getRecommendSimplePage(final int page, final int pageSize, final int columnId) {
        return selectApiTagged("gameTopicList").flatMap(new Function<API, ObservableSource<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>>>()
        {
            @Override
            public ObservableSource<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> apply(API api) throws Exception
            {
                return api.getRecommendSimplePage(page, pageSize, columnId);
            }
        });
    }

	/**
	 * Same pattern, but this call yields a list of entities; it is tagged for logging only.
	 */
	@Override
	public Observable<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>>
	getRecommendList(final int page, final int pageSize) {
        return selectApiTagged("gameTotalTopicList").flatMap(new Function<API, ObservableSource<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>>>()
        {
            @Override
            public ObservableSource<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> apply(API api) throws Exception
            {
                return api.getRecommendList(page, pageSize);
            }
        });
	}

	/**
	 * searchKey is passed unchanged, including when empty or null, to whichever source the flag
	 * picks.
	 */
	@Override
	public Observable<ApiResponse<SearchResponseEntity>>
	searchContent(final int page, final int pageSize, final String searchKey) {
		return selectApiTagged("searchGame").flatMap(new Function<API, ObservableSource<ApiResponse<SearchResponseEntity>>>()
		{
			@Override
			public ObservableSource<ApiResponse<SearchResponseEntity>> apply(API api) throws Exception
			{
				return api.searchContent(page, pageSize, searchKey);
			}
		});
	}

    /**
     * Lambda form of the same flatMap pattern; apart from syntax it behaves like the
     * anonymous-class versions.
     */
    @Override
    public Observable<ApiResponse<CommentResponseEntity>>
    getComments(final int page, final int pageSize, final long sourceId, final int commentType) {
        return selectApiTagged("listComment").flatMap(api -> {
        return api.getComments(page, pageSize, sourceId, commentType);});

    }

    /**
     * Comment and reply writes through deleteComment always use remoteApi; the entity is handed
     * over as received.
     */
    @Override
    public Observable<ApiResponse<CommentResponseEntity.CommentEntity>> postComment(CommentResponseEntity.CommentEntity commentEntity) {
        return remoteApi.postComment(commentEntity);
    }

    @Override
    public Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>> postReply(ReplyResponseEntity.ReplyEntity replyEntity) {
        return remoteApi.postReply(replyEntity);
    }

    @Override
    public Observable<ApiResponse<CommentResponseEntity.CommentEntity>> agreeCommentOrNot(long commentId) {
        return remoteApi.agreeCommentOrNot(commentId);
    }

    @Override
    public Observable<ApiResponse<ReplyResponseEntity.ReplyEntity>> agreeReplyOrNot(long replyId) {
        return remoteApi.agreeReplyOrNot(replyId);
    }

    @Override
    public Observable<ApiResponse> deleteComment(long commentId) {
        return remoteApi.deleteComment(commentId);
    }

    /**
     * The three detail reads here always use remoteApi, so a thread prepared for local reads still
     * needs the network for them.
     */
    @Override
    public Observable<ApiResponse<ArticleDetailEntity>> getArticleDetail(int articleId) {
        return remoteApi.getArticleDetail(articleId);
    }

    @Override
    public Observable<ApiResponse<AppreciateDetailEntity>> getAppreciateDetail(int appreciationId) {
        return remoteApi.getAppreciateDetail(appreciationId);
    }

    @Override
    public Observable<ApiResponse<GameDetailEntity>> getGameDetail(int gameId) {
        return remoteApi.getGameDetail(gameId);
    }

    @Override
    public Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> searchPrivateContacts(String nickname, int page, int pageSize) {
        return remoteApi.searchPrivateContacts(nickname, page, pageSize);
    }

    /**
     * Depends on the flag, so configuration can be served by localApi when the subscribing
     * thread's flag is true.
     */
    @Override
    public Observable<ApiResponse<CommonEntity>> getCommonConfig() {
        return selectApi().flatMap(new Function<API, ObservableSource<ApiResponse<CommonEntity>>>()
        {
            @Override
            public ObservableSource<ApiResponse<CommonEntity>> apply(API api) throws Exception
            {
                return api.getCommonConfig();
            }
        });
    }

    @Override
    public Observable<ApiResponse> disagree(int appreciationId, int status) {
        return remoteApi.disagree(appreciationId, status);
    }

    @Override
    public Observable<ApiResponse> collectAppreciate(int appreciationId, int status) {
        return remoteApi.collectAppreciate(appreciationId, status);
    }

    /**
     * Opening and closing a session go through selectApi, unlike the contact calls around them, so
     * on a thread whose flag is true they reach localApi.
     */
    @Override
    public Observable<ApiResponse<OpenSessionResponseEntity>> openPrivateSession(String accid, Long upUserId) {
        return selectApi().flatMap(api -> api.openPrivateSession(accid, upUserId));
    }

    @Override
    public Observable<ApiResponse> closeMsgSession(int dialogueId) {
        return selectApi().flatMap(api -> api.closeMsgSession(dialogueId));
    }

    /**
     * The contact list always comes from remoteApi, even when openPrivateSession on the same
     * thread goes to localApi.
     */
    @Override
    public Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> getPrivateContacts(int page, int pageSize) {
        return remoteApi.getPrivateContacts(page, pageSize);
    }

    /**
     * Depends on the flag, unlike the report and attention writes that follow, which always use
     * remoteApi.
     */
    @Override
    public Observable<ApiResponse<List<PlatformEntity>>> getPlatforms() {
        return selectApi().flatMap(api -> api.getPlatforms());
    }

    @Override
    public Observable<ApiResponse> submitReport(ReportDialog.ReportItemEntity entity) {
        return remoteApi.submitReport(entity);
    }

    @Override
    public Observable<ApiResponse> attentionGame(int gameId, int status) {
        return remoteApi.attentionGame(gameId, status);
    }

    @Override public Observable<ApiResponse<OtherInfoEntity>> getOtherInfo(Long upUserId, String accid) {
        return remoteApi.getOtherInfo(upUserId, accid);
    }

    @Override
    public Observable<ApiResponse<List<GameIllustrateEntity>>> getGameIllustrateList(int page, int pageSize) {
        return remoteApi.getGameIllustrateList(page, pageSize);
    }

    @Override public Observable<ApiResponse<List<GameIllustrateEntity>>> getGameIllustrates(int page, int pageSize, long upUserId) {
        return remoteApi.getGameIllustrates(page, pageSize, upUserId);
    }

    @Override
    public Observable<ApiResponse> collectArticle(int articleId, int status) {
        return remoteApi.collectArticle(articleId, status);
    }

    @Override
    public Observable<ApiResponse> agree(int appreciationId, int status) {
        return remoteApi.agree(appreciationId, status);
    }

    @Override
    public Observable<ApiResponse> attentionUser(Long userId, int status) {
        return remoteApi.attentionUser(userId, status);
    }

    /**
     * Start-up info always comes from remoteApi, whatever the flag is.
     */
    @Override
    public Observable<ApiResponse<List<StartInfoEntity>>> getStartInfo() {
        return remoteApi.getStartInfo();
    }

    /**
     * The three third-party token logins pass their credentials to remoteApi and return the raw
     * Response wrapper.
     */
    @Override
    public Observable<Response<WxUserEntity>> loginWithWechat(String accessToken, String openid) {
        return remoteApi.loginWithWechat(accessToken, openid);
    }

    @Override
    public Observable<Response<WbUserEntity>> loginWithWeibo(String accessToken, String uid) {
        return remoteApi.loginWithWeibo(accessToken, uid);
    }

    @Override
    public Observable<Response<QQUserEntity>> loginWithQQ(String accessToken, String oauthConsumerKey, String openid) {
        return remoteApi.loginWithQQ(accessToken, oauthConsumerKey, openid);
    }

    /**
     * Depends on the flag; the parameters are effectively final, which the anonymous Function
     * needs in order to capture them.
     */
    @Override
    public Observable<ApiResponse<ReplyResponseEntity>>
    getReplies(int page, int pageSize, long commentId) {
        return selectApi().flatMap(new Function<API, ObservableSource<ApiResponse<ReplyResponseEntity>>>()
        {
            @Override
            public ObservableSource<ApiResponse<ReplyResponseEntity>> apply(API api) throws Exception
            {
                return api.getReplies(page, pageSize, commentId);
            }
        });
    }

    @Override
    public Observable<ApiResponse> deleteReply(long replyId) {
        return remoteApi.deleteReply(replyId);
    }

    /**
     * The public-test calls through getPublicTestRules all use remoteApi; stage is a String passed
     * on as is.
     */
    @Override
    public Observable<ApiResponse<List<PublicTestEntity>>> getPublicTests(int columnId, int page, int pageSize, String stage) {
        return remoteApi.getPublicTests(columnId, page, pageSize, stage);
    }

    @Override
    public Observable<ApiResponse<PublicTestDetailEntity>> getPublicTestDetail(long publicTestId) {
        return remoteApi.getPublicTestDetail(publicTestId);
    }

    @Override
    public Observable<ApiResponse<MyPublicTestEntity>> getMyPublicTests(int page, int pageSize) {
        return remoteApi.getMyPublicTests(page, pageSize);
    }

    @Override
    public Observable<ApiResponse> submitPublicTestApply(String applyReason, int publicTestId) {
        return remoteApi.submitPublicTestApply(applyReason, publicTestId);
    }

    @Override
    public Observable<ApiResponse<String>> getCdkey(int publicTestId) {
        return remoteApi.getCdkey(publicTestId);
    }

    @Override
    public Observable<ApiResponse> goToUrge(Long userApplicationId) {
        return remoteApi.goToUrge(userApplicationId);
    }

    @Override
    public Observable<ApiResponse<List<PublicTestDetailEntity.RuleEntity>>> getPublicTestRules(long publicTestId) {
        return remoteApi.getPublicTestRules(publicTestId);
    }

    @Override public Observable<ApiResponse> setHeadpic(String headpicUrl) {
        return remoteApi.setHeadpic(headpicUrl);
    }

    /**
     * The ranking reads and getFilterImpressions go through selectApi, so they follow the thread's
     * flag.
     */
    @Override
    public Observable<ApiResponse<List<RankListFragGameResponseEntity>>>
    getRankingGames(int rankingId, int platformId) {
        return selectApi().flatMap(api -> api.getRankingGames(rankingId, platformId));
    }

    @Override
    public Observable<ApiResponse<List<RankingListResponseEntity>>> getRankingLists() {
        return selectApi().flatMap(api -> api.getRankingLists());
    }

    @Override
    public Observable<ApiResponse<List<RankListFragUserResponseEntity>>> getRankingUsers(int rankingId) {
        return selectApi().flatMap(api -> api.getRankingUsers(rankingId));
    }

    @Override
    public Observable<ApiResponse<FilterImpressionsEntity>> getFilterImpressions() {
        return selectApi().flatMap(api -> api.getFilterImpressions());
    }

    /**
     * Always uses remoteApi, unlike getDynamics, which follows the flag.
     */
    @Override
    public Observable<ApiResponse> getDynamicUpdateMessage(Long millisecond) {
        return remoteApi.getDynamicUpdateMessage(millisecond);
    }

    // names some callers use for the API methods above (same endpoints)
    public Observable<ApiResponse> updateStatus(int articleId, int status) { return collectArticle(articleId, status); }
    /**
     * updateState forwards to collectAppreciate, so it has that method's always-remote behaviour.
     */
    public Observable<ApiResponse> updateState(int appreciationId, int status) { return collectAppreciate(appreciationId, status); }
    /**
     * updateLike maps to agree with the same arguments.
     */
    public Observable<ApiResponse> updateLike(int appreciationId, int status) { return agree(appreciationId, status); }
    /**
     * followGame, changeAttention and updateGameInterest all reach attentionGame with the same
     * arguments; only the names differ.
     */
    public Observable<ApiResponse> followGame(int gameId, int status) { return attentionGame(gameId, status); }
    public Observable<ApiResponse> changeAttention(int gameId, int status) { return attentionGame(gameId, status); }
    public Observable<ApiResponse> updateGameInterest(int gameId, int status) { return attentionGame(gameId, status); }
    /**
     * userId is autoboxed from long to the Long that attentionUser takes, so this alias can never
     * pass null.
     */
    public Observable<ApiResponse> followUser(long userId, int status) { return attentionUser(userId, status); }
    /**
     * Keeps submitPublicTestApply's argument order: reason first, id second.
     */
    public Observable<ApiResponse> applyPublicTest(String applyReason, int publicTestId) { return submitPublicTestApply(applyReason, publicTestId); }
    /**
     * limit becomes the pageSize of getAttentionGameList.
     */
    public Observable<ApiResponse<List<AttentionGameEntity>>> getMyAttentionGames(int page, int limit) { return getAttentionGameList(page, limit); }
    /**
     * userId becomes the upUserId of getAttentionGames.
     */
    public Observable<ApiResponse<List<AttentionGameEntity>>> getUserAttentionGames(int page, int limit, long userId) { return getAttentionGames(page, limit, userId); }

}
