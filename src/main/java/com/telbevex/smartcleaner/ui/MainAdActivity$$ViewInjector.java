/*
 * Binds MainAdActivity's three ad panels, their buttons and the status bar image from the inflated
 * layout. inject casts each required view into its field and attaches debounced listeners to the
 * five clickable views, which call the activity's close and action handlers. One local view
 * variable is reused for each view that also gets a listener, and reset nulls all ten fields.
 */
package com.telbevex.smartcleaner.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

public class MainAdActivity$$ViewInjector implements ButterKnife.Injector<MainAdActivity> {
  public void inject(ButterKnife.Finder finder, final MainAdActivity target, Object source) {
    target.adLayout = (LinearLayout) finder.findRequiredView(source, R.id.mainAdLayout, "field 'adLayout'");
    target.adContainer = (LinearLayout) finder.findRequiredView(source, R.id.mainAdContainer, "field 'adContainer'");
    // The SDK panel's close button calls closeSdkAd, which leaves for the main screen.
    View view = finder.findRequiredView(source, R.id.mainAdCloseBtn, "field 'adCloseBtn' and method 'closeSdkAd'");
    target.adCloseBtn = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeSdkAd();
      }
    });
    target.memoryAdLayout = (LinearLayout) finder.findRequiredView(source, R.id.memoryAdLayout, "field 'memoryAdLayout'");
    // The memory panel has two clickable views: the close image calls closeMemoryAd and the text
    // button calls memoryLayClick.
    view = finder.findRequiredView(source, R.id.memoryLayClose, "field 'memoryLayClose' and method 'closeMemoryAd'");
    target.memoryLayClose = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeMemoryAd();
      }
    });
    view = finder.findRequiredView(source, R.id.memoryLayBtn, "field 'memoryLayBtn' and method 'memoryLayClick'");
    target.memoryLayBtn = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.memoryLayClick();
      }
    });
    target.appLockAdLayout = (LinearLayout) finder.findRequiredView(source, R.id.appLockAdLayout, "field 'appLockAdLayout'");
    // The app-lock panel is wired the same way: the close image calls closeApplockAd and the text
    // button calls applockLayClick.
    view = finder.findRequiredView(source, R.id.applockLayClose, "field 'applockLayClose' and method 'closeApplockAd'");
    target.applockLayClose = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeApplockAd();
      }
    });
    view = finder.findRequiredView(source, R.id.applockLayBtn, "field 'applockLayBtn' and method 'applockLayClick'");
    target.applockLayBtn = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applockLayClick();
      }
    });
    // statusBar is bound to the same iv_actionbar_top id that MainActivity binds as its top image.
    target.statusBar = (ImageView) finder.findRequiredView(source, R.id.iv_actionbar_top, "field 'statusBar'");
  }

  /**
   * Drops the activity's references to all ten views once it is unbound.
   */
  public void reset(MainAdActivity target) {
    target.adLayout = null;
    target.adContainer = null;
    target.adCloseBtn = null;
    target.memoryAdLayout = null;
    target.memoryLayClose = null;
    target.memoryLayBtn = null;
    target.appLockAdLayout = null;
    target.applockLayClose = null;
    target.applockLayBtn = null;
    target.statusBar = null;
  }
}
