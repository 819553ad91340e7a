/*
 * Shows each app's icon, label and size text from SizeFormatter.formatSize in one row. The
 * constructor passes layout id 0 and a null list to the base adapter.
 */
package com.telbevex.smartcleaner.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.utils.SizeFormatter;

public class AppSizeAdapter extends BaseQuickAdapter<AppCacheItem, BaseViewHolder> {

    protected AppSizeAdapter() {
        super(0, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppCacheItem item) {
        helper.setImageDrawable(R.id.app_icon, item.getIcon());
        helper.setText(R.id.app_name, item.getLabel());
        helper.setText(R.id.app_size, SizeFormatter.formatSize(item.getSize()));
    }
}
