package com.dralanix.Grenergy.modules.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.SharedPreferenceUtil;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.ble.domain.VersionHttp;
import com.dralanix.Grenergy.modules.follow.ui.CollectionActivity;
import com.dralanix.Grenergy.modules.follow.ui.FollowActivity;
import com.dralanix.Grenergy.modules.follow.ui.UserMainActivity;
import com.dralanix.Grenergy.modules.forum.ui.ForumActivity;
import com.dralanix.Grenergy.modules.me.domain.GetStatusHttp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;

import rx.Subscriber;

/**
 * Screen for the current user's profile: avatar, name, fan and follow counts, and links to the
 * related screens. All of this data is read from mApplication.mBaseData.
 */
public class MeActivity extends BaseActivity {

    @Bind(R.id.me_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.me_forum_RL)
    RelativeLayout mForumRL;
    @Bind(R.id.me_customer_RL)
    RelativeLayout mCustomerRL;
    @Bind(R.id.me_about_RL)
    RelativeLayout mAboutRL;
    @Bind(R.id.me_feedback_RL)
    RelativeLayout mFeedbackRL;
    @Bind(R.id.me_up_RL)
    RelativeLayout mUpdateRL;
    @Bind(R.id.me_fans_tv)
    TextView mFanTv;
    @Bind(R.id.me_follow_tv)
    TextView mFollowTv;
    @Bind(R.id.me_cv)
    CircleImageView mMeAvatar;
    @Bind(R.id.me_name_tv)
    TextView mNameTv;
    ImageButton mToMessageBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // Binding must run before initView, which reads mTitleRL and the row containers.
        ButterKnife.bind(this);
        PLog.i("onCreate:" + mContext.toString());
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not once in onCreate, so the message icon and the fields
        // below are read again after returning from any other screen. The user id is sent as a
        // string, for example 42 becomes "42".
        HttpGetStatus(mApplication.mBaseData.getToken(),"" + mApplication.mBaseData.getUserId());
        mFanTv.setText(mApplication.mBaseData.getFansCount());
        mFollowTv.setText(mApplication.mBaseData.getMyActionCount());
        if (TextUtils.isEmpty(mApplication.mBaseData.getUrl()))
            mMeAvatar.setImageResource(R.drawable.me_default);
        else
            ImageLoader.getInstance().displayImage(mApplication.mBaseData.getUrl(), mMeAvatar, BaseApplication.options);
        mNameTv.setText(mApplication.mBaseData.getUserName());
    }

    private void initView() {
        // The title bar and the rows reuse shared part layouts, so their children are looked up by
        // the same ids inside each container instead of being bound directly.
        ImageButton mBackBtn = ButterKnife.findById(mTitleRL, R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mToMessageBtn = ButterKnife.findById(mTitleRL, R.id.part_title_bar_right_letter_btn);
        mToMessageBtn.setBackgroundResource(R.drawable.me_message);
        mToMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MessageActivity.class);
            }
        });
        ImageButton mToMessage = ButterKnife.findById(mTitleRL, R.id.part_title_bar_right_letter_btn);
        mToMessage.setBackgroundResource(R.drawable.me_message);
        ((ImageView) ButterKnife.findById(mForumRL, R.id.part_iti_iv)).setBackgroundResource(R.drawable.me_forum);
        ((TextView) ButterKnife.findById(mForumRL, R.id.part_iti_tv)).setText(R.string.Me_Forum);
        ((ImageView) ButterKnife.findById(mCustomerRL, R.id.part_iti_iv)).setBackgroundResource(R.drawable.me_customer);
        ((TextView) ButterKnife.findById(mCustomerRL, R.id.part_iti_tv)).setText(R.string.Me_Customer_Service);
        ((ImageView) ButterKnife.findById(mAboutRL, R.id.part_iti_iv)).setBackgroundResource(R.drawable.me_about);
        ((TextView) ButterKnife.findById(mAboutRL, R.id.part_iti_tv)).setText(R.string.Me_About);
        ((ImageView) ButterKnife.findById(mFeedbackRL, R.id.part_iti_iv)).setBackgroundResource(R.drawable.me_feedback);
        ((TextView) ButterKnife.findById(mFeedbackRL, R.id.part_iti_tv)).setText(R.string.Me_Feedback);
        ((ImageView) ButterKnife.findById(mUpdateRL, R.id.part_iti_iv)).setBackgroundResource(R.drawable.me_up);
        ((TextView) ButterKnife.findById(mUpdateRL, R.id.part_iti_tv)).setText(R.string.Me_Update);
    }

    /**
     * Most of these rows only open a screen. The update row first checks battery, device
     * connection and the cached version.
     */
    @OnClick({R.id.me_cv, R.id.me_my_RL, R.id.me_collection_RL, R.id.me_vehicles_RL, R.id.me_forum_RL, R.id.me_customer_RL, R.id.me_about_RL, R.id.me_feedback_RL, R.id.me_up_RL})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.me_cv:
                startActivity(ProfileActivity.class);
                break;
            case R.id.me_my_RL:
                Intent tomy = new Intent(mContext, UserMainActivity.class);
                tomy.putExtra("OtherId", "" + mApplication.mBaseData.getUserId());
                startActivity(tomy);
                break;
            case R.id.me_collection_RL:
                startActivity(CollectionActivity.class);
                break;
            case R.id.me_vehicles_RL:
                startActivity(CarActivity.class);
                break;
            case R.id.me_forum_RL:
                startActivity(ForumActivity.class);
                break;
            case R.id.me_customer_RL:
                startActivity(ServiceActivity.class);
                break;
            case R.id.me_about_RL:
                startActivity(AboutActivity.class);
                break;
            case R.id.me_feedback_RL:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.me_up_RL:
                // Low power wins over everything else: no connection check or request is made.
                // Both dialog callbacks are empty, so either button just closes the notice.
                if (mApplication.isPowerLow) {
                    Dialog.showMyRadioDialog(mContext, getString(R.string.LS_LowElectricity), getString(R.string.LS_LowElectricityContent), new Dialog.DialogClickListener() {
                        @Override
                        public void confirm() throws UnsupportedEncodingException {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // Without a device connection only a notice is shown.
                    if (mApplication.mMainActivity.hrbleDeviceAction.isConnect) {
                        // A cached version of "" or "0" means nothing usable is stored, so the
                        // server is asked first. Any other value opens UpdateActivity straight
                        // away.
                        String version = SharedPreferenceUtil.getInstance().getString("DownloadVersion", "");
                        if (TextUtils.isEmpty(version) || "0".equals(version)) {
                            // HttpCheck's onError dismisses this progress display.
                            SVProgressHUD.show(mContext);
                            HttpCheck();
                        } else startActivity(UpdateActivity.class);
                    } else {
                        Dialog.showRadioDialog(mContext, getString(R.string.LS_BLEStability), new Dialog.DialogClickListener() {
                            @Override
                            public void confirm() throws UnsupportedEncodingException {

                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * ToFan and ToFollow both pass the user id under the key "Fan". Only the FollowType value
     * differs.
     */
    @OnClick(R.id.me_fans_LL)
    void ToFan() {
        Intent tofan = new Intent(mContext, FollowActivity.class);
        tofan.putExtra("Fan", "" + mApplication.mBaseData.getUserId());
        tofan.putExtra("FollowType", "Fan");
        startActivity(tofan);
    }

    @OnClick(R.id.me_follow_LL)
    void ToFollow() {
        Intent tofollow = new Intent(mContext, FollowActivity.class);
        tofollow.putExtra("Fan", "" + mApplication.mBaseData.getUserId());
        tofollow.putExtra("FollowType", "Follow");
        startActivity(tofollow);
    }

    /**
     * Fetches the latest version info. bindToLifecycle ties the subscription to this activity's
     * lifecycle.
     */
    private void HttpCheck() {
        RetrofitSingleton.getInstance().HttpCheck()
                .compose(this.<VersionHttp>bindToLifecycle())
                .subscribe(new Subscriber<VersionHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SVProgressHUD.dismiss(mContext);
                        Dialog.showRadioDialog(mContext, getString(R.string.LS_WebStability), new Dialog.DialogClickListener() {
                            @Override
                            public void confirm() throws UnsupportedEncodingException {

                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(VersionHttp versionHttp) {
                        SVProgressHUD.dismiss(mContext);
                        // These are saved before the update screen opens. A later tap on the
                        // update row then finds a non-empty version and skips this request.
                        SharedPreferenceUtil.getInstance().putString("DownloadVersion", versionHttp.getVersionNub());
                        SharedPreferenceUtil.getInstance().putString("DownloadUrl", versionHttp.getUrl());
                        startActivity(UpdateActivity.class);
                    }
                });
    }

    /**
     * Asks the server for counts that decide the message icon. Errors are only logged and leave
     * the icon unchanged.
     */
    private void HttpGetStatus(String token,String userid) {
        RetrofitSingleton.getInstance().HttpGetStatus(token,userid).compose(this.<GetStatusHttp>bindToLifecycle()).subscribe(new Subscriber<GetStatusHttp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                PLog.i("error:" + e.toString());
            }

            @Override
            public void onNext(GetStatusHttp getStatusHttp) {
                // Result "0" means the counts are valid. "-1" leads to isBeLogged, and any other
                // result changes nothing.
                if (getStatusHttp.getResult().equals("0")) {
                    int msgCount = getStatusHttp.getMsgCount();// 消息数
                    int discussCount = getStatusHttp.getDicussCount();//评论数
                    int fansCount = getStatusHttp.getFansCount();//粉数
                    // Any pending item shows the badged icon, for example 2 messages + 0 comments
                    // + 1 fan = 3. When all three are zero the plain icon is restored.
                    int sum = msgCount + discussCount + fansCount;
                    if(sum>0){
                        mToMessageBtn.setBackgroundResource(R.drawable.me_message_new);
                    }else {
                        mToMessageBtn.setBackgroundResource(R.drawable.me_message);
                    }
                } else if (getStatusHttp.getResult().equals("-1")) {
                    isBeLogged();
                }
            }
        });
    }
}
