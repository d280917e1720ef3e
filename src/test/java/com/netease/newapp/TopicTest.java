/*
 * Opens a game topic and an article topic through SchemeRouter routes from the main screen and
 * checks each screen's class, title bar, rows and where a row leads. The test runs with a
 * 360dp-wide, 1600dp-high screen configuration.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static com.netease.newapp.Screens.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.topic.article.ArticleTopicActivity;
import com.netease.newapp.ui.topic.game.GameTopicActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Game topic and article topic, opened by the routes the Recommend columns carry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TopicTest {

    @Test
    public void gameAndArticleTopicsShowTheirColumnsAndOpenRows() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());

        // Routing with the main screen as context starts the game topic, which the next line takes
        // as the started screen.
        SchemeRouter.route("up://recommend/barrness?id=903", main, null);
        Activity games = AppTest.next(main);
        assertEquals(GameTopicActivity.class, games.getClass());
        View game = waitFor(root(games), "霜河传说");
        assertNotNull(game);
        assertNotNull(find(root(games), "明年上半年发售的作品"));            // the column's description header
        assertNotNull(find(games.findViewById(R.id.titleBar), "明年见"));   // the title
        row(game).performClick();
        assertEquals(GameDetailActivity.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());

        SchemeRouter.route("up://recommend/simple?id=902", main, null);
        Activity articles = AppTest.next(main);
        assertEquals(ArticleTopicActivity.class, articles.getClass());
        // The expected row text is the title of article 2 as str reads it for the articles table.
        View article = waitFor(root(articles), str("articles", "articleId", 2, "title"));
        assertNotNull(article);
        assertNotNull(waitFor(articles.findViewById(R.id.titleBar), "编辑推荐"));
        row(article).performClick();
        Intent opened = shadowOf(articles).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The started detail carries articleId 2 as an int extra; -1 would mean none was set.
        assertEquals(2, opened.getIntExtra("articleId", -1));
    }
}
