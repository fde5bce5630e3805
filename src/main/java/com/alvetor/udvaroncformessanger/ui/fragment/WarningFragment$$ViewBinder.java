/*
 * Binds WarningFragment's views once its layout exists. bind finds the message TextView and the
 * retry button in the source view and stores the TextView in the target's field. It also sends
 * debounced clicks on the button to onRetryButtonClicked.
 */
package com.alvetor.udvaroncformessanger.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvetor.udvaroncformessanger.R;

public class WarningFragment$$ViewBinder<T extends com.alvetor.udvaroncformessanger.ui.fragment.WarningFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.warning_messageTv, "field 'warningMessageTv'");
    target.warningMessageTv = finder.castView(view, R.id.warning_messageTv, "field 'warningMessageTv'");
    // The button is looked up but not stored, since only its click listener is needed.
    view = finder.findRequiredView(source, R.id.warning_actionBt, "method 'onRetryButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRetryButtonClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // unbind clears only the TextView field, the one view reference the target keeps.
    target.warningMessageTv = null;
  }
}
