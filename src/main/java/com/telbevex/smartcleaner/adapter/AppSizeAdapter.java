package com.telbevex.smartcleaner.adapter;

import com.a.a.a.a.b_2;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.utils.SizeFormatter;

/**
 * Shows icon, label and formatted size for each app row.
 */
public class AppSizeAdapter extends com.a.a.a.a.a_2<AppCacheItem, b_2> {

    /**
     * Only the package or a subclass can create it. It starts with layout id 0 and no data list.
     */
    protected AppSizeAdapter() {
        super(0, null);
    }

    @Override
    protected void a(b_2 helper, AppCacheItem item) {
        helper.a(R.id.app_icon, item.getIcon());
        helper.a(R.id.app_name, item.getLabel());
        helper.a(R.id.app_size, SizeFormatter.formatSize(item.getSize()));
    }
}
