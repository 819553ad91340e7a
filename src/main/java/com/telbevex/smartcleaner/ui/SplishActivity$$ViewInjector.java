/*
 * Looks up the required version text view for the splash screen and assigns it to the activity's
 * field; reset clears that field again.
 */
package com.telbevex.smartcleaner.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.telbevex.smartcleaner.R;

public class SplishActivity$$ViewInjector implements ButterKnife.Injector<SplishActivity> {
  public void inject(ButterKnife.Finder finder, SplishActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = (android.widget.TextView) view;
  }

  public void reset(SplishActivity target) {
    target.tv_version = null;
  }
}
