/*
 * RecyclerView adapter that shows a grid or list of TruckModel entries as an icon and a name,
 * inflated from item_index_service_type. Each bind sets the image resource and text and attaches a
 * click handler to the row container. That handler calls the optional ItemMultClickListener with
 * the icon view and the position. CarTypeAdapter and JiuyuanTypeAdapter extend it with no changes.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.TruckModel;

import java.util.List;

/**
 * 首页更多服务列表
 */
public class IndexServiceTypeAdapter extends RecyclerView.Adapter<IndexServiceTypeAdapter.MyHolder> {
    private ItemMultClickListener mItemClickListener;
    /**
     * The caller's list, held by reference. getItemCount reads its size on every call.
     */
    private List<TruckModel> listData;

    public IndexServiceTypeAdapter(List<TruckModel> listData) {
        this.listData = listData;
    }

    public void setItemClickListener(ItemMultClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view. The RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_index_service_type, viewGroup, false);
        return new MyHolder(view);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView name;
        RelativeLayout index_service_type_ll;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.serviceImg);
            name = itemView.findViewById(R.id.serviceName);
            index_service_type_ll = itemView.findViewById(R.id.index_service_type_ll);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder mviewHolder, final int position) {
        // The image comes from a drawable resource id stored in the model, not from a URL.
        mviewHolder.iv.setImageResource(listData.get(position).getImageResId());
        mviewHolder.name.setText(listData.get(position).getName());
        mviewHolder.index_service_type_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Passes the icon view, not the clicked container, together with the position
                    // captured when the row was bound.
                    mItemClickListener.onItemClick(mviewHolder.iv, position);
                }
            }
        });
    }
}
