package com.dralanix.Grenergy.modules.start;

import android.app.Activity;

import com.dralanix.Grenergy.Api;
import com.dralanix.Grenergy.AppHost;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;
import com.dralanix.Grenergy.modules.start.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final AppHost host = new AppHost();

    @Test
    public void firstLaunchShowsTheGuideAndALaterOneLogsInWithTheSavedAccount() {
        Activity splash = host.launch();
        host.await(splash, GuideActivity.class);

        Api.Account account = Api.signUp("secret1");
        SharedPreferenceUtil.getInstance().putString("UserName", account.phone);
        SharedPreferenceUtil.getInstance().putString("UserPwd", "secret1");
        Activity again = host.launch();
        MainActivity main = host.await(again, MainActivity.class);
        assertEquals(account.phone, AppHost.app().getSharedPreferences("Grenergy", 0).getString("AutoName", ""));
    }
}
