/*
 * Fills the About screen: after inflating the layout it sets the action bar title, makes links in
 * the app information text clickable, applies the app icon and shows the installed version name.
 */
package com.telbevex.smartcleaner.ui;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import butterknife.InjectView;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.utils.AppIconUtil;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;

public class AboutActivity extends BaseActivity {

    @InjectView(R.id.subVersion)
    TextView subVersion;

    @InjectView(R.id.tv_actionbar_title)
    TextView tv_actionbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every step shares one try, so a failure such as a missing view is only logged and leaves
        // the later steps undone.
        try {
            setContentView(R.layout.about);
            tv_actionbar_title.setText(getString(R.string.settings_about));
            Linkify.addLinks((TextView) findViewById(R.id.app_information), Linkify.ALL);
            AppIconUtil.setAppIcon(this);
            // A version name of 2.3 is shown as V2.3.
            subVersion.setText("V" + PackageUtil.getVersionName(mContext));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

}
