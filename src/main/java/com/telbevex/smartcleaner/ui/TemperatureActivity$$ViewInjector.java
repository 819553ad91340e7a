/*
 * Binds the temperature screen's switch icon, three state icons, their three background layouts,
 * the app list and the count text to the activity's fields, and routes switch taps to onClick with
 * the tapped view. Every lookup is required, so a layout missing any of these ids fails at inject
 * time. reset nulls the same nine fields.
 */
package com.telbevex.smartcleaner.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

public class TemperatureActivity$$ViewInjector implements ButterKnife.Injector<TemperatureActivity> {
  public void inject(ButterKnife.Finder finder, final TemperatureActivity target, Object source) {
    View view;
    // The switch is both a field and the click target, so one lookup serves both, and the
    // description names both uses in any error.
    view = finder.findRequiredView(source, R.id.iv_temperature_switch, "field 'iv_temperature_switch' and method 'onClick'");
    target.iv_temperature_switch = (android.widget.ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        // The tapped view is passed on so that onClick can branch on its id.
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_cpu_state, "field 'iv_cpu_state'");
    target.iv_cpu_state = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_dianchi_state, "field 'iv_dianchi_state'");
    target.iv_dianchi_state = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_phone_state, "field 'iv_phone_state'");
    target.iv_phone_state = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_cpu_bg, "field 'rl_cpu_bg'");
    target.rl_cpu_bg = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_dianchi_bg, "field 'rl_dianchi_bg'");
    target.rl_dianchi_bg = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_phone_bg, "field 'rl_phone_bg'");
    target.rl_phone_bg = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.recycle_view_appcount, "field 'recycle_view_appcount'");
    target.recycle_view_appcount = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_temperature_count, "field 'tv_temperature_count'");
    target.tv_temperature_count = (android.widget.TextView) view;
  }

  /**
   * Listeners set in inject stay on the views; only the field references are dropped.
   */
  public void reset(TemperatureActivity target) {
    target.iv_temperature_switch = null;
    target.iv_cpu_state = null;
    target.iv_dianchi_state = null;
    target.iv_phone_state = null;
    target.rl_cpu_bg = null;
    target.rl_dianchi_bg = null;
    target.rl_phone_bg = null;
    target.recycle_view_appcount = null;
    target.tv_temperature_count = null;
  }
}
