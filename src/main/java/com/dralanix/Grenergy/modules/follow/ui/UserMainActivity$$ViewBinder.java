/*
 * Connects the views of the user profile screen to the activity's fields. bind looks up each of
 * seven ids in the given source, casts the view to the field's type and stores it on the target.
 * unbind sets the same seven fields back to null, so the activity no longer holds those views.
 * bind must run before the activity reads any of these fields.
 */
package com.dralanix.Grenergy.modules.follow.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

/**
 * Generic over any subclass of the activity, so one binder also serves subclasses that keep these
 * fields.
 */
public class UserMainActivity$$ViewBinder<T extends UserMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_main_title, "field 'mTitleRL'");
    target.mTitleRL = (RelativeLayout) finder.castView(view, R.id.user_main_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.user_main_swipeLayout, "field 'mSwipeRL'");
    target.mSwipeRL = (SwipeRefreshLayout) finder.castView(view, R.id.user_main_swipeLayout, "field 'mSwipeRL'");
    view = finder.findRequiredView(source, R.id.user_main_list, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.user_main_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.user_main_toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.user_main_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.user_main_collapsing_toolbar, "field 'mCollapsingTL'");
    target.mCollapsingTL = (CollapsingToolbarLayout) finder.castView(view, R.id.user_main_collapsing_toolbar, "field 'mCollapsingTL'");
    view = finder.findRequiredView(source, R.id.user_main_appbar, "field 'mAppBL'");
    target.mAppBL = (AppBarLayout) finder.castView(view, R.id.user_main_appbar, "field 'mAppBL'");
    view = finder.findRequiredView(source, R.id.user_main_top_RL, "field 'mTopRL'");
    target.mTopRL = (RelativeLayout) finder.castView(view, R.id.user_main_top_RL, "field 'mTopRL'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleRL = null;
    target.mSwipeRL = null;
    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mCollapsingTL = null;
    target.mAppBL = null;
    target.mTopRL = null;
  }
}
