// Stand-in for the quick-adapter library's row holder: a RecyclerView.ViewHolder that sets the
// image or the text of a view in its row by id.
package com.a.a.a.a;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class b_2 extends RecyclerView.ViewHolder {

    public b_2(View view) {
        super(view);
    }

    /**
     * Sets the drawable of the ImageView with this id.
     */
    public void a(int viewId, Drawable drawable) {
        ((ImageView) itemView.findViewById(viewId)).setImageDrawable(drawable);
    }

    /**
     * Sets the text of the TextView with this id.
     */
    public void a(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }
}
