/*
 * Binds FeedbackActivity's title bar, text field, counter and submit button to their layout IDs.
 * It also gives the button a click listener that calls the activity's FeedBack method. unbind
 * nulls the four fields but does not remove the listener from the button view.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_title, "field 'mTitleRL'");
    target.mTitleRL = finder.<RelativeLayout>castView(view, R.id.feedback_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.feedback_edit, "field 'mFeedbackEd'");
    target.mFeedbackEd = finder.<EditText>castView(view, R.id.feedback_edit, "field 'mFeedbackEd'");
    view = finder.findRequiredView(source, R.id.feedback_tv, "field 'mFeedbackTv'");
    target.mFeedbackTv = finder.<TextView>castView(view, R.id.feedback_tv, "field 'mFeedbackTv'");
    // The same looked-up view is both stored in mFeedbackBtn and given the click handler, so a
    // missing ID reports both the field and the method.
    view = finder.findRequiredView(source, R.id.feedback_btn, "field 'mFeedbackBtn' and method 'FeedBack'");
    target.mFeedbackBtn = finder.<Button>castView(view, R.id.feedback_btn, "field 'mFeedbackBtn'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first is
    // released, so one fast double tap calls FeedBack once.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.FeedBack();
          }
        });
  }

  @Override
  public void unbind(final T target) {
    target.mTitleRL = null;
    target.mFeedbackEd = null;
    target.mFeedbackTv = null;
    target.mFeedbackBtn = null;
  }
}
