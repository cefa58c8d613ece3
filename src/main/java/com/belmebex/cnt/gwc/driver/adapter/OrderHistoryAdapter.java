/*
 * Binds a list of order records to the rows of a history list. Each row shows the rounded cost,
 * the start and end places, the formatted departure time, an expense-type icon and one text line
 * per route stop, and tapping it opens OrderDetailedActivity with that order. The adapter keeps
 * the caller's list by reference: setData swaps it, updateView appends to it and deleteData
 * removes from it. Each of these then calls notifyDataSetChanged so the list view rebinds through
 * getCount and getView.
 */
package com.belmebex.cnt.gwc.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.activity.OrderDetailedActivity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class OrderHistoryAdapter extends BaseAdapter {

    Context context;
    /**
     * Shared with the caller, not copied, so updateView and deleteData need it to be a mutable
     * list.
     */
    List<OrderListEntity> listEntity;
    public OrderHistoryAdapter(Context context, List<OrderListEntity> listEntity) {
        this.context = context;
        this.listEntity = listEntity;
    }
    public void setData(List<OrderListEntity> listEntity){
        this.listEntity = listEntity;
        notifyDataSetChanged();
    }
    public List<OrderListEntity> getData(){
        return listEntity;
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside 0..getCount()-1.
     */
    public void deleteData(int position){
        listEntity.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends the given items after the current ones, in order, changing the list held since the
     * constructor or setData in place.
     */
    public void updateView(List<OrderListEntity> listEntity) {
        for (int i = 0; i <listEntity.size() ; i++) {
            this.listEntity.add(listEntity.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return listEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes after deleteData or setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row recycling: a new row is inflated and its child views are looked up once and cached
        // in the tag, while a recycled convertView reuses the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_history, null);
            holder.tv_starting_point = convertView.findViewById(R.id.tv_starting_point);
            holder.tv_money = convertView.findViewById(R.id.tv_money);
            holder.tv_end_point = convertView.findViewById(R.id.tv_end_point);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.iv_fee = convertView.findViewById(R.id.iv_fee);
            holder.layout_route = convertView.findViewById(R.id.layout_route);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderListEntity orderListEntity = listEntity.get(position);

        //保留两位小数
        double budgetCost = new BigDecimal(orderListEntity.getCost()).setScale(2, RoundingMode.HALF_UP).doubleValue();
        // budgetCost is rounded half-up to two decimals, but a double's string form drops trailing
        // zeros: 12.3456 shows as 12.35, 12.5 as 12.5 and 12 as 12.0.
        holder.tv_money.setText(budgetCost + "");
        holder.tv_starting_point.setText(orderListEntity.getStartLocale());
        holder.tv_end_point.setText(orderListEntity.getEndLocale());
        holder.tv_time.setText(TimeUtil.formatDateTime(orderListEntity.getDepartureTime(),"yyyy-MM-dd HH:mm"));
        // Only these two exact label values pick an icon; any other value leaves the image view as
        // it is.
        if (orderListEntity.getPrivateOrPublic().equals("公费")){
            holder.iv_fee.setImageResource(R.mipmap.public_expense);
        }else if (orderListEntity.getPrivateOrPublic().equals("自费")){
            holder.iv_fee.setImageResource(R.mipmap.own_expense);
        }
        List<OrderListEntity.CarApplyLocalesBean> list = orderListEntity.getCarApplyLocales(null);
        if (list.size()>0){
            holder.layout_route.setVisibility(View.VISIBLE);
            // Clearing first is needed because a recycled row still holds the stop views of the
            // item it showed before, so without it the stops would pile up.
            holder.layout_route.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Adds one 13sp gray TextView per stop, in list order, and all of them share the same
            // wrap-content params.
            for (int i = 0; i <list.size() ; i++) {
                OrderListEntity.CarApplyLocalesBean carApplyLocales = list.get(i);
                TextView mTv = new TextView(context);
                mTv.setLayoutParams(lp);
                mTv.setLineSpacing(1.2f, 1.2f);
                mTv.setTextColor(context.getResources().getColor(R.color.colorTextGray_3));
                mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                mTv.setText(carApplyLocales.getLocaleName());
                holder.layout_route.addView(mTv);
            }

        }else {
            holder.layout_route.setVisibility(View.GONE);
        }
        // Set on every bind so the listener captures this position's entity rather than the one
        // the recycled row showed first.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailedActivity.class);
                Bundle bundle = new Bundle();
                // The entity travels serialized in a Bundle, so OrderListEntity has to stay
                // Serializable.
                bundle.putSerializable("orderListEntity",orderListEntity);
                intent.putExtras(bundle);
                intent.putExtra("position",-1);
                context.startActivity(intent);
            }
        });

        return convertView;

    }


    private class ViewHolder {

        TextView tv_starting_point;//起始点（出发地）
        TextView tv_money;//费用

        TextView tv_end_point;// 终止点（目的地）
        TextView tv_time;// 出发（用车）时间
        LinearLayout layout_route; //途经路线
        ImageView iv_fee;

    }
}
