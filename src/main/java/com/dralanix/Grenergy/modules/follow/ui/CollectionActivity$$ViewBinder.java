/*
 * Finds the title bar, swipe-refresh layout and list of a CollectionActivity among its views and
 * stores them in the activity's package-visible fields, and unbind clears those fields again.
 */
package com.dralanix.Grenergy.modules.follow.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class CollectionActivity$$ViewBinder<T extends CollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids fails at this point, and the
    // quoted field name goes into the error.
    view = finder.findRequiredView(source, R.id.follow_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.follow_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.follow_swipeLayout, "field 'mSwipeRL'");
    target.mSwipeRL = finder.castView(view, R.id.follow_swipeLayout, "field 'mSwipeRL'");
    view = finder.findRequiredView(source, R.id.follow_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.follow_list, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleRL = null;
    target.mSwipeRL = null;
    target.mRecyclerView = null;
  }
}
