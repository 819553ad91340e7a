/*
 * Binds the views of a CPUCoolingActivity layout to its fields and sends taps on two views to its
 * onClick. inject looks up each view by resource id through the Finder, casts it to the field's
 * type and stores it on the target. reset nulls the same eleven fields and leaves the click
 * listeners attached.
 */
package com.telbevex.smartcleaner.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

public class CPUCoolingActivity$$ViewInjector implements ButterKnife.Injector<CPUCoolingActivity> {
  /**
   * source is what the Finder searches, such as the activity itself, so its layout must already be
   * set. Every lookup is required, so a missing id makes Butterknife fail with the quoted
   * description naming the member.
   */
  public void inject(ButterKnife.Finder finder, final CPUCoolingActivity target, Object source) {
    target.scanImage = (ImageView) finder.findRequiredView(source, R.id.scanImg, "field 'scanImage'");
    target.ll_scanned_cpu = (LinearLayout) finder.findRequiredView(source, R.id.ll_scanned_cpu, "field 'll_scanned_cpu'");
    target.titleLayout = (LinearLayout) finder.findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
    target.adLayout = (LinearLayout) finder.findRequiredView(source, R.id.cpu_adLayout, "field 'adLayout'");
    target.tv_current_cpu_temperature = (TextView) finder.findRequiredView(source, R.id.tv_current_cpu_temperature, "field 'tv_current_cpu_temperature'");
    target.tv_power_consumption_app = (TextView) finder.findRequiredView(source, R.id.tv_power_consumption_app, "field 'tv_power_consumption_app'");
    target.tv_actionbar_title = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'tv_actionbar_title'");
    target.recycle_view_power_consumption_app = (RecyclerView) finder.findRequiredView(source, R.id.recycle_view_power_consumption_app, "field 'recycle_view_power_consumption_app'");
    target.ll_power_consumption_app = (LinearLayout) finder.findRequiredView(source, R.id.ll_power_consumption_app, "field 'll_power_consumption_app'");
    target.cv_power_consumption = (CardView) finder.findRequiredView(source, R.id.cv_power_consumption, "field 'cv_power_consumption'");
    target.iv_cpu = (ImageView) finder.findRequiredView(source, R.id.iv_cpu, "field 'iv_cpu'");
    // Both clickable ids go to the same target.onClick, which tells them apart by view id. The
    // debouncing wrapper drops repeat taps that come in before the earlier click is handled. These
    // two views are not kept in fields.
    finder.<View>findRequiredView(source, R.id.tv_power_consumption_app_detail, "method 'onClick'")
        .setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onClick(p0);
            }
          });
    finder.<View>findRequiredView(source, R.id.iv_actionbar_back, "method 'onClick'")
        .setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onClick(p0);
            }
          });
  }

  /**
   * Only the fields are cleared; the listeners set in inject stay on their views.
   */
  public void reset(CPUCoolingActivity target) {
    target.scanImage = null;
    target.ll_scanned_cpu = null;
    target.titleLayout = null;
    target.adLayout = null;
    target.tv_current_cpu_temperature = null;
    target.tv_power_consumption_app = null;
    target.tv_actionbar_title = null;
    target.recycle_view_power_consumption_app = null;
    target.ll_power_consumption_app = null;
    target.cv_power_consumption = null;
    target.iv_cpu = null;
  }
}
