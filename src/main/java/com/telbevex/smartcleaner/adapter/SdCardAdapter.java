/*
 * Binds junk-category group rows, each with a size label, a radio button and a nested RecyclerView
 * that shows the group's CleanItemAdapter when the group is expanded. Selection flows down.
 * Ticking a group, or binding an expanded one, sets every child JunkItem's selected flag to the
 * group's and refreshes that child adapter. This relies on the two maps supplied through
 * setChildItems and setChildAdapters.
 */
package com.telbevex.smartcleaner.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.model.JunkItem;
import com.telbevex.smartcleaner.model.ListItem;
import com.telbevex.smartcleaner.model.ScoredLabel;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.SizeFormatter;

import java.util.List;
import java.util.Map;

/**
 * Group rows of junk categories. An expanded group shows a nested list of its JunkItems, and ticking
 * the group ticks all of them.
 */
public class SdCardAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {

    /**
     * Both maps are keyed by ListItem.getItemIndex(). One key must give both the item list and the
     * adapter that shows that same list.
     */
    private Map<Integer, List<JunkItem>> childItems;
    private Map<Integer, CleanItemAdapter> childAdapters;


    public SdCardAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.mContext = context;
    }


    /**
     * Writes check into every JunkItem listed under itemIndex, then calls notifyDataSetChanged on
     * that key's CleanItemAdapter so the nested radio buttons redraw. If either map is unset it
     * only logs, and any exception is caught and logged.
     */
    private void setChildrenChecked(int itemIndex, boolean check) {

        try {
            if (childItems != null && childAdapters != null) {
                LogUtil.logDebug("data  not null ");
                List<JunkItem> childData = childItems.get(itemIndex);
                CleanItemAdapter cleanItemAdapter = childAdapters.get(itemIndex);
                for (int i = 0; i < childData.size(); i++) {
                    JunkItem junkItem = childData.get(i);
                    junkItem.setSelected(check);
                }
                cleanItemAdapter.notifyDataSetChanged();
            } else {
                LogUtil.logDebug("data is null ");
            }

        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final ListItem item) {
        helper.setText(R.id.tv_sdcarditem_name, item.getName());
        helper.setImageDrawable(R.id.iv_sdcarditem_img, item.getIcon());

        // SizeFormatter.format splits the size into a number and a unit label, which are joined
        // here with no space.
        ScoredLabel scoredLabel = SizeFormatter.format(item.getSize());
        helper.setText(R.id.tv_sdcard_item_size, scoredLabel.score + scoredLabel.label);
        final RadioButton radioButton = (RadioButton) helper.itemView.findViewById(R.id.rb_sdcarditem_state);

        final RecyclerView recyclerView = (RecyclerView) helper.itemView.findViewById(R.id.recycle_view_sdcard_info);

        // The adapter and a new LinearLayoutManager are set on each bind of an expanded row,
        // because the recycled RecyclerView may have shown another group.
        if (item.isExpanded()) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(childAdapters.get(item.getItemIndex()));
            recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
            // Binding an expanded group overwrites each child's selection with the group's, so a
            // child toggled on its own is reset the next time its group is bound.
            setChildrenChecked(item.getItemIndex(), item.isSelected());
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // isChecked drives only the slide animation; isSelected drives the radio button.
        if (item.isChecked()) {
            Animation animation = AnimationUtils.loadAnimation(this.mContext, R.anim.anim_left_right);
            helper.itemView.startAnimation(animation);
        }

        if (item.isSelected()) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        radioButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // The radio button is set directly along with the
                                               // flag, so this row needs no rebind, and
                                               // setChildrenChecked makes the children follow.
                                               if (item.isSelected()) {
                                                   item.setSelected(false);
                                                   radioButton.setChecked(false);
                                                   setChildrenChecked(item.getItemIndex(), false);

                                               } else {
                                                   item.setSelected(true);
                                                   radioButton.setChecked(true);
                                                   setChildrenChecked(item.getItemIndex(), true);
                                               }
                                           }
                                       }

        );
    }

    /**
     * Must be set before any expanded row is bound.
     */
    public void setChildAdapters(Map<Integer, CleanItemAdapter> childAdapters) {
        this.childAdapters = childAdapters;
    }

    public void setChildItems(Map<Integer, List<JunkItem>> childItems) {
        this.childItems = childItems;
    }
}
