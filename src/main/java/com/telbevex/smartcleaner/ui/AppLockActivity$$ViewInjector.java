/*
 * Binds the lock screen's views to AppLockActivity. inject looks up the pattern view, the PIN pad
 * with its indicator dots, the status text, the app icon, the camera surface, the ad and guide
 * containers, the guide animation and the OK button, and stores each in its field. The OK button
 * also gets a click listener that calls clickOkBtn. reset nulls every field that inject set.
 */
package com.telbevex.smartcleaner.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.gif.GifView;

public class AppLockActivity$$ViewInjector implements ButterKnife.Injector<AppLockActivity> {
  public void inject(ButterKnife.Finder finder, final com.telbevex.smartcleaner.ui.AppLockActivity target, Object source) {
    View view;
    // Each lookup fails when its id is absent from the layout, so the activity never receives a
    // null view here.
    target.mPatternLockView = (PatternLockView) finder.findRequiredView(source, R.id.pattern_lock_view, "field 'mPatternLockView'");
    target.ll_num_lock_view = (LinearLayout) finder.findRequiredView(source, R.id.ll_num_lock_view, "field 'll_num_lock_view'");
    target.mPinLockView = (PinLockView) finder.findRequiredView(source, R.id.pin_lock_view, "field 'mPinLockView'");
    target.mIndicatorDots = (IndicatorDots) finder.findRequiredView(source, R.id.indicator_dots, "field 'mIndicatorDots'");
    target.tv_notifi_state = (TextView) finder.findRequiredView(source, R.id.tv_notifi_state, "field 'tv_notifi_state'");
    target.profile_image = (ImageView) finder.findRequiredView(source, R.id.profile_image, "field 'profile_image'");
    target.sv_applock_surfaceview = (SurfaceView) finder.findRequiredView(source, R.id.sv_applock_surfaceview, "field 'sv_applock_surfaceview'");
    target.adLayout = (LinearLayout) finder.findRequiredView(source, R.id.adLayout, "field 'adLayout'");
    target.gifLayout = (LinearLayout) finder.findRequiredView(source, R.id.gifLayout, "field 'gifLayout'");
    target.gifView = (GifView) finder.findRequiredView(source, R.id.gifView, "field 'gifView'");
    view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn' and method 'clickOkBtn'");
    target.okBtn = (TextView) view;
    // The debouncing listener ignores taps that come right after one it has just handled, so rapid
    // repeats reach clickOkBtn once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickOkBtn();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener set on the OK button stays on that view.
   */
  public void reset(com.telbevex.smartcleaner.ui.AppLockActivity target) {
    target.mPatternLockView = null;
    target.ll_num_lock_view = null;
    target.mPinLockView = null;
    target.mIndicatorDots = null;
    target.tv_notifi_state = null;
    target.profile_image = null;
    target.sv_applock_surfaceview = null;
    target.adLayout = null;
    target.gifLayout = null;
    target.gifView = null;
    target.okBtn = null;
  }
}
