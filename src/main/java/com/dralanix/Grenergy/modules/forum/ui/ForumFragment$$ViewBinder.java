/*
 * Binds the forum fragment's list and swipe-refresh views to its fields, then clears both fields
 * on unbind. bind must run before the fragment touches either field, and the required lookup makes
 * a layout that lacks either id fail at bind time.
 */
package com.dralanix.Grenergy.modules.forum.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class ForumFragment$$ViewBinder<T extends ForumFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.forum_list, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.forum_list, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.forum_swipeLayout, "field 'mSwipeRL'");
        target.mSwipeRL = (SwipeRefreshLayout) finder.castView(view, R.id.forum_swipeLayout, "field 'mSwipeRL'");
    }

    /**
     * ButterKnife.unbind in ForumFragment.onDestroyView leads here, so the fragment keeps no view
     * references after its view is destroyed.
     */
    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mSwipeRL = null;
    }
}
