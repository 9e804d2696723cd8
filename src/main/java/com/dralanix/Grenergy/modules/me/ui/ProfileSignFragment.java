/*
 * Adapts ProfileEditFragment to the myInfo field: read takes the current text from a DataBean, and
 * write stores the edited text back.
 */
package com.dralanix.Grenergy.modules.me.ui;

import com.dralanix.Grenergy.base.DataBean;

/**
 * Edits the profile's myInfo.
 */
public class ProfileSignFragment extends ProfileEditFragment {

    @Override
    protected String read(DataBean data) {
        return data.getMyInfo();
    }

    @Override
    protected void write(DataBean data, String value) {
        data.setMyInfo(value);
    }
}
