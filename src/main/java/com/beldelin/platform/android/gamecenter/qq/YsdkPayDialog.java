/*
 * Full-screen purchase dialog that shows a product, its price and the account balance, then either
 * pays from the balance or recharges the shortfall. Its package-visible fields are shared state:
 * BalanceQueryTask and PayHandler write balance and token, and views change through handler on the
 * main looper. Subclasses supply getParam, the request Bundle used by both the balance query and
 * the recharge. The flow starts when onCreate posts message 0 and ends when the dialog is
 * dismissed or the listener receives a result.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.common.ThreadPool;
import com.tencent.ysdk.api.YSDKApi;

public abstract class YsdkPayDialog extends Dialog {
	/**
	 * Balance token from the last successful query; while it is empty, the pay button asks for a
	 * refresh instead of paying.
	 */
	String token;
	/**
	 * Balance in the same unit as price, shown divided by 100 as yuan.
	 */
	int balance;
	TextView balanceView;
	private TextView titleView;
	TextView payButton;

	Handler handler;
	int price;
	Beldelin.PurchaseDialogListener listener;
	/**
	 * Conversion factor between price units and request amounts: amount = price * rate / 100, and
	 * balance = server balance * 100 / rate.
	 */
	int rate;
	Context context;
	private String productName;

	/**
	 * Without a context the purchase ends with code 1 instead of a recharge. Otherwise the Bundle
	 * from getParam is unpacked and handed to YSDKApi.recharge, whose outcome goes to
	 * RechargeCallback.
	 */
	static void doPay(YsdkPayDialog dialog, int amount) {
		if (dialog.context == null) {
			dialog.dismiss();
			dialog.listener.onComplete(1, "系统错误");
		} else {
			Bundle param = dialog.getParam(amount);
			// only the keys are logged, the values carry the open key and pay token
			BeldelinUtil.logd("beldelin.QQPayDialog", "doPay param:" + param.keySet());
			String zoneId = param.getString("zoneId");
			byte[] resData = param.getByteArray("resData");
			boolean isCanChange = param.getBoolean("isCanChange");
			YSDKApi.recharge(zoneId, param.getString("saveValue"), isCanChange, resData, param.getString("ext"),
					new RechargeCallback(dialog));
		}
	}

	/**
	 * Runs the query off the main thread; stage 0 is a user refresh and stages 4 to 7 are polling
	 * stages.
	 */
	static void queryBalance(YsdkPayDialog dialog, int amount, int stage) {
		ThreadPool.INSTANCE.addTask(new BalanceQueryTask(dialog, amount, stage));
	}

	static void confirmPay(YsdkPayDialog dialog, int amount) {
		BeldelinToastUtil.showProgressDialog(dialog.context, "", "请稍后...");
		ThreadPool.INSTANCE.addTask(new BalancePayTask(dialog, amount));
	}

	public YsdkPayDialog(Context context, String productName, int price, int rate,
			Beldelin.PurchaseDialogListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The handler is bound to the main looper so pool threads can post results that touch
		// views.
		this.handler = new PayHandler(this, Looper.getMainLooper());
		this.context = context;
		this.productName = productName;
		this.price = price;
		this.rate = rate;
		this.listener = listener;
		balance = 0;
	}

	/**
	 * Drops every message from 0 to 7, so no pending refresh or poll fires after the dialog
	 * closes.
	 */
	public void dismiss() {
		int index = 0;
		while (index < 8) {
			this.handler.removeMessages(index);
			index++;
		}
		super.dismiss();
	}

	/**
	 * A back press closes the dialog and reports code 2 to the listener.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		BeldelinToastUtil.showMessage(getContext(), "取消购买");
		listener.onComplete(2, "取消购买");
	}

	protected void onCreate(Bundle savedInstanceState) {
		// An empty name or a price of zero or less skips the layout and posts InvalidProductTask
		// after 50 ms instead.
		if (TextUtils.isEmpty(productName) || price <= 0) {
			this.handler.postDelayed(new InvalidProductTask(this), 50L);
		} else {
			super.onCreate(savedInstanceState);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			RelativeLayout rootLayout = new RelativeLayout(getContext());
			rootLayout.setGravity(Gravity.CENTER);
			rootLayout.setBackgroundColor(Color.BLACK);
			rootLayout.getBackground().setAlpha(50);
			setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			rootLayout.removeAllViews();
			LinearLayout panel = new LinearLayout(getContext());
			panel.setOrientation(LinearLayout.VERTICAL);
			panel.setLayoutParams(
					new LinearLayout.LayoutParams(toPixels(290), ViewGroup.LayoutParams.WRAP_CONTENT));
			panel.setPadding(toPixels(15), toPixels(15), toPixels(15), 0);
			panel.setBackgroundDrawable(createRoundedDrawable(toPixels(3), Color.WHITE));
			rootLayout.addView(panel);

			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rowParams.bottomMargin = toPixels(12);

			LinearLayout row = new LinearLayout(getContext());
			panel.addView(row);

			row.setLayoutParams(rowParams);
			row.setGravity(Gravity.CENTER);
			row.setOrientation(LinearLayout.HORIZONTAL);

			titleView = new TextView(getContext());

			titleView.setText("购买商品");
			titleView.setTextColor(Color.parseColor("#567ea8"));
			titleView.setTextSize(24.0F);
			row.addView(titleView);

			row = new LinearLayout(getContext());
			panel.addView(row);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);

			TextView nameLabel = new TextView(getContext());
			TextView nameView = new TextView(getContext());

			nameLabel.setTextSize(18.0F);
			nameLabel.setTextColor(Color.parseColor("#b8b8b8"));
			nameLabel.setText("商品名称：");
			row.addView(nameLabel);

			nameView.setTextSize(18.0F);
			nameView.setTextColor(Color.parseColor("#313131"));
			nameView.setText(productName);
			row.addView(nameView);

			row = new LinearLayout(getContext());
			panel.addView(row);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);

			TextView priceLabel = new TextView(getContext());
			TextView priceView = new TextView(getContext());

			priceLabel.setTextSize(18.0F);
			priceLabel.setTextColor(Color.parseColor("#b8b8b8"));
			priceLabel.setText("商品价格：");
			row.addView(priceLabel);

			priceView.setTextSize(18.0F);
			priceView.setTextColor(Color.parseColor("#313131"));
			priceView.setText((price / 100.0F) + " 元");
			row.addView(priceView);

			row = new LinearLayout(getContext());
			panel.addView(row);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.HORIZONTAL);

			TextView balanceLabel = new TextView(getContext());

			balanceLabel.setTextSize(18.0F);
			balanceLabel.setTextColor(Color.parseColor("#b8b8b8"));
			balanceLabel.setText("账号余额：");
			row.addView(balanceLabel);

			balanceView = new TextView(getContext());
			balanceView.setTextSize(18.0F);
			balanceView.setTextColor(Color.parseColor("#313131"));
			balanceView.setWidth(toPixels(80));
			balanceView.setText("0 元");
			row.addView(balanceView);

			TextView refreshLink = new TextView(getContext());

			refreshLink.setTextSize(18.0F);
			refreshLink.setTextColor(Color.parseColor("#0000FF"));
			refreshLink.setText("刷新余额");
			refreshLink.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Refresh goes through message 0, which clears the token and queries again.
					YsdkPayDialog.this.handler.sendEmptyMessage(0);
				}
			});
			row.addView(refreshLink);

			payButton = new TextView(getContext());
			payButton.setLayoutParams(rowParams);
			payButton.setGravity(Gravity.CENTER);
			payButton.setHeight(toPixels(42));

			payButton.setTextColor(Color.WHITE);
			payButton.setTextSize(22.0F);
			payButton.setBackgroundDrawable(
					createRoundedDrawable(toPixels(2), Color.parseColor("#5d86b1")));
			payButton.setText("购买道具");
			payButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The pay button goes through message 1, so the choice uses the latest balance
					// and token on the main thread.
					YsdkPayDialog.this.handler.sendEmptyMessage(1);
				}
			});
			panel.addView(payButton);
			// Starts the first balance query once the layout exists.
			this.handler.sendEmptyMessage(0);
		}
	}

	private int toPixels(int dp) {
		// Rounds dp to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23.
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5F);
	}

	private static GradientDrawable createRoundedDrawable(int cornerRadius, int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		// A radius of 0 or less leaves square corners.
		if (cornerRadius > 0) {
			bg.setCornerRadius(cornerRadius);
		}
		return bg;
	}

	/**
	 * Must provide zoneId, resData, isCanChange, saveValue and ext, since doPay reads those keys;
	 * amount is a request amount, not a price.
	 */
	protected abstract Bundle getParam(int amount);
}
