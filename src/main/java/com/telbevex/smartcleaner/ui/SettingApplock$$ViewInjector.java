/*
 * Binds SettingApplock's switch and change-password text views to fields. Taps on those two, on
 * the password-type row and on the back button go to viewListener, which picks the action by view
 * id. Each listener is a DebouncingOnClickListener that captures the final target, and reset
 * clears only the two field references.
 */
package com.telbevex.smartcleaner.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telbevex.smartcleaner.R;

public class SettingApplock$$ViewInjector implements ButterKnife.Injector<SettingApplock> {
    public void inject(ButterKnife.Finder finder, final SettingApplock target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_applock_switch, "field 'tv_applock_switch' and method 'viewListener'");
        target.tv_applock_switch = (TextView) view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.viewListener(clicked);
                }
            });
        view = finder.findRequiredView(source, R.id.tv_change_pwd, "field 'tv_change_pwd' and method 'viewListener'");
        target.tv_change_pwd = (TextView) view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.viewListener(clicked);
                }
            });
        // The password-type row and the back button must exist in the layout, but they are used
        // only for their listener and get no field.
        view = finder.findRequiredView(source, R.id.tv_select_pwdtype, "method 'viewListener'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.viewListener(clicked);
                }
            });
        view = finder.findRequiredView(source, R.id.iv_actionbar_back, "method 'viewListener'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View clicked
                ) {
                    target.viewListener(clicked);
                }
            });
    }

    /**
     * The listeners stay on the views; only the two fields are cleared.
     */
    public void reset(SettingApplock target) {
        target.tv_applock_switch = null;
        target.tv_change_pwd = null;
    }
}
