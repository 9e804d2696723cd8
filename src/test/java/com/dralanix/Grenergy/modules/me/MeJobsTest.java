/*
 * Robolectric tests for the Me screen and the screens it opens: profile editing, avatar capture
 * and crop, logout, messages, feedback, customer service, vehicles and about. Each test signs up
 * accounts through Api, seeds follows, likes, posts or comments, then opens MeActivity via
 * AppHost.meAs and moves on by clicking views and following the activities they start. The checks
 * cover the views, replies from the server and the app-wide state in the BaseApplication
 * singleton: mBaseData, mCloneData and the isChange flag. The helpers backgroundOf, confirm and
 * edit handle drawable ids, dialog buttons and one profile field at a time.
 */
package com.dralanix.Grenergy.modules.me;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dralanix.Grenergy.Api;
import com.dralanix.Grenergy.AppHost;
import com.dralanix.Grenergy.Gallery;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.MyAppData;
import com.dralanix.Grenergy.modules.follow.ui.CollectionActivity;
import com.dralanix.Grenergy.modules.follow.ui.FollowActivity;
import com.dralanix.Grenergy.modules.follow.ui.UserMainActivity;
import com.dralanix.Grenergy.modules.forum.ui.ForumActivity;
import com.dralanix.Grenergy.modules.forum.ui.ForumDetailActivity;
import com.dralanix.Grenergy.modules.me.ui.AboutActivity;
import com.dralanix.Grenergy.modules.me.ui.CarActivity;
import com.dralanix.Grenergy.modules.me.ui.FeedbackActivity;
import com.dralanix.Grenergy.modules.me.ui.MeActivity;
import com.dralanix.Grenergy.modules.me.ui.MessageActivity;
import com.dralanix.Grenergy.modules.me.ui.MsgDiscussActivity;
import com.dralanix.Grenergy.modules.me.ui.MsgSystemActivity;
import com.dralanix.Grenergy.modules.me.ui.MsgTopActivity;
import com.dralanix.Grenergy.modules.me.ui.ProfileActivity;
import com.dralanix.Grenergy.modules.me.ui.ProfileNextActivity;
import com.dralanix.Grenergy.modules.me.ui.ServiceActivity;
import com.dralanix.Grenergy.modules.me.ui.ServiceFAQActivity;
import com.dralanix.Grenergy.modules.me.ui.ServiceManualActivity;
import com.dralanix.Grenergy.modules.me.ui.ServiceStatementActivity;
import com.dralanix.Grenergy.modules.start.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import static com.dralanix.Grenergy.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me screen, profile, logout, messages, feedback, customer service, vehicles and
 * about.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * JUnit builds a new instance for each test, so each test has its own AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Robolectric's drawable shadow reports the resource id the background was created from. Tests
     * compare it to the "new" and plain badge drawables.
     */
    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Clicks the given dialog button, then calls AppHost.run(50) before returning, so callers
     * check state only after that call.
     */
    private static void confirm(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHost.run(50);
    }

    @Test
    public void theMeScreenShowsTheUserAndItsRowsOpenTheirScreens() {
        Api.Account account = Api.signUp("secret1");
        Api.Account fan = Api.signUp("secret1");
        // One fan, so the fans count shows "1" and the follow count shows "0".
        fan.follow(account);
        MeActivity me = host.meAs(account);
        assertEquals(account.phone, AppHost.text(me, R.id.me_name_tv));
        assertEquals("1", AppHost.text(me, R.id.me_fans_tv));
        assertEquals("0", AppHost.text(me, R.id.me_follow_tv));
        View messages = me.findViewById(R.id.me_title).findViewById(R.id.part_title_bar_right_letter_btn);
        // Waits for the message button's background to become the new-message badge.
        AppHost.waitUntil("the message badge", () -> backgroundOf(messages) == R.drawable.me_message_new);

        // Rows and screens are paired by index; both the fans row and the follow row open
        // FollowActivity.
        int[] rows = {R.id.me_cv, R.id.me_my_RL, R.id.me_collection_RL, R.id.me_vehicles_RL, R.id.me_forum_RL,
                R.id.me_customer_RL, R.id.me_about_RL, R.id.me_feedback_RL, R.id.me_fans_LL, R.id.me_follow_LL};
        Class<?>[] screens = {ProfileActivity.class, UserMainActivity.class, CollectionActivity.class, CarActivity.class,
                ForumActivity.class, ServiceActivity.class, AboutActivity.class, FeedbackActivity.class,
                FollowActivity.class, FollowActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            AppHost.run(20);
            // If a click starts nothing, next is null and the assertion fails with the index of
            // that row.
            Intent next = AppHost.nextStarted(me);
            assertEquals("row " + i, screens[i].getName(), next == null ? null : next.getComponent().getClassName());
        }
        messages.performClick();
        host.follow(me, MessageActivity.class);
    }

    /**
     * Opens the edit screen for one profile row, types the value, saves, and waits until the edit
     * screen has closed.
     */
    private void edit(ProfileActivity profile, int row, String value) {
        profile.findViewById(row).performClick();
        ProfileNextActivity next = host.follow(profile, ProfileNextActivity.class);
        ((EditText) next.findViewById(R.id.profile_edit_et)).setText(value);
        next.findViewById(R.id.profile_edit_save_btn).performClick();
        host.finishClosed();
    }

    @Test
    public void theProfileIsEditedFieldByFieldAndSavedWhenLeaving() {
        Api.Account account = Api.signUp("secret1");
        MeActivity me = host.meAs(account);
        me.findViewById(R.id.me_cv).performClick();
        ProfileActivity profile = host.follow(me, ProfileActivity.class);

        edit(profile, R.id.profile_name_RL, "Rider Ann");
        edit(profile, R.id.profile_age_RL, "31");
        // An 11-digit age is entered after "31", yet the row still shows "31", so the longer value
        // is not taken.
        edit(profile, R.id.profile_age_RL, "12345678901");
        edit(profile, R.id.profile_location_RL, "Nantes");
        edit(profile, R.id.profile_sign_RL, "Ride on");
        // Sex is picked with a button, not typed, so it does not go through edit.
        profile.findViewById(R.id.profile_sex_RL).performClick();
        ProfileNextActivity sex = host.follow(profile, ProfileNextActivity.class);
        sex.findViewById(R.id.profile_sex_woman_btn).performClick();
        host.finishClosed();
        TextView sexInfo = (TextView) profile.findViewById(R.id.profile_sex_RL).findViewById(R.id.part_tti_info);
        assertEquals(app().getString(R.string.Profile_Edit_Woman), sexInfo.getText().toString());
        assertEquals("31", ((TextView) profile.findViewById(R.id.profile_age_RL).findViewById(R.id.part_tti_info)).getText().toString());

        // The back button asks whether to save. The positive button saves and closes the profile.
        profile.findViewById(R.id.profile_title).findViewById(R.id.part_title_bar_left_letter_btn).performClick();
        AlertDialog save = AppHost.awaitDialog();
        assertEquals(app().getString(R.string.Profile_Sure), shadowOf(save).getMessage().toString());
        confirm(save, AlertDialog.BUTTON_POSITIVE);
        AppHost.waitUntil("the profile to close after saving", profile::isFinishing);

        // Reads the profile back from the server with the token the app holds, so each field
        // edited above is checked as stored.
        Map<String, Object> saved = Api.post("usergetUserInfoById", "appToken", BaseApplication.getINSTANCE().mBaseData.getToken(),
                "userId", "" + account.userId, "beUserId", "" + account.userId);
        @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) saved.get("data");
        assertEquals("Rider Ann", data.get("userName"));
        assertEquals(31, ((Number) data.get("age")).intValue());
        assertEquals("Nantes", data.get("address"));
        assertEquals("Ride on", data.get("myInfo"));
        // Woman is stored on the server as "0".
        assertEquals("0", data.get("sex"));
        assertEquals(31, BaseApplication.getINSTANCE().mBaseData.getAge());
        // After the save, the local copy has the age and the changed flag is cleared.
        assertFalse(BaseApplication.getINSTANCE().isChange());
    }

    @Test
    public void leavingWithUnsavedEditsCanDropThem() {
        MeActivity me = host.meAs(Api.signUp("secret1"));
        me.findViewById(R.id.me_cv).performClick();
        ProfileActivity profile = host.follow(me, ProfileActivity.class);
        edit(profile, R.id.profile_name_RL, "Never saved");

        profile.findViewById(R.id.profile_title).findViewById(R.id.part_title_bar_left_letter_btn).performClick();
        confirm(AppHost.awaitDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(profile.isFinishing());
        // The negative button closes the profile without saving, and mBaseData and mCloneData then
        // hold the same user name.
        assertEquals(BaseApplication.getINSTANCE().mBaseData.getUserName(), BaseApplication.getINSTANCE().mCloneData.getUserName());
    }

    @Test
    public void aNewAvatarFromTheCameraOrTheGalleryIsCroppedAndUploadedWithTheSave() throws IOException {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Gallery.withPictures(1);
        MeActivity me = host.meAs(Api.signUp("secret1"));
        me.findViewById(R.id.me_cv).performClick();
        ProfileActivity profile = host.follow(me, ProfileActivity.class);

        profile.findViewById(R.id.profile_avatar_RL).performClick();
        // Item 0 of the avatar dialog starts the camera capture intent.
        shadowOf(AppHost.awaitDialog()).clickOnItem(0);
        AppHost.run(50);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes photo.jpg in the app folder itself, in place of the camera, then
        // delivers the result.
        File photo = new File(MyAppData.AppDir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{5, 6, 7, 8});
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // The next request is for the captured photo.jpg: the intent's data path points at that
        // file.
        assertEquals(photo, new File(shadowOf(profile).getNextStartedActivityForResult().intent.getData().getPath()));

        profile.findViewById(R.id.profile_avatar_RL).performClick();
        // Item 1 starts the gallery pick. Its result carries a media content URI.
        shadowOf(AppHost.awaitDialog()).clickOnItem(1);
        AppHost.run(50);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // Crop output goes to the file named in EXTRA_OUTPUT; the test writes bytes there before
        // delivering the result.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
        // A cropped avatar sets the changed flag, so leaving the profile will offer to save it.
        assertTrue(BaseApplication.getINSTANCE().isChange());

        profile.findViewById(R.id.profile_title).findViewById(R.id.part_title_bar_left_letter_btn).performClick();
        confirm(AppHost.awaitDialog(), AlertDialog.BUTTON_POSITIVE);
        AppHost.waitUntil("the profile to close after saving", profile::isFinishing);
        // Saving uploads the avatar, and the stored URL then starts with the server's avatar files
        // path.
        assertTrue(BaseApplication.getINSTANCE().mBaseData.getUrl().startsWith(AppHost.server().baseUrl() + "files/avatar"));
    }

    @Test
    public void logoutFromTheProfileEndsTheSessionOnTheServer() {
        Api.Account account = Api.signUp("secret1");
        MeActivity me = host.meAs(account);
        me.findViewById(R.id.me_cv).performClick();
        ProfileActivity profile = host.follow(me, ProfileActivity.class);
        // The token is kept before logout, so the server can be asked about it afterwards.
        String token = BaseApplication.getINSTANCE().mBaseData.getToken();

        profile.findViewById(R.id.profile_logout_tv).performClick();
        AlertDialog logout = AppHost.awaitDialog();
        assertEquals(app().getString(R.string.Profile_Exit_Tip), shadowOf(logout).getMessage().toString());
        confirm(logout, AlertDialog.BUTTON_POSITIVE);
        host.await(profile, StartActivity.class);
        // The server answers "-1" for the old token, so the session has ended there.
        assertEquals("-1", Api.post("usergetMyMsgStatus", "appToken", token, "userId", "" + account.userId).get("result"));
        // The saved password preference reads as empty; the default is also "", so the check
        // passes whether the entry was removed or emptied.
        assertEquals("", com.dralanix.Grenergy.common.utils.SharedPreferenceUtil.getInstance().getString("UserPwd", ""));
    }

    @Test
    public void messagesShowTheirCountsAndALikeOpensItsPost() {
        Api.Account account = Api.signUp("secret1");
        account.postText("My first ride");
        int post = account.newestPost();
        // Ten accounts each like the post and follow; one more account likes it, for 11 likes.
        for (int i = 0; i < 10; i++) {
            Api.Account fan = Api.signUp("secret1");
            fan.like(post);
            fan.follow(account);
        }
        Api.Account other = Api.signUp("secret1");
        other.like(post);
        MeActivity me = host.meAs(account);
        me.findViewById(R.id.me_title).findViewById(R.id.part_title_bar_right_letter_btn).performClick();
        MessageActivity messages = host.follow(me, MessageActivity.class);

        View likeRow = messages.findViewById(R.id.message_like_RL);
        View commentRow = messages.findViewById(R.id.message_comment_RL);
        // The like and system rows show their "new" drawables, while the comment row keeps the
        // plain drawable and shows the no-new-message text.
        AppHost.waitUntil("the like badge", () -> backgroundOf(likeRow.findViewById(R.id.part_itti_iv)) == R.drawable.message_like_new);
        assertEquals(R.drawable.message_system_new, backgroundOf(messages.findViewById(R.id.message_system_RL).findViewById(R.id.part_itti_iv)));
        assertEquals(R.drawable.message_comment, backgroundOf(commentRow.findViewById(R.id.part_itti_iv)));
        assertEquals(app().getString(R.string.Message_NoNewMessage),
                ((TextView) commentRow.findViewById(R.id.part_itti_bottom_tv)).getText().toString());

        messages.findViewById(R.id.message_system_RL).performClick();
        MsgSystemActivity system = host.follow(messages, MsgSystemActivity.class);
        RecyclerView notices = (RecyclerView) system.findViewById(R.id.msg_system_list);
        // Eleven items are the first page of ten notices plus the footer. After paging, the
        // eleventh notice, the welcome text, is at row 10.
        AppHost.waitUntil("the first page", () -> notices.getAdapter().getItemCount() == 11);
        AppHost.nextPageFailsThenRetries(notices, "usergetMsgByUserId", 11);
        assertEquals("Welcome to Grenergy!", AppHost.text(AppHost.row(notices, 10), R.id.part_msg_system_info));
        AppHost.refreshAnsweredWith((SwipeRefreshLayout) system.findViewById(R.id.msg_system_swipeLayout), "usergetMsgByUserId", "1");
        system.finish();

        likeRow.performClick();
        MsgTopActivity likes = host.follow(messages, MsgTopActivity.class);
        RecyclerView list = (RecyclerView) likes.findViewById(R.id.msg_discuss_list);
        AppHost.waitUntil("the like", () -> list.getAdapter().getItemCount() > 0 && AppHost.shows(likes, other.phone));
        // Eleven likes page in the same way, ten per page.
        AppHost.nextPageFailsThenRetries(list, "usergetOtherForMyTops", 11);
        AppHost.refreshAnsweredWith((SwipeRefreshLayout) likes.findViewById(R.id.msg_discuss_swipeLayout), "usergetOtherForMyTops", "1");
        // The post detail load fails once, so the detail screen shows the error HUD. Pulling to
        // refresh then does not start a refresh, because no post has been loaded.
        AppHost.failOnce("usergetFriendCirclesDeatils");
        AppHost.tap(list, 0, 0);
        ForumDetailActivity lost = host.follow(likes, ForumDetailActivity.class);
        AppHost.waitForHud(lost, R.string.Http_Web_Error);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) lost.findViewById(R.id.forum_detail_swipeLayout);
        AppHost.pullToRefresh(pull);
        assertFalse("no post to refresh yet", pull.isRefreshing());
        lost.finish();
        host.finishClosed();

        // A second tap loads the liked post normally.
        AppHost.tap(list, 0, 0);
        ForumDetailActivity detail = host.follow(likes, ForumDetailActivity.class);
        AppHost.waitUntil("the liked post", () -> AppHost.shows(detail, "My first ride"));
    }

    @Test
    public void commentMessagesRefreshAndPageTenAtATime() {
        Api.Account account = Api.signUp("secret1");
        account.postText("Route tips");
        int post = account.newestPost();
        Api.Account other = Api.signUp("secret1");
        // Twelve comments: a first page of ten plus the footer gives 11 items, and paging brings
        // the total to 12.
        for (int i = 1; i <= 12; i++) {
            other.comment(post, "comment " + i);
        }
        MeActivity me = host.meAs(account);
        me.findViewById(R.id.me_title).findViewById(R.id.part_title_bar_right_letter_btn).performClick();
        MessageActivity messages = host.follow(me, MessageActivity.class);
        messages.findViewById(R.id.message_comment_RL).performClick();
        MsgDiscussActivity comments = host.follow(messages, MsgDiscussActivity.class);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.msg_discuss_list);
        AppHost.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 11);

        AppHost.nextPageFailsThenRetries(list, "usergetOtherForMyDiscuss", 12);
        AppHost.refreshAnsweredWith((SwipeRefreshLayout) comments.findViewById(R.id.msg_discuss_swipeLayout), "usergetOtherForMyDiscuss", "1");
        // A 13th comment is added on the server after the list has loaded, so only a refresh can
        // show it.
        other.comment(post, "comment 13");
        // Scrolls to the top before pulling, so the pull acts on the first row.
        list.scrollToPosition(0);
        AppHost.run(100);
        AppHost.pullToRefresh((SwipeRefreshLayout) comments.findViewById(R.id.msg_discuss_swipeLayout));
        // The refresh brings the list back to one page of ten plus the footer, with the newest
        // comment, "comment 13", at row 0.
        AppHost.waitUntil("the refreshed first page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("comment 13", ((TextView) AppHost.row(list, 0).findViewById(R.id.part_msg_discuss_info)).getText().toString());
    }

    @Test
    public void feedbackNeedsTenCharactersAndReachesTheServer() {
        MeActivity me = host.meAs(Api.signUp("secret1"));
        me.findViewById(R.id.me_feedback_RL).performClick();
        FeedbackActivity feedback = host.follow(me, FeedbackActivity.class);
        EditText edit = (EditText) feedback.findViewById(R.id.feedback_edit);
        View send = feedback.findViewById(R.id.feedback_btn);

        // "Too short" has 9 characters, below the 10 needed, so send stays disabled. The counter
        // shows 300 − 9 = 291.
        edit.setText("Too short");
        assertFalse(send.isEnabled());
        assertEquals("291", AppHost.text(feedback, R.id.feedback_tv));
        // This text has 27 characters, which is enough to enable send.
        edit.setText("The lights flicker at night");
        assertTrue(send.isEnabled());
        send.performClick();
        AppHost.waitUntil("the thanks", () -> AppHost.shows(feedback, app().getString(R.string.Feedback_Suc)));
        // After the thanks text appears, the input is cleared. The server's feedback store holds
        // the sent text.
        assertEquals("", edit.getText().toString());
        assertTrue(AppHost.server().store().feedback().toString().contains("The lights flicker at night"));
    }

    @Test
    public void customerServiceCallsAndOpensItsThreePages() {
        MeActivity me = host.meAs(Api.signUp("secret1"));
        me.findViewById(R.id.me_customer_RL).performClick();
        ServiceActivity service = host.follow(me, ServiceActivity.class);

        // The title's right button asks before calling. The positive button starts a dial intent
        // with "tel:" and the phone number resource.
        service.findViewById(R.id.service_title).findViewById(R.id.part_title_bar_right_letter_btn).performClick();
        AlertDialog call = AppHost.awaitDialog();
        assertEquals(app().getString(R.string.call), call.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm(call, AlertDialog.BUTTON_POSITIVE);
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app().getString(R.string.phone_number), dial.getDataString());

        int[] rows = {R.id.service_manual_RL, R.id.service_faq_RL, R.id.service_statement_RL};
        Class<?>[] pages = {ServiceManualActivity.class, ServiceFAQActivity.class, ServiceStatementActivity.class};
        int[] webs = {R.id.service_manual_web, R.id.service_faq_web, R.id.privacy_web};
        // Each service row opens its page, whose WebView has loaded an https URL under the
        // expected path. The page is closed before the next row is clicked.
        for (int i = 0; i < rows.length; i++) {
            service.findViewById(rows[i]).performClick();
            Activity page = host.follow(service, pages[i].asSubclass(Activity.class));
            String url = shadowOf((WebView) page.findViewById(webs[i])).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://") && url.contains("vendor.example/gln/phone/"));
            page.finish();
            host.finishClosed();
        }
    }

    @Test
    public void myVehiclesAndAboutShowTheirPages() {
        MeActivity me = host.meAs(Api.signUp("secret1"));
        me.findViewById(R.id.me_vehicles_RL).performClick();
        CarActivity car = host.follow(me, CarActivity.class);
        // The vehicles pager has a single page, which shows the disconnected text; this test
        // connects no bike.
        assertEquals(1, ((ViewPager) car.findViewById(R.id.car_vp)).getAdapter().getCount());
        AppHost.waitUntil("the vehicle page", () -> AppHost.shows(car, app().getString(R.string.LSBLE_BikeHasBeenDisconnected)));
        car.finish();
        host.finishClosed();

        me.findViewById(R.id.me_about_RL).performClick();
        AboutActivity about = host.follow(me, AboutActivity.class);
        // The about screen shows its version line.
        assertEquals("Version 1.0", AppHost.text(about, R.id.about_version_tv));
    }
}
