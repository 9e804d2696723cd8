package com.dralanix.Grenergy.modules.me.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class MeActivity$$ViewBinder<T extends com.dralanix.Grenergy.modules.me.ui.MeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field or method if the id is missing
    // from the layout. Every id bound here must therefore exist in activity_me.
    view = finder.findRequiredView(source, R.id.me_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.me_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.me_forum_RL, "field 'mForumRL' and method 'OnClick'");
    target.mForumRL = finder.castView(view, R.id.me_forum_RL, "field 'mForumRL'");
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a double tap does not start the same screen twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_customer_RL, "field 'mCustomerRL' and method 'OnClick'");
    target.mCustomerRL = finder.castView(view, R.id.me_customer_RL, "field 'mCustomerRL'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_about_RL, "field 'mAboutRL' and method 'OnClick'");
    target.mAboutRL = finder.castView(view, R.id.me_about_RL, "field 'mAboutRL'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_feedback_RL, "field 'mFeedbackRL' and method 'OnClick'");
    target.mFeedbackRL = finder.castView(view, R.id.me_feedback_RL, "field 'mFeedbackRL'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_up_RL, "field 'mUpdateRL' and method 'OnClick'");
    target.mUpdateRL = finder.castView(view, R.id.me_up_RL, "field 'mUpdateRL'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_fans_tv, "field 'mFanTv'");
    target.mFanTv = finder.castView(view, R.id.me_fans_tv, "field 'mFanTv'");
    view = finder.findRequiredView(source, R.id.me_follow_tv, "field 'mFollowTv'");
    target.mFollowTv = finder.castView(view, R.id.me_follow_tv, "field 'mFollowTv'");
    view = finder.findRequiredView(source, R.id.me_cv, "field 'mMeAvatar' and method 'OnClick'");
    target.mMeAvatar = finder.castView(view, R.id.me_cv, "field 'mMeAvatar'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_name_tv, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.me_name_tv, "field 'mNameTv'");
    // Views bound only to a method get a listener but are not stored in any field.
    view = finder.findRequiredView(source, R.id.me_fans_LL, "method 'ToFan'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.ToFan();
      }
    });
    view = finder.findRequiredView(source, R.id.me_follow_LL, "method 'ToFollow'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.ToFollow();
      }
    });
    view = finder.findRequiredView(source, R.id.me_my_RL, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_collection_RL, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_vehicles_RL, "method 'OnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitleRL = null;
    target.mForumRL = null;
    target.mCustomerRL = null;
    target.mAboutRL = null;
    target.mFeedbackRL = null;
    target.mUpdateRL = null;
    target.mFanTv = null;
    target.mFollowTv = null;
    target.mMeAvatar = null;
    target.mNameTv = null;
  }
}
