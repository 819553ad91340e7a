/*
 * Binds the views of MoreActivity's layout to its fields and routes taps on four of them to its
 * single onClick method. inject looks up each id through the finder in the given source and casts
 * it to the field's type. For each clickable id it installs a DebouncingOnClickListener that
 * passes the clicked view to target.onClick, which picks the action by the view's id. reset later
 * clears the nine view fields but leaves the listeners on the views.
 */
package com.telbevex.smartcleaner.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.gif.GifView;

public class MoreActivity$$ViewInjector implements ButterKnife.Injector<MoreActivity> {
    /**
     * findRequiredView fails with the quoted description when an id is missing, so every id listed
     * here must exist in the layout behind source. target is final because the anonymous listeners
     * below capture it.
     */
    public void inject(ButterKnife.Finder finder, final MoreActivity target, Object source) {
        target.adContainerLayout = (LinearLayout) finder.findRequiredView(source, R.id.more_adContainer, "field 'adContainerLayout'");
        target.loadingLayout = (LinearLayout) finder.findRequiredView(source, R.id.more_loadingLayout, "field 'loadingLayout'");
        target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.more_progress, "field 'progressBar'");
        target.nullTextView = (TextView) finder.findRequiredView(source, R.id.more_nullText, "field 'nullTextView'");
        target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.more_scrollView, "field 'scrollView'");
        // One local is reused for each lookup that needs both a field and a listener, so the found
        // view is cast and wired without a second search.
        View view;
        view = finder.findRequiredView(source, R.id.iv_flashlight_short, "field 'iv_flashlight_short' and method 'onClick'");
        target.iv_flashlight_short = (ImageView) view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.onClick(clicked);
                }
            });
        view = finder.findRequiredView(source, R.id.iv_applock_short, "field 'iv_applock_short' and method 'onClick'");
        target.iv_applock_short = (ImageView) view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.onClick(clicked);
                }
            });
        target.gifView = (GifView) finder.findRequiredView(source, R.id.gifView, "field 'gifView'");
        target.ll_more_gitview = (LinearLayout) finder.findRequiredView(source, R.id.ll_more_gitview, "field 'll_more_gitview'");
        // The back button and the OK button are looked up only to attach listeners and have no
        // field, which is why reset does not touch them.
        view = finder.findRequiredView(source, R.id.iv_actionbar_back, "method 'onClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.onClick(clicked);
                }
            });
        view = finder.findRequiredView(source, R.id.tv_applock_okbtn, "method 'onClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.onClick(clicked);
                }
            });
    }

    /**
     * Only the field references are nulled; the click listeners on the views still refer to the
     * target until the views themselves are released.
     */
    public void reset(MoreActivity target) {
        target.adContainerLayout = null;
        target.loadingLayout = null;
        target.progressBar = null;
        target.nullTextView = null;
        target.scrollView = null;
        target.iv_flashlight_short = null;
        target.iv_applock_short = null;
        target.gifView = null;
        target.ll_more_gitview = null;
    }
}
