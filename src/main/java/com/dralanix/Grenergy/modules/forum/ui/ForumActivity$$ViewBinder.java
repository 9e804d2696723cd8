/*
 * Wires ForumActivity's tab header views and pager into its fields and hooks the two tab labels to
 * their switch methods. bind looks up each id in source, casts it into the matching field and
 * attaches click handlers; unbind clears the same five fields.
 */
package com.dralanix.Grenergy.modules.forum.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class ForumActivity$$ViewBinder<T extends ForumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forum_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.forum_title, "field 'mTitleRL'");
    // One lookup serves both the field and the click listener, so this id must exist in source or
    // binding fails with the quoted description.
    view = finder.findRequiredView(source, R.id.forum_left_text, "field 'mLeftTv' and method 'TurnLeft'");
    target.mLeftTv = finder.castView(view, R.id.forum_left_text, "field 'mLeftTv'");
    // DebouncingOnClickListener drops extra clicks that arrive before the current one finishes
    // dispatching.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.TurnLeft();
      }
    });
    view = finder.findRequiredView(source, R.id.forum_right_text, "field 'mRightTv' and method 'TurnRight'");
    target.mRightTv = finder.castView(view, R.id.forum_right_text, "field 'mRightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.TurnRight();
      }
    });
    view = finder.findRequiredView(source, R.id.forum_tab_line, "field 'mTabLine'");
    target.mTabLine = finder.castView(view, R.id.forum_tab_line, "field 'mTabLine'");
    view = finder.findRequiredView(source, R.id.forum_viewpager, "field 'mVp'");
    target.mVp = finder.castView(view, R.id.forum_viewpager, "field 'mVp'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mLeftTv = null;
    target.mRightTv = null;
    target.mTabLine = null;
    target.mVp = null;
  }
}
