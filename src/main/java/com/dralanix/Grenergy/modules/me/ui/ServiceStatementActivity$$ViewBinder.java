/*
 * Binds ServiceStatementActivity's title bar and web view, whose ids start with privacy_, to
 * mTitleRL and mWeb, and nulls both in unbind.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class ServiceStatementActivity$$ViewBinder<T extends com.dralanix.Grenergy.modules.me.ui.ServiceStatementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.privacy_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.privacy_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.privacy_web, "field 'mWeb'");
    target.mWeb = finder.castView(view, R.id.privacy_web, "field 'mWeb'");
  }

  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mWeb = null;
  }
}
