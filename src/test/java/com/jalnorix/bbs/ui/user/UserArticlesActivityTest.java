/*
 * Robolectric tests of the three profile list screens, for topics, replies and resident forums,
 * each opened through the userid extra and read back as the texts on screen. Each test starts
 * signed out and then signs in as a seed user or a new account, where userid 0 stands for the
 * signed-in user's own lists. The topics test also pages the list with Pull.up and checks from the
 * server's request log which page was asked for. The forums test first makes a new user reside in
 * two forums, then views that user's list both as its owner and as someone else.
 */
package com.jalnorix.bbs.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.ForumInfoActivity2;
import com.jalnorix.bbs.ui.ForumListActivity;
import com.jalnorix.bbs.ui.ForumUser;
import com.jalnorix.bbs.ui.Pull;
import com.talnelin.heartstoneyp.AppHost;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A user's topics, replies and resident forums (the rows of the profile). */
@RunWith(RobolectricTestRunner.class)
public class UserArticlesActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Before
    public void signedOut() {
        ForumUser.loggedOut();
    }

    /**
     * Userid 0 is used below for the signed-in user's own lists; any other value names the user
     * whose lists are shown.
     */
    private static <T extends Activity> T open(Class<T> type, int userid) {
        T page = Robolectric.buildActivity(type, new Intent().putExtra("userid", userid)).setup().get();
        AppHost.settle();
        return page;
    }

    private static List<String> texts(Activity page) {
        return AppHost.visibleTexts(page.getWindow().getDecorView());
    }

    private static void pullUp(Activity page, int list) {
        // Pulling the list up asks for its next page.
        Pull.up(page.findViewById(list));
    }

    @Test
    public void aUsersTopicsListPagesAndOpensATopic() {
        // Id of the seed user at index 0, alice.
        int alice = Integer.parseInt(AppHost.seed("bbs", "users", "0", "Id"));
        UserArticlesActivity topics = open(UserArticlesActivity.class, alice);
        List<String> texts = texts(topics);
        assertTrue(texts.toString(), texts.contains("TA的帖子"));
        // Seed topics 2 and 3 are expected among alice's topics.
        assertTrue(texts.toString(), texts.contains(AppHost.seed("bbs", "topics", "2", "Title"))
                && texts.contains(AppHost.seed("bbs", "topics", "3", "Title")));

        // The next page is empty: the list stays and the same page is asked for again next time.
        int requests = AppHost.server().requests().size();
        pullUp(topics, R.id.lv);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        pullUp(topics, R.id.lv);
        List<String> sent = AppHost.server().requests().subList(requests, AppHost.server().requests().size());
        // Both pulls ask for page=1, which shows that an empty page does not move the page
        // counter.
        assertEquals(2, sent.stream().filter(r -> r.contains("/Topics?page=1&")).count());
        assertTrue(texts(topics).contains(AppHost.seed("bbs", "topics", "2", "Title")));

        ListView list = ((PullToRefreshBase<ListView>) topics.findViewById(R.id.lv)).getRefreshableView();
        // Position 1 is tapped because the list's own header row takes position 0, as in tapRow
        // elsewhere.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent topic = shadowOf(topics).getNextStartedActivity();
        assertEquals(ForumInfoActivity2.class.getName(), topic.getComponent().getClassName());
    }

    @Test
    public void theRepliesListShowsTheTopicsRepliedTo() {
        // bob is the seed user at index 1. His replies list, opened with userid 0, shows seed
        // topic 0.
        ForumUser.login("bob", AppHost.seed("bbs", "users", "1", "Password"));
        UserCommentArticlesActivity replies = open(UserCommentArticlesActivity.class, 0);
        List<String> texts = texts(replies);
        assertTrue(texts.toString(), texts.contains(AppHost.seed("bbs", "topics", "0", "Title")));

        // A new user has neither topics nor replies.
        Account.register(Account.fresh("nil"), "pass1234");
        assertTrue(texts(open(UserArticlesActivity.class, 0)).contains("暂时没有主题"));
        assertTrue(texts(open(UserCommentArticlesActivity.class, 0)).contains("暂时没有回复"));
    }

    @Test
    public void theForumsListShowsWhereTheUserResides() {
        // The id is kept so bob can view this user's forums later.
        int id = Account.register(Account.fresh("rz"), "pass1234");
        assertTrue(texts(open(UserForumActivity.class, 0)).contains("暂时没有入驻"));

        String[] forums = {AppHost.seed("bbs", "forums", "0", "Id"), AppHost.seed("bbs", "forums", "2", "Id")};
        for (String forum : forums) {
            ForumListActivity page = Robolectric.buildActivity(ForumListActivity.class, new Intent().putExtra("id", forum)).setup().get();
            AppHost.settle();
            // Pressing btn_clock on each forum page makes the signed-in user reside there.
            page.findViewById(R.id.btn_clock).performClick();
            AppHost.settle();
        }
        UserForumActivity mine = open(UserForumActivity.class, 0);
        List<String> texts = texts(mine);
        assertTrue(texts.toString(), texts.contains(AppHost.seed("bbs", "forums", "0", "Name"))
                && texts.contains(AppHost.seed("bbs", "forums", "2", "Name")));

        // Seen by someone else, under the other title.
        ForumUser.login("bob", AppHost.seed("bbs", "users", "1", "Password"));
        // Bob views the new user by id, so the list carries the other-user title.
        UserForumActivity his = open(UserForumActivity.class, id);
        assertTrue(texts(his).containsAll(List.of("TA入驻的版块", AppHost.seed("bbs", "forums", "0", "Name"))));
        GridView grid = ((PullToRefreshBase<GridView>) his.findViewById(R.id.gv)).getRefreshableView();
        // Grid child 0 is forum 0, and it opens that forum's page with the same id.
        grid.getChildAt(0).performClick();
        Intent forum = shadowOf(his).getNextStartedActivity();
        assertEquals(ForumListActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals(forums[0], forum.getStringExtra("id"));
    }
}
