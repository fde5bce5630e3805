/*
 * Binds MainActivity's toolbar, loader container, loader image and toolbar logo fields to their
 * views by id, and clears the fields again on unbind. findRequiredView throws when a view is
 * absent, so the bound layout must contain all four ids. The quoted text names the field for that
 * error.
 */
package com.alvetor.udvaroncformessanger.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alvetor.udvaroncformessanger.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.main_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.loader_containerRl, "field 'loader'");
    target.loader = finder.castView(view, R.id.loader_containerRl, "field 'loader'");
    view = finder.findRequiredView(source, R.id.loader_animIv, "field 'loaderIv'");
    target.loaderIv = finder.castView(view, R.id.loader_animIv, "field 'loaderIv'");
    view = finder.findRequiredView(source, R.id.toolbar_logoIv, "field 'toolbarLogoIv'");
    target.toolbarLogoIv = finder.castView(view, R.id.toolbar_logoIv, "field 'toolbarLogoIv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views, so after unbind the activity must not use them.
    target.mToolbar = null;
    target.loader = null;
    target.loaderIv = null;
    target.toolbarLogoIv = null;
  }
}
