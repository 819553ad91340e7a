/*
 * Binds apps to rows that show an icon, a name and a lock toggle. It keeps the lock state in step
 * across three places: the item's checked flag, the package list from
 * AppScanner.getLockedPackages, and stored records (AppLockStore on unlock, a saved ApplockInfo on
 * lock). convert draws the row from item.isChecked and wires the toggle. A tap flips the flag,
 * updates the list and store, and redraws the same two views directly.
 */
package com.telbevex.smartcleaner.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.model.ApplockInfo;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.engine.AppScanner;
import com.telbevex.smartcleaner.storage.AppLockStore;
import com.telbevex.smartcleaner.utils.LogUtil;

import java.util.List;

public class AppLockAdapter extends BaseQuickAdapter<AppCacheItem, BaseViewHolder> {

    /**
     * Used for AppScanner, AppLockStore and string lookups inside the click listeners.
     */
    private Context context;

    public AppLockAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Compares each string with the item's package name using equals; a null or empty list counts
     * as not locked.
     */
    private boolean isLocked(List<String> packages, AppCacheItem item) {
        if (packages != null && packages.size() > 0) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).equals(item.getPackageName())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * The views are captured as finals so the listener can update this row's icon and text without
     * a rebind or notify call.
     */
    private void bindSwitch(final BaseViewHolder helper, final AppCacheItem item) {
        try {
            final TextView disableSwitch = (TextView) helper.itemView.findViewById(R.id.disable_switch);
            final TextView lockState = (TextView) helper.itemView.findViewById(R.id.app_lock_state);
            disableSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AppScanner scanner = AppScanner.getInstance(context);
                        ApplockInfo lockInfo = new ApplockInfo();
                        List<String> packages = scanner.getLockedPackages();
                        // A checked item is being unlocked. The package is removed from the list
                        // and from AppLockStore only if it is found there, but the flag and
                        // visuals are cleared either way.
                        if (item.isChecked()) {
                            if (isLocked(packages, item)) {
                                packages.remove(item.getPackageName());
                                AppLockStore.getInstance(context).removeByPackage(item.getPackageName());
                            }
                            item.setChecked(false);
                            disableSwitch.setBackgroundResource(R.drawable.card_bottom_icon_applock);
                            lockState.setText(context.getString(R.string.applock_state_no));
                        } else {
                            // Locking skips the add and save when the package is already listed,
                            // so a second tap does not store a duplicate record.
                            if (!isLocked(packages, item)) {
                                packages.add(item.getPackageName());
                                lockInfo.setPackagename(item.getPackageName());
                                // Only the package name is set on the new ApplockInfo before it is
                                // saved.
                                lockInfo.save();
                            }
                            item.setChecked(true);
                            disableSwitch.setBackgroundResource(R.drawable.card_icon_applock);
                            lockState.setText(context.getString(R.string.applock_state_ok));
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
        if (item != null) {
            try {
                helper.setImageDrawable(R.id.app_icon_lock, item.getIcon());
                helper.setText(R.id.app_name_lock, item.getLabel());
                final TextView disableSwitch = (TextView) helper.itemView.findViewById(R.id.disable_switch);
                final TextView lockState = (TextView) helper.itemView.findViewById(R.id.app_lock_state);
                // Drawn from the flag on each bind, so a recycled row never keeps the previous
                // item's lock look; these resources and strings match the ones the click handler
                // sets.
                if (item.isChecked()) {
                    disableSwitch.setBackgroundResource(R.drawable.card_icon_applock);
                    lockState.setText(context.getString(R.string.applock_state_ok));
                } else {
                    disableSwitch.setBackgroundResource(R.drawable.card_bottom_icon_applock);
                    lockState.setText(context.getString(R.string.applock_state_no));
                }
                // Re-wires the toggle on each bind so the listener holds this row's item.
                bindSwitch(helper, item);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }
}
