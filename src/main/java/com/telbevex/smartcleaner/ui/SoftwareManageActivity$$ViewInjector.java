/*
 * Looks up the tab strip, pager and title view for the software-manage screen, stores them in the
 * activity's fields, and wires the back icon so that a tap calls the activity's onClick. Each
 * lookup is required, so inject only succeeds once the layout holding all four ids is in place.
 */
package com.telbevex.smartcleaner.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

public class SoftwareManageActivity$$ViewInjector implements ButterKnife.Injector<SoftwareManageActivity> {
  public void inject(ButterKnife.Finder finder, final SoftwareManageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (com.telbevex.smartcleaner.views.SlidingTab) view;
    view = finder.findRequiredView(source, R.id.pagerFragmentTask, "field 'pager'");
    target.pager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'tv_actionbar_title'");
    target.tv_actionbar_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_actionbar_back, "method 'onClick'");
    // The debouncing listener filters out rapid repeat taps before it forwards a tap to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onClick();
      }
    });
  }

  /**
   * Only the three field references are cleared; the click listener stays attached to the back
   * icon.
   */
  public void reset(SoftwareManageActivity target) {
    target.tabs = null;
    target.pager = null;
    target.tv_actionbar_title = null;
  }
}
