/*
 * Binds the memory-clean screen's views to MemoryCleanActivity's fields and wires two click
 * handlers, then clears those fields on reset. inject looks up each view id through the Finder
 * from source, casts it to the field's type and assigns it; the clear button and the back button
 * also get click listeners. reset nulls the same fields inject assigned.
 */
package com.telbevex.smartcleaner.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

public class MemoryCleanActivity$$ViewInjector implements ButterKnife.Injector<MemoryCleanActivity> {

    public void inject(ButterKnife.Finder finder, final MemoryCleanActivity target, Object source) {
        // findRequiredView resolves the id against source; the string names the binding so the
        // Finder's error can say which field had no matching view.
        target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycle_memory, "field 'mRecyclerView'");
        target.header = (RelativeLayout) finder.findRequiredView(source, R.id.header, "field 'header'");
        target.sufix = (TextView) finder.findRequiredView(source, R.id.sufix, "field 'sufix'");
        target.tv_memorysize_use = (TextView) finder.findRequiredView(source, R.id.tv_memorysize_use, "field 'tv_memorysize_use'");
        target.tv_memorysize_suffix = (TextView) finder.findRequiredView(source, R.id.tv_memorysize_suffix, "field 'tv_memorysize_suffix'");
        target.ll_scaning_memory = (FrameLayout) finder.findRequiredView(source, R.id.ll_scaning_memory, "field 'll_scaning_memory'");
        target.ll_scanfinish_memory = (LinearLayout) finder.findRequiredView(source, R.id.ll_scanfinish_memory, "field 'll_scanfinish_memory'");
        target.tv_memorysize_finish_use = (TextView) finder.findRequiredView(source, R.id.tv_memorysize_finish_use, "field 'tv_memorysize_finish_use'");
        target.tv_memorysize_finish_suffix = (TextView) finder.findRequiredView(source, R.id.tv_memorysize_finish_suffix, "field 'tv_memorysize_finish_suffix'");
        target.ll_clean_finish_page = (FrameLayout) finder.findRequiredView(source, R.id.ll_clean_finish_page, "field 'll_clean_finish_page'");
        // The field is bound to the ll_clean_memory_adpage id, so its name and its id differ.
        target.ll_clean_rubbish_adpage = (LinearLayout) finder.findRequiredView(source, R.id.ll_clean_memory_adpage, "field 'll_clean_rubbish_adpage'");
        target.iv_cleanfinish_rb_state = (ImageView) finder.findRequiredView(source, R.id.iv_cleanfinish_rb_state, "field 'iv_cleanfinish_rb_state'");
        // One lookup serves both the field and the click handler, so the description names both
        // bindings.
        View view = finder.findRequiredView(source, R.id.tv_startclean_memory, "field 'tv_startclean_memory' and method 'onClickClear'");
        target.tv_startclean_memory = (TextView) view;
        // DebouncingOnClickListener passes only the first of rapid repeated taps to doClick, so
        // onClickClear is not started twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClear();
            }
        });
        target.tv_actionbar_title = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'tv_actionbar_title'");
        target.memory_scan_bg = (LinearLayout) finder.findRequiredView(source, R.id.ll_memory_scanning_bg, "field 'memory_scan_bg'");
        target.titleLayout = (LinearLayout) finder.findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
        target.topLayout = (LinearLayout) finder.findRequiredView(source, R.id.memoryTopLayout, "field 'topLayout'");
        // The back button is not kept in a field; only its listener is set, so reset has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.iv_actionbar_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }

        });
    }

    /**
     * Nulls every field inject assigned; the click listeners stay attached to their views.
     */
    public void reset(MemoryCleanActivity target) {
        target.mRecyclerView = null;
        target.header = null;
        target.sufix = null;
        target.tv_memorysize_use = null;
        target.tv_memorysize_suffix = null;
        target.ll_scaning_memory = null;
        target.ll_scanfinish_memory = null;
        target.tv_memorysize_finish_use = null;
        target.tv_memorysize_finish_suffix = null;
        target.ll_clean_finish_page = null;
        target.ll_clean_rubbish_adpage = null;
        target.iv_cleanfinish_rb_state = null;
        target.tv_startclean_memory = null;
        target.tv_actionbar_title = null;
        target.memory_scan_bg = null;
        target.titleLayout = null;
        target.topLayout = null;
    }
}
