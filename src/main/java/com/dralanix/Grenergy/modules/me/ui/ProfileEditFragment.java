package com.dralanix.Grenergy.modules.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseFragment;
import com.dralanix.Grenergy.base.DataBean;

/**
 * Edits one text field of the profile in ProfileNextActivity: it shows the field of
 * mApplication.mCloneData, and Save writes it back, marks the profile changed and closes the screen.
 * ProfileActivity sends the changes to the server.
 */
public abstract class ProfileEditFragment extends BaseFragment {

    private EditText mEdit;

    /** The field's current value. */
    protected abstract String read(DataBean data);

    /** Writes the edited value to the field. */
    protected abstract void write(DataBean data, String value);

    protected int inputType() {
        return android.text.InputType.TYPE_CLASS_TEXT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdit = (EditText) view.findViewById(R.id.profile_edit_et);
        mEdit.setInputType(inputType());
        mEdit.setText(read(mApplication.mCloneData));
        view.findViewById(R.id.profile_edit_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write(mApplication.mCloneData, mEdit.getText().toString().trim());
                mApplication.setChange(true);
                getActivity().finish();
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }
}
