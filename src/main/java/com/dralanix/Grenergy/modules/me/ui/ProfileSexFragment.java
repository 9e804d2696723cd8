/*
 * Shows two buttons, and a tap on either stores the chosen code on the application's cloned
 * profile, marks the application changed and closes the hosting activity.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseFragment;

/**
 * Picks the profile's sex: "0" for a woman, "1" for a man, as ProfileActivity reads it.
 */
public class ProfileSexFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_sex, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.profile_sex_woman_btn).setOnClickListener(new Pick("0"));
        view.findViewById(R.id.profile_sex_man_btn).setOnClickListener(new Pick("1"));
    }

    private class Pick implements View.OnClickListener {
        private final String sex;

        Pick(String sex) {
            this.sex = sex;
        }

        @Override
        public void onClick(View v) {
            // The pick goes to mCloneData, which StartActivity fills with a clone() of mBaseData
            // at login, so mBaseData is left untouched.
            mApplication.mCloneData.setSex(sex);
            mApplication.setChange(true);
            // Finishing right away takes the user back to the previous screen, with no confirm
            // step.
            getActivity().finish();
        }
    }

    /**
     * Nothing to load here: the screen holds only the two fixed buttons.
     */
    @Override
    protected void lazyLoad() {
    }
}
