/*
 * Binds ticket orders into rows showing name, purchase date, ticket count, supplier and a coloured
 * status label. Each text falls back to an empty string when StringUtil.isEmpty reports its value
 * empty, so a recycled row never keeps the previous order's text. The status is chosen by checking
 * payOnNonWorkingHours before the order progress.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Orders;

public class MyTicketsListAdapter extends ArrayListAdapter<Orders> {

	public MyTicketsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_my_tickets,
					null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView
					.findViewById(R.id.tv_my_tickets_name);
			holder.mCreateTime = (TextView) convertView
					.findViewById(R.id.tv_my_tickets_create_time);
			holder.mProductNum = (TextView) convertView
					.findViewById(R.id.tv_my_tickets_product_num);
			holder.mStatusName = (TextView) convertView
					.findViewById(R.id.tv_my_tickets_status_name);
			holder.mSupplier = (TextView) convertView
					.findViewById(R.id.tv_my_tickets_supplier);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Orders mOrders = mList.get(position);
		String name = StringUtil.isEmpty(mOrders.getName()) ? ""
				: mOrders.getName();
		holder.mName.setText(name);

		// The date keeps the first 11 characters of the creation time. A shorter non-empty value
		// makes substring throw StringIndexOutOfBoundsException.
		String mCreateTime = StringUtil.isEmpty(mOrders.getCreateTime()) ? ""
				: "购买日期："+mOrders.getCreateTime().substring(0, 11);
		holder.mCreateTime.setText(mCreateTime);

		String num = StringUtil.isEmpty(mOrders.getProductNum()) ? ""
				: mOrders.getProductNum() + " 张票";
		holder.mProductNum.setText(num);

		String mSupplier = StringUtil.isEmpty(mOrders.getSupplier()) ? ""
				: mOrders.getSupplier();
		holder.mSupplier.setText(mSupplier);

		// payOnNonWorkingHours 不为 "0" 时显示待处理状态，否则按订单进度显示
		if (!mOrders.getPayOnNonWorkingHours().equals("0")) {
			holder.mStatusName.setText(R.string.app_me_tickets_pending);
			holder.mStatusName.setBackgroundResource(R.color.light_gray);
		} else if (mOrders.getOrderProcess() == 5) {
			holder.mStatusName.setText(R.string.app_me_tickets_issued_code);
			holder.mStatusName.setBackgroundResource(R.color.orange_red);
		} else {
			holder.mStatusName.setText(R.string.app_me_tickets_processing);
			holder.mStatusName.setBackgroundResource(R.color.deep_blue);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mName;
		TextView mCreateTime;
		TextView mProductNum;
		TextView mSupplier;
		TextView mStatusName;
	}

}
