/*
 * Shows a list of permission strings in a RecyclerView, one TextView per row. onCreateViewHolder
 * and onBindViewHolder forward to createPermissionHolder and bindPermissionHolder. The cast in
 * onBindViewHolder holds because every holder this adapter creates is a PermissionViewHolder.
 */
package com.telbevex.smartcleaner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevex.smartcleaner.R;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter{


    /**
     * Kept as passed in; getItemCount reads its size on each call, so it must not be null.
     */
    private List<String> permissions;

    private Context context;

    public class PermissionViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public PermissionViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_permission_name);

        }
    }

    public PermissionAdapter(Context context, List<String> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionViewHolder createPermissionHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and attachToRoot false; RecyclerView attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.listview_item_permission, null, false);

        return new PermissionViewHolder(view);
    }

    public void bindPermissionHolder(PermissionViewHolder holder, int position) {

        // position indexes straight into permissions, so it must stay below getItemCount.
        holder.nameView.setText(permissions.get(position));

    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPermissionHolder((PermissionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPermissionHolder(parent, viewType);
    }
}
