/*
 * Binds the views and click handlers of UninstallActivity from the inflated layout. inject looks
 * up six required views by id and casts them into the activity's fields. It then attaches click
 * listeners to the clean button and the close text, and both forward to the activity's single
 * onClick, which branches on the view id. reset clears only the six view fields, so the listeners
 * stay on their views.
 */
package com.telbevex.smartcleaner.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

public class UninstallActivity$$ViewInjector implements ButterKnife.Injector<UninstallActivity> {
  public void inject(ButterKnife.Finder finder, final UninstallActivity target, Object source) {
    // The description string passed to findRequiredView names the field or method in the error
    // raised when the id is missing from the source.
    target.ll_uninstall_info = (LinearLayout) finder.findRequiredView(source, R.id.ll_uninstall_info, "field 'll_uninstall_info'");
    target.ll_uninstall_item_app = (LinearLayout) finder.findRequiredView(source, R.id.ll_uninstall_item_app, "field 'll_uninstall_item_app'");
    target.ll_uninstall_item_ad = (LinearLayout) finder.findRequiredView(source, R.id.ll_uninstall_item_ad, "field 'll_uninstall_item_ad'");
    target.ll_uninstall_item_memory = (LinearLayout) finder.findRequiredView(source, R.id.ll_uninstall_item_memory, "field 'll_uninstall_item_memory'");
    target.iv_uninstall_app = (ImageView) finder.findRequiredView(source, R.id.iv_uninstall_app, "field 'iv_uninstall_app'");
    target.iv_selficon = (ImageView) finder.findRequiredView(source, R.id.iv_selficon, "field 'iv_selficon'");
    View view;
    // One local variable is reused for each clickable id, and its listener is set before it moves
    // on, so each view keeps its own listener.
    view = finder.findRequiredView(source, R.id.bt_uninstall_clean, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on the clean button
        // does not start the clean screen twice.
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_close, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
  }

  public void reset(UninstallActivity target) {
    target.ll_uninstall_info = null;
    target.ll_uninstall_item_app = null;
    target.ll_uninstall_item_ad = null;
    target.ll_uninstall_item_memory = null;
    target.iv_uninstall_app = null;
    target.iv_selficon = null;
  }
}
