package com.netease.newapp.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.recommend.RecommendResponseEntity;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.tools.json.JsonUtils;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.publictest.detailI.PublicTestDetailActivity;
import com.netease.newapp.ui.publictest.list.PublicTestListActivity;
import com.netease.newapp.ui.rankingList.RankingListActivity;
import com.netease.newapp.ui.topic.article.ArticleTopicActivity;
import com.netease.newapp.ui.topic.game.GameTopicActivity;
import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

public class SchemeRouter {

    public static void route(String scheme, Context context) {
        // Callers with no tracking context get an empty CountSourceEntity.
        route(scheme, context, new CountSourceEntity());
    }

    /**
     * Does nothing for null or empty schemes; any non-empty scheme that matches no branch shows an
     * error toast.
     */
    public static void route(String scheme, Context context, CountSourceEntity sourceEntity) {
        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = Uri.parse(scheme);
            String queryId = uri.getQueryParameter("id");
            String queryTitle = uri.getQueryParameter("title");
            String queryGameId = uri.getQueryParameter("gameID");

            String idStr = TextUtils.isEmpty(queryId) ? queryGameId : queryId;
            // Stays Integer.MIN_VALUE when both parameters are missing or not numeric, since
            // parseInt throws NumberFormatException for null too; that value is still passed on to
            // the activity.
            int id = Integer.MIN_VALUE;
            try {
                id = Integer.parseInt(idStr);
            } catch (NumberFormatException e) {
                e.getMessage();
            }

            if(scheme.contains("up://recommend/barrness")) {
                GameTopicActivity.start(context, id, sourceEntity);
            }

            else if(scheme.contains("up://gameDetail")) {
                GameDetailActivity.start(context, id, sourceEntity);
            }

            else if(scheme.contains("up://recommend/simple")) {
                ArticleTopicActivity.start(context, id, sourceEntity);
            }

            // 排行榜
            else if(scheme.startsWith("http://") || scheme.startsWith("https://")){
                // Ranking pages open natively, with the id when present; a non-numeric id is
                // caught and logged, and the return keeps the link from also reaching routeWebUrl.
                if(scheme.contains("/rankList/")){
                    try{
                        if (!TextUtils.isEmpty(idStr)) {
                            RankingListActivity.start(context, Integer.parseInt(idStr));
                        }else{
                            RankingListActivity.start(context);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return;
                }

                // Other web links go to routeWebUrl; its boolean result is ignored here.
                routeWebUrl(scheme, context, sourceEntity);
            }

            else if(scheme.contains("up://detail/appr")) {
                AppreciateDetailActivity.start(context, id, sourceEntity);
            }

            else if(scheme.contains("up://detail/art")) {
                ArticleDetailActivity.startWithSource(context, id, sourceEntity);
            }

            else if(scheme.contains("up://gametestin")) {
                // These two public test screens take no source entity.
                PublicTestListActivity.start(context, id);
            }

            else if(scheme.contains("up://detail/gametestin")) {
                PublicTestDetailActivity.start(context, id);
            }

            else {
                ToastUtil.showToast("啊噗，无法识别的协议~~");
            }
        }
    }

    /**
     * Prefers the universal link; the inner scheme is used only when the link is null or empty,
     * and a link that routeWebUrl rejects for having no host is not retried with it.
     */
    public static void routeOrFallback(String universalLink, String innerScheme, Context context, CountSourceEntity sourceEntity) {
        if (TextUtils.isEmpty(universalLink)) {
            // 外链仍无外链直达，自动使用内部协议
            route(innerScheme, context, sourceEntity);
        } else {
            routeWebUrl(universalLink, context, sourceEntity);
        }
    }

    /**
     * Returns null when the payload has no linkUrl or it matches none of the five supported
     * schemes, so web links and public test schemes get no notification intent.
     */
    public static PendingIntent createPendingIntent(Context context, String pushContent) {
        String scheme = parseLinkUrl(pushContent);
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }

        // Id extraction mirrors route: "id" then "gameID", and Integer.MIN_VALUE if absent or not
        // numeric.
        Uri uri = Uri.parse(scheme);
        String queryId = uri.getQueryParameter("id");
        String queryTitle = uri.getQueryParameter("title");
        String queryGameId = uri.getQueryParameter("gameID");

        String idStr = TextUtils.isEmpty(queryId) ? queryGameId : queryId;
        int id = Integer.MIN_VALUE;
        try {
            id = Integer.parseInt(idStr);
        } catch (NumberFormatException e) {
            e.getMessage();
        }

        PendingIntent pendingIntent = null;
        // The id doubles as the request code, so with FLAG_UPDATE_CURRENT a later push for the
        // same id and screen updates the earlier PendingIntent; MainActivity sits first in the
        // array so Back from the target returns to it.
        if(scheme.contains("up://recommend/barrness")) {
            pendingIntent = PendingIntent.getActivities(context, id, new Intent[]{mainIntent(context), gameTopicIntent(context, id)}, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        else if(scheme.contains("up://gameDetail")) {
            pendingIntent = PendingIntent.getActivities(context, id, new Intent[]{mainIntent(context), gameDetailIntent(context, id)}, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        else if(scheme.contains("up://recommend/simple")) {
            pendingIntent = PendingIntent.getActivities(context, id, new Intent[]{mainIntent(context), articleTopicIntent(context, id)}, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        else if(scheme.contains("up://detail/appr")) {
            pendingIntent = PendingIntent.getActivities(context, id, new Intent[]{mainIntent(context), appreciateDetailIntent(context, id)}, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        else if(scheme.contains("up://detail/art")) {
            pendingIntent = PendingIntent.getActivities(context, id, new Intent[]{mainIntent(context), articleDetailIntent(context, id)}, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * Root of the notification back stack.
     */
    private static Intent mainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Detail intents carry a CountSourceEntity with outsource "PUSH"; the topic intents below
     * carry only the index.
     */
    private static Intent gameDetailIntent(Context context, int gameId) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("gameId", gameId);
        CountSourceEntity sourceEntity = new CountSourceEntity();
        sourceEntity.setOutsource("PUSH");
        intent.putExtra("source_entity", sourceEntity);
        return intent;
    }

    private static Intent articleDetailIntent(Context context, int articleId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        CountSourceEntity sourceEntity = new CountSourceEntity();
        sourceEntity.setOutsource("PUSH");
        intent.putExtra("source_entity", sourceEntity);
        return intent;
    }

    private static Intent appreciateDetailIntent(Context context, int appreciateId) {
        Intent intent = new Intent(context, AppreciateDetailActivity.class);
        CountSourceEntity sourceEntity = new CountSourceEntity();
        sourceEntity.setOutsource("PUSH");
        intent.putExtra("source_entity", sourceEntity);
        intent.putExtra("appreciationId", appreciateId);
        return intent;
    }

    private static Intent gameTopicIntent(Context context, int index) {
        Intent intent = new Intent(context, GameTopicActivity.class);
        intent.putExtra("index", index);
        return intent;
    }

    private static Intent articleTopicIntent(Context context, int index) {
        Intent intent = new Intent(context, ArticleTopicActivity.class);
        intent.putExtra("index", index);
        return intent;
    }

    /**
     * Parses the push payload as JSON; malformed input or a payload without linkUrl gives null.
     */
    public static String parseLinkUrl(String string) {
        RecommendResponseEntity.RecommendSimpleEntity entity = null;
        try {
            entity = JsonUtils.fromJson(string, RecommendResponseEntity.RecommendSimpleEntity.class);
        } catch(Exception ignored) {
        }
        if ( entity == null ) return null;
        return entity.linkUrl;
    }

    /**
     * 路由网页链接：应用域名下的链接走内部路由，其余直接打开
     */
    public static boolean routeWebUrl(String url, Context context, CountSourceEntity sourceEntity){
        // Returns false only for an empty url or one with no host, such as a relative path; other
        // hosts open through AppNavigator and count as handled.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            if (!TextUtils.isEmpty(host)) {
                if (("www.host.example".equals(host) || "test.host.example".equals(host)) && !TextUtils.isEmpty(path)) {
                    return routeInternalUri(context, uri, url, sourceEntity);
                } else {
                    AppNavigator.openUrl(context, url);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 路由应用域名下的内部路由
     */
    public static boolean routeInternalUri(Context context, Uri uri, String originalUrl, CountSourceEntity sourceEntity) {
        // Requires uri to have a path; routeWebUrl only calls this when the path is non-empty.
        String path = uri.getPath();
        // Path checks match substrings in this order, so a path like "/user/article" routes as an
        // article, not a user page.
        if (path.contains("game/detail")) {
            int gameId = parseId(uri.getQueryParameter("gameId"));
            // A missing, zero or non-numeric id returns false without navigating, telling the
            // caller nothing opened.
            if (gameId == 0) return false;
            GameDetailActivity.start(context, gameId, sourceEntity);
        } else if (path.contains("appreciation")) {
            int appreciationId = parseId(uri.getQueryParameter("appreciationId"));
            if (appreciationId == 0) return false;
            AppreciateDetailActivity.start(context, appreciationId, sourceEntity);
        } else if (path.contains("article")) {
            int articleId = parseId(uri.getQueryParameter("articleId"));
            if (articleId == 0) return false;
            ArticleDetailActivity.startWithSource(context, articleId, sourceEntity);
        } else if (path.contains("user")) {
            int userId = parseId(uri.getQueryParameter("userId"));
            if (userId == 0) return false;
            // The int user id is widened to Long for this screen, so ids above the int range parse
            // as 0 and return false.
            OtherHomePageActivity.start(context, Long.valueOf(userId), null, sourceEntity);
        } else if (path.contains("column")) {
            int columnId = parseId(uri.getQueryParameter("columnId"));
            if (columnId == 0) return false;
            ArticleTopicActivity.start(context, columnId, sourceEntity);
        } else if (path.contains("gameList")) {
            int columnId = parseId(uri.getQueryParameter("columnId"));
            if (columnId == 0) return false;
            GameTopicActivity.start(context, columnId, sourceEntity);
        } else if (path.contains("publictest/detail")) {
            int publicTestId = parseId(uri.getQueryParameter("publicTestId"));
            if (publicTestId == 0) return false;
            PublicTestDetailActivity.start(context, publicTestId);
        } else {
            // 未在路由表中的路径，按普通链接打开
            AppNavigator.openUrl(context, originalUrl);
        }

        return true;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range input, e.g. "42" gives 42 and
     * "abc" gives 0, so 0 also marks a missing id.
     */
    public static int parseId(String idStr) {
        int id = 0;
        try {
            if (!TextUtils.isEmpty(idStr)) {
                id = Integer.parseInt(idStr);
            }
        } catch (NumberFormatException ignored) {
        }
        return id;
    }
}
