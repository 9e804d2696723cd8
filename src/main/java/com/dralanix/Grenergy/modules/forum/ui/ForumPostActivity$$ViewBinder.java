/*
 * Finds the three views of a ForumPostActivity by id in the given source and assigns them to its
 * fields, with findRequiredView failing when a view is absent. castView turns each view into the
 * field's type, and each string names the field for error messages. unbind sets the same fields
 * back to null.
 */
package com.dralanix.Grenergy.modules.forum.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;

public class ForumPostActivity$$ViewBinder<T extends com.dralanix.Grenergy.modules.forum.ui.ForumPostActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.publish_title, "field 'mTitleRL'");
        target.mTitleRL = finder.castView(view, R.id.publish_title, "field 'mTitleRL'");
        view = finder.findRequiredView(source, R.id.publish_gridview, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.publish_gridview, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.publish_edit, "field 'mEdit'");
        target.mEdit = finder.castView(view, R.id.publish_edit, "field 'mEdit'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleRL = null;
        target.mGridView = null;
        target.mEdit = null;
    }
}
