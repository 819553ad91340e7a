/*
 * Binds the views of UninstallRubbishCleanActivity's layout to its fields and wires its click
 * handling, following ButterKnife's Injector contract. inject looks up each view in source through
 * the supplied Finder, casts it to the field's type and stores it on target. Three of the views
 * also get a listener that forwards to target.onClickClear. reset clears the same fields again, so
 * one binding runs inject first and reset after.
 */
package com.telbevex.smartcleaner.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

/**
 * Injector for com.telbevex.smartcleaner.ui.UninstallRubbishCleanActivity
 */
public class UninstallRubbishCleanActivity$$ViewInjector implements ButterKnife.Injector<UninstallRubbishCleanActivity> {

    /**
     * findRequiredView fails with the given description string when an id is absent, so every id
     * here must exist in the inflated hierarchy. Each cast must also match the view's real class:
     * for example, ll_clean_finish_page is a FrameLayout in the layout, and any other class there
     * would throw ClassCastException.
     */
    public void inject(ButterKnife.Finder finder, final UninstallRubbishCleanActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycle_view_sdcard, "field 'recycle_view_sdcard'");
        target.recycle_view_sdcard = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.tv_scanning_state, "field 'tv_scanning_state'");
        target.tv_scanning_state = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_startclean_rubbish, "field 'tv_startclean_rubbish' and method 'onClickClear'");
        target.tv_startclean_rubbish = (TextView) view;
        // DebouncingOnClickListener filters rapid repeated clicks, so a double tap reaches
        // onClickClear once. One handler serves all three clickable views and tells them apart by
        // id.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                        android.view.View clickedView
                    ) {
                        target.onClickClear(clickedView);
                    }
                });
        view = finder.findRequiredView(source, R.id.pb_clean_rubbishcache, "field 'pb_clean_rubbishcache'");
        target.pb_clean_rubbishcache = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.ll_scanningToCleanfinish, "field 'll_scanningToCleanfinish'");
        target.ll_scanningToCleanfinish = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_clean_finish_page, "field 'll_clean_finish_page'");
        target.ll_clean_finish_page = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.ll_clean_rubbish_adpage, "field 'll_clean_rubbish_adpage'");
        target.ll_clean_rubbish_adpage = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.iv_cleanfinish_rb_state, "field 'iv_cleanfinish_rb_state'");
        target.iv_cleanfinish_rb_state = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_canceltclean_rubbish, "field 'tv_canceltclean_rubbish' and method 'onClickClear'");
        target.tv_canceltclean_rubbish = (TextView) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                        android.view.View clickedView
                    ) {
                        target.onClickClear(clickedView);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'tv_actionbar_title'");
        target.tv_actionbar_title = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_scanning_path, "field 'tv_scanning_path'");
        target.tv_scanning_path = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_scaning_total_rubbish, "field 'tv_scaning_total_rubbish'");
        target.tv_scaning_total_rubbish = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_scaning_total_sufix, "field 'tv_scaning_total_sufix'");
        target.tv_scaning_total_sufix = (TextView) view;
        // The back arrow is bound only for its click and has no field to store it in, which is why
        // reset has no line for it.
        view = finder.findRequiredView(source, R.id.iv_actionbar_back, "method 'onClickClear'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                        android.view.View clickedView
                    ) {
                        target.onClickClear(clickedView);
                    }
                });
    }

    /**
     * Nulls each of the 13 injected fields so the target no longer refers to the views. The click
     * listeners set by inject stay attached to the views themselves.
     */
    public void reset(UninstallRubbishCleanActivity target) {
        target.recycle_view_sdcard = null;
        target.tv_scanning_state = null;
        target.tv_startclean_rubbish = null;
        target.pb_clean_rubbishcache = null;
        target.ll_scanningToCleanfinish = null;
        target.ll_clean_finish_page = null;
        target.ll_clean_rubbish_adpage = null;
        target.iv_cleanfinish_rb_state = null;
        target.tv_canceltclean_rubbish = null;
        target.tv_actionbar_title = null;
        target.tv_scanning_path = null;
        target.tv_scaning_total_rubbish = null;
        target.tv_scaning_total_sufix = null;
    }
}
