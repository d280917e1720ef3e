/*
 * Drives the public-test screens under Robolectric against the test server. A column link opens a
 * paged list. A detail activity picks one of two fragment types. The apply, get-code, urge and
 * my-applications flows are checked both on screen and in the server's Store. Each helper starts a
 * fresh MainActivity and then routes or launches from it, taking the next started activity as the
 * screen under test. Tests that edit Store rows or sign a user in undo those edits and sign out
 * before they end.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.mypublishtest.MyPublishTestActivity;
import com.netease.newapp.ui.publictest.GetCodeActivity;
import com.netease.newapp.ui.publictest.apply.ApplyActivity;
import com.netease.newapp.ui.publictest.apply.PublishSuccessActivity;
import com.netease.newapp.ui.publictest.detailI.PublicTestDetailActivity;
import com.netease.newapp.ui.publictest.detailI.typeI.PublicTestDetailFragment;
import com.netease.newapp.ui.publictest.detailI.typeII.PublicTestDetailIIFragment;
import com.netease.newapp.ui.publictest.list.PublicTestListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Public tests: list of a column, detail of both types, apply, code, urge, my applications. */
@RunWith(RobolectricTestRunner.class)
public class PublicTestTest {

    /**
     * Routes the column's scheme link from a newly started MainActivity and returns whatever
     * activity that routing started, typed by the caller through AppTest.next's generic return.
     */
    static PublicTestListActivity openColumn(int columnId) {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        // a public-test column's link, as the Up tab routes it
        com.netease.newapp.helper.SchemeRouter.route("up://gametestin?id=" + columnId, main);
        return AppTest.next(main);
    }

    /**
     * Reads the page a tab shows by asking the pager's own adapter for the fragment at that
     * position, rather than searching the fragment manager.
     */
    static RecyclerView tab(PublicTestListActivity list, int position) {
        ViewPager pager = list.findViewById(R.id.viewPager);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // Yields null while the page fragment has no view yet, so polling callers keep waiting
        // instead of failing.
        return f.getView() == null ? null : GameDetailTest.findRecycler(f.getView());
    }

    static List<Long> testIds(RecyclerView rows) {
        List<Long> ids = new ArrayList<>();
        // A null list gives an empty id list, which lets conditions like size() == 2 simply stay
        // false until the page is ready.
        if (rows == null) return ids;
        // Every adapter item is cast to PublicTestEntity and only its publicTestId is kept, in
        // adapter order.
        for (Object o : ((BaseHeaderFooterAdapter<?, ?>) rows.getAdapter()).getData()) ids.add(((PublicTestEntity) o).publicTestId);
        return ids;
    }

    /**
     * Opens the detail for one public-test id from a started MainActivity, so the detail has a
     * real launching activity and the generic return picks the caller's type.
     */
    static <T extends Activity> T detail(long id) {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        PublicTestDetailActivity.start(main, id);
        return AppTest.next(main);
    }

    /**
     * Waits until the fragment with this tag is attached and has a view, then runs 300 more so its
     * first load can land. The unchecked cast trusts the caller: a tag whose fragment is of
     * another type fails with ClassCastException where the result is assigned.
     */
    static <F extends Fragment> F fragment(PublicTestDetailActivity detail, String tag) {
        assertTrue(AppTest.runUntil(() -> detail.getSupportFragmentManager().findFragmentByTag(tag) != null
                && detail.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, 10000));
        AppTest.run(300);
        @SuppressWarnings("unchecked") F f = (F) detail.getSupportFragmentManager().findFragmentByTag(tag);
        return f;
    }

    @Test
    public void columnLinkListsOngoingAndEndedTestsAndARowOpensItsDetail() {
        PublicTestListActivity list = openColumn(1);
        // Column 1's first tab must hold exactly two tests, 1 and 2. containsAll on the next line
        // makes their order irrelevant.
        assertTrue(AppTest.runUntil(() -> testIds(tab(list, 0)).size() == 2, 10000));
        assertTrue(testIds(tab(list, 0)).containsAll(java.util.Arrays.asList(1L, 2L)));
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The second tab's fragment is created and loaded only after the pager moves to it, so the
        // test waits for it to list exactly test 3.
        assertTrue(AppTest.runUntil(() -> testIds(tab(list, 1)).equals(java.util.Collections.singletonList(3L)), 10000));
        RecyclerView ended = tab(list, 1);
        // Without measure and layout the RecyclerView has no child views, and findViewById would
        // find no row title to click.
        ended.measure(0, 0);
        ended.layout(0, 0, 1000, 4000);
        // findContainingItemView climbs from the title to its row, and clicking the whole row is
        // what must start the detail.
        ended.findContainingItemView(ended.findViewById(R.id.title)).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PublicTestDetailActivity.class.getName(), open.getComponent().getClassName());

