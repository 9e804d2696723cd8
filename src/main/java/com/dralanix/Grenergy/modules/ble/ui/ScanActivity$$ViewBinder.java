/*
 * Binds ScanActivity's four @Bind fields to their layout views by id and clears them again on
 * unbind. The type bound T extends ScanActivity, and the fields are package-private, so this class
 * in the same package can assign them directly.
 */
package com.dralanix.Grenergy.modules.ble.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class ScanActivity$$ViewBinder<T extends com.dralanix.Grenergy.modules.ble.ui.ScanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is looked up as required, with the field name as the message if the id is
        // absent, and then cast to the field's declared type.
        view = finder.findRequiredView(source, R.id.scan_title, "field 'mTitleRL'");
        target.mTitleRL = finder.castView(view, R.id.scan_title, "field 'mTitleRL'");
        view = finder.findRequiredView(source, R.id.scan_connect_bg_iv, "field 'mScanBgIv'");
        target.mScanBgIv = finder.castView(view, R.id.scan_connect_bg_iv, "field 'mScanBgIv'");
        view = finder.findRequiredView(source, R.id.scan_connect_RL, "field 'mScanRL'");
        target.mScanRL = finder.castView(view, R.id.scan_connect_RL, "field 'mScanRL'");
        view = finder.findRequiredView(source, R.id.scan_lv, "field 'mScanLv'");
        target.mScanLv = finder.castView(view, R.id.scan_lv, "field 'mScanLv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views.
        target.mTitleRL = null;
        target.mScanBgIv = null;
        target.mScanRL = null;
        target.mScanLv = null;
    }
}
