/*
 * Binds ProfileNextActivity's title-bar container to mTitleRL and clears it on unbind. No click
 * handler is attached here; the activity wires its back button itself.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class ProfileNextActivity$$ViewBinder<T extends com.dralanix.Grenergy.modules.me.ui.ProfileNextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_next_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.profile_next_title, "field 'mTitleRL'");
  }

  @Override public void unbind(T target) {
    target.mTitleRL = null;
  }
}
