/*
 * Fills ForumDetailActivity's title bar, list, refresh layout, bottom comment input and text
 * fields from views found in source, and clears them again on unbind; no click handlers are
 * attached here.
 */
package com.dralanix.Grenergy.modules.forum.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class ForumDetailActivity$$ViewBinder<T extends ForumDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required: a missing view stops binding with an error naming the field in the quoted
   * description, and a view of the wrong type fails at the cast.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forum_detail_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.forum_detail_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.forum_detail_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.forum_detail_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.forum_detail_swipeLayout, "field 'mSwipeRL'");
    target.mSwipeRL = finder.castView(view, R.id.forum_detail_swipeLayout, "field 'mSwipeRL'");
    view = finder.findRequiredView(source, R.id.forum_detail_bottom_et, "field 'mToDiscussEt'");
    target.mToDiscussEt = finder.castView(view, R.id.forum_detail_bottom_et, "field 'mToDiscussEt'");
    view = finder.findRequiredView(source, R.id.forum_detail_bottom_tv, "field 'mToDiscussTv'");
    target.mToDiscussTv = finder.castView(view, R.id.forum_detail_bottom_tv, "field 'mToDiscussTv'");
  }

  /**
   * After this the fields are null, so any code reading them must run only between bind and
   * unbind.
   */
  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mRecyclerView = null;
    target.mSwipeRL = null;
    target.mToDiscussEt = null;
    target.mToDiscussTv = null;
  }
}
