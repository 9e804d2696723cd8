/*
 * Fills MsgSystemActivity's title, list and swipe-refresh fields. Each view is found by id in
 * source and cast to the field's type, and bind throws with the description text if a view is
 * absent or has another type. unbind sets the same three fields back to null and sets no
 * listeners.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class MsgSystemActivity$$ViewBinder<T extends MsgSystemActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.msg_system_title, "field 'mTitleRL'");
    target.mTitleRL = (RelativeLayout) finder.castView(view, R.id.msg_system_title, "field 'mTitleRL'");
    view = (View) finder.findRequiredView(source, R.id.msg_system_list, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.msg_system_list, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.msg_system_swipeLayout, "field 'mSwipeRL'");
    target.mSwipeRL = (SwipeRefreshLayout) finder.castView(view, R.id.msg_system_swipeLayout, "field 'mSwipeRL'");
  }

  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mRecyclerView = null;
    target.mSwipeRL = null;
  }
}
