/*
 * Drives BeldelinProxyStubImpl4qq as a game would, under Robolectric. YSDKApi answers from a
 * preset account, and a PayServer on a local port holds the coin balances. Listener answers are
 * collected in answers as strings and compared in order; UI results are read from the dialog's
 * views, toasts and the Android log. setUp resets the static state that outlives each test
 * instance. waitFor keeps the main looper running while worker threads reach the server.
 */
package com.beldelin.platform.android.gamecenter.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldelin.payserver.PayServer;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The channel's jobs as a game runs them, against the stand-ins of YSDK and the pay server. */
@RunWith(RobolectricTestRunner.class)
public class QQChannelTest {
	private PayServer server;
	private BeldelinProxyStubImpl4qq stub;
	/**
	 * Copy-on-write because award and purchase listeners may add from other threads while the test
	 * thread reads.
	 */
	private final List<String> answers = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new PayServer();
		// A fresh Bundle drops a ysdk_login of 1 left by an earlier test, so each test starts on
		// QQ.
		BeldelinProxy.getInstance().gameInfo = new Bundle();
		QQYsdk.userAwardParam = null;
		Beldelin.userId = null;
		YSDKApi.setPaid(false);
		stub = new BeldelinProxyStubImpl4qq(startGame(server));
	}

	/** What a game gives: its manifest's meta-data, an Activity and a YSDK account. */
	static Activity startGame(PayServer server) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle metaData = new Bundle();
		metaData.putString("Beldelin.payInterfaceUrl", server.getUrl());
		metaData.putInt("Beldelin.qq.rate", 10);
		metaData.putString("Beldelin.qq.appId", "app1");
		// Writes the meta-data into Robolectric's package info, where getMetaData's
		// getApplicationInfo lookup finds it.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = metaData;
		UserLoginRet account = new UserLoginRet();
		account.openId = "oid1";
		account.nickName = "Nick";
		account.pf = "pf1";
		account.pfKey = "pfkey1";
		account.payToken = "qqtoken";
		account.accessToken = "wxtoken";
		YSDKApi.setAccount(account);
		return activity;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login() {
		stub.login((code, message, entity) -> answers.add("login " + code + " " + entity.getUserId()));
	}

	private void pay(String name, int price) {
		stub.pay("p1", name, price, "s1", "order1", (code, message) -> answers.add(code + " " + message));
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in
		// all; the assert below then fails the test if the condition still does not hold.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Logs in, credits the coins and opens the purchase dialog until it shows the balance. */
	private void openDialog(int coins, int price, String shown) throws InterruptedException {
		login();
		// The coins are credited before pay, so the dialog's first balance query already sees
		// them.
		server.credit("oid1", coins);
		pay("Gem", price);
		waitForBalance(shown);
	}

	private void waitForBalance(String shown) throws InterruptedException {
		waitFor(() -> stub.dialog.balanceView.getText().toString().equals(shown));
	}

	/**
	 * Depth-first search for the first TextView whose text equals text, or null. It reaches views
	 * the dialog has no field for, such as the refresh button.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void logsInOnQQAndWeChat() throws Exception {
		login();
		// The login answer arrives before login returns, so no wait is needed.
		assertEquals(List.of("login 0 oid1"), answers);
		assertEquals("oid1", Beldelin.getUserId());
		assertEquals("Nick", Beldelin.getUname());
		assertEquals("qqtoken", QQYsdk.userAwardParam.getString("openkey"));

		BeldelinProxy.getInstance().gameInfo.putInt("ysdk_login", 1);
		login();
		assertEquals("login 0 oid1", answers.get(1));
		assertEquals("wxtoken", stub.wxToken);
		// The WeChat login carried no pay token, so the QQ token from the first login is gone.
		assertNull(stub.qqToken);
		assertEquals("wxtoken", QQYsdk.userAwardParam.getString("openkey"));
	}

	@Test
	public void failedLoginClosesProgressAndTellsNothing() {
		// With no account, login answers flag 1, which reaches neither answers nor Beldelin.
		YSDKApi.setAccount(null);
		login();
		// Idling runs the posted dismissal before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(answers.isEmpty());
		assertNull(Beldelin.getUserId());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void purchaseDialogShowsProductAndRefreshesBalance() throws Exception {
		// 50 coins at rate 10 show as 5.0 元 and the 1250-cent price as 12.5 元, so the button asks
		// for the 7.5 元 difference.
		openDialog(50, 1250, "5.0 元");
		View root = stub.dialog.getWindow().getDecorView();
		assertNotNull(findText(root, "Gem"));
		assertNotNull(findText(root, "12.5 元"));
		assertEquals("支付 7.5 元购买", stub.dialog.payButton.getText().toString());

		// 100 more coins make 150, which is 15.0 元 and covers 12.5 元, so the button turns to a
		// plain confirm.
		server.credit("oid1", 100);
		findText(root, "刷新余额").performClick();
		waitForBalance("15.0 元");
		assertEquals("确认购买", stub.dialog.payButton.getText().toString());

		// The refresh replaces the one scheduled when the dialog opened, so 5 minutes bring one query.
		ShadowLog.clear();
		// idleFor advances Robolectric's clock and runs the delayed messages that fall within five
		// minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(1, ShadowLog.getLogsForTag("beldelin.QQPayDialog").stream()
				.filter(log -> log.msg.equals("msg.what:0")).count());
	}

	@Test
	public void buysFromBalance() throws Exception {
		openDialog(150, 1250, "15.0 元");
		stub.dialog.payButton.performClick();
		waitFor(() -> answers.contains("0 购买成功"));
		// Paying 12.5 元 takes 125 of the 150 coins, leaving 25.
		assertEquals(25, server.getBalance("oid1"));
		assertFalse(stub.dialog.isShowing());
	}

	@Test
	public void refusedPaymentsBuyNothing() throws Exception {
		openDialog(150, 1250, "15.0 元");
		// A token the server never issued makes pay.php answer retcode 2, and its msg becomes the
		// toast.
		stub.dialog.token = "stale";
		stub.dialog.payButton.performClick();
		waitFor(() -> "购买失败，token无效".equals(ShadowToast.getTextOfLatestToast()));

		// With the server down the refresh fails, and the following tap has no balance, so it
		// toasts instead of paying.
		server.stop();
		findText(stub.dialog.getWindow().getDecorView(), "刷新余额").performClick();
		waitFor(() -> "查询失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		stub.dialog.payButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取余额失败，请刷新余额", ShadowToast.getTextOfLatestToast());
		// Neither refusal spent coins or reached the purchase listener.
		assertEquals(150, server.getBalance("oid1"));
		assertEquals(List.of("login 0 oid1"), answers);
	}

	@Test
	public void tooFewCoinsRechargesTheShortfall() throws Exception {
		// 40 coins against 1000 cents leave 6.0 元 short, which at rate 10 is the saveValue 60
		// found in YSDK's log.
		openDialog(40, 1000, "4.0 元");
		stub.dialog.payButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("YSDK").stream().anyMatch(log -> log.msg.contains("saveValue=60 ")));
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(stub.dialog.isShowing());
		assertEquals(40, server.getBalance("oid1"));

		// Once YSDK answers paid, the tap's recharge starts the balance polls, and they find the
		// 60 coins credited here: 100 coins show as 10.0 元.
		YSDKApi.setPaid(true);
		server.credit("oid1", 60);
		stub.dialog.payButton.performClick();
		waitForBalance("10.0 元");
		assertEquals("确认购买", stub.dialog.payButton.getText().toString());
		// The recharge alone did not call the purchase listener.
		assertEquals(List.of("login 0 oid1"), answers);
	}

	@Test
	public void backCancelsAndInvalidProductFails() throws Exception {
		openDialog(0, 1250, "0.0 元");
		stub.dialog.onBackPressed();
		assertEquals("2 取消购买", answers.get(1));

		// An empty name is an invalid product. Its answer comes from posted work, so the clock is
		// advanced before checking.
		pay("", 1250);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("1 商品信息无效", answers.get(2));
	}

	@Test
	public void taskAwardsNeedALogin() throws Exception {
		Beldelin.RequestListener listener = new Beldelin.RequestListener() {
			public void onComplete(String response) {
				answers.add(response);
			}

			public void onException(Exception e) {
				answers.add(e.toString());
			}
		};
		// Sent before login while userAwardParam is null, so it adds no answer; after login, the
		// second request is the one that answers.
		QQYsdk.sendUserAward("t1", "a0", listener);
		login();
		QQYsdk.sendUserAward("t1", "a1", listener);
		waitFor(() -> answers.size() == 2);
		QQYsdk.getUserAward("t1", listener);
		waitFor(() -> answers.size() == 3);
		JSONObject json = new JSONObject(answers.get(2));
		assertEquals(0, json.getInt("retcode"));
		// The read-back holds only a1, so the request made before login stored nothing.
		assertEquals("a1", json.getJSONObject("data").getString("awardids"));
	}

	@Test
	public void queryMyInfoAnswersFromTheLoginPlatform() {
		List<UserRelationRet> relations = new CopyOnWriteArrayList<>();
		// The first query runs with ysdk_login unset, which reads as 0 and so queries QQ.
		QQYsdk.WGQueryMyInfo(relations::add);
		BeldelinProxy.getInstance().gameInfo.putInt("ysdk_login", 1);
		QQYsdk.WGQueryMyInfo(relations::add);
		assertEquals(ePlatform.QQ, relations.get(0).platform);
		assertEquals(ePlatform.WX, relations.get(1).platform);
		assertEquals("oid1", relations.get(1).openId);
	}
}