        // a column with nothing ongoing turns to the ended tab by itself
        JsonObject moved = AppTest.server().store().find("publicTests", "publicTestId", 3);
        moved.addProperty("columnId", 2);
        PublicTestListActivity other = openColumn(2);
        // No code here touches the pager, so reaching index 1 shows the list chose the ended tab
        // itself.
        assertTrue(AppTest.runUntil(() -> ((ViewPager) other.findViewById(R.id.viewPager)).getCurrentItem() == 1, 10000));
        moved.addProperty("columnId", 1);
    }

    @Test
    public void detailPicksTheFragmentByTypeAndShowsTheState() {
        // Signed out, so the states checked are the ones an anonymous viewer sees.
        ContentViews.logOut();
        PublicTestDetailActivity apply = detail(1);
        PublicTestDetailIIFragment typeII = fragment(apply, "detailIIFragment");
        assertEquals(View.VISIBLE, typeII.getView().findViewById(R.id.applyArea).getVisibility());
        assertEquals("《霜河传说》首轮测试招募", ((TextView) typeII.getView().findViewById(R.id.title)).getText().toString());

        PublicTestDetailActivity code = detail(2);
        PublicTestDetailFragment typeI = fragment(code, "detailFragment");
        assertEquals(View.VISIBLE, typeI.getView().findViewById(R.id.viewCodeArea).getVisibility());
        // Before the user holds a code the button reads applyGameCode; the get-code test later
        // expects viewGameCode once a code exists.
        assertEquals(code.getString(R.string.applyGameCode), ((TextView) typeI.getView().findViewById(R.id.viewCodeBtn)).getText().toString());

        PublicTestDetailActivity ended = detail(3);
        PublicTestDetailIIFragment endedII = fragment(ended, "detailIIFragment");
        // Test 3 is the ended one, so the same type II fragment hides its apply area.
        assertEquals(View.GONE, endedII.getView().findViewById(R.id.applyArea).getVisibility());
    }

    @Test
    public void applyFromTheDetailAddsTheApplicationAndShowsSuccess() {
        ContentViews.logIn(10001); // has an appreciation: the rules are met
        PublicTestDetailActivity detail = detail(1);
        PublicTestDetailIIFragment typeII = fragment(detail, "detailIIFragment");
        // Clicking the apply area starts ApplyActivity, which AppTest.next takes from the detail.
        typeII.getView().findViewById(R.id.applyArea).performClick();
        ApplyActivity apply = AppTest.next(detail);
        // Typing and clicking wait until submit is enabled, so the click is not dropped on a
        // disabled button.
        assertTrue(AppTest.runUntil(() -> apply.findViewById(R.id.submit).isEnabled(), 10000));
        ((EditText) apply.findViewById(R.id.applyContent)).setText("想参加首轮测试");
        apply.findViewById(R.id.submit).performClick();
        Store store = AppTest.server().store();
        assertTrue(AppTest.runUntil(() -> apply.isFinishing(), 10000));
        // Exactly one application row may exist for test 1 and user 10001 after a single submit.
        assertTrue(store.where("publicTestApplications", a -> Store.num(a, "publicTestId") == 1 && Store.num(a, "upUserId") == 10001).size() == 1);
        assertEquals(PublishSuccessActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        // the detail reloads: waiting for audit
        assertTrue(AppTest.runUntil(() -> !typeII.getView().findViewById(R.id.applyArea).isEnabled(), 10000));

        // applying twice: the server says -201 and the screen stays
        ApplyActivity again = AppTest.start(ApplyActivity.class, apply.getIntent());
        assertTrue(AppTest.runUntil(() -> again.findViewById(R.id.submit).isEnabled(), 10000));
        ((EditText) again.findViewById(R.id.applyContent)).setText("再来一次");
        again.findViewById(R.id.submit).performClick();
        // Staying open produces no state change to wait for, so the test runs a fixed 1000 and
        // then checks the screen did not finish.
        AppTest.run(1000);
        assertFalse(again.isFinishing());
        // my applications: the new one (state 1) is pending
        MyPublishTestActivity mine = AppTest.start(MyPublishTestActivity.class, new Intent());
        RecyclerView rows = GameDetailTest.findRecycler(mine.getWindow().getDecorView());
        // User 10001 sees two rows: the one already in the Store (the my-applications test expects
        // exactly one) plus the one just submitted.
        assertTrue(AppTest.runUntil(() -> rows.getAdapter() != null && ((BaseHeaderFooterAdapter<?, ?>) rows.getAdapter()).getDataCount() == 2, 10000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // findViewById returns the first row's status, so this also requires the new application
        // to be listed first.
        assertEquals("审核中", ((TextView) rows.findViewById(R.id.applyStatus)).getText().toString());
        // Removing the row puts 10001 back to the single application the my-applications test
        // counts.
        store.remove("publicTestApplications", a -> Store.num(a, "publicTestId") == 1 && Store.num(a, "upUserId") == 10001);
        ContentViews.logOut();
    }

    @Test
    public void getACodeHandsOutTheNextFreeCodeAndCopiesIt() {
        ContentViews.logIn(10002);
        PublicTestDetailActivity detail = detail(2);
        PublicTestDetailFragment typeI = fragment(detail, "detailFragment");
        typeI.getView().findViewById(R.id.viewCodeBtn).performClick();
        GetCodeActivity code = AppTest.next(detail);
        TextView cdkey = code.findViewById(R.id.cdkey);
        // The code text is polled until it starts with the MECH- prefix, meaning the server's code
        // has arrived and replaced any placeholder.
        assertTrue(AppTest.runUntil(() -> cdkey.getText().toString().startsWith("MECH-"), 10000));
        code.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clip = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy must place exactly the shown code as the first item of the primary clip.
        assertEquals(cdkey.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The Store's application row for test 2 and user 10002 must hold the same cdkey, so the
        // screen shows the code that was handed out.
        assertEquals(cdkey.getText().toString(), AppTest.server().store().where("publicTestApplications",
                a -> Store.num(a, "publicTestId") == 2 && Store.num(a, "upUserId") == 10002).get(0).get("cdkey").getAsString());
        // the detail now says "view my code"
        assertTrue(AppTest.runUntil(() -> code.getString(R.string.viewGameCode).equals(
                ((TextView) typeI.getView().findViewById(R.id.viewCodeBtn)).getText().toString()), 10000));
        // Removes every application on test 2, not only 10002's, so no row left by this run
        // remains.
        AppTest.server().store().remove("publicTestApplications", a -> Store.num(a, "publicTestId") == 2);
        ContentViews.logOut();
    }

    @Test
    public void urgeAnApplicantOfAnEndedTest() {
        // Signed in as 10002 on ended test 3, where the list of applicants with its urge button is
        // expected to be visible.
        ContentViews.logIn(10002);
        PublicTestDetailActivity detail = detail(3);
        PublicTestDetailIIFragment typeII = fragment(detail, "detailIIFragment");
        View people = typeII.getView().findViewById(R.id.gainedGamerView);
        assertEquals(View.VISIBLE, people.getVisibility());
        android.widget.CheckBox urge = people.findViewById(R.id.urgeBtn);
        assertNotNull(urge);
        JsonObject application = AppTest.server().store().find("publicTestApplications", "userApplicationId", 1);
        // The counter is read from application 1 in the Store before the click, so the check needs
        // no fixed starting value.
        long before = Store.num(application, "urgingNum");
        urge.performClick();
        // The count must rise by exactly one, and after that the button is disabled so it cannot
        // be urged again.
        assertTrue(AppTest.runUntil(() -> Store.num(application, "urgingNum") == before + 1, 10000));
        assertFalse(urge.isEnabled());
        ContentViews.logOut();
    }

    @Test
    public void myApplicationsFromTheListNeedLoginAndShowCountsAndCodes() {
        // Signed out, the my-applications entry must start some activity other than
        // MyPublishTestActivity, which is the login step.
        ContentViews.logOut();
        PublicTestListActivity list = openColumn(1);
        list.findViewById(R.id.tvMyPublicTest).performClick();
        AppTest.run(300);
        Intent login = shadowOf(list).getNextStartedActivity();
        assertNotNull(login);
        assertFalse(MyPublishTestActivity.class.getName().equals(login.getComponent().getClassName()));

        ContentViews.logIn(10001);
        list.findViewById(R.id.tvMyPublicTest).performClick();
        MyPublishTestActivity mine = AppTest.next(list);
        RecyclerView rows = GameDetailTest.findRecycler(mine.getWindow().getDecorView());
        // With 10001 signed in, exactly one application is expected: the one in the seed data.
        assertTrue(AppTest.runUntil(() -> rows.getAdapter() != null && ((BaseHeaderFooterAdapter<?, ?>) rows.getAdapter()).getDataCount() == 1, 10000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // The first row's code and count come from that single application, so findViewById on the
        // whole list reaches them.
        assertEquals("PAPER-9999-ZZZZ", ((TextView) rows.findViewById(R.id.tvCode)).getText().toString());
        // The count is checked loosely: its text only has to contain the digit 1.
        assertTrue(((TextView) rows.findViewById(R.id.tvTestCount)).getText().toString().contains("1"));
        rows.findContainingItemView(rows.findViewById(R.id.gameName)).performClick();
        // Clicking the row from its game name must open the public-test detail.
        assertEquals(PublicTestDetailActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        ContentViews.logOut();
    }
}
