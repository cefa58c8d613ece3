/*
 * Binds OrderListEntity items to order rows that show departure time, passenger, plate, budget
 * cost rounded to two places, start and end, a business type icon and the list of route stops.
 * Each row offers these actions: open the order detail screen, dial a passenger contact, navigate
 * to a stop, advance the trip status and open the scheduling dialog. The status button steps
 * through 30, 40, 50 and 59. Each step is confirmed in a dialog and posted to the server, and the
 * icon changes only after a success response. At 59 the button opens the cost screen. The status
 * icon's tag holds the current status, and setStateUI keeps that tag and the entity's status
 * equal, so each click reads where the trip stands.
 */
package com.belmebex.cnt.gwc.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.activity.CostActivity;
import com.belmebex.cnt.gwc.driver.activity.OrderDetailedActivity;
import com.belmebex.cnt.gwc.driver.entity.BasisEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.BusinessBuild;
import com.belmebex.cnt.gwc.driver.utils.DeviceUtils;
import com.belmebex.cnt.gwc.driver.utils.DialogUtils;
import com.belmebex.cnt.gwc.driver.utils.HttpUtils;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;
import com.belmebex.cnt.gwc.driver.utils.StringUtils;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrderAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference; updateView appends to it and deleteData removes from it in place.
	 */
	List<OrderListEntity> listEntity;


	public OrderAdapter(Context context, List<OrderListEntity> listEntity) {
		super();
		this.context = context;
		this.listEntity = listEntity;

	}

	public void setData(List<OrderListEntity> listEntity) {
		this.listEntity = listEntity;
		notifyDataSetChanged();
	}

	public List<OrderListEntity> getData() {

		return listEntity;
	}

	public void deleteData(int position) {
		listEntity.remove(position);
		notifyDataSetChanged();
	}

	public void updateView(List<OrderListEntity> listEntity) {
		for (int i = 0; i < listEntity.size(); i++) {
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
		// The row position serves as the id, so ids shift when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			holder.tv_time = convertView.findViewById(R.id.tv_time);

			holder.tv_name = convertView.findViewById(R.id.tv_name);
			holder.tv_license_plate = convertView.findViewById(R.id.tv_license_plate);

			holder.tv_starting_point = convertView.findViewById(R.id.tv_starting_point);
			holder.tv_money = convertView.findViewById(R.id.tv_money);
			holder.tv_end_point = convertView.findViewById(R.id.tv_end_point);
			holder.iv_business_type = convertView.findViewById(R.id.iv_business_type);
			holder.iv_tel = convertView.findViewById(R.id.iv_tel);
			holder.iv_navigation = convertView.findViewById(R.id.iv_navigation);
			holder.iv_state = convertView.findViewById(R.id.iv_state);
			holder.iv_dispatch = convertView.findViewById(R.id.iv_dispatch);
			holder.layout_route = convertView.findViewById(R.id.layout_route);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderListEntity orderListEntity = listEntity.get(position);
		// The cost string is parsed exactly and rounded half up to two places, for example
		// "12.345" gives 12.35 and "12.344" gives 12.34. Through the double, "12.50" prints as
		// 12.5. A null or non-numeric cost throws here.
		double budgetCost = new BigDecimal(orderListEntity.getBudgetCost()).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		holder.tv_time.setText(TimeUtil.formatDateTime(orderListEntity.getDepartureTime(),"yyyy-MM-dd HH:mm"));
		holder.tv_name.setText(orderListEntity.getPassengerName());
		holder.tv_license_plate.setText(orderListEntity.getPlateNo());
		holder.tv_money.setText(budgetCost + "");
		holder.tv_starting_point.setText(orderListEntity.getStartLocale());
		holder.tv_end_point.setText(orderListEntity.getEndLocale());
		// Three business types have icons; see setBusinessTypeUI for other values.
		setBusinessTypeUI(orderListEntity.getBusinessType(),holder.iv_business_type);
		// Sets the state icon and its tag, which the state button's click handler reads later.
		setStateUI(orderListEntity.getStatuesId(),holder.iv_state,orderListEntity);
		// The first row's state button is made visible whatever its status.
		if(position == 0)holder.iv_state.setVisibility(View.VISIBLE);

		// size() is called directly on the result, so this stop list must not be null.
		List<OrderListEntity.CarApplyLocalesBean> list = orderListEntity.getCarApplyLocales(null);

		if (list.size() > 0) {
			holder.layout_route.setVisibility(View.VISIBLE);
			// A reused row may still hold the previous order's stop views, so they are cleared
			// before new ones are added.
			holder.layout_route.removeAllViews();

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			OrderListEntity.CarApplyLocalesBean carApplyLocales;
			TextView mTv;
			// One grey 13sp TextView per stop, in list order, all sharing the same wrap-content
			// layout params.
			for (int i = 0; i < list.size(); i++) {
				carApplyLocales = list.get(i);
				mTv = new TextView(context);
				mTv.setLayoutParams(lp);
				mTv.setLineSpacing(1.2F, 1.2F);
				mTv.setTextColor(context.getResources().getColor(R.color.colorTextGray));
				mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				mTv.setText(carApplyLocales.getLocaleName());

				holder.layout_route.addView(mTv);

			}

		} else {
			holder.layout_route.setVisibility(View.GONE);
		}


		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailedActivity.class);
				Bundle bundle=new Bundle();
				// The detail screen gets the entity as a Serializable together with its position
				// in the list.
				bundle.putSerializable("orderListEntity",orderListEntity);
				intent.putExtras(bundle);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		holder.iv_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entity is looked up again by position at click time, so the action uses
				// whatever order sits at that index now.
				OrderListEntity orderListEntity = listEntity.get(position);
				List<OrderListEntity.CarApplyPassengersBean> carApplyPassengersList = orderListEntity.getCarApplyPassengers();
				if(carApplyPassengersList.size() > 0) {
					List<String> list = new ArrayList<>();
					OrderListEntity.CarApplyPassengersBean carApplyPassengers;
					for (int i = 0; i < carApplyPassengersList.size(); i++) {
						carApplyPassengers = carApplyPassengersList.get(i);
						// Each entry is the name and the number joined by one space, and the
						// number is cut out again from this text below.
						list.add(carApplyPassengers.getName() + " " +carApplyPassengers.getTel());
					}
					final String[] arr = list.toArray(new String[list.size()]);
					AlertView alertView = new AlertView("联系人",
							null,
							"取消",
							null,
							arr,
							context,
							AlertView.Style.ActionSheet,
							new OnItemClickListener() {
								@Override
								public void onItemClick(Object o, int position) {
									// This position is the index of the tapped contact in arr, not
									// the row position; -1 is skipped.
									if (position != -1) {
										String contact = arr[position];
										// Each entry is built as name, space, number, so the
										// number is taken from the last space onward.
										String tel = contact.substring(contact.lastIndexOf(" "));
										BaseUtils.showToast(context,tel);
										// ACTION_DIAL opens the dialer with the number filled in
										// but does not place the call.
										Intent intent = new Intent(Intent.ACTION_DIAL);
										Uri data = Uri.parse("tel:" + tel);
										intent.setData(data);
										context.startActivity(intent);
									}


								}
							});
					alertView.setCancelable(true).show();
				}else{
					BaseUtils.showToast(context,"无联系人");
				}
			}
		});
		holder.iv_navigation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderListEntity orderListEntity = listEntity.get(position);
				final List<OrderListEntity.CarApplyLocalesBean> carApplyLocalesList = orderListEntity.getCarApplyLocales(orderListEntity) ;
				// A null or empty stop list shows a "无站点" toast instead of the sheet.
				if(carApplyLocalesList != null && carApplyLocalesList.size() > 0) {
					List<String> list = new ArrayList<>();
					OrderListEntity.CarApplyLocalesBean carApplyPassengers;
					for (int i = 0; i < carApplyLocalesList.size(); i++) {
						carApplyPassengers = carApplyLocalesList.get(i);
						list.add(carApplyPassengers.getLocaleName());
					}
					final String[] arr = list.toArray(new String[list.size()]);
					AlertView alertView = new AlertView("途径站点",
							null,
							"取消",
							null,
							arr,
							context,
							AlertView.Style.ActionSheet,
							new OnItemClickListener() {
								@Override
								public void onItemClick(Object o, int position) {
									if (position != -1) {
										// The sheet index maps straight back into
										// carApplyLocalesList, because arr was built from it in
										// the same order.
										OrderListEntity.CarApplyLocalesBean carApplyLocalesBean = carApplyLocalesList.get(position);
										BaseUtils.showToast(context, carApplyLocalesBean.getLocaleName());
										BaseUtils.navigation(context, carApplyLocalesBean);
									}

								}
							});
					alertView.setCancelable(true).show();
				}else{
					BaseUtils.showToast(context,"无站点");
				}
			}
		});
		holder.iv_state.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view is the state icon, and its tag from setStateUI selects the next
				// step. For example, tag "30" requests state "40" with its own confirmation title.
				final ImageView iv_state = (ImageView) v;
				String state = "";
				String title = "";

