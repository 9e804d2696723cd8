/*
 * Adapts ProfileEditFragment to the userName field: read takes the current name from a DataBean,
 * and write stores the edited text back.
 */
package com.dralanix.Grenergy.modules.me.ui;

import com.dralanix.Grenergy.base.DataBean;

/**
 * Edits the profile's userName.
 */
public class ProfileNameFragment extends ProfileEditFragment {

    @Override
    protected String read(DataBean data) {
        return data.getUserName();
    }

    @Override
    protected void write(DataBean data, String value) {
        data.setUserName(value);
    }
}
