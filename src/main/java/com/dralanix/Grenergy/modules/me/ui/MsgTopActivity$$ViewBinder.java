/*
 * Looks up three required views in the given source by resource ID, casts each one to its field
 * type and stores it on the target activity. ButterKnife's findRequiredView fails if a view is
 * absent. unbind later sets the same three fields back to null, so the activity stops holding the
 * views.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class MsgTopActivity$$ViewBinder<T extends com.dralanix.Grenergy.modules.me.ui.MsgTopActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.msg_discuss_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.msg_discuss_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.msg_discuss_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.msg_discuss_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.msg_discuss_swipeLayout, "field 'mSwipeRL'");
    target.mSwipeRL = finder.castView(view, R.id.msg_discuss_swipeLayout, "field 'mSwipeRL'");
  }

  /**
   * Clears only the fields that bind set, so they stay null until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.mTitleRL = null;
    target.mRecyclerView = null;
    target.mSwipeRL = null;
  }
}
