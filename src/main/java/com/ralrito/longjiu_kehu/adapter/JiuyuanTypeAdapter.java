package com.ralrito.longjiu_kehu.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.TruckModel;

import java.util.List;

/**
 * 道路救援服务类型列表
 */
public class JiuyuanTypeAdapter extends RecyclerView.Adapter<JiuyuanTypeAdapter.MyHolder> {
    private ItemMultClickListener mItemClickListener;
    private List<TruckModel> listData;

    public JiuyuanTypeAdapter(List<TruckModel> listData) {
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
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_type, viewGroup, false);
        return new MyHolder(view);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView name;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.serviceImg);
            name = itemView.findViewById(R.id.serviceName);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder mviewHolder, final int position) {
        mviewHolder.iv.setImageResource(listData.get(position).getImageResId());
        mviewHolder.name.setText(listData.get(position).getName());
        mviewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mviewHolder.iv, position);
                }
            }
        });
    }
}
