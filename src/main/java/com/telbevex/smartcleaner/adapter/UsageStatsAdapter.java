/*
 * Lists UsageStats entries with each app's icon, name and launch count, plus a stop button that
 * passes the package name to PackageUtil.stopApp. The icon and label come from the PackageInfo
 * returned by PackageUtil.getPackageInfo. The count is read by reflection from a field of the
 * UsageStats object.
 */
package com.telbevex.smartcleaner.adapter;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;

import java.lang.reflect.Field;
import java.util.List;

public class UsageStatsAdapter extends BaseQuickAdapter<UsageStats, BaseViewHolder> {

    private Context context;

    public UsageStatsAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * The click does nothing below Lollipop.
     */
    private void bindStopClick(final UsageStats stats, TextView stopView) {

        stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PackageUtil.stopApp(context, stats.getPackageName());
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, UsageStats item) {
        try {
            PackageManager pm = context.getPackageManager();
            // Below Lollipop no row content is set, and only the stop listener is attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PackageInfo info = PackageUtil.getPackageInfo(context, item.getPackageName());
                Drawable icon = info.applicationInfo.loadIcon(pm);
                String appName = info.applicationInfo.loadLabel(pm).toString();
                // the launch count is only reachable through the hidden mLaunchCount field
                Field mLaunchCountField = item.getClass().getDeclaredField("mLaunchCount");
                // Needs a field named mLaunchCount on the runtime class. If the lookup or the read
                // throws, the catch logs it and this row gets neither its text nor a stop
                // listener.
                int count = mLaunchCountField.getInt(item);

                helper.setImageDrawable(R.id.app_icon, icon);
                helper.setText(R.id.app_name, appName);
                // A count of 3 shows "启动了3次".
                helper.setText(R.id.app_size, "启动了" + count + "次");
            }
            TextView stopView = (TextView) helper.itemView.findViewById(R.id.tv_stop);
            bindStopClick(item, stopView);

        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
