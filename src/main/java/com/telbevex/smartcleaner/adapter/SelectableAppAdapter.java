/*
 * Lists apps with an icon, a label, a formatted size and a radio button whose state mirrors the
 * item's selected field. Tapping the button flips the field and the button together without
 * notifying the adapter. Items with isChecked set also play a 100 ms slide animation when bound.
 */
package com.telbevex.smartcleaner.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.model.AppCacheItem;
import com.telbevex.smartcleaner.utils.SizeFormatter;

import java.util.List;

public class SelectableAppAdapter extends BaseQuickAdapter<AppCacheItem, BaseViewHolder> {

    public SelectableAppAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);

        // mContext is set here because convert loads the animation from it.
        this.mContext = context;
    }

    /**
     * Sets the button from the field on each bind, so a recycled row never shows the previous
     * item's state.
     */
    private void updateCheck(AppCacheItem item, RadioButton button) {
        if (item.selected) {
            button.setChecked(true);
        } else {
            button.setChecked(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppCacheItem item) {
        helper.setImageDrawable(R.id.image, item.getIcon());
        helper.setText(R.id.name, item.getLabel());
        helper.setText(R.id.memory, SizeFormatter.formatSize(item.getSize()));

        final RadioButton radioButton = (RadioButton) helper.itemView.findViewById(R.id.choice_radio);

        if (item.isChecked()) {
            Animation animation = AnimationUtils.loadAnimation(this.mContext, R.anim.anim_left_right);
            // Shortens the loaded animation to 100 ms for these rows.
            animation.setDuration(100);
            helper.itemView.startAnimation(animation);
        }
        updateCheck(item, radioButton);
        radioButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               if (item.selected) {
                                                   item.setSelected(false);
                                                   radioButton.setChecked(false);
                                               } else {
                                                   item.setSelected(true);
                                                   radioButton.setChecked(true);
                                               }
                                           }
                                       }
        );
    }
}
