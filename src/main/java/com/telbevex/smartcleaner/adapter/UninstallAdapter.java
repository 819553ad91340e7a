/*
 * Lists apps with an icon, a label and a size, plus buttons to uninstall, open, and expand a
 * function panel. Each bind re-wires all three listeners to the current item. The uninstall tap
 * posts the item in a ValueHolder on the default EventBus, then starts the system delete screen
 * for its package. The expand tap stores the panel's open state in item.isSelected, so a later
 * bind restores it.
 */
package com.telbevex.smartcleaner.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.model.ValueHolder;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PackageUtil;
import com.telbevex.smartcleaner.utils.SizeFormatter;
import com.telbevex.smartcleaner.views.RippleView;

import java.util.List;

public class UninstallAdapter extends BaseQuickAdapter<AppCacheItem, BaseViewHolder> {

    public UninstallAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        // mContext is the context the click handlers use for startActivity and
        // PackageUtil.openApp.
        this.mContext = context;
    }

    private void bindUninstall(final AppCacheItem item, RippleView view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The item is wrapped in a ValueHolder and posted on EventBus before the
                    // uninstall screen starts.
                    ValueHolder valueHolder = new ValueHolder();
                    valueHolder.setValue(item);
                    org.greenrobot.eventbus.EventBus.getDefault().post(valueHolder);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The second setAction replaces the first, so the intent's action is
                    // ACTION_DELETE.
                    intent.setAction(Intent.ACTION_DELETE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // For package name com.example.app the data URI is "package:com.example.app",
                    // which names the app the delete screen targets.
                    intent.setData(Uri.parse("package:" + item.getPackageName()));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    // A failure to start the screen is logged here; the EventBus post before it
                    // has already gone out.
                    LogUtil.logException(e);
                }
            }
        });
    }

    private void bindOpen(final AppCacheItem item, RippleView view) {
        view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Hands the package name to PackageUtil.openApp, with no
                                        // error handling at this level.
                                        PackageUtil.openApp(mContext, item.getPackageName());
                                    }
                                }
        );
    }

    private void bindExpandButton(final AppCacheItem item, BaseViewHolder helper) {
        try {
            Button expandBtn = (Button) helper.itemView.findViewById(R.id.btn_function_open);
            final LinearLayout expandLayout = (LinearLayout) helper.itemView.findViewById(R.id.rl_function);

            // Panel visibility comes from item.isSelected on each bind, so an expanded row stays
            // expanded after recycling.
            if (item.isSelected()) {
                expandLayout.setVisibility(View.VISIBLE);
            } else {
                expandLayout.setVisibility(View.GONE);
            }
            expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The toggle reads the panel's current visibility rather than the flag,
                        // then sets both so they agree.
                        if (expandLayout.getVisibility() == View.VISIBLE) {
                            expandLayout.setVisibility(View.GONE);
                            item.setSelected(false);
                        } else {
                            expandLayout.setVisibility(View.VISIBLE);
                            item.setSelected(true);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }


                }
            });

        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AppCacheItem item) {

        helper.setImageDrawable(R.id.app_icon, item.getIcon());
        helper.setText(R.id.app_name, item.getLabel());
        helper.setText(R.id.app_size, SizeFormatter.formatSize(item.getSize()));

        RippleView uninstallView = (RippleView) helper.itemView.findViewById(R.id.riple_uninstall);
        RippleView openView = (RippleView) helper.itemView.findViewById(R.id.riple_open);
        // The uninstall button is hidden unless item.isUserApp() is true. It is set on each bind,
        // so a recycled row does not keep another item's visibility.
        if (!item.isUserApp()) {
            uninstallView.setVisibility(View.GONE);
        } else {
            uninstallView.setVisibility(View.VISIBLE);
        }
        // The listener is attached even while the uninstall view is hidden.
        bindUninstall(item, uninstallView);
        bindOpen(item, openView);
        bindExpandButton(item, helper);
    }
}
