package com.dralanix.Grenergy.modules.me.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class UpdateActivity$$ViewBinder<T extends com.dralanix.Grenergy.modules.me.ui.UpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // A single local is reused for every lookup. Each view is cast into its typed field before the
    // next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.update_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.update_title, "field 'mTitleRL'");
    // This view both fills mNowBtn and receives the download click listener, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.update_to_now_btn, "field 'mNowBtn' and method 'toDownload'");
    target.mNowBtn = finder.castView(view, R.id.update_to_now_btn, "field 'mNowBtn'");
    // The debouncing listener drops a click that arrives before the previous one has finished.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDownload();
      }
    });
    view = finder.findRequiredView(source, R.id.update_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.update_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.update_bottom_RL, "field 'mBottomRL'");
    target.mBottomRL = finder.castView(view, R.id.update_bottom_RL, "field 'mBottomRL'");
    view = finder.findRequiredView(source, R.id.update_ok_RL, "field 'mOKRL'");
    target.mOKRL = finder.castView(view, R.id.update_ok_RL, "field 'mOKRL'");
    view = finder.findRequiredView(source, R.id.update_to_RL, "field 'mToRL'");
    target.mToRL = finder.castView(view, R.id.update_to_RL, "field 'mToRL'");
    // The later button is only wired to a click, not stored in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.update_to_next_btn, "method 'toNextTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toNextTime();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitleRL = null;
    target.mNowBtn = null;
    target.mProgress = null;
    target.mBottomRL = null;
    target.mOKRL = null;
    target.mToRL = null;
  }
}
