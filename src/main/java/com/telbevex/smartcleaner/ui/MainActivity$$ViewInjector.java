/*
 * Binds MainActivity's views from the inflated layout. inject looks up each required view by
 * resource id and casts it into the matching activity field. It also routes clicks on the back
 * image to MainActivity.onClick, and reset sets the same five fields back to null.
 */
package com.telbevex.smartcleaner.ui;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

public class MainActivity$$ViewInjector implements ButterKnife.Injector<MainActivity> {
    public void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
        target.container = (FrameLayout)finder.findRequiredView(source, R.id.container, "field 'container'");
        target.mDrawerLayout = (DrawerLayout)finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
        // One lookup serves both the field and the click binding, so the description names both
        // for the error that findRequiredView raises when the id is missing.
        View view = finder.findRequiredView(source, R.id.iv_actionbar_back, "field 'iv_actionbar_back' and method 'onClick'");
        target.iv_actionbar_back = (ImageView)view;
        // The debouncing listener collapses rapid repeated taps, so a double tap does not toggle
        // the drawer twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.navigationView = (NavigationView)finder.findRequiredView(source, R.id.navigation, "field 'navigationView'");
        target.iv_actionbar_top = (ImageView)finder.findRequiredView(source, R.id.iv_actionbar_top, "field 'iv_actionbar_top'");
    }

    public void reset(MainActivity target) {
        target.container = null;
        target.mDrawerLayout = null;
        target.iv_actionbar_back = null;
        target.navigationView = null;
        target.iv_actionbar_top = null;
    }
}
