/*
 * Binds a list of MessageEntite items to list rows that show time, title and text, with read
 * titles grey and unread titles dark. The constructor reads the stored user record from the local
 * database, and its fleet and user ids go into every status request. Tapping a row opens the
 * message detail screen and, for an unread message, marks it read locally and then posts status
 * "1". A long press asks for confirmation and posts status "-1", and the row is removed only after
 * the server answers with code "0". The list is held by reference: setData swaps it, while
 * updateView and deleteData change it in place.
 */
package com.belmebex.cnt.gwc.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.activity.MsgContentActivity;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.MessageEntite;
import com.belmebex.cnt.gwc.driver.entity.PlanBean;
import com.belmebex.cnt.gwc.driver.entity.UserEntity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.DBUtils;
import com.belmebex.cnt.gwc.driver.utils.HttpUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 通知列表适配器
 */
public class MessageAdapter extends BaseAdapter {


   //设个适配器里需要的变量
    Context context;
    /**
     * Held by reference, so additions and removals made here also show in the caller's list.
     */
    List<MessageEntite> listEntity;


    /**
     * Read once when the adapter is built; changeStatus takes the fleet id and user id from it for
     * each request.
     */
    private UserEntity mUserBaseInfo;

    //适配器的构造器
    public MessageAdapter(Context context, List<MessageEntite> listEntity) {
        super();
        this.context = context;
        //当构造器传过来后赋值，传过来的是一个集合
        this.listEntity = listEntity;
        if (mUserBaseInfo == null) {
            try {
                String UserBase = "";
                // The user record is stored as JSON in the content of the bean returned by
                // DBUtils; an exception while reading or parsing it is caught and printed, so
                // construction never fails on it.
                PlanBean planBean = DBUtils.getInstance().selectisBean();
                if (planBean != null) {
                    UserBase = planBean.getContent();
                }
                mUserBaseInfo = JsonUtil.jsonToObject(UserEntity.class, UserBase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the list reference itself, so later appends and removals act on the new list.
     */
    public void setData(List<MessageEntite> listEntity) {
        this.listEntity = listEntity;
        notifyDataSetChanged();
    }

    public List<MessageEntite> getData() {
        return listEntity;
    }

    //删除
    public void deleteData(int position) {
        // The position indexes the current list; remove(int) throws if it is out of range.
        listEntity.remove(position);
        notifyDataSetChanged();
    }

    //下拉刷新和上拉加载更多的时候用到
    public void updateView(List<MessageEntite> listEntity) {
        // Each new item is appended after the existing ones in its original order, and one notify
        // covers the whole batch.
        for (int i = 0; i < listEntity.size(); i++) {
            this.listEntity.add(listEntity.get(i));
        }
        //有数据产生变化时刷新适配器
        notifyDataSetChanged();
    }


    //指定返回的行数
    @Override
    public int getCount() {
        return listEntity.size();
    }

    //返回每一行的对象
    @Override
    public Object getItem(int position) {
        return listEntity.get(position);
    }

    //返回每一行的id
    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id moves to another message when rows are
        // removed.
        return position;
    }

    //最后返回每一行中使用的布局对象，这也是适配器的核心
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collection, null);
            holder.tv_item_time = convertView.findViewById(R.id.tv_item_time);
            holder.tv_item_title = convertView.findViewById(R.id.tv_item_title);
            holder.tv_item_content = convertView.findViewById(R.id.tv_item_content);
            convertView.setTag(holder);
        } else {
            //有重复数据用缓存（Tag）来加载
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners below capture this entity and the holder, so a click acts on the message bound
        // in this pass.
        final MessageEntite listBean = listEntity.get(position);
        holder.tv_item_time.setText(TimeUtil.formatDateTime(listBean.getAddTime()));
        holder.tv_item_title.setText(listBean.getMsgTitle());
        holder.tv_item_content.setText(listBean.getMsgText());
        //记录阅读状态，点击时据此判断是否需要标记为已读
        holder.tv_item_title.setTag(listBean.getStatus());
        // A status of "1" means read; equals is called on the status itself, so it must not be
        // null.
        if (listBean.getStatus().equals("1")) {
            holder.tv_item_title.setTextColor(context.getResources().getColor(R.color.colorTextGray_3));
        } else {
            holder.tv_item_title.setTextColor(context.getResources().getColor(R.color.colorTextBlack));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole entity goes to the detail screen as "params_data", and the screen is
                // started before the read state changes.
                Intent intent = new Intent(context, MsgContentActivity.class);
                intent.putExtra("params_data", listBean);
                ActivityUtils.startActivity(intent);
                // The tag holds the status bound in getView, and only an unread message is greyed,
                // kept as read and reported as read. The text turns grey before the server answers.
                if (!"1".equals(holder.tv_item_title.getTag().toString())) {
                    holder.tv_item_title.setTextColor(context.getResources().getColor(R.color.colorTextGray_3));
                    listBean.setStatus("1");
                    holder.tv_item_title.setTag("1");
                    changeStatus(listBean.getMsgId(), "1", position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertView alertView = new AlertView("是否删除？",
                        null,
                        null,
                        new String[]{"取消"},
                        new String[]{"确定"},
                        context,
                        AlertView.Style.Alert,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int which) {
                                // Only button index 1 sends the deletion; any other choice, or
                                // dismissing the dialog, leaves the message alone.
                                if (which == 1) {
                                    changeStatus(listBean.getMsgId(), "-1", position);
                                }
                            }
                        });
                alertView.setCancelable(true).show();

                // Returning true consumes the long press, so the normal click handler does not
                // also run.
                return true;
            }
        });

        return convertView;
    }



    /**
     * Posts the message id and new status with the user's fleet and user ids. A code of "0" means
     * success, and for status "-1" the row is then removed. Another code shows the server's
     * message, and a network error shows the exception text.
     */
    private void changeStatus(final String msgId,final String status,final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("fleetId", mUserBaseInfo.getFleetId());
        map.put("userId", mUserBaseInfo.getUserId());
        map.put("msgId", msgId);
        map.put("status", status);
        HttpUtils.post(BusinessBuild.UPDATE_MESSAGE_PUSH, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseUtils.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A response that cannot be parsed, or that has no code, ends in the catch
                    // below with nothing shown to the user.
                    BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
                    if (basisParam.getCode().equals("0")) {
                        if("-1".equals(status)) {
                            // The row is found by its message id, as the list may have changed
                            // while the request was running.
                            for (int i = 0; i < listEntity.size(); i++) {
                                if (msgId.equals(listEntity.get(i).getMsgId())) {
                                    deleteData(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        BaseUtils.showToast(context, basisParam.getMsg());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


    }

    //缓存每一行的控件，避免重复findViewById
    private class ViewHolder {
        /**
         * Cached row views, filled once per inflated row and reused through the view's tag.
         */
        TextView tv_item_title, tv_item_time, tv_item_content;
    }
}
