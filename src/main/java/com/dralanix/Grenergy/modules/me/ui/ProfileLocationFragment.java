/*
 * Adapts ProfileEditFragment to the address field: read takes the current address from a DataBean,
 * and write stores the edited text back.
 */
package com.dralanix.Grenergy.modules.me.ui;

import com.dralanix.Grenergy.base.DataBean;

/**
 * Edits the profile's address.
 */
public class ProfileLocationFragment extends ProfileEditFragment {

    @Override
    protected String read(DataBean data) {
        return data.getAddress();
    }

    @Override
    protected void write(DataBean data, String value) {
        data.setAddress(value);
    }
}
