/*
 * Connects a GuideActivity to its layout: bind stores the pager and the button found by id in the
 * target's fields and makes clicks on the button call toStart through a debounced listener.
 */
package com.dralanix.Grenergy.modules.start.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_vp, "field 'mVp'");
    target.mVp = finder.castView(view, R.id.guide_vp, "field 'mVp'");
    view = finder.findRequiredView(source, R.id.guide_btn, "field 'mBtn' and method 'toStart'");
    target.mBtn = finder.castView(view, R.id.guide_btn, "field 'mBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toStart();
      }
    });
  }

  /**
   * Unbind clears both fields; the click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.mVp = null;
    target.mBtn = null;
  }
}
