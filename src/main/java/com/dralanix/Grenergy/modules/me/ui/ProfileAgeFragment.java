package com.dralanix.Grenergy.modules.me.ui;

import android.text.InputType;

import com.dralanix.Grenergy.base.DataBean;

/**
 * Edits the profile's age; an empty field leaves the age as it was.
 */
public class ProfileAgeFragment extends ProfileEditFragment {

    @Override
    protected String read(DataBean data) {
        return data.getAge() + "";
    }

    @Override
    protected void write(DataBean data, String value) {
        if (!value.isEmpty()) {
            data.setAge(Integer.parseInt(value));
        }
    }

    @Override
    protected int inputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
