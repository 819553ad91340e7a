/*
 * Binds the app list screen's views. inject stores the list, settings button, progress bar and
 * title in the activity, and routes taps on both the settings and back buttons to the same
 * onClick(View), which tells them apart by id. reset clears the four fields.
 */
package com.telbevex.smartcleaner.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

public class AppLockListActivity$$ViewInjector implements ButterKnife.Injector<AppLockListActivity> {
  public void inject(ButterKnife.Finder finder, final com.telbevex.smartcleaner.ui.AppLockListActivity target, Object source) {
    View view;
    target.recycle_view_applock = (RecyclerView) finder.findRequiredView(source, R.id.recycle_view_applock, "field 'recycle_view_applock'");
    view = finder.findRequiredView(source, R.id.iv_actionbar_setting, "field 'iv_actionbar_setting' and method 'onClick'");
    target.iv_actionbar_setting = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Kept as a plain View, so no cast is needed for whatever widget this id names.
    target.mProgressBar = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.tv_actionbar_title = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'tv_actionbar_title'");
    // The back button has no field; it is looked up only to attach its listener, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_actionbar_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public void reset(com.telbevex.smartcleaner.ui.AppLockListActivity target) {
    target.recycle_view_applock = null;
    target.iv_actionbar_setting = null;
    target.mProgressBar = null;
    target.tv_actionbar_title = null;
  }
}
