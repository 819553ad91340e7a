/*
 * Connects RubbishCleanActivity to its inflated layout through ButterKnife's Injector contract.
 * inject looks up twenty views by resource id in source, casts each one to its field's type and
 * stores it in the activity. It also gives three of them a click listener that forwards to
 * onClickClear. reset clears the same twenty fields again, and inject has to run before the
 * activity touches any of these fields, since they hold nothing until then.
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
 * Holds no state of its own; each call works only on the target and source it is handed.
 */
public class RubbishCleanActivity$$ViewInjector implements ButterKnife.Injector<RubbishCleanActivity> {

    /**
     * Each findRequiredView call fails when the id is missing from source, using the quoted text
     * to name the field or method in the error, so a layout without one of these ids stops
     * injection at that point. The casts assume each id belongs to a view of the declared widget
     * type.
     */
    public void inject(ButterKnife.Finder finder, final RubbishCleanActivity target, Object source) {
        target.recycle_view_rubish = (RecyclerView) finder
                .findRequiredView(source, R.id.recycle_view_rubish, "field 'recycle_view_rubish'");
        target.recycle_view_sdcard = (RecyclerView) finder
                .findRequiredView(source, R.id.recycle_view_sdcard, "field 'recycle_view_sdcard'");
        target.tv_scaning_total_rubbish = (TextView) finder
                .findRequiredView(source, R.id.tv_scaning_total_rubbish, "field 'tv_scaning_total_rubbish'");
        target.tv_scaning_total_sufix = (TextView) finder
                .findRequiredView(source, R.id.tv_scaning_total_sufix, "field 'tv_scaning_total_sufix'");
        target.tv_scanning_state = (TextView) finder
                .findRequiredView(source, R.id.tv_scanning_state, "field 'tv_scanning_state'");
        // The same lookup serves both the field and the click handler, so the view is kept in a
        // local and reused instead of being looked up twice.
        View view = finder.findRequiredView(source, R.id.tv_startclean_rubbish,
                "field 'tv_startclean_rubbish' and method 'onClickClear'");
        target.tv_startclean_rubbish = (TextView) view;
        // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the
        // view has run, so taps in quick succession reach onClickClear once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClear(p0);
            }
        });
        target.pb_system_rubbish = (ProgressBar) finder
                .findRequiredView(source, R.id.pb_system_rubbish, "field 'pb_system_rubbish'");
        target.pb_nosystem_rubbish = (ProgressBar) finder
                .findRequiredView(source, R.id.pb_nosystem_rubbish, "field 'pb_nosystem_rubbish'");
        target.pb_clean_rubbishcache = (ProgressBar) finder
                .findRequiredView(source, R.id.pb_clean_rubbishcache, "field 'pb_clean_rubbishcache'");
        target.iv_nosystem_cleanok = (ImageView) finder
                .findRequiredView(source, R.id.iv_nosystem_cleanok, "field 'iv_nosystem_cleanok'");
        target.iv_system_cleanok = (ImageView) finder
                .findRequiredView(source, R.id.iv_system_cleanok, "field 'iv_system_cleanok'");
        target.ll_scanningToCleanfinish = (LinearLayout) finder
                .findRequiredView(source, R.id.ll_scanningToCleanfinish, "field 'll_scanningToCleanfinish'");
        target.ll_clean_finish_page = (FrameLayout) finder
                .findRequiredView(source, R.id.ll_clean_finish_page, "field 'll_clean_finish_page'");
        target.ll_clean_rubbish_adpage = (LinearLayout) finder
                .findRequiredView(source, R.id.ll_clean_rubbish_adpage, "field 'll_clean_rubbish_adpage'");
        target.iv_cleanfinish_rb_state = (ImageView) finder
                .findRequiredView(source, R.id.iv_cleanfinish_rb_state, "field 'iv_cleanfinish_rb_state'");
        // The cancel view reuses the local and routes to the same onClickClear, which tells the
        // views apart by their id.
        view = finder.findRequiredView(source, R.id.tv_canceltclean_rubbish,
                "field 'tv_canceltclean_rubbish' and method 'onClickClear'");
        target.tv_canceltclean_rubbish = (TextView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClear(p0);
            }
        });
        target.tv_actionbar_title = (TextView) finder
                .findRequiredView(source, R.id.tv_actionbar_title, "field 'tv_actionbar_title'");
        target.tv_scanning_path = (TextView) finder
                .findRequiredView(source, R.id.tv_scanning_path, "field 'tv_scanning_path'");
        target.topLayout = (LinearLayout) finder
                .findRequiredView(source, R.id.topLayout, "field 'topLayout'");
        target.titleLayout = (LinearLayout) finder
                .findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
        // The back icon has no field in the activity; only its listener is attached, so reset has
        // nothing to clear for it.
        finder.<View>findRequiredView(source, R.id.iv_actionbar_back, "method 'onClickClear'")
                .setOnClickListener(new DebouncingOnClickListener() {

                    @Override
                    public void doClick(View p0) {
                        target.onClickClear(p0);
                    }
                });
    }

    /**
     * Nulls every field inject assigned so the activity drops its view references; listeners
     * already set on the views are not removed here.
     */
    public void reset(RubbishCleanActivity target) {
        target.recycle_view_rubish = null;
        target.recycle_view_sdcard = null;
        target.tv_scaning_total_rubbish = null;
        target.tv_scaning_total_sufix = null;
        target.tv_scanning_state = null;
        target.tv_startclean_rubbish = null;
        target.pb_system_rubbish = null;
        target.pb_nosystem_rubbish = null;
        target.pb_clean_rubbishcache = null;
        target.iv_nosystem_cleanok = null;
        target.iv_system_cleanok = null;
        target.ll_scanningToCleanfinish = null;
        target.ll_clean_finish_page = null;
        target.ll_clean_rubbish_adpage = null;
        target.iv_cleanfinish_rb_state = null;
        target.tv_canceltclean_rubbish = null;
        target.tv_actionbar_title = null;
        target.tv_scanning_path = null;
        target.topLayout = null;
        target.titleLayout = null;
    }
}
