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
import com.netease.newapp.common.network.retrofit.BaseResponse;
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

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Part;

import timber.log.Timber;

public class Repository implements API{
    private final API localApi;
    private final API remoteApi;

    // Per-thread flag choosing the local source (true) or the remote source for selectApi()
    private static final ThreadLocal<Boolean> useLocal = new ThreadLocal<>();

    public static Observable readFromLocal() {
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
    public static Observable readFromRemote() {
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

    public static Observable readFromLocalTagged(final String tag) {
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
    public static Observable readFromRemoteTagged(final String tag) {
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


    @Inject
    public Repository(API localApi, API remoteApi) {
        this.localApi = localApi;
        this.remoteApi = remoteApi;
    }

    private static int requestCounter = 0;
    @Override
    public String getBaseUrl() {
        return requestCounter++ % 2 == 1? localApi.getBaseUrl() : remoteApi.getBaseUrl();
    }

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

    public Observable<API> selectApi() {
        return Observable.create(emitter -> {
                    Timber.d("getAPI " + Thread.currentThread());
                    if (useLocal.get() != null && useLocal.get()) {
                        emitter.onNext(localApi);
                    } else {
                        emitter.onNext(remoteApi);
                    }
                    emitter.onComplete();
                });
    }


    @Override
	public Observable<BaseResponse<List<NewsItemEntity>>> getNewsList(final int page, final int pageSize){
        return selectApi().flatMap(new Function<API, ObservableSource<BaseResponse<List<NewsItemEntity>>>>()
        {
            @Override
            public ObservableSource<BaseResponse<List<NewsItemEntity>>> apply(API api) throws Exception {
                return api.getNewsList(page, pageSize);
            }
        });
    }

    @Override
    public Observable<BaseResponse<List<PlatformGenerationEntity>>> getPlatformGenerations(){
        return selectApi().flatMap(new Function<API, ObservableSource<BaseResponse<List<PlatformGenerationEntity>>>>()
        {
            @Override
            public ObservableSource<BaseResponse<List<PlatformGenerationEntity>>>
            apply(API api) throws Exception {
                return api.getPlatformGenerations();
            }

        });


    }

    @Override
    public Observable<BaseResponse<List<LabelEntity>>> getLabels() {
        return selectApi().flatMap(new Function<API, ObservableSource<BaseResponse<List<LabelEntity>>>>()
        {
            @Override
            public ObservableSource<BaseResponse<List<LabelEntity>>>
            apply(API api) throws Exception {
                return api.getLabels();
            }

        });
    }

    @Override
    public Observable<BaseResponse<List<SoonOnSaleResponseEntity>>> getSoonOnSaleList(final Integer type) {
        return selectApiTagged("getSoonOnSaleList").flatMap(new Function<API, ObservableSource<BaseResponse<List<SoonOnSaleResponseEntity>>>>()
        {
            @Override
            public ObservableSource<BaseResponse<List<SoonOnSaleResponseEntity>>>
            apply(API api) throws Exception {
                return api.getSoonOnSaleList(type);
            }

        });
    }

    @Override
    public Observable<BaseResponse<FilterResultResponseEntity>> getFilterResult(
            final int page, final int pageSize, final String publicTestName,
            final Integer hot, final String platform, final String tagAdd,
            final String publicTestSource, final String price,
            final String recommendSort, final String tagExclude, String eventNow) {
        return selectApi().flatMap(new Function<API, ObservableSource<BaseResponse<FilterResultResponseEntity>>>()
        {
            @Override
            public ObservableSource<BaseResponse<FilterResultResponseEntity>> apply(API api) throws Exception {
                return api.getFilterResult(page, pageSize, publicTestName, hot, platform, tagAdd, publicTestSource, price, recommendSort, tagExclude, eventNow);
            }
        });
    }

    @Override
    public Observable<AccountExistEntity> checkAccountExist(String account, String region) {
        return remoteApi.checkAccountExist(account, region);
    }

    @Override
    public Observable<SetPasswordEntity> setPassword(String password, String confirmPassword) {
        return remoteApi.setPassword(password, confirmPassword);
    }

	@Override
	public Observable<BaseResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> getRecommendList(final String type,
																				final String sort) {
        return selectApi().flatMap(new Function<API, ObservableSource<BaseResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>>>()
        {
            @Override
            public ObservableSource<BaseResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> apply(API api) throws Exception {
                return api.getRecommendList(type, sort);
            }
        });
	}

    @Override
    public Observable<BaseResponse<DynamicResponseEntity>> getDynamic(final Long cont_id) {
        return selectApi().flatMap(new Function<API, ObservableSource<BaseResponse<DynamicResponseEntity>>>()
        {
            @Override
            public ObservableSource<BaseResponse<DynamicResponseEntity>> apply(API api) throws Exception {
                return api.getDynamic(cont_id);
            }
        });
    }

	@Override
	public Observable<BaseResponse<DynamicResponseEntity>> getDynamicList(final int page, final int pageSize) {
		return selectApi().flatMap(new Function<API, ObservableSource<BaseResponse<DynamicResponseEntity>>>()
		{
			@Override
			public ObservableSource<BaseResponse<DynamicResponseEntity>> apply(API api) throws Exception {
				return api.getDynamicList(page, pageSize);
			}
		});
	}

    @Override
    public Observable<Response<BaseResponse<UserEntity>>> login(String name, String pwd, int source) {
        return remoteApi.login(name, pwd, source);
    }

    @Override
    public Observable<BaseResponse> bindAccount(String openid, String source, String pwd) {
        return remoteApi.bindAccount(openid, source, pwd);
    }

    @Override
    public Observable<BaseResponse> verifyAuthorization(String authorization) {
        return remoteApi.verifyAuthorization(authorization);
    }

    @Override
    public Observable<BaseResponse<UploadHeadEntity>> uploadHeadPic(@Part MultipartBody.Part file) {
        return remoteApi.uploadHeadPic(file);
    }

    @Override
    public Observable<BaseResponse<UserInfoEntity>> showMyInfo() {
        return selectApiTagged("showMyInfo").flatMap(new Function<API, ObservableSource<BaseResponse<UserInfoEntity>>>()
        {
            @Override
            public ObservableSource<BaseResponse<UserInfoEntity>> apply(API api) throws Exception {
                return api.showMyInfo();
            }
        });
    }

	@Override
	public Observable<BaseResponse<TravelNoteResponseEntity>> showMyTrack(final int page, final int pageSize) {
		return selectApiTagged("showMyTrack").flatMap(new Function<API, ObservableSource<BaseResponse<TravelNoteResponseEntity>>>()
		{
			@Override
			public ObservableSource<BaseResponse<TravelNoteResponseEntity>> apply(API api) throws Exception {
				return api.showMyTrack(page, pageSize);
			}
		});
	}

    @Override
    public Observable<BaseResponse<UploadImgEntity>> uploadAppreciatePic(@Part MultipartBody.Part file) {
        return remoteApi.uploadAppreciatePic(file);
    }

    @Override
    public Observable<BaseResponse<AppreciateResponseEntity>> getAppreciateList(Integer pageSize, Integer pageNum) {
        return remoteApi.getAppreciateList(pageSize, pageNum);
    }

    @Override
    public Observable<BaseResponse> submitContactInfo(int contentId, int contentStype, int userId, String personInfo, int phoneType, int phone, String address) {
        return remoteApi.submitContactInfo(contentId, contentStype, userId, personInfo, phoneType, phone, address);
    }

    @Override
    public Observable<BaseResponse<List<AttentionGameEntity>>> getAttentionGames(int type, int listCount) {
        return remoteApi.getAttentionGames(type, listCount);
    }

    @Override
    public Observable<BaseResponse<List<AttentionPlayerEntity>>> getAttentionPlayers(int type, int listCount) {
        return remoteApi.getAttentionPlayers(type, listCount);
    }

    @Override
    public Observable<BaseResponse<List<AttentionPlayerEntity>>> getPlayerList(int pageSize, int pageNum) {
        return remoteApi.getPlayerList(pageSize, pageNum);
    }

    @Override
    public Observable<BaseResponse<List<AttentionGameEntity>>> getAttentionGamesSince(int type, int listCount, long localTimestamp) {
        return remoteApi.getAttentionGamesSince(type, listCount, localTimestamp);
    }

    @Override
    public Observable<BaseResponse<List<AttentionPlayerEntity>>> getAttentionPlayersSince(int type, int listCount, long localTimestamp) {
        return remoteApi.getAttentionPlayersSince(type, listCount, localTimestamp);
    }

    @Override
    public Observable<BaseResponse<List<AttentionPlayerEntity>>> getContentPlayers(int pageSize, int pageNum, long contid) {
        return remoteApi.getContentPlayers(pageSize, pageNum, contid);
    }

    @Override
    public Observable<Response<BaseResponse<UserEntity>>> thirdPartyLogin(String openid, int source, String appToken, String msgToken, String accid) {
        return remoteApi.thirdPartyLogin(openid, source, appToken, msgToken, accid);
    }

    @Override
    public Observable<BaseResponse> setRemoveStatus(String openids, int removeStatus) {
        return remoteApi.setRemoveStatus(openids, removeStatus);
    }

    @Override
    public Observable<BaseResponse<RecommendResponseEntity.RecommendSimpleEntity>>  articleTopicList(final int contid, final int pageSize, final int offset) {
        return selectApiTagged("articleTopicList").flatMap(new Function<API, ObservableSource<BaseResponse<RecommendResponseEntity.RecommendSimpleEntity>>>()
        {
            @Override
            public ObservableSource<BaseResponse<RecommendResponseEntity.RecommendSimpleEntity>> apply(API api) throws Exception
            {
                return api.articleTopicList(contid, pageSize, offset);
            }
        });
    }

    @Override
    public Observable<BaseResponse<RecommendResponseEntity.RecommendSimpleEntity>> gameTopicList(final int contid, final int pageSize, final int offset) {
        return selectApiTagged("gameTopicList").flatMap(new Function<API, ObservableSource<BaseResponse<RecommendResponseEntity.RecommendSimpleEntity>>>()
        {
            @Override
            public ObservableSource<BaseResponse<RecommendResponseEntity.RecommendSimpleEntity>> apply(API api) throws Exception
            {
                return api.gameTopicList(contid, pageSize, offset);
            }
        });
    }

	@Override
	public Observable<BaseResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>>
	gameTotalTopicList(final int offset, final int takeCount) {
        return selectApiTagged("gameTotalTopicList").flatMap(new Function<API, ObservableSource<BaseResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>>>()
        {
            @Override
            public ObservableSource<BaseResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> apply(API api) throws Exception
            {
                return api.gameTotalTopicList(offset, takeCount);
            }
        });
	}

	@Override
	public Observable<BaseResponse<SearchResponseEntity>>
	searchGame(final int type, final int offset, final String text_name) {
		return selectApiTagged("searchGame").flatMap(new Function<API, ObservableSource<BaseResponse<SearchResponseEntity>>>()
		{
			@Override
			public ObservableSource<BaseResponse<SearchResponseEntity>> apply(API api) throws Exception
			{
				return api.searchGame(type, offset, text_name);
			}
		});
	}

    @Override
    public Observable<BaseResponse<CommentResponseEntity>>
    listComment(final int contentType, final int pageSize, final long offset, final int content_Id) {
        return selectApiTagged("listComment").flatMap(api -> {
        return api.listComment(contentType, pageSize, offset, content_Id);});

    }

    @Override
    public Observable<BaseResponse<CommentResponseEntity.CommentEntity>> addComment(CommentResponseEntity.CommentEntity commentEntity) {
        return remoteApi.addComment(commentEntity);
    }

    @Override
    public Observable<BaseResponse<ReplyResponseEntity.ReplyEntity>> addReply(ReplyResponseEntity.ReplyEntity replyEntity) {
        return remoteApi.addReply(replyEntity);
    }

    @Override
    public Observable<BaseResponse<CommentResponseEntity.CommentEntity>> getComment(long contentId) {
        return remoteApi.getComment(contentId);
    }

    @Override
    public Observable<BaseResponse<ReplyResponseEntity.ReplyEntity>> getReply(long contentId) {
        return remoteApi.getReply(contentId);
    }

    @Override
    public Observable<BaseResponse> operateComment(long commentId) {
        return remoteApi.operateComment(commentId);
    }

    @Override
    public Observable<BaseResponse<ArticleDetailEntity>> getArticleDetail(int articleId) {
        return remoteApi.getArticleDetail(articleId);
    }

    @Override
    public Observable<BaseResponse<AppreciateDetailEntity>> getAppreciateDetail(int goods_id) {
        return remoteApi.getAppreciateDetail(goods_id);
    }

    @Override
    public Observable<BaseResponse<GameDetailEntity>> getGameDetail(int game_id) {
        return remoteApi.getGameDetail(game_id);
    }

    @Override
    public Observable<BaseResponse<PrivateMsgContactsSearchResponseEntity>> searchContacts(String keyword, int type, int listCount) {
        return remoteApi.searchContacts(keyword, type, listCount);
    }

    @Override
    public Observable<BaseResponse<CommonEntity>> getCommonConfig() {
        return selectApi().flatMap(new Function<API, ObservableSource<BaseResponse<CommonEntity>>>()
        {
            @Override
            public ObservableSource<BaseResponse<CommonEntity>> apply(API api) throws Exception
            {
                return api.getCommonConfig();
            }
        });
    }

    @Override
    public Observable<BaseResponse> operateCommentOrReply(int commentOrRel, int replyId) {
        return remoteApi.operateCommentOrReply(commentOrRel, replyId);
    }

    @Override
    public Observable<BaseResponse> operateReplyUser(int replyId, int userId) {
        return remoteApi.operateReplyUser(replyId, userId);
    }

    @Override
    public Observable<BaseResponse<OpenSessionResponseEntity>> openSession(String uid1, Long uid2) {
        return selectApi().flatMap(api -> api.openSession(uid1, uid2));
    }

    @Override
    public Observable<BaseResponse> closeSession(int uid2) {
        return selectApi().flatMap(api -> api.closeSession(uid2));
    }

    @Override
    public Observable<BaseResponse<PrivateMsgContactsSearchResponseEntity>> getContacts(int type, int offset) {
        return remoteApi.getContacts(type, offset);
    }

    @Override
    public Observable<BaseResponse<List<PlatformEntity>>> getPlatforms() {
        return selectApi().flatMap(api -> api.getPlatforms());
    }

    @Override
    public Observable<BaseResponse> report(ReportDialog.ReportItemEntity entity) {
        return remoteApi.report(entity);
    }

    @Override
    public Observable<BaseResponse> followObject(int objType, int objId) {
        return remoteApi.followObject(objType, objId);
    }

    @Override public Observable<BaseResponse<OtherInfoEntity>> getOtherInfo(Long userId, String model) {
        return remoteApi.getOtherInfo(userId, model);
    }

    @Override
    public Observable<BaseResponse<List<GameIllustrateEntity>>> getGameIllustrates(int pageSize, int pageNum) {
        return remoteApi.getGameIllustrates(pageSize, pageNum);
    }

    @Override public Observable<BaseResponse<List<GameIllustrateEntity>>> getGameIllustratesByGame(int offset, int takeCount, long gameId) {
        return remoteApi.getGameIllustratesByGame(offset, takeCount, gameId);
    }

    @Override
    public Observable<BaseResponse> unfollowObject(int objType, int objId) {
        return remoteApi.unfollowObject(objType, objId);
    }

    @Override
    public Observable<BaseResponse> likeObject(int objType, int objId) {
        return remoteApi.likeObject(objType, objId);
    }

    @Override
    public Observable<BaseResponse> followUser(Long userId) {
        return remoteApi.followUser(userId);
    }

    @Override
    public Observable<BaseResponse<List<StartInfoEntity>>> getStartInfo() {
        return remoteApi.getStartInfo();
    }

    @Override
    public Observable<Response<WxUserEntity>> getWxUser(String appToken, String msgToken) {
        return remoteApi.getWxUser(appToken, msgToken);
    }

    @Override
    public Observable<Response<WbUserEntity>> getWbUser(String appToken, String msgToken) {
        return remoteApi.getWbUser(appToken, msgToken);
    }

    @Override
    public Observable<Response<QQUserEntity>> getQQUser(String appToken, String msgToken, String figureUrl) {
        return remoteApi.getQQUser(appToken, msgToken, figureUrl);
    }

    @Override
    public Observable<BaseResponse<ReplyResponseEntity>>
    listReply(int contentId, int pageSize, long offset) {
        return selectApi().flatMap(new Function<API, ObservableSource<BaseResponse<ReplyResponseEntity>>>()
        {
            @Override
            public ObservableSource<BaseResponse<ReplyResponseEntity>> apply(API api) throws Exception
            {
                return api.listReply(contentId, pageSize, offset);
            }
        });
    }

    @Override
    public Observable<BaseResponse> blockUser(long userId) {
        return remoteApi.blockUser(userId);
    }

    @Override
    public Observable<BaseResponse<List<PublicTestEntity>>> getPublicTestList(int status, int pageSize, int pageNum, String game_name) {
        return remoteApi.getPublicTestList(status, pageSize, pageNum, game_name);
    }

    @Override
    public Observable<BaseResponse<PublicTestDetailEntity>> getPublicTestDetail(long appointment_id) {
        return remoteApi.getPublicTestDetail(appointment_id);
    }

    @Override
    public Observable<BaseResponse<MyPublicTestEntity>> getMyPublicTests(int pageSize, int pageNum) {
        return remoteApi.getMyPublicTests(pageSize, pageNum);
    }

    @Override
    public Observable<BaseResponse> makeAppointment(String phone, int appointment_id) {
        return remoteApi.makeAppointment(phone, appointment_id);
    }

    @Override
    public Observable<BaseResponse<String>> getTextByUse(int use) {
        return remoteApi.getTextByUse(use);
    }

    @Override
    public Observable<BaseResponse> unfollowUser(Long userId) {
        return remoteApi.unfollowUser(userId);
    }

    @Override
    public Observable<BaseResponse<List<PublicTestDetailEntity.RuleEntity>>> getPublicTestRules(long appointmentId) {
        return remoteApi.getPublicTestRules(appointmentId);
    }

    @Override public Observable<BaseResponse> shieldUser(String userId) {
        return remoteApi.shieldUser(userId);
    }

    @Override
    public Observable<BaseResponse<List<RankListFragGameResponseEntity>>>
    getGameRankList(int pageSize, int pageNum) {
        return selectApi().flatMap(api -> api.getGameRankList(pageSize, pageNum));
    }

    @Override
    public Observable<BaseResponse<List<RankingListResponseEntity>>> getRankingList() {
        return selectApi().flatMap(api -> api.getRankingList());
    }

    @Override
    public Observable<BaseResponse<List<RankListFragUserResponseEntity>>> getUserRankList(int pageNum) {
        return selectApi().flatMap(api -> api.getUserRankList(pageNum));
    }

    @Override
    public Observable<BaseResponse<FilterImpressionsEntity>> getFilterImpressions() {
        return selectApi().flatMap(api -> api.getFilterImpressions());
    }

    @Override
    public Observable<BaseResponse> getUserContent(Long userId, int page) {
        return remoteApi.getUserContent(userId, page);
    }

}
