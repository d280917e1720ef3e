package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.filter.result.FilterEvent;
import com.netease.newapp.ui.filter.result.FilterGameResultActivity;
import com.netease.newapp.ui.filter.result.FilterResultFragment;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.gameplatform.GamePlatFormActivity;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import server.Store;

/** G11-G14 filtering and browsing games, picking a platform; the old filter screens. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    static RecyclerView list(FilterGameResultActivity filter) {
        FilterResultFragment fragment = (FilterResultFragment) filter.getSupportFragmentManager().findFragmentByTag("filterResultFragment");
        return GameDetailTest.findRecycler(fragment.getView());
    }

    @SuppressWarnings("unchecked")
    static List<Long> shown(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        for (Object o : ((BaseHeaderFooterAdapter<Object, ?>) list.getAdapter()).getData()) {
            ids.add((long) ((com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity) o).gameId);
        }
        return ids;
    }

    /** Released games (publishTime before now) that pass the test, upcoming-first order aside. */
    static List<Long> released(Predicate<JsonObject> test) {
        Store store = AppTest.server().store();
        long now = System.currentTimeMillis();
        List<Long> ids = new ArrayList<>();
        for (JsonObject g : store.rows("games")) {
            if (Store.num(g, "publishTime") < now && test.test(g)) ids.add(Store.num(g, "gameId"));
        }
        return ids;
    }

    static boolean showsExactly(RecyclerView list, List<Long> ids) {
        List<Long> seen = shown(list);
        return seen.size() == ids.size() && seen.containsAll(ids);
    }

    @Test
    public void g11_g12_platformTileOpensTheFilterWhichFollowsChineseAndPlatformChoices() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_game).performClick();
        ViewGroup platforms = main.findViewById(R.id.platformArea);
        assertTrue(AppTest.runUntil(() -> platforms.getChildCount() > 0, 10000));
        platforms.getChildAt(0).performClick();
        FilterGameResultActivity filter = AppTest.next(main);
        long platformId = ((FilterEvent) filter.getIntent().getSerializableExtra("filterEvent")).mPlatformEntity.platformId;
        RecyclerView list = list(filter);
        List<Long> onPlatform = released(g -> Store.ids(g, "platformIds").contains(platformId));
        assertTrue(AppTest.runUntil(() -> showsExactly(list, onPlatform), 10000));
        assertTrue(!onPlatform.isEmpty());

        // supports Chinese
        Store store = AppTest.server().store();
        filter.findViewById(R.id.commen_china_bg).performClick();
        List<Long> chinese = released(g -> Store.ids(g, "platformIds").contains(platformId)
                && Store.num(store.find("gameDetails", "gameId", Store.num(g, "gameId")), "supportChinese") == 1);
        assertTrue(AppTest.runUntil(() -> showsExactly(list, chinese), 10000));
        filter.findViewById(R.id.commen_china_bg).performClick();
        assertTrue(AppTest.runUntil(() -> showsExactly(list, onPlatform), 10000));

        // G12: the platform button opens the picker for result; a tapped platform comes back and filters
        filter.findViewById(R.id.filterPlatformBtn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(22, pick.requestCode);
        GamePlatFormActivity picker = AppTest.start(GamePlatFormActivity.class, pick.intent);
        RecyclerView rows = GameDetailTest.findRecycler(picker.getWindow().getDecorView());
        assertTrue(AppTest.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1, 10000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        TextView name = null;
        for (int i = 0; i < rows.getChildCount() && name == null; i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.tvPlatName);
            if (t != null && "Switch".equals(t.getText().toString())) name = t;
        }
        assertNotNull(name);
        rows.findContainingItemView(name).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(18, shadowOf(picker).getResultCode());
        PlatformEntity chosen = (PlatformEntity) shadowOf(picker).getResultIntent().getSerializableExtra("gamePlatform");
        shadowOf(filter).receiveResult(pick.intent, 18, shadowOf(picker).getResultIntent());
        assertEquals("Switch", ((TextView) filter.findViewById(R.id.filterPlatformBtn)).getText().toString());
        List<Long> onSwitch = released(g -> Store.ids(g, "platformIds").contains((long) chosen.platformId));
        assertTrue(AppTest.runUntil(() -> showsExactly(list, onSwitch), 10000));

        // a row opens its game
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findContainingItemView(list.findViewById(R.id.gameName)).performClick();
        assertEquals(GameDetailActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }
}
