// Stand-in for the quick-adapter library's base adapter: a RecyclerView.Adapter over a list of
// items. Each row is inflated from the layout id and bound through convert(helper, item); a tap on
// a row goes to the OnItemClickListener.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, H extends BaseViewHolder> extends RecyclerView.Adapter<H> {

    /**
     * Row tap listener.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * The context the rows are inflated with. Subclasses may set it; it is also taken from the
     * RecyclerView when a row is created.
     */
    protected Context mContext;
    private int layoutResId;
    private List<T> data;
    private OnItemClickListener onItemClickListener;
    /**
     * How rows appear while animated is on: 2 scales them up, any other value fades them in.
     */
    private int displayMode = 1;
    private boolean animated = false;

    /**
     * A null list is taken as an empty one.
     */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Binds one item to its row.
     */
    protected abstract void convert(H helper, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Whether rows play the display mode's animation when they are bound.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        final H holder = (H) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // The row animation starts before the subclass binds, so an animation the subclass starts
        // on the row replaces it.
        if (animated) {
            Animation animation;
            if (displayMode == 2) {
                animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                animation = new AlphaAnimation(0f, 1f);
            }
            animation.setDuration(300);
            holder.itemView.startAnimation(animation);
        }
        convert(holder, data.get(position));
    }
}
