/*
 * Drives ticket checkout: it shows the deal or seat details, lets the user pick a ticket count, a
 * coupon and a payment method, creates the order off the UI thread, then hands it to the chosen
 * payment channel. onCreate binds the views and reads the launch intent, and onResume fills the
 * content and rebuilds the payment list each time the screen returns. The buy tap runs
 * createOrder, which validates and starts CreateOrderTask; that task sets mOrder and, on success,
 * calls doPay. Results come back through two Handlers and a broadcast receiver, and all three
 * either open the success page and finish or show a failure alert.
 */
package com.fenlezo.movie.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.android.framework.pay.Order;
import com.fenlezo.android.framework.pay.OrderException;
import com.fenlezo.android.framework.pay.alipay.AliPay;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.alipy.plugin.AlipyUtil;
import com.fenlezo.movie.alipy.wap.WapPay;
import com.fenlezo.movie.base.LoadingDialog;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.beans.Seat;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.CompositeParser;
import com.fenlezo.movie.tenpay.TenPay;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.CouponView;
import com.fenlezo.movie.ui.extendsview.SingleSelectView;
import com.fenlezo.movie.unipay.UniPay;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.MMAlert;
import com.fenlezo.movie.utils.PreferencesUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下订单页面：选择影票数量、优惠券和支付方式，创建订单后调起所选支付方式，
 * 支付成功后跳转支付完成页，支付失败或取消时弹出提示。
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {


	private BaseTitleBar mTitle;
	private TextView mTicketInfo1;
	private RelativeLayout mSeatLayout;
	private TextView mMovieTime;
	private TextView mMovieMoney;
	private TextView mMovieSeat;
	private Button mTicketNum;
	private TextView mTicketPrice;
	private SingleSelectView mPaymentView;
	private TextView mTicketDesc;
	private TextView mTicketNotice;
	private Button mCoupon;
	private Button mBuy;
	private EditText mOrderPhone;
	private CouponView mCouponView;
	/**
	 * Deal being bought; in seat mode it is chosen from the cinema's deal list in getFromValue,
	 * and it stays null if nothing matches.
	 */
	private Deal mDeal;
	private String mOrderType;
	private Cinema mCinema;
	private ArrayList<Seat> mSeatList;
	private ShowTime mShowTime;
	/**
	 * Unit price in fen (hundredths of a yuan): it is divided by 100 for display and sent to the
	 * order as-is.
	 */
	private int mPrice;
	private int mBuyCount;
	/**
	 * Coupon discount in fen, taken off the whole total rather than per ticket; 0 until a coupon
	 * is applied.
	 */
	private int mCouponPrice;
	private String mCouponCode;
	/**
	 * Set by CreateOrderTask and then read by doPay and every payment result path.
	 */
	private Order mOrder;


	/**
	 * Payment channel key from the selector; setPayment may replace it with the saved choice on
	 * every resume.
	 */
	private String currentPayType = TYPE_PAY_ALIPAY;
	/**
	 * Copied into the order as clientPayType; createOrder sets it to the web category only for
	 * Alipay WAP.
	 */
	public int currentPayCategory = CATEGORY_PAY_PLUGIN;
	private ProgressDialog mProgressDialog;
	private BroadcastReceiver mResultReceiver;


	/**
	 * Category for client and plugin payment channels.
	 */
	private static final int CATEGORY_PAY_PLUGIN = 1;// 快捷支付和插件付款
	private static final int CATEGORY_PAY_WEB = 2;

	private static final String PAY_TYPE_KEY = "pay_type";
	private static final String USER_PHONE_KEY ="user_phone";
	private static final String TYPE_PAY_ALIPAY = "alipay";// 支付宝
	private static final String TYPE_PAY_UNIPAY = "unionpay";// 银联
	private static final String TYPE_PAY_TENPAY = "tenpay";// 财付通
	private static final String TYPE_PAY_ALI_WAP_PAY = "ali_wap_pay";// 支付宝网页支付
	private static final String TYPE_ORDER_SEAT = "seat";//在线选座类型

	/**
	 * Kinds of result passed to payResultTip.
	 */
	private static final int CANCEL = 1;// 交易取消
	private static final int FAILURE = 2;// 交易失败

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_order);
		mTitle = (BaseTitleBar) findViewById(R.id.v_order_title);
		mTicketInfo1 = (TextView) findViewById(R.id.tv_ticket_info1);
		mSeatLayout = (RelativeLayout) findViewById(R.id.rl_ticket_seat);
		mMovieTime = (TextView) findViewById(R.id.tv_ticket_movie_time);
		mMovieMoney = (TextView) findViewById(R.id.tv_ticket_movie_money);
		mMovieSeat = (TextView) findViewById(R.id.tv_ticket_info3);
		mTicketNum = (Button) findViewById(R.id.btn_ticket_num);
		mTicketPrice = (TextView) findViewById(R.id.tv_ticket_price);
		mPaymentView = (SingleSelectView) findViewById(R.id.v_payment_select);
		mTicketDesc = (TextView) findViewById(R.id.tv_ticket_desc);
		mTicketNotice = (TextView) findViewById(R.id.tv_ticket_notice);
		mCoupon = (Button) findViewById(R.id.btn_coupon);
		mBuy = (Button) findViewById(R.id.btn_buy);
		mCouponView = (CouponView) findViewById(R.id.v_coupon_view);
		mOrderPhone = (EditText)findViewById(R.id.edit_order_phone);
		mOrderPhone.clearFocus();
		setListener();
		// Default ticket count for normal orders; getFromValue then replaces it with the number of
		// seats for seat orders.
		mBuyCount = 2;
		mCouponPrice = 0;
		// Runs after the views are bound and before onResume, so setContent already has the intent
		// data when it first runs.
		getFromValue();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mTitle.setTitle("下订单");
		// Filled in onResume rather than onCreate, so that returning from login refreshes the
		// phone field.
		setContent();
		setPayment();
		
	}
	
	/**
	 * Does nothing until mDeal is set. In seat mode it shows cinema, showtime and seats; otherwise
	 * it shows only the deal title.
	 */
	public void setContent(){
		if(mDeal != null){
			if(!StringUtil.isEmpty(mOrderType) && mOrderType.equals(TYPE_ORDER_SEAT)){
				mSeatLayout.setVisibility(View.VISIBLE);
				if(mCinema != null){
					
					mTicketInfo1.setText(mCinema.getTitle());
					mMovieTime.setText(mShowTime.getTime() + " " + mShowTime.getHallName() 
							+" " + mShowTime.getShowType() + " " + mShowTime.getLang());
					// Converts fen to yuan for display; for example, a price of 3500 shows as
					// ￥35.0.
					mMovieMoney.setText("￥" + (mShowTime.getPrice()/100.0));
					
					StringBuilder seatStr = new StringBuilder();
					seatStr.append("选座座位：");
					for(Seat seat:mSeatList){
						seatStr.append(seat.getRowName()).append("排")
							.append(seat.getColName()).append("号  ");
					}
					mMovieSeat.setText(seatStr.toString());
				}else{
					mSeatLayout.setVisibility(View.GONE);
				}
				
			}else{
				mTicketInfo1.setText(mDeal.getTitle());
			}
			if(!StringUtil.isEmpty(mOrderType) && mOrderType.equals(TYPE_ORDER_SEAT)){
				mTicketDesc.setText("有效期：" + "购票场次有效" + " \t 提供方："+ mDeal.getFrom());
			}else{
				mTicketDesc.setText("有效期：" + mDeal.getExpire() + " \t 提供方："+ mDeal.getFrom());
			}
			mTicketNotice.setText(mDeal.getNote());
			// A phone number saved by an earlier order comes before the logged-in user's number.
			if(!StringUtil.isEmpty(PreferencesUtils.getString(USER_PHONE_KEY))){
				mOrderPhone.setText(PreferencesUtils.getString(USER_PHONE_KEY));
			}
			else if(Session2.isLogin() && Session2.getLoginUser() != null){
				mOrderPhone.setText(Session2.getLoginUser().getPhoneNumber());
			}
			// Puts the cursor after any prefilled text; an empty field gets position 0.
			String phoneTmp = mOrderPhone.getText().toString();
			int selection = 0;
			if(!StringUtil.isEmpty(phoneTmp)){
				selection = phoneTmp.length();
			}
			mOrderPhone.setSelection(selection);
			calculateTotalPrice();
		}
	}
	
	/**
	 * Refreshes the count label and the total. Callers run it after any change to count, price or
	 * coupon.
	 */
	private void calculateTotalPrice(){
		
		mTicketNum.setText(mBuyCount + "张");

		// 计算总价  商品单价*数量-抵用券价格
		BigDecimal totalPriceTmp = new BigDecimal(mPrice).multiply(new BigDecimal(mBuyCount)).divide(new BigDecimal(100));
		totalPriceTmp =totalPriceTmp.subtract(new BigDecimal(mCouponPrice).divide(new BigDecimal(100)));
		// When the coupon is larger than the order, the total would be zero or negative, so 0 is
		// shown.
		Spanned totalPrice = Html.fromHtml("共：<font color='#ff6c00'>" + (totalPriceTmp.floatValue() <=0?0:totalPriceTmp.floatValue()) + "元</font>");
		
		mTicketPrice.setText(totalPrice);
	}
	
	/**
	 * Reads the order type and its data from the launch intent. Seat orders carry cinema, seats
	 * and showtime, and other orders carry a deal.
	 */
	public void getFromValue(){
		Intent intent = getIntent();
		if(intent != null){
			mOrderType = intent.getStringExtra("order_type");
			if(!StringUtil.isEmpty(mOrderType) && mOrderType.equals(TYPE_ORDER_SEAT)){ // 在线选座类型的订单
				mCinema = (Cinema) intent.getSerializableExtra("cinema");
				mSeatList = (ArrayList<Seat>)intent.getSerializableExtra("seat");
				mShowTime = (ShowTime) intent.getSerializableExtra("show_times");
				// The deal is chosen by the showtime's source and the deal id. If several deals
				// match, the last one in the list wins.
				for(int i=0; mCinema != null && i< mCinema.getDealInfo().size(); i++){
					Deal deal = mCinema.getDealInfo().get(i);
					if(mShowTime != null 
							&& (mShowTime.getSrc().equals("b.dooyo-s") || mShowTime.getSrc().equals("dooyo")) 
							&& deal.getId().equalsIgnoreCase("KG3")){
						mDeal = deal;
					}else if(mShowTime != null && mShowTime.getSrc().equals("komovie") 
							&& deal.getId().equalsIgnoreCase("KG4")){
						mDeal = deal;
					}
				
				}
				mPrice = mShowTime.getPrice();
				// A seat order buys exactly one ticket per selected seat, so the count cannot be
				// edited later.
				mBuyCount = mSeatList.size();
			}else if(!StringUtil.isEmpty(mOrderType)){ // 普通的订单
				mDeal = (Deal) intent.getSerializableExtra("deal");
				mPrice = mDeal.getPrice();
			}
		}
	}
	
	private void setListener(){
		mBuy.setOnClickListener(this);
		mTicketNum.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		// Only records the key; createOrder acts on it.
		mPaymentView.setOnSingleSelectedListener(new SingleSelectView.OnSingleSelectedListener() {
			@Override
			public void selected(View view, String value, String content) {
				currentPayType = value;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ticket_num:
			// Seat orders keep their count fixed to the seat list.
			if(StringUtil.isEmpty(mOrderType) || !mOrderType.equals(TYPE_ORDER_SEAT)){ // 普通订单 选择票的数量
				selectBuyCount();
			}
			break;
		case R.id.btn_coupon:
			// Coupons and buying both need a logged-in user; otherwise the login screen opens.
			if(!Session2.isLogin()){
				startLoginActivity(); // 未登录 跳转到登录界面
			}else{
				setCouponView(); // 设置优惠券界面
			}
			break;
		case R.id.btn_buy:
			if(!Session2.isLogin()){
				startLoginActivity();
			}else{
				createOrder();
				// Logged whenever a logged-in user taps buy, even when createOrder stops at a
				// validation check.
				Analytics.onEvent(this, "gord", "d:" + mDeal.getId());
			}
			break;
		}
	}
	
	private void startLoginActivity(){
		Intent intent = new  Intent(this,UserLoginActivity.class);
		// Request code 2 is handled by no onActivityResult here; the content refreshes in onResume
		// instead.
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Builds the payment list. Alipay client is always present, and the other channels appear only
	 * if the stored "composite" config lists their keys.
	 */
	private void setPayment(){
		List<SingleSelectView.SingleData> list = new ArrayList<SingleSelectView.SingleData>();
		list.add(new SingleSelectView.SingleData(TYPE_PAY_ALIPAY,"使用支付宝客户端直接购买电影票"));
		Map<String, String> payMap = CompositeParser.getPayments(PreferencesUtils.getString("composite"));
     	if (payMap !=null) {
     		if(payMap.containsKey(TYPE_PAY_ALI_WAP_PAY)){
     			list.add(new SingleSelectView.SingleData(TYPE_PAY_ALI_WAP_PAY,"通过网页支付宝购买电影票"));
     		}
     		if(payMap.containsKey(TYPE_PAY_UNIPAY)){
     			list.add(new SingleSelectView.SingleData(TYPE_PAY_UNIPAY,"使用银联支付购买电影票"));
     		}
     		if(payMap.containsKey(TYPE_PAY_TENPAY)){
     			list.add(new SingleSelectView.SingleData(TYPE_PAY_TENPAY,"使用财付通支付购买电影票"));
     		}
     	}
     	mPaymentView.setData(list);
     	// Alipay is selected first so the selector always has a choice, then the saved type, if
     	// there is one, overrides it.
     	mPaymentView.setSelectedItem(TYPE_PAY_ALIPAY);
     	if (!StringUtil.isEmpty(PreferencesUtils.getString(PAY_TYPE_KEY))) {
     		currentPayType = PreferencesUtils.getString(PAY_TYPE_KEY);
		}
		mPaymentView.setSelectedItem(currentPayType);
	}
	
	/**
	 * The preselected row is mBuyCount-1 and a chosen row maps back as item+1, so the default of 2
	 * tickets starts on row 1.
	 */
	private void selectBuyCount(){
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setTitle("请选择影票数量");
		mDialog.setSingleChoiceItems(R.array.ticket_count, mBuyCount-1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				mBuyCount = item + 1;
				calculateTotalPrice();
				dialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	/**
	 * Registers the coupon callback each time the view is shown. The callback stores code and
	 * discount, recomputes the total and hides the view.
	 */
	private void setCouponView(){
		mCouponView.show();
		mCouponView.setOnCheckCouponListener(new CouponView.OnCheckCouponListener() {
			@Override
			public void onResult(String couponCode, int couponPrice) {
				mCouponPrice = couponPrice;
				mCouponCode = couponCode;
				calculateTotalPrice();
				mCouponView.hide();
			}
		});
	}
	
	/**
	 * Checks run in this order: empty phone, phone format, then whether the Alipay or TenPay
	 * client is installed. The first failing check shows a message or an install prompt and stops.
	 * Only after all pass are the phone and payment type saved and the task started.
	 */
	private void createOrder(){
		String orderPhoneStr = mOrderPhone.getText().toString().trim();
		if(StringUtil.isEmpty(orderPhoneStr)){
			showToast("请填写手机号码");
		}else if(!CommonUtils.isMobilePhone(orderPhoneStr)){
			showToast("请填写正确的手机号");
		}else if (currentPayType.equals(TYPE_PAY_ALIPAY) && !AlipyUtil.isAlipayInstalled(this)) {
				AlipyUtil.alipayInstall(this);
		} else if (currentPayType.equals(TYPE_PAY_TENPAY) && !TenPay.isTenPayServiceInstalled(OrderActivity.this)) {
				TenPay.installTenPayService(OrderActivity.this);
		} else {
			if(currentPayType.equals(TYPE_PAY_ALI_WAP_PAY)){
				currentPayCategory = CATEGORY_PAY_WEB;
			}else{
				currentPayCategory = CATEGORY_PAY_PLUGIN;
			}
			// Saved so that setContent and setPayment prefill them next time.
			PreferencesUtils.putString(USER_PHONE_KEY,orderPhoneStr);
			PreferencesUtils.putString(PAY_TYPE_KEY, currentPayType);
			new CreateOrderTask(this).execute();
		}
	}
	
	/**
	 * Sends mOrder to the current channel. Any exception is only printed, so a failed start leaves
	 * the user on this screen with no message.
	 */
	private void doPay(){
		if(currentPayType.equals(TYPE_PAY_UNIPAY)){// 银联支付
			try {
				UniPay unipay = new UniPay(this);
				// The receiver is registered before pay starts so that the UnionPay result
				// broadcast is not missed.
				registerPayReceiver();
				unipay.pay(mOrder, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(currentPayType.equals(TYPE_PAY_TENPAY)){// 财付通支付
			try {
				TenPay tenPay = new TenPay(this);
				tenPay.setHandler(mTenPayHandler);
				tenPay.pay(mOrder, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(currentPayType.equals(TYPE_PAY_ALI_WAP_PAY)){// 支付宝网页支付
			try {
				WapPay wapPay = new WapPay(this);
				wapPay.setEntity(mDeal, mOrder, mShowTime);
				wapPay.pay(mOrder, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {// 支付宝支付
			try {
				// The progress dialog stays up until mAliPayHandler gets a start or not-installed
				// message.
				showProgressDialog();
				AliPay alipay = new AliPay(this);
				alipay.setHandler(mAliPayHandler);
				alipay.pay(mOrder, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Receives Alipay status codes. Success opens the result page with the showtime only for seat
	 * orders, logs it and finishes.
	 */
	private Handler mAliPayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){//最终支付结果,跳转到支付结果页面		
			case AliPay.ALI_RESULT_CHECK_SUCCESS: //支付成功
				if(!StringUtil.isEmpty(mOrderType) && mOrderType.equals(TYPE_ORDER_SEAT)){
					PaymentSuccessActivity.invoke(OrderActivity.this,mDeal,mOrder, mShowTime);
				}else{
					PaymentSuccessActivity.invoke(OrderActivity.this,mDeal,mOrder,null);
				}
				analyticPay(mOrder, true);
				finish();
				break;
			case AliPay.ALI_RESULT_USER_CANCEL: //用户取消
				payResultTip(CANCEL);
				break;
			// Both codes only close the progress dialog opened in doPay.
			case AliPay.ALI_PAY_START:
			case AliPay.ALI_PAY_NOT_INSTALL: // 关闭进度框
				closeProgressDialog();
				break;
			case AliPay.ALI_PAYINFO_ERROR:
			case AliPay.ALI_RESULT_CHECK_FAILED:
			case AliPay.ALI_RESULT_ERROR: //其它支付失败
				payResultTip(FAILURE);
				analyticPay(mOrder, false);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Same flow as the Alipay handler for TenPay results. A cancel shows an alert but is not
	 * logged as a payment failure.
	 */
	private Handler mTenPayHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case TenPay.PAY_SUCCESS: //支付成功
				if(!StringUtil.isEmpty(mOrderType) && mOrderType.equals(TYPE_ORDER_SEAT)){
					PaymentSuccessActivity.invoke(OrderActivity.this,mDeal,mOrder, mShowTime);
				}else{
					PaymentSuccessActivity.invoke(OrderActivity.this,mDeal,mOrder,null);
				}
				analyticPay(mOrder, true);
				finish();
				break;
			case TenPay.PAY_CANCEL: //用户取消
				payResultTip(CANCEL);
				break;
			case TenPay.PAY_FAILURE:
				payResultTip(FAILURE);
				analyticPay(mOrder, false);
				break;
			default :
				break;
				
			}
		}
		
	};
	
	 /**
	  * Shows a modal alert for cancel or failure. Any other value shows nothing.
	  */
	 private void payResultTip(int payResult){
		 
		 switch(payResult){
		 case CANCEL:
			 MMAlert.showAlert(this, "您的订单支付失败，用户取消", "支付失败");
			 break;
		 case FAILURE:
			 MMAlert.showAlert(this, "您的订单支付失败，支付未成功", "支付失败");
			 break;
		 }
	 }
	
	/**
	 * Guards against registering or unregistering the receiver twice. Repeated UnionPay attempts
	 * reuse the one registration.
	 */
	private boolean mRegisterReceiver = false;
	
	public void registerPayReceiver() {
		if (!mRegisterReceiver) {
			mResultReceiver = new PayResultReceiver();
			this.registerReceiver(mResultReceiver, new IntentFilter("com.unionpay.uppay.payResult"));
			mRegisterReceiver = true;
		}

	}
	
	public void unregisterPayReceiver() {
		if (mRegisterReceiver) {
			this.unregisterReceiver(mResultReceiver);
			mResultReceiver = null;
			mRegisterReceiver = false;
		}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Runs on every destroy; it does nothing if UnionPay was never used.
		unregisterPayReceiver();
	}

	/**
	 * Handles the UnionPay result broadcast with the same success, failure and cancel handling as
	 * the Handlers. A result value other than the three shown is ignored.
	 */
	public class PayResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String payResult = intent.getStringExtra("PayResult");
			if (payResult.equals("success")) {
				if(!StringUtil.isEmpty(mOrderType) && mOrderType.equals(TYPE_ORDER_SEAT)){
					PaymentSuccessActivity.invoke(OrderActivity.this,mDeal,mOrder, mShowTime);
				}else{
					PaymentSuccessActivity.invoke(OrderActivity.this,mDeal,mOrder,null);
				}
				analyticPay(mOrder, true);
				finish();
			} else if (payResult.equals("fail")) {
				payResultTip(FAILURE);
				analyticPay(mOrder, false);
			}else if(payResult.equals("cancel")){
				payResultTip(CANCEL);
			}
		}
	}
	
	/**
	 * 创建订单
	 */
	private class CreateOrderTask extends LoadingDialog<Void, Integer>{

		/**
		 * Filled only on OrderException, for doStuffWithResult to show the message and log the
		 * code.
		 */
		private String mErrorMsg;
		private int mErrorCode;

		/**
		 * Result codes: ERROR1 is a server-side order error, ERROR2 a bad argument, ERROR3
		 * anything else.
		 */
		private final int SUCCESS = 1;
		private final int ERROR1 = 2;
		private final int ERROR2 = 3;
		private final int ERROR3 = 4;
		
		public CreateOrderTask(Context context) {
			
			super(context, R.string.app_order_creating,  R.string.app_order_error2);
		}

		@Override
		public Integer doInBackground(Void... params) {
			try {
				
				// The order price is the full unit price × count in fen; the coupon is sent as a
				// code and is not taken off here.
				BigDecimal orTotalPriceTmp = (new BigDecimal(mPrice)).multiply(new BigDecimal(mBuyCount));
				String phoneTmp = mOrderPhone.getText().toString();
				String userIdTmp = "";
				String accessTokenTmp = "";
				// Without a login, user id and token go out as empty strings.
				if (Session2.isLogin()){
					userIdTmp += Session2.getLoginUser().getId();
					accessTokenTmp += Session2.getLoginUser().getAccessToken();
				}
				// Seat add-info has the form showSeqNo + "|_", then "|sec:row:col" for each seat,
				// with "_seatNo" appended when the seat has one. For example, one seat with
				// section 1, row 5, column 8 and seat number A gives "S1|_|1:5:8_A".
				StringBuilder addInfo = new StringBuilder();
				if(mOrderType.equals(TYPE_ORDER_SEAT)){ //在线选座
					addInfo.append(mShowTime.getShowSeqNo()).append("|_");
					for(Seat seat :mSeatList){
						if(StringUtil.isEmpty(seat.getSeatNo())){
							addInfo.append("|").append(seat.getSecNo()).append(":").append(seat.getRowName()).append(":").append(seat.getColName());
						}else{
							addInfo.append("|").append(seat.getSecNo()).append(":").append(seat.getRowName()).append(":").append(seat.getColName())
								.append( "_" ).append(seat.getSeatNo());
						}
					}
				}else{
					addInfo.append("");
				}
				// Creates the order by phone; see the per-argument notes for what each value
				// means.
				mOrder = Order.createOrderByPhone(
						userIdTmp, // userId
						mDeal.getId()+"",// dealId
						mBuyCount,// dealCnt
						orTotalPriceTmp.intValue(),// price 单位分
						"", // orderKey
						phoneTmp, // userPhone
						mCouponCode,//couponcode
						addInfo.toString(), // addinfo 排期序列号和选中的座位坐标_选中座位的座位号
						"0", // buyType
						"0",// union_userId
						Settings.getCityId() + "", 
						accessTokenTmp, // accessToken登录的用户
						"");// adSource

				// Client-side fields are added once the order exists, for the payment classes to
				// read.
				mOrder.couponPrice = mCouponPrice;
				mOrder.phone = phoneTmp;
				mOrder.clientPayType = currentPayCategory;
			} catch (OrderException e) {
				e.printStackTrace();
				
				mErrorCode = e.getStatus();
				mErrorMsg = e.getMessage();
				
				return ERROR1;
				
			} catch (IllegalArgumentException e1){
				e1.printStackTrace();
				return ERROR2;
			} catch (Exception e) {
				e.printStackTrace();
				return ERROR3;
			}
			
			return SUCCESS;
		}

		@Override
		public void doStuffWithResult(Integer result) {
			// Success starts payment first, then logs creation with the new order number.
			switch (result) {
			case ERROR1:
				showToast(mErrorMsg);
				analyticCreateOrder(mDeal, null, mErrorCode);
				break;
			
			case ERROR2:
				showToast(getString(R.string.app_order_error1));
				break;
				
			case ERROR3:
				showToast(getString(R.string.app_order_error2));
				break;
			case SUCCESS:
				doPay();
				analyticCreateOrder(mDeal, mOrder.orderNo,0);
			}
		}
		
	}
	
	/**
	 * 订单流程埋点
	 * 订单创建成功 ordersucc
	 * 订单创建失败 orderfld
	 * */
	private void analyticCreateOrder(Deal deal, String orderId, int errorCode) {
		// The tag depends on errorCode: any non-zero value counts as a failure.
		String tag = null;
		StringBuilder sb = new StringBuilder();
		sb.append("cnt:").append(mBuyCount);
		sb.append(",phone:").append(mOrderPhone.getText());
		sb.append(",cityid:").append(Settings.getCityId());
		sb.append(",coupon:").append(mCouponCode);
		if (deal != null) {
			sb.append(",deal:").append(deal.getId());
			sb.append(",type:").append(deal.getType());
			sb.append(",prtnr:").append(deal.getFrom());
			// Net price in fen; for example, 2 × 3500 − 500 = 6500.
			sb.append(",prc:").append(mBuyCount * mPrice - mCouponPrice);
		}
		if (errorCode != 0) {//失败
			sb.append(",errid:").append(errorCode);
			tag = "orderfld";
		} else {
			sb.append(",id:").append(orderId);
			tag = "ordersucc";
		}
		Analytics.onEvent(this, tag, sb.toString());
	}
	
	/**
	 * 支付流程埋点：拼装订单号，支付成功时附带价格和数量
	 * */
	private void analyticPay(Order order, boolean isPaySuccess) {
		StringBuilder sb = new StringBuilder();
		if (order != null) {
			sb.append("id:").append(order.orderNo);
			if (isPaySuccess) {
				sb.append(",prc:").append(order.totalFee - mCouponPrice);
				sb.append(",cnt:").append(mBuyCount);
			}
		}
	}
	
	/**
	 * Failures while showing the dialog are caught, so payment still goes ahead without it.
	 */
	private void showProgressDialog(){
		try {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在获取支付所需信息...");
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the reference after dismissing, so a second close does nothing.
	 */
	private void closeProgressDialog(){
		try {
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
				mProgressDialog=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open coupon panel and leaves the activity only on a later press.
		if(mCouponView.getVisibility() == View.VISIBLE)
		{
			mCouponView.hide();
		}
		else
			finish();
	}

}
