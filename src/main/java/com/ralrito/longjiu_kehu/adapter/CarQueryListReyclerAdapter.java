/*
 * RecyclerView adapter for a list of WeiZhangModel records. Each row shows the plate, time, place,
 * content, a points-and-fine line and a handled or unhandled state. onCreateViewHolder inflates
 * item_car_query, and MViewHolder looks its views up once. onBindViewHolder fills them and
 * attaches a click handler to the row container. That handler reports the row's live adapter
 * position to the ItemMultClickListener, if one has been set.
 */
package com.ralrito.longjiu_kehu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.WeiZhangModel;

import java.util.List;

/**
 * 违章记录
 */
public class CarQueryListReyclerAdapter extends RecyclerView.Adapter<CarQueryListReyclerAdapter.MViewHolder> {

    private Context mContext;
    /**
     * The caller's list, held by reference. addAll adds to it directly.
     */
    private List<WeiZhangModel> listData;
    private ItemMultClickListener mItemClickListener;

    public CarQueryListReyclerAdapter(Context context, List<WeiZhangModel> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    public void setItemClickListener(ItemMultClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * notifyDataSetChanged redraws every row, not only the appended ones.
     */
    public void addAll(List<WeiZhangModel> lists) {
        listData.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_query, parent, false));
    }

    @Override
    public void onBindViewHolder(final MViewHolder mViewHolder, int position) {
        WeiZhangModel model = listData.get(position);
        mViewHolder.query_item_tv_cph.setText(model.getChepiao());
        mViewHolder.query_item_tv_time.setText(model.getTime());
        mViewHolder.query_item_tv_address.setText(model.getAddress());
        mViewHolder.query_item_tv_content.setText(model.getContent());
        // Builds one line from the points and the fine. Points "3" and money "200" give "扣3分
        // 罚款200元".
        mViewHolder.query_item_tv_fen.setText("扣" + model.getFen() + "分 罚款" + model.getMoney() + "元");
        // clbj: 1 未处理 2、3 已处理
        mViewHolder.query_item_tv_state.setText(model.getClbj() == 1 ? "未处理" : "已处理");
        // A new listener is set on every bind, replacing the one from the row's previous data.
        mViewHolder.item_query_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // getAdapterPosition is read at click time, so the index stays correct after
                    // rows are added above. It can be RecyclerView.NO_POSITION while a layout is
                    // pending.
                    mItemClickListener.onItemClick(v, mViewHolder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Caches the row's views, so onBindViewHolder does not repeat the findViewById lookups.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item_query_ll;
        public TextView query_item_tv_cph, query_item_tv_time, query_item_tv_address,
                query_item_tv_content, query_item_tv_fen, query_item_tv_state;

        public MViewHolder(View itemView) {
            super(itemView);
            item_query_ll = (LinearLayout) itemView.findViewById(R.id.item_query_ll);
            query_item_tv_cph = (TextView) itemView.findViewById(R.id.query_item_tv_cph);
            query_item_tv_time = (TextView) itemView.findViewById(R.id.query_item_tv_time);
            query_item_tv_address = (TextView) itemView.findViewById(R.id.query_item_tv_address);
            query_item_tv_content = (TextView) itemView.findViewById(R.id.query_item_tv_content);
            query_item_tv_fen = (TextView) itemView.findViewById(R.id.query_item_tv_fen);
            query_item_tv_state = (TextView) itemView.findViewById(R.id.query_item_tv_state);
        }
    }
}