//				切换到下一步
				switch (v.getTag().toString()) {
					case "30":
						state = "40";
						title = "确认到达目的地吗？";
						break;
					case "40":
						state = "50";
						title = "确认乘客已上车吗？";
						break;
					case "50":
						state = "59";
						title = "确认乘客已下车吗？";
						break;
					case "59":

						// At 59 no status is posted: the entity goes to the cost screen as JSON.
						// Title and state stay blank, so no dialog follows.
						Intent intent = new Intent(context, CostActivity.class);
						String data = JsonUtil.toJson(orderListEntity);
						intent.putExtra("data", data);
						context.startActivity(intent);
						break;

				}
				// A tag outside the four cases leaves both strings blank, and the click then does
				// nothing.
				if (StringUtils.notBlank(title) && StringUtils.notBlank(state)) {
					// Copied into a final local so the dialog listener can capture it.
					final String finalState = state;
					AlertView alertView = new AlertView(title,
							null,
							null,
							new String[]{"取消"},
							new String[]{"确定"},
							context,
							AlertView.Style.Alert,
							new OnItemClickListener() {
								@Override
								public void onItemClick(Object o, int position) {
									// Button index 1 confirms; only then is the new status sent.
									if (position == 1) {
										updateState(finalState, iv_state, orderListEntity);
									}
								}
							});
					alertView.setCancelable(true).show();
				}

			}
		});
		holder.iv_dispatch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showSchedulingDialog(context,orderListEntity,false);
			}
		});

		return convertView;
	}

	private void setBusinessTypeUI(String businessType, ImageView iv_business_type) {
		// A switch on a null string throws, and types other than the three cases leave the current
		// image unchanged.
		switch (businessType){
			case "单程":
				iv_business_type.setImageResource(R.mipmap.dan);
				break;
			case "往返":
				iv_business_type.setImageResource(R.mipmap.wang);
				break;
			case "包车":
				iv_business_type.setImageResource(R.mipmap.bao);
				break;
		}
	}
	/**
	 * The state button's click handler reads the tag set here, and the entity's status is kept
	 * equal to it. Values other than 30, 40, 50 and 59 clear the icon and give the button no step.
	 */
	private void setStateUI(String statuesId, ImageView iv_state,OrderListEntity orderListEntity) {
		// A switch on a null status throws.
		switch (statuesId){
			case "30":
				iv_state.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.daoda));
				iv_state.setTag("30");
				orderListEntity.setStatuesId("30");
				break;
			case "40":
				iv_state.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.yishangche));
				iv_state.setTag("40");
				orderListEntity.setStatuesId("40");
				break;
			case "50":
				iv_state.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.mudi));
				iv_state.setTag("50");
				orderListEntity.setStatuesId("50");
				break;
			case "59":
				iv_state.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.queren));
				iv_state.setTag("59");
				orderListEntity.setStatuesId("59");
				break;
			default:
				iv_state.setImageDrawable(null);
				iv_state.setTag(statuesId);
				break;
		}
	}

	/**
	 * Posts the order number, fleet, user, driver name, target status and driver type, with device
	 * details. Only a code of "0" calls setStateUI, which redraws the icon and updates both the
	 * tag and the entity, so the next click moves on from the new state. Any other outcome leaves
	 * the local state unchanged.
	 */
	private void updateState(final String statuesId, final ImageView iv_state,final OrderListEntity orderListEntity) {
		Map<String, Object> map = new HashMap<>();
		map.put("fleetId",orderListEntity.getFleetId());
		map.put("carApplyNo",orderListEntity.getCarApplyNo());
		map.put("userId",orderListEntity.getUserId());
		map.put("userName",orderListEntity.getDriverName());
		map.put("statuesId",statuesId);
		map.put("type",BusinessBuild.DRIVER);
		// A fixed app version label, then the phone details on a new line.
		map.put("devInfo","APP版本 = 2.0.7\n"+new DeviceUtils(context).getPhoneInfo2());
		HttpUtils.post(BusinessBuild.UPDATE_CARAPPLY_STATUS, map, new StringCallback(){
			@Override
			public void onError(Call call, Exception e, int id) {
				BaseUtils.showToast(context, e.getMessage());
				Log.e("datas", "报错原因:" + e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					// A parse failure or missing code is caught and printed, with no message shown
					// to the user.
					BasisEntity basisParam = JsonUtil.jsonToObject(BasisEntity.class, response);
					if (basisParam.getCode().equals("0")) {
						setStateUI(statuesId,iv_state,orderListEntity);
					} else {
						BaseUtils.showToast(context, basisParam.getMsg());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Cached row views, filled once per inflated row and reused through the view's tag.
	 */
	private class ViewHolder {
		TextView tv_time;
		TextView tv_name;
		TextView tv_license_plate;

		TextView tv_starting_point;
		TextView tv_money;
		ImageView iv_business_type;
		ImageView iv_state;
		ImageView iv_dispatch;
		TextView tv_end_point;
		ImageView iv_tel;
		ImageView iv_navigation;
		LinearLayout layout_route;

	}


}
