/*
 * Binds ProfileActivity's profile-screen views to its fields and routes every clickable row to one
 * shared OnClick method. bind looks up each view by resource id in source, casts it into the
 * target field, and attaches a debouncing listener that passes the clicked view on. Because every
 * listener calls the same method, OnClick must tell the rows apart by the view it receives. unbind
 * nulls the fields that bind filled, but it leaves the listeners on the views.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dralanix.Grenergy.R;

public class ProfileActivity$$ViewBinder<T extends com.dralanix.Grenergy.modules.me.ui.ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field or method in this description string
    // when the id is absent. Every id used here must therefore exist in the layout inflated before
    // bind runs.
    view = finder.findRequiredView(source, R.id.profile_title, "field 'mTitleRL'");
    target.mTitleRL = finder.castView(view, R.id.profile_title, "field 'mTitleRL'");
    view = finder.findRequiredView(source, R.id.profile_name_RL, "field 'mNameRL' and method 'OnClick'");
    target.mNameRL = finder.castView(view, R.id.profile_name_RL, "field 'mNameRL'");
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a double tap does not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_sex_RL, "field 'mSexRL' and method 'OnClick'");
    target.mSexRL = finder.castView(view, R.id.profile_sex_RL, "field 'mSexRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_age_RL, "field 'mAgeRL' and method 'OnClick'");
    target.mAgeRL = finder.castView(view, R.id.profile_age_RL, "field 'mAgeRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_location_RL, "field 'mLocationRL' and method 'OnClick'");
    target.mLocationRL = finder.castView(view, R.id.profile_location_RL, "field 'mLocationRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_sign_RL, "field 'mSignRL' and method 'OnClick'");
    target.mSignRL = finder.castView(view, R.id.profile_sign_RL, "field 'mSignRL'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The avatar image only fills a field. Taps on the avatar are handled by the avatar row bound
    // at the end.
    view = finder.findRequiredView(source, R.id.profile_avatar, "field 'mAvatarCi'");
    target.mAvatarCi = finder.castView(view, R.id.profile_avatar, "field 'mAvatarCi'");
    // The logout text and the avatar row get a listener but no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.profile_logout_tv, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_avatar_RL, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Only the seven bound fields are cleared. The click listeners remain on their views and still
   * reference target.
   */
  @Override public void unbind(T target) {
    target.mTitleRL = null;
    target.mNameRL = null;
    target.mSexRL = null;
    target.mAgeRL = null;
    target.mLocationRL = null;
    target.mSignRL = null;
    target.mAvatarCi = null;
  }
}
