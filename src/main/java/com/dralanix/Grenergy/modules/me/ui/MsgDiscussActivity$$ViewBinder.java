/*
 * bind finds MsgDiscussActivity's title bar, list and swipe-refresh views by id in source, casts
 * each to its field type and stores it on the target; unbind nulls the same three fields. A
 * missing view or a wrong type makes bind throw, naming the field from the description string.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class MsgDiscussActivity$$ViewBinder<T extends MsgDiscussActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.msg_discuss_title, "field 'mTitleRL'");
    target.mTitleRL = (RelativeLayout) finder.castView(view, R.id.msg_discuss_title, "field 'mTitleRL'");
    view = (View) finder.findRequiredView(source, R.id.msg_discuss_list, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.msg_discuss_list, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.msg_discuss_swipeLayout, "field 'mSwipeRL'");
    target.mSwipeRL = (SwipeRefreshLayout) finder.castView(view, R.id.msg_discuss_swipeLayout, "field 'mSwipeRL'");
  }

  /**
   * Only clears references; this binder sets no listeners.
   */
  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mRecyclerView = null;
    target.mSwipeRL = null;
  }
}
