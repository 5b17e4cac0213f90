/*
 * Binds each ticket deal in the adapter's list to a recycled row of list_item_tickets. getView
 * inflates a row only when no view is offered for reuse, caches its child views in a ViewHolder
 * stored as the row's tag, and then rewrites every field from the Deal at that position. Each
 * field has an explicit else branch because a recycled row still shows the previous deal's values
 * until they are overwritten.
 */
package com.fenlezo.movie.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.ui.extendsview.ShowPriceView;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.ImageUtils;

public class TicketsListAdapter extends ArrayListAdapter<Deal> {

	public TicketsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the findViewById lookups happen once per row; later calls for a recycled
		// view fetch the cached holder from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_tickets, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_tickets_list_title);
			holder.mPrice = (ShowPriceView) convertView.findViewById(R.id.view_tickets_list_price);
			holder.mBuy = (TextView) convertView.findViewById(R.id.tv_tickets_list_buy);
			holder.mDiscount = (TextView) convertView.findViewById(R.id.tv_tickets_list_discount);
			holder.mPriceOri = (TextView) convertView.findViewById(R.id.tv_tickets_list_price_ori);
			holder.mImage = (ImageView) convertView.findViewById(R.id.view_tickets_list_image);
			holder.mPloy = (ImageView) convertView.findViewById(R.id.img_tickets_list_ploy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!StringUtil.isEmpty(mList.get(position).getTitle())) {
			holder.mTitle.setText(mList.get(position).getTitle());
		} else {
			holder.mTitle.setText("");
		}

		// A price of zero or below hides the price view instead of showing zero; a positive price
		// is shown in orange-red with the extra price text hidden.
		if (mList.get(position).getPrice() > 0) {
			holder.mPrice.setVisibility(View.VISIBLE);
			Resources resource = mContext.getResources();
			ColorStateList csl = resource.getColorStateList(R.color.orange_red);
			holder.mPrice.setTextColor(csl);
			holder.mPrice.setPrice(String.valueOf(CommonUtils.getDouble(mList.get(position).getPrice())));

			holder.mPrice.setPriceExtraGone();
		} else {
			holder.mPrice.setVisibility(View.GONE);
		}

		// The discount is shown with the 折 suffix, and zero or below leaves the text blank.
		if (mList.get(position).getDisCount() > 0) {
			holder.mDiscount.setText(CommonUtils.getDouble(mList.get(position).getDisCount()) + "折");
		} else {
			holder.mDiscount.setText("");
		}

		if (mList.get(position).getPriceOri() > 0) {
			holder.mPriceOri.setText("￥" + CommonUtils.getDouble(mList.get(position).getPriceOri()));
			// The original price is drawn struck through, next to the current price.
			holder.mPriceOri.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.mPriceOri.setText("");
		}
		// Site type 1 turns the action label into the detail text on deep blue; every other value
		// gets the buy text on orange-red.
		if (mList.get(position).getSiteType() == 1) {
			holder.mBuy.setText(R.string.app_cinema_detail);
			holder.mBuy.setBackgroundResource(R.color.deep_blue);
		} else {
			holder.mBuy.setText(R.string.app_cinema_buy);
			holder.mBuy.setBackgroundResource(R.color.orange_red);
		}
		// Only type 10 shows the ploy badge; every other type hides it.
		if (mList.get(position).getType() == 10) {
			holder.mPloy.setVisibility(View.VISIBLE);
		} else
			holder.mPloy.setVisibility(View.GONE);

		ImageUtils.loadImage(mList.get(position).getImage(), holder.mImage, R.drawable.app_tickets_list_default);
		return convertView;

	}

	/**
	 * Holds a row's child views so they are looked up once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		TextView mTitle;
		ShowPriceView mPrice;
		TextView mBuy;
		TextView mDiscount;
		TextView mPriceOri;
		ImageView mImage;
		ImageView mPloy;
	}
}
