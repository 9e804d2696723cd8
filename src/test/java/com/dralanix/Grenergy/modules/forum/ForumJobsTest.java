/*
 * Robolectric tests that drive the forum screens through their views, with each test creating its
 * accounts, posts, comments, follows and collections first through Api.Account calls on a server
 * the app also talks to. A test opens the Me screen via AppHost.meAs, clicks into a forum screen,
 * waits for a RecyclerView to fill, then taps rows or buttons and checks both the views and what
 * the server returns afterwards. The helpers chain together: forum opens ForumActivity, page picks
 * a pager child, list takes that page's RecyclerView, and waitForRows polls the adapter until it
 * holds the expected number of items. Lists are checked newest first, and several tests seed 21
 * items so that a second page has to be loaded.
 */
package com.dralanix.Grenergy.modules.forum;

import android.Manifest;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralanix.Grenergy.Api;
import com.dralanix.Grenergy.AppHost;
import com.dralanix.Grenergy.Gallery;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.common.MyAppData;
import com.dralanix.Grenergy.camera.model.PhotoPickActivity;
import com.dralanix.Grenergy.camera.model.PreviewActivity;
import com.dralanix.Grenergy.modules.follow.ui.CollectionActivity;
import com.dralanix.Grenergy.modules.follow.ui.FollowActivity;
import com.dralanix.Grenergy.modules.follow.ui.UserMainActivity;
import com.dralanix.Grenergy.modules.forum.ui.ForumActivity;
import com.dralanix.Grenergy.modules.forum.ui.ForumDetailActivity;
import com.dralanix.Grenergy.modules.forum.ui.ForumPostActivity;
import com.dralanix.Grenergy.modules.me.ui.MeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static com.dralanix.Grenergy.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forum's tabs, likes, collections and follows, post detail and comments,
 * writing a post with photos, photos full screen, the user page, fans and follows, my collection.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own AppHost and
     * shares no activity state with the others.
     */
    private final AppHost host = new AppHost();

    /**
     * Clicks the forum row on the Me screen shown for this account and returns the ForumActivity
     * that was started, which gives the caller access to its pager.
     */
    private ForumActivity forum(Api.Account account) {
        MeActivity me = host.meAs(account);
        me.findViewById(R.id.me_forum_RL).performClick();
        return host.follow(me, ForumActivity.class);
    }

    /**
     * Returns the pager's child view at index tab; the tests treat child 0 as the hot tab and
     * child 1 as the followed tab, which needs both pages to have been created already.
     */
    private static View page(ForumActivity forum, int tab) {
        return ((ViewPager) forum.findViewById(R.id.forum_viewpager)).getChildAt(tab);
    }

    /**
     * Each page has its own forum_list, so the lookup is done on the page view; a lookup on the
     * activity would return only the first list it finds.
     */
    private static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.forum_list);
    }

    /** Waits for the list to show this many posts or comments (besides a header and the load-more footer). */
    private static void waitForRows(RecyclerView list, int rows) {
        // The expected count adds the adapter's headers, plus one footer when rows > 0. For
        // example, 20 posts without a header means 21 items, while 0 rows means the header count
        // alone. The null check keeps the poll from throwing before the screen has set an adapter.
        AppHost.waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount()
                == rows + ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount() + (rows > 0 ? 1 : 0));
    }

    /**
     * The server's reply holds its rows under "list" as a list of maps, so the cast cannot be
     * checked at compile time.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> posts(Api.Account viewer, String path, String... keyValues) {
        return (List<Map<String, Object>>) viewer.call(path, keyValues).get("list");
    }

    @Test
    public void theHotAndFollowedTabsListPostsRefreshAndPage() {
        Api.Account author = Api.signUp("secret1");
        // Twenty-one posts fill a first page of 20 and leave one post for the second page.
        for (int i = 1; i <= 21; i++) {
            author.postText("post " + i);
        }
        Api.Account reader = Api.signUp("secret1");
        ForumActivity forum = forum(reader);
        RecyclerView hot = list(page(forum, 0));
        waitForRows(hot, 20);
        // Rows are newest first, so the last post written, "post 21", is at row 0.
        assertEquals("post 21", AppHost.text(AppHost.row(hot, 0), R.id.part_forum_info_info));
        // The helper is given the list, the endpoint and 21, which is the row total once the
        // second page has brought in the last post.
        AppHost.nextPageFailsThenRetries(hot, "usergetHotFriendCircles", 21);
        AppHost.tap(hot, 0, 0);
        host.follow(forum, ForumDetailActivity.class).finish();
        host.finishClosed();
        // After returning from the detail screen, the list is expected to hold 20 rows, the first
        // page only, and not the 21 it held after paging.
        waitForRows(hot, 20);

        // The title's right text switches the pager to tab 1, the followed tab.
        forum.findViewById(R.id.forum_right_text).performClick();
        assertEquals(1, ((ViewPager) forum.findViewById(R.id.forum_viewpager)).getCurrentItem());
        RecyclerView followed = list(page(forum, 1));
        // The reader follows nobody yet, so the followed tab shows no posts, only its headers.
        waitForRows(followed, 0);
        // The follow is made through the server and not the UI, so the tab only changes once it is
        // refreshed.
        reader.follow(author);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) page(forum, 1).findViewById(R.id.forum_swipeLayout);
        AppHost.refreshAnsweredWith(pull, "usergetFriendCircles", "1");
        AppHost.pullToRefresh(pull);
        // After the refresh, the first page of the followed tab holds 20 of the author's 21 posts.
        waitForRows(followed, 20);
    }

    @Test
    public void aPostIsLikedCollectedAndItsAuthorFollowedFromTheList() {
        Api.Account author = Api.signUp("secret1");
        author.postText("Sunset ride");
        Api.Account reader = Api.signUp("secret1");
        ForumActivity forum = forum(reader);
        RecyclerView hot = list(page(forum, 0));
        waitForRows(hot, 1);
        View row = AppHost.row(hot, 0);

        // Tapping the like area toggles the like: the first tap sets the count to "1" and selects
        // the icon, and the second tap sets it back to "0".
        AppHost.tap(hot, 0, R.id.part_forum_info_like_LL);
        AppHost.waitUntil("the like", () -> AppHost.text(AppHost.row(hot, 0), R.id.part_forum_info_like_tv).equals("1"));
        assertTrue(AppHost.row(hot, 0).findViewById(R.id.part_forum_info_like).isSelected());
        AppHost.tap(hot, 0, R.id.part_forum_info_like_LL);
        AppHost.waitUntil("the unlike", () -> AppHost.text(AppHost.row(hot, 0), R.id.part_forum_info_like_tv).equals("0"));

        // The more area toggles collecting; the server's collection list then holds exactly this
        // one post, and a second tap clears the selection.
        AppHost.tap(hot, 0, R.id.part_forum_info_more_RL);
        AppHost.waitUntil("the collect", () -> AppHost.row(hot, 0).findViewById(R.id.part_forum_info_more).isSelected());
        assertEquals(1, posts(reader, "usergetMyCollection", "userId", "" + reader.userId, "pageModel.pageIndex", "1").size());
        AppHost.tap(hot, 0, R.id.part_forum_info_more_RL);
        AppHost.waitUntil("the uncollect", () -> !AppHost.row(hot, 0).findViewById(R.id.part_forum_info_more).isSelected());

        // The follow button is visible because the reader does not follow the author. After the
        // tap it hides, and the reader's followed feed on the server holds the author's one post.
        assertTrue(row.findViewById(R.id.part_forum_info_attention).isShown());
        AppHost.tap(hot, 0, R.id.part_forum_info_attention);
        AppHost.waitUntil("the follow", () -> !AppHost.row(hot, 0).findViewById(R.id.part_forum_info_attention).isShown());
        assertEquals(1, posts(reader, "usergetFriendCircles", "userId", "" + reader.userId, "pageModel.pageIndex", "1").size());
    }

    @Test
    public void thePostDetailPagesCommentsTakesACommentAndAReply() {
        Api.Account author = Api.signUp("secret1");
        author.postText("Which tyres?");
        int post = author.newestPost();
        Api.Account other = Api.signUp("secret1");
        // Gives the commenter an avatar, so the test can later wait for that image to reach the
        // image loader's disk cache.
        other.avatar();
        // Twenty-one comments, so the detail list shows 20 and needs a second page for the last
        // one.
        for (int i = 1; i <= 21; i++) {
            other.comment(post, "answer " + i);
        }
        Api.Account reader = Api.signUp("secret1");
        ForumActivity forum = forum(reader);
        RecyclerView hot = list(page(forum, 0));
        waitForRows(hot, 1);
        AppHost.tap(hot, 0, 0);
        ForumDetailActivity detail = host.follow(forum, ForumDetailActivity.class);
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.forum_detail_list);
        waitForRows(comments, 20);
        // The comment counter shows all 21 comments, even though only 20 are listed before paging.
        assertEquals("21", AppHost.text(detail, R.id.part_forum_info_talk_tv));
        String avatar = (String) ((Map<?, ?>) other.call("usergetUserInfoById", "beUserId", "" + other.userId).get("data")).get("url");
        AppHost.waitUntil("the commenter's avatar from the server", () -> ImageLoader.getInstance().getDiskCache().get(avatar).exists());
        EditText input = (EditText) detail.findViewById(R.id.forum_detail_bottom_et);
        input.setText("Wide ones, ça roule");
        // The draft typed before the failed-then-retried page load must survive that load.
        AppHost.nextPageFailsThenRetries(comments, "usergetDiscussByFriendId", 21);
        assertEquals("the draft stays", "Wide ones, ça roule", input.getText().toString());
        String failed = app().getString(R.string.Http_Web_Error);
        // Waits until the page-load error text is gone, so the HUD check below can only match the
        // error from the send.
        AppHost.waitUntil("the page's error to go", () -> !AppHost.shows(detail, failed));
        // The next add-comment call fails once: the first click shows the web error HUD, and the
        // second click sends the comment.
        AppHost.failOnce("useraddDiscuss");
        detail.findViewById(R.id.forum_detail_bottom_tv).performClick();
        AppHost.waitForHud(detail, R.string.Http_Web_Error);
        detail.findViewById(R.id.forum_detail_bottom_tv).performClick();
        // 1 + 20 + 1 is the header, a first page of 20 comments and the footer. After the send,
        // the list holds one page again, with the new comment at row 1 under the header.
        AppHost.waitUntil("the new comment on top", () -> comments.getAdapter().getItemCount() == 1 + 20 + 1
                && AppHost.text(AppHost.row(comments, 1), R.id.part_discuss_reply_text).equals("Wide ones, ça roule"));

        // Row 2 is now the comment from the other account. Tapping it turns the input into a
        // reply, with a hint made of the reply prefix, that account's phone and a colon.
        AppHost.tap(comments, 2, 0);
        assertEquals(app().getString(R.string.Forum_Discuss_Reply) + other.phone + ":", input.getHint().toString());
        input.setText("Thanks");
        AppHost.run(50);
        detail.findViewById(R.id.forum_detail_bottom_tv).performClick();
        // The reply is listed at the top, with its text made of the prefix, the phone, ":" and the
        // reply.
        AppHost.waitUntil("the reply on top", () -> AppHost.text(AppHost.row(comments, 1), R.id.part_discuss_reply_text)
                .equals(app().getString(R.string.Forum_Discuss_Reply) + other.phone + ":Thanks"));
    }

    @Test
    public void aPostIsWrittenWithPickedPhotosOneRemovedInThePreview() throws Exception {
        // Both permissions are granted up front, so the picker and camera paths do not stop at a
        // permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Gallery.withPictures(3);
        Api.Account writer = Api.signUp("secret1");
        ForumActivity forum = forum(writer);
        forum.findViewById(R.id.forum_title).findViewById(R.id.part_title_bar_right_letter_btn).performClick();
        ForumPostActivity post = host.follow(forum, ForumPostActivity.class);

        // Opening the post screen leads straight into the photo picker, with no extra tap.
        PhotoPickActivity pick = host.follow(post, PhotoPickActivity.class);
        GridView grid = (GridView) pick.findViewById(R.id.photo_pick_grid);
        // Lets the grid lay out its cells, so that getChildAt returns views for the three clicks.
        AppHost.run(50);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        TextView done = (TextView) pick.findViewById(R.id.photo_pick_title).findViewById(R.id.part_title_bar_right_text);
        // Three pictures are picked, out of the picker's limit of nine shown in the title.
        assertEquals("Done 3/9", done.getText().toString());
        done.performClick();
        host.finishClosed();
        GridView picked = (GridView) post.findViewById(R.id.publish_gridview);
        // The post grid holds one cell more than the three picked photos.
        assertEquals(4, picked.getAdapter().getCount());

        AppHost.run(50);
        // Tapping the first photo opens the preview at "1/3". Its right title action removes that
        // photo, which leaves three cells: two photos and the extra cell.
        picked.performItemClick(picked.getChildAt(0), 0, 0);
        PreviewActivity preview = host.follow(post, PreviewActivity.class);
        assertEquals("1/3", AppHost.text(preview.findViewById(R.id.preview_title), R.id.part_title_bar_center_text));
        preview.findViewById(R.id.preview_title).findViewById(R.id.part_title_bar_right_text).performClick();
        host.finishClosed();
        assertEquals(3, picked.getAdapter().getCount());
        // The copy of the first photo can't be written (a folder stands in its place): it is left out.
        assertTrue(new java.io.File(MyAppData.AppDir + "/Post/image0.jpg").mkdirs());

        ((EditText) post.findViewById(R.id.publish_edit)).setText("Two wheels, one photo");
        // Sends the post and waits for the post screen to finish.
        post.findViewById(R.id.publish_title).findViewById(R.id.part_title_bar_right_text).performClick();
        AppHost.waitUntil("the post to be sent", post::isFinishing);
        Map<String, Object> sent = posts(writer, "usergetHotFriendCircles", "userId", "" + writer.userId, "pageModel.pageIndex", "1").get(0);
        assertEquals("Two wheels, one photo", sent.get("msg"));
        // Of the two photos left, the first one's copy cannot be written, so the server stores one
        // photo.
        assertEquals(1, ((List<?>) sent.get("photoList")).size());
    }

    @Test
    public void aPostsPhotosOpenFullScreenWithoutDelete() {
        Api.Account author = Api.signUp("secret1");
        // The post has two photos. Tapping the second one opens the preview at "2/2".
        author.postPhotos("Two views", 2);
        ForumActivity forum = forum(Api.signUp("secret1"));
        RecyclerView hot = list(page(forum, 0));
        waitForRows(hot, 1);
        GridView photos = (GridView) AppHost.row(hot, 0).findViewById(R.id.part_forum_info_gridview);
        assertEquals(2, photos.getAdapter().getCount());
        AppHost.tap(hot, photos.getChildAt(1));

        PreviewActivity preview = host.await(forum, PreviewActivity.class);
        View title = preview.findViewById(R.id.preview_title);
        assertEquals("2/2", AppHost.text(title, R.id.part_title_bar_center_text));
        // The right title text is empty, so another user's photos offer no remove action.
        assertEquals("", AppHost.text(title, R.id.part_title_bar_right_text));
    }

    @Test
    public void theUserPageFollowsAndUnfollowsAndLeadsToFansAndFollows() {
        Api.Account author = Api.signUp("secret1");
        // Twenty-one posts, so the author's page pages past its first 20 rows.
        for (int i = 1; i <= 21; i++) {
            author.postText("Hello riders " + i);
        }
        ForumActivity forum = forum(Api.signUp("secret1"));
        RecyclerView hot = list(page(forum, 0));
        waitForRows(hot, 20);
        // Tapping a row's avatar opens that author's user page.
        AppHost.tap(hot, 0, R.id.part_forum_info_avatar);
        UserMainActivity user = host.follow(forum, UserMainActivity.class);
        RecyclerView posts = (RecyclerView) user.findViewById(R.id.user_main_list);
        waitForRows(posts, 20);
        AppHost.nextPageFailsThenRetries(posts, "usergetMyFriendCircles", 21);
        AppHost.refreshAnsweredWith((SwipeRefreshLayout) user.findViewById(R.id.user_main_swipeLayout), "usergetMyFriendCircles", "1");
        Button follow = (Button) user.findViewById(R.id.part_umt_follow_btn);
        // Waits until the header shows the author's phone as the name and shows the follow button.
        AppHost.waitUntil("the header", () -> AppHost.text(user, R.id.part_umt_name).equals(author.phone) && follow.isShown());
        assertEquals(app().getString(R.string.User_Follow), follow.getText().toString());

        // The button toggles: the first click follows and shows the unfollow text, and the second
        // click restores the follow text.
        follow.performClick();
        AppHost.waitUntil("the follow", () -> follow.getText().toString().equals(app().getString(R.string.User_UnFollow)));
        follow.performClick();
        AppHost.waitUntil("the unfollow", () -> follow.getText().toString().equals(app().getString(R.string.User_Follow)));

        // The fans row opens FollowActivity, titled with the fans string.
        user.findViewById(R.id.part_umt_fan_RL).performClick();
        FollowActivity fans = host.follow(user, FollowActivity.class);
        assertEquals(app().getString(R.string.Me_Fans), AppHost.text(fans.findViewById(R.id.follow_title), R.id.part_title_bar_center_text));
    }

    @Test
    public void oneDeletesOneOwnPostFromOneOwnPage() {
        Api.Account writer = Api.signUp("secret1");
        writer.postText("Delete me");
        writer.postText("Keep me");
        MeActivity me = host.meAs(writer);
        me.findViewById(R.id.me_my_RL).performClick();
        UserMainActivity mine = host.follow(me, UserMainActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.user_main_list);
        waitForRows(list, 2);
        // On one's own page the follow button is hidden.
        assertFalse(mine.findViewById(R.id.part_umt_follow_btn).isShown());

        // Newest first: row 1 is "Delete me". Its delete button asks for confirmation in a dialog,
        // and the positive button confirms.
        AppHost.tap(list, 1, R.id.part_forum_delete_btn);
        AppHost.awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRows(list, 1);
        assertEquals("Keep me", AppHost.text(AppHost.row(list, 0), R.id.part_forum_info_info));
        // The server now returns one post for the writer.
        assertEquals(1, posts(writer, "usergetHotFriendCircles", "userId", "" + writer.userId, "pageModel.pageIndex", "1").size());
    }

    @Test
    public void aFanIsFollowedBackFromTheFansList() {
        Api.Account rider = Api.signUp("secret1");
        Api.Account fan = Api.signUp("secret1");
        fan.follow(rider);
        // Together with the first fan, this makes 21 fans, so the fans list needs a second page.
        for (int i = 0; i < 20; i++) {
            Api.signUp("secret1").follow(rider);
        }
        MeActivity me = host.meAs(rider);
        me.findViewById(R.id.me_fans_LL).performClick();
        FollowActivity fans = host.follow(me, FollowActivity.class);
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.follow_list);
        waitForRows(list, 20);
        AppHost.nextPageFailsThenRetries(list, "usergetMyFans", 21);
        AppHost.refreshAnsweredWith((SwipeRefreshLayout) fans.findViewById(R.id.follow_swipeLayout), "usergetMyFans", "1");
        // After the refresh, the first fan to follow is expected at row 0.
        assertEquals(fan.phone, AppHost.text(AppHost.row(list, 0), R.id.part_follow_name));

        // Following a fan back hides the row's follow button.
        AppHost.tap(list, 0, R.id.part_follow_attention);
        AppHost.waitUntil("the follow back", () -> !AppHost.row(list, 0).findViewById(R.id.part_follow_attention).isShown());
        // The user info's data is turned into a string, and the regex keeps the digits after
        // "myActionCount=". The value is "1" because the rider now follows one account.
        assertEquals("1", rider.call("usergetUserInfoById", "userId", "" + rider.userId, "beUserId", "" + rider.userId)
                .get("data").toString().replaceAll(".*myActionCount=([0-9]+).*", "$1"));
        // Tapping the fan's row opens that fan's user page.
        AppHost.tap(list, 0, 0);
        host.follow(fans, UserMainActivity.class);
    }

    @Test
    public void myCollectionFollowsAnAuthorNotFollowedAndUncollectsOnItsSecondPage() {
        Api.Account followed = Api.signUp("secret1");
        followed.postText("From a followed author");
        Api.Account stranger = Api.signUp("secret1");
        Api.Account reader = Api.signUp("secret1");
        // The followed author's post is collected first, then 20 stranger posts, for 21
        // collections.
        reader.follow(followed);
        reader.collect(followed.newestPost());
        for (int i = 1; i <= 20; i++) {
            stranger.postText("From a stranger " + i);
            reader.collect(stranger.newestPost());
        }
        MeActivity me = host.meAs(reader);
        me.findViewById(R.id.me_collection_RL).performClick();
        CollectionActivity collection = host.follow(me, CollectionActivity.class);
        RecyclerView list = (RecyclerView) collection.findViewById(R.id.follow_list);
        waitForRows(list, 20);
        // Newest collection first: "From a stranger 20" is at row 0. The stranger is not followed,
        // so row 1 shows the follow button.
        assertEquals("From a stranger 20", AppHost.text(AppHost.row(list, 0), R.id.part_forum_info_info));
        assertTrue(AppHost.row(list, 1).findViewById(R.id.part_forum_info_attention).isShown());

        // Following from row 0 also hides the button on row 1, because both rows have the same
        // author.
        AppHost.tap(list, 0, R.id.part_forum_info_attention);
        AppHost.waitUntil("the follow", () -> !AppHost.row(list, 0).findViewById(R.id.part_forum_info_attention).isShown());
        assertFalse(AppHost.row(list, 1).findViewById(R.id.part_forum_info_attention).isShown());
        // The reader now follows two accounts: the followed author and the stranger.
        assertEquals("2", ((Map<?, ?>) reader.call("usergetUserInfoById", "beUserId", "" + reader.userId).get("data")).get("myActionCount"));

        AppHost.nextPageFailsThenRetries(list, "usergetMyCollection", 21);
        AppHost.refreshAnsweredWith((SwipeRefreshLayout) collection.findViewById(R.id.follow_swipeLayout), "usergetMyCollection", "1");
        // Row 20 is on the second page and holds the first collection, the followed author's post,
        // which has no follow button.
        assertEquals("From a followed author", AppHost.text(AppHost.row(list, 20), R.id.part_forum_info_info));
        assertFalse(AppHost.row(list, 20).findViewById(R.id.part_forum_info_attention).isShown());
        // Uncollecting row 20 brings the list back to 20 rows, ending with "From a stranger 1" at
        // row 19.
        AppHost.tap(list, 20, R.id.part_forum_info_more_RL);
        waitForRows(list, 20);
        assertEquals("From a stranger 1", AppHost.text(AppHost.row(list, 19), R.id.part_forum_info_info));
    }
}
