/*
 * Builds the settings screen once the base setup has run: it inflates the layout, sets the shared
 * action bar title, and wires the back arrow to close the screen and the about row to open
 * AboutActivity.
 */
package com.telbevex.smartcleaner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.utils.LogUtil;

/**
 * Settings, opened from the drawer; its one entry opens the about screen.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while inflating or wiring the views is logged and swallowed, so onCreate
        // returns normally with whatever was set up before the failure.
        try {
            // This must come before the findViewById calls, which look up views in this layout.
            setContentView(R.layout.activity_setting);
            ((TextView) findViewById(R.id.tv_actionbar_title)).setText(getString(R.string.settings));
            findViewById(R.id.iv_actionbar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.tv_setting_about).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AboutActivity.class);
                }
            });
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
