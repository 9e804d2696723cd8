package com.dralanix.Grenergy.modules.me.ui;

import android.text.InputType;

import com.dralanix.Grenergy.base.DataBean;

/**
 * Edits the profile's age; an empty or too long field leaves the age as it was.
 */
public class ProfileAgeFragment extends ProfileEditFragment {

    @Override
    protected String read(DataBean data) {
        return data.getAge() + "";
    }

    @Override
    protected void write(DataBean data, String value) {
        try {
            data.setAge(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            // Empty, or too long for an age: the age stays as it was.
        }
    }

    @Override
    protected int inputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
}
