/*
 * Robolectric tests that drive the app's launch, guide, sign-up, login, password-reset, Facebook,
 * forced-logout and push-id flows the way a user would. Each test opens screens through an
 * AppHost, types into fields and clicks views by id, then waits for a HUD message or a condition.
 * Afterwards it checks the shared preferences, the application's BaseData, and what the server
 * recorded through AppHost.server().store(), AppHost.sent() and direct Api calls. The preferences
 * singleton and the BaseApplication instance are read by the app itself, so a test sets them
 * before it launches.
 */
package com.dralanix.Grenergy.modules.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import com.dralanix.Grenergy.Api;
import com.dralanix.Grenergy.AppHost;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.modules.main.ui.MainActivity;
import com.dralanix.Grenergy.modules.me.ui.MeActivity;
import com.dralanix.Grenergy.modules.me.ui.ServiceStatementActivity;
import com.dralanix.Grenergy.modules.start.ui.ForgotPwdActivity;
import com.dralanix.Grenergy.modules.start.ui.GuideActivity;
import com.dralanix.Grenergy.modules.start.ui.LoginActivity;
import com.dralanix.Grenergy.modules.start.ui.SignUpActivity;
import com.dralanix.Grenergy.modules.start.ui.StartActivity;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

import static com.dralanix.Grenergy.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, guide, start screen, sign-up, login, password reset, automatic login,
 * Facebook login, forced logout and the push registration id.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /**
     * Writes made here before a launch are what the launched activities read back.
     */
    private static SharedPreferenceUtil prefs() {
        return SharedPreferenceUtil.getInstance();
    }

    /**
     * Sets the text directly on the field, with no key events; the id must name an EditText or the
     * cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the view's click listener at once on the test thread.
        activity.findViewById(id).performClick();
    }

    /** The code was sent: its button counts the seconds down. */
    private static void waitForCountdown(Activity activity, int button) {
        Button codeButton = (Button) activity.findViewById(button);
        // The pattern accepts exactly three digits starting with 1, so "119" passes while "Get
        // code" or "99" do not. The wait therefore ends only once the button shows a number from
        // 100 to 199.
        AppHost.waitUntil("the countdown", () -> codeButton.getText().toString().matches("1[0-9]{2}"));
    }

    private StartActivity startScreen() {
        // Clearing isAppFirst skips the guide, which a fresh launch would show, as the first test
        // checks.
        prefs().putBoolean("isAppFirst", false);
        return host.await(host.launch(), StartActivity.class);
    }

    @Test
    public void firstLaunchShowsTheGuideAndALaterOneLogsInWithTheSavedAccountOrOpensTheStartScreen() {
        // With untouched preferences, the first launch lands on the guide.
        host.await(host.launch(), GuideActivity.class);

        Api.Account account = Api.signUp("secret1");
        // Relaunching with saved credentials goes straight to the main screen, and the logged-in
        // user id must match the new account.
        host.await(host.relaunchWith(account), MainActivity.class);
        assertEquals(account.userId, BaseApplication.getINSTANCE().mBaseData.getUserId());

        // With the next login call answered with "5", the saved account no longer logs in, and the
        // launch ends on the start screen.
        AppHost.answerOnce("useruserlogin", "5");
        host.await(host.launch(), StartActivity.class);
    }

    @Test
    public void theGuideHasTwoPagesAndItsLastOneOpensTheStartScreen() {
        GuideActivity guide = host.await(host.launch(), GuideActivity.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_vp);
        Button start = (Button) guide.findViewById(R.id.guide_btn);
        // The start button stays hidden until the pager reaches its last page.
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(start.isShown());

        // Pages are indexed from zero, so index 1 is the last of the two pages.
        pager.setCurrentItem(1);
        assertTrue(start.isShown());
        start.performClick();
        host.follow(guide, StartActivity.class);
    }

    @Test
    public void theStartScreenOpensLoginSignUpAndFacebook() {
        StartActivity start = startScreen();
        click(start, R.id.start_login_btn);
        host.follow(start, LoginActivity.class).finish();
        click(start, R.id.start_sign_up_btn);
        host.follow(start, SignUpActivity.class).finish();

        click(start, R.id.start_facebook_btn);
        // Only the intent started for a result is checked here; no Facebook result is delivered in
        // this test.
        Intent signIn = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_SIGN_IN, signIn.getAction());
    }

    @Test
    public void signUpSendsACodeCountsDownAndRegisters() {
        StartActivity start = startScreen();
        click(start, R.id.start_sign_up_btn);
        SignUpActivity signUp = host.follow(start, SignUpActivity.class);
        // A fresh number keeps this sign-up from colliding with accounts made by other tests.
        String phone = Api.newPhone();
        type(signUp, R.id.sign_up_phone_ed, phone);
        click(signUp, R.id.sign_up_code_btn);
        waitForCountdown(signUp, R.id.sign_up_code_btn);
        // While the countdown runs, the code button cannot be clicked again.
        assertFalse(signUp.findViewById(R.id.sign_up_code_btn).isClickable());

        type(signUp, R.id.sign_up_pwd_ed, "secret1");
        type(signUp, R.id.sign_up_address_ed, "Lyon");
        // The code the store recorded for this phone is the only one the server will accept.
        type(signUp, R.id.sign_up_code_ed, AppHost.server().store().sentCode(phone));
        click(signUp, R.id.sign_up_complete_btn);
        AppHost.waitForHud(signUp, R.string.Start_SignUpSuccess);
        AppHost.waitUntil("sign-up to close", signUp::isFinishing);
        // Success is judged by logging in through the API, where a result of "0" means the account
        // exists with that password.
        assertEquals("0", Api.post("useruserlogin", "name", phone, "password", "secret1").get("result"));
    }

    /** Comes back to the sign-up screen from its agreement page, as from a system screen. */
    private void returnTo(SignUpActivity signUp) {
        // Opening the agreement page and finishing it pauses and then resumes the sign-up screen,
        // as a system screen would.
        click(signUp, R.id.sign_up_agreement_2);
        host.follow(signUp, ServiceStatementActivity.class).finish();
        host.finishClosed();
    }

    /** Whether the location settings were asked for since the last look. */
    private static boolean openedLocationSettings() {
        boolean opened = false;
        // Draining every queued start means each call sees only the intents started since the
        // previous call. The flag is OR-ed, so one settings intent among others is enough.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            opened |= Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction());
        }
        return opened;
    }

    @Test
    public void signUpAsksForTheLocationOnceAndListensOnlyWhileShown() {
        StartActivity start = startScreen();
        click(start, R.id.start_sign_up_btn);
        SignUpActivity refused = host.follow(start, SignUpActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        // The permission is denied by calling the result callback directly with the request the
        // screen made.
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        returnTo(refused);
        // assertSame passes only if no newer permission request replaced the first one after the
        // screen resumed.
        assertSame("not asked again", asked, shadowOf(refused).getLastRequestedPermission());
        refused.finish();
        host.finishClosed();

        // With permission granted but both providers off, the screen has no usable provider and
        // opens the location settings.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(start, R.id.start_sign_up_btn);
        SignUpActivity signUp = host.follow(start, SignUpActivity.class);
        assertTrue(openedLocationSettings());
        returnTo(signUp);
        // After one trip to the settings, resuming again must not reopen them.
        assertFalse("the settings are not opened again", openedLocationSettings());

        // Once a provider is on, resuming registers exactly one update listener, and finishing the
        // screen removes it.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        returnTo(signUp);
        assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());
        signUp.finish();
        host.finishClosed();
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void signUpTellsAWrongCodeAnExpiredOneAndATakenPhoneApart() {
        StartActivity start = startScreen();
        click(start, R.id.start_sign_up_btn);
        SignUpActivity signUp = host.follow(start, SignUpActivity.class);
        String phone = Api.newPhone();
        type(signUp, R.id.sign_up_phone_ed, phone);
        type(signUp, R.id.sign_up_pwd_ed, "secret1");
        // Completing with no code yet requested asks the user to get one first.
        click(signUp, R.id.sign_up_complete_btn);
        AppHost.waitForHud(signUp, R.string.Start_Forgot_GetCode);

        click(signUp, R.id.sign_up_code_btn);
        waitForCountdown(signUp, R.id.sign_up_code_btn);
        // A two-digit code is refused as incomplete before anything is checked against the server.
        type(signUp, R.id.sign_up_code_ed, "12");
        click(signUp, R.id.sign_up_complete_btn);
        AppHost.waitForHud(signUp, R.string.Start_Forgot_EnterCode);

        String code = AppHost.server().store().sentCode(phone);
        // The digit swap guarantees a mismatch: for a sent code of "4821" it types "0000", and
        // only when the sent code is "0000" does it type "1111".
        type(signUp, R.id.sign_up_code_ed, code.equals("0000") ? "1111" : "0000");
        click(signUp, R.id.sign_up_complete_btn);
        AppHost.waitForHud(signUp, R.string.Start_Forgot_Error);

        // A lifetime of zero makes the correct code count as expired, so the expiry message can be
        // told apart from the wrong-code one.
        AppHost.server().store().setCodeLifetimeMillis(0);
        try {
            type(signUp, R.id.sign_up_code_ed, code);
            click(signUp, R.id.sign_up_complete_btn);
            AppHost.waitForHud(signUp, R.string.Start_Code_Expired);
        } finally {
            // The finally block restores the five-minute lifetime, 5 * 60 * 1000 = 300000 ms, even
            // when the wait fails.
            AppHost.server().store().setCodeLifetimeMillis(5 * 60 * 1000);
        }

        // The phone of a second, already registered account is typed so that the code request is
        // refused as taken.
        type(signUp, R.id.sign_up_phone_ed, Api.signUp("secret1").phone);
        // The countdown started earlier still holds the button disabled, so it is re-enabled by
        // hand before clicking.
        signUp.findViewById(R.id.sign_up_code_btn).setClickable(true);
        click(signUp, R.id.sign_up_code_btn);
        AppHost.waitForHud(signUp, R.string.Start_SignUp_Error);
    }

    @Test
    public void loginChecksTheVersionAndOpensTheMainScreen() {
        Api.Account account = Api.signUp("secret1");
        StartActivity start = startScreen();
        click(start, R.id.start_login_btn);
        LoginActivity login = host.follow(start, LoginActivity.class);
        type(login, R.id.login_phone_edit, account.phone);
        type(login, R.id.login_pwd_edit, "secret1");
        click(login, R.id.login_to_main_btn);

        host.await(login, MainActivity.class);
        // The first recorded login request must not carry the password as a URL query parameter.
        assertNull("the password stays out of the address", AppHost.sent("useruserlogin").get(0).url().queryParameter("password"));
        assertEquals(account.phone, prefs().getString("UserName", ""));
        // A successful login also runs the version check, which stores the download version and
        // the firmware URL.
        assertEquals("2", prefs().getString("DownloadVersion", ""));
        assertTrue(prefs().getString("DownloadUrl", "").endsWith("app_motor_control.bin"));
    }

    @Test
    public void loginRefusesBadInputAndTellsAWrongPasswordFromAnUnknownPhone() {
        Api.Account account = Api.signUp("secret1");
        StartActivity start = startScreen();
        click(start, R.id.start_login_btn);
        LoginActivity login = host.follow(start, LoginActivity.class);

        // A phone number with letters is refused locally, and so is the five-character password
        // that follows.
        type(login, R.id.login_phone_edit, "12ab");
        click(login, R.id.login_to_main_btn);
        AppHost.waitForHud(login, R.string.Start_PhoneNumberError);
        type(login, R.id.login_phone_edit, account.phone);
        type(login, R.id.login_pwd_edit, "12345");
        click(login, R.id.login_to_main_btn);
        AppHost.waitForHud(login, R.string.Start_PwdError);

        // The server's answers differ: a wrong password for a known phone gets one message, and an
        // unknown phone gets another.
        type(login, R.id.login_pwd_edit, "wrong-password");
        click(login, R.id.login_to_main_btn);
        AppHost.waitForHud(login, R.string.Start_Login_Error);
        type(login, R.id.login_phone_edit, Api.newPhone());
        click(login, R.id.login_to_main_btn);
        AppHost.waitForHud(login, R.string.Start_Login_Error2);
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheCode() {
        Api.Account account = Api.signUp("secret1");
        // A saved user name makes the reset screen fill in the phone, which the next assertion
        // checks.
        prefs().putString("UserName", account.phone);
        StartActivity start = startScreen();
        click(start, R.id.start_login_btn);
        LoginActivity login = host.follow(start, LoginActivity.class);
        click(login, R.id.login_to_forgot_tv);
        ForgotPwdActivity forgot = host.follow(login, ForgotPwdActivity.class);
        assertEquals(account.phone, ((EditText) forgot.findViewById(R.id.forgot_phone_ed)).getText().toString());
        type(forgot, R.id.forgot_phone_ed, Api.newPhone());
        click(forgot, R.id.forgot_code_btn);
        // Asking for a code for an unregistered phone is refused with the unknown-account message.
        AppHost.waitForHud(forgot, R.string.Start_Login_Error2);

        type(forgot, R.id.forgot_phone_ed, account.phone);
        click(forgot, R.id.forgot_code_btn);
        waitForCountdown(forgot, R.id.forgot_code_btn);
        type(forgot, R.id.forgot_pwd_ed, "newsecret");
        // The same digit swap as in sign-up guarantees a wrong code, so the reset must fail first.
        type(forgot, R.id.forgot_code_ed, AppHost.server().store().sentCode(account.phone).equals("0000") ? "1111" : "0000");
        click(forgot, R.id.forgot_complete_btn);
        AppHost.waitForHud(forgot, R.string.Start_Forgot_Error);

        type(forgot, R.id.forgot_code_ed, AppHost.server().store().sentCode(account.phone));
        click(forgot, R.id.forgot_complete_btn);
        AppHost.waitUntil("the reset to close", forgot::isFinishing);
        // The reset request, like the login request, keeps the new password out of the URL.
        assertNull(AppHost.sent("userfindPassByCode").get(0).url().queryParameter("password"));
        // Logging in with the new password through the API proves the reset took effect on the
        // server.
        assertEquals("0", Api.post("useruserlogin", "name", account.phone, "password", "newsecret").get("result"));
    }

    @Test
    public void aSavedFacebookLoginLogsInAgainAndOfflineTheSavedProfileIsUsed() {
        prefs().putBoolean("isAppFirst", false);
        // A saved third-party token with its profile lets the launch log in without a password.
        prefs().putString("AutoOtherToken", "fb-token-" + Api.newPhone());
        prefs().putString("AutoOtherName", "Ann Rider");
        prefs().putString("AutoOtherUrl", "http://pictures.example/ann.jpg");
        prefs().putString("AutoOtherGender", "female");
        host.await(host.launch(), MainActivity.class);
        assertEquals("Ann Rider", BaseApplication.getINSTANCE().mBaseData.getUserName());
        // Here the saved gender "female" shows up in BaseData as sex "0".
        assertEquals("0", BaseApplication.getINSTANCE().mBaseData.getSex());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the launch cannot reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Replacing BaseData empties the profile, so the name checked below can only come from the
        // saved preferences.
        BaseApplication.getINSTANCE().mBaseData = new com.dralanix.Grenergy.base.DataBean();
        host.await(host.launch(), MainActivity.class);
        // Offline, the app still opens the main screen but records that it is not logged in.
        assertFalse(prefs().getBoolean("isLogin", true));
        assertEquals("Ann Rider", BaseApplication.getINSTANCE().mBaseData.getUserName());
    }

    @Test
    public void facebookLoginSignsInThroughTheServerAndIsKeptForTheNextLaunch() {
        StartActivity start = startScreen();
        click(start, R.id.start_facebook_btn);
        // The intent stands in for what the Facebook login activity returns: a token, a name, a
        // gender and a picture URL.
        Intent result = new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-" + Api.newPhone())
                .putExtra(LoginManager.EXTRA_NAME, "Bob Rider")
                .putExtra(LoginManager.EXTRA_GENDER, "male")
                .putExtra(LoginManager.EXTRA_PICTURE, "http://pictures.example/bob.jpg");
        // receiveResult delivers the result to the start screen for the sign-in intent it started.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);

        host.await(start, MainActivity.class);
        assertEquals("Bob Rider", BaseApplication.getINSTANCE().mBaseData.getUserName());
        // The Facebook profile is saved, and isLogin is set, so the next launch can log in again.
        assertEquals("Bob Rider", prefs().getString("AutoOtherName", ""));
        assertTrue(prefs().getBoolean("isLogin", false));
    }

    @Test
    public void anAccountUsedOnAnotherDeviceIsLoggedOutHere() {
        Api.Account account = Api.signUp("secret1");
        MainActivity main = host.await(host.relaunchWith(account), MainActivity.class);
        // Logging the same account in through the API makes the session on this device stale.
        Api.login(account);

        // Opening the Me screen is what reaches the server and brings up the logged-out dialog.
        MeActivity me = host.me(main);
        AppHost.waitUntil("the logged-out dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.LSCommon_AccountHasBeenLoggedOtherDevices), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        host.await(me, StartActivity.class);
        assertTrue(me.isFinishing());
        // Confirming keeps the user name for the next login but clears the saved password.
        assertEquals(account.phone, prefs().getString("UserName", ""));
        assertEquals("", prefs().getString("UserPwd", ""));
    }

    @Test
    public void eachLoginSendsThisInstallsPushRegistrationId() {
        Api.Account account = Api.signUp("secret1");
        host.await(host.relaunchWith(account), MainActivity.class);
        // The install's push registration id must be non-empty and match what the server stored
        // for this user during login.
        String id = JPushInterface.getRegistrationID(app());
        assertFalse(id.isEmpty());
        assertEquals(id, AppHost.server().store().pushToken(account.userId));
    }
}
