/*
 * Wires MessageActivity's layout to its fields. bind finds each required view by id in source,
 * casts it to RelativeLayout and stores it on the target. For the three entry rows it also sets a
 * click listener that calls the matching method. unbind nulls the same four fields.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only names the field in the error raised when the view is missing or
    // has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.message_title, "field 'mTitleRL'");
    target.mTitleRL = (RelativeLayout) finder.castView(view, R.id.message_title, "field 'mTitleRL'");
    view = (View) finder.findRequiredView(source, R.id.message_system_RL, "field 'mSystemRL' and method 'toSystem'");
    target.mSystemRL = (RelativeLayout) finder.castView(view, R.id.message_system_RL, "field 'mSystemRL'");
    // DebouncingOnClickListener ignores further clicks until the main thread runs the re-enable it
    // posts, so a double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toSystem();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.message_like_RL, "field 'mLikeRL' and method 'toTop'");
    target.mLikeRL = (RelativeLayout) finder.castView(view, R.id.message_like_RL, "field 'mLikeRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toTop();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.message_comment_RL, "field 'mCommentRL' and method 'toDiscuss'");
    target.mCommentRL = (RelativeLayout) finder.castView(view, R.id.message_comment_RL, "field 'mCommentRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toDiscuss();
      }
    });
  }

  /**
   * Clears only the fields; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mSystemRL = null;
    target.mLikeRL = null;
    target.mCommentRL = null;
  }
}
