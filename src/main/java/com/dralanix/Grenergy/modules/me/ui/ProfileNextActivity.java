/*
 * Hosts one profile-editing fragment, chosen by the title passed in the starting intent. onCreate
 * inflates the layout and binds mTitleRL, then initView uses the "ProfileTitle" extra in two ways:
 * as the title-bar text, and as the key that picks which fragment goes into the container. The key
 * is compared with localized string resources, so the caller must pass exactly one of those five
 * strings in the current language.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;

/**
 *
 * 个人资料
 */
public class ProfileNextActivity extends BaseActivity {

    /**
     * Title-bar container whose text view and back button initView looks up by id, so it must be
     * bound before initView runs.
     */
    @Bind(R.id.profile_next_title)
    RelativeLayout mTitleRL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_next);
        // Binding must come before initView, which dereferences mTitleRL.
        ButterKnife.bind(this);
        PLog.i("onCreate:"+mContext.toString());
        initView();
    }

    private void initView(){
        String mProfileTitle = getIntent().getStringExtra("ProfileTitle");
        TextView mTitleTv = (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        mTitleTv.setText(mProfileTitle);
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        FragmentManager mFM = getSupportFragmentManager();
        FragmentTransaction mFT = mFM.beginTransaction();
        // Example: an extra equal to getString(R.string.Profile_Sex) skips the first test and adds
        // only the sex fragment. A title matching none of the five strings adds nothing, and the
        // empty transaction is still committed, leaving the container blank.
        if(mProfileTitle.equals(getString(R.string.Profile_Name))){ //名字
            mFT.add(R.id.profile_next_fra_RL,new ProfileNameFragment());
        }else if(mProfileTitle.equals(getString(R.string.Profile_Sex))){ //性别
            mFT.add(R.id.profile_next_fra_RL,new ProfileSexFragment());
        }else if(mProfileTitle.equals(getString(R.string.Profile_Age))){ //年龄
            mFT.add(R.id.profile_next_fra_RL,new ProfileAgeFragment());
        }else if(mProfileTitle.equals(getString(R.string.Profile_Location))){ //位置
            mFT.add(R.id.profile_next_fra_RL,new ProfileLocationFragment());
        }else if(mProfileTitle.equals(getString(R.string.Profile_Signature))){ //签名
            mFT.add(R.id.profile_next_fra_RL,new ProfileSignFragment());
        }
        // commit schedules the transaction, so the fragment is attached after this call returns
        // rather than during it.
        mFT.commit();

    }
}
