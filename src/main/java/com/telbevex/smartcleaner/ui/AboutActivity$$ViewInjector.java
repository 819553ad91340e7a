/*
 * Binds AboutActivity's two text views: inject looks each one up by id and stores it in the
 * activity's field, and reset sets both fields back to null.
 */
package com.telbevex.smartcleaner.ui;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.telbevex.smartcleaner.R;

public class AboutActivity$$ViewInjector implements ButterKnife.Injector<AboutActivity> {
  public void inject(ButterKnife.Finder finder, final com.telbevex.smartcleaner.ui.AboutActivity target, Object source) {
    // findRequiredView fails when the id is missing instead of storing null.
    target.subVersion = (TextView) finder.findRequiredView(source, R.id.subVersion, "field 'subVersion'");
    target.tv_actionbar_title = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'tv_actionbar_title'");
  }

  public void reset(com.telbevex.smartcleaner.ui.AboutActivity target) {
    target.subVersion = null;
    target.tv_actionbar_title = null;
  }
}
