package com.telbevex.smartcleaner.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.model.JunkItem;
import com.telbevex.smartcleaner.model.ScoredLabel;
import com.telbevex.smartcleaner.utils.SizeFormatter;

import java.util.List;

/**
 * Rows of junk items, each with a selection radio button. mContext holds the context used to load
 * animations.
 */
public class CleanItemAdapter extends BaseQuickAdapter<JunkItem, BaseViewHolder> {

    /**
     * These fields point at the views of the row bound most recently. setItemClickListener must
     * run right after they are looked up in convert, or it attaches to another row.
     */
    private RadioButton radioButton;
    private View okView;


    public CleanItemAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    private void setItemClickListener(final JunkItem item) {
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selection, then redraws every row so each radio button matches its
                // item.
                if (item.isSelected()) {
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, JunkItem item) {

        if (item != null) {
            helper.setText(R.id.name, item.getName());
            helper.setImageDrawable(R.id.image, item.getIcon());
            ScoredLabel scoredLabel = SizeFormatter.format(item.getSize());
            // Score and label are joined with no separator between them.
            helper.setText(R.id.memory, scoredLabel.score + scoredLabel.label);
            radioButton = (RadioButton) helper.itemView.findViewById(R.id.choice_radio);
            okView = helper.itemView.findViewById(R.id.iv_mediaitem_cleanok);

            ImageView imageView = (ImageView) helper.itemView.findViewById(R.id.image);
            if (item.getIcon() == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }

            if (item.isSelected()) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);

            }

            // A cleaned row shows the done mark in place of the radio button and plays the slide
            // animation; any other row shows the radio button.
            if (item.isCleaned()) {
                okView.setVisibility(View.VISIBLE);
                radioButton.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_left_right);
                helper.itemView.startAnimation(animation);
            } else {
                okView.setVisibility(View.GONE);
                radioButton.setVisibility(View.VISIBLE);
            }
            setItemClickListener(item);
        }

    }
}
