/*
 * Plays one game session end to end under Robolectric against a local PayServer: a QQ login, a
 * task award, then a 600-cent purchase. It waits for the purchase dialog, taps it and backs out of
 * it, printing each result rather than asserting it.
 */
package com.beldelin.platform.android.gamecenter.qq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldelin.payserver.PayServer;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel started as a game starts it, with Robolectric as the host:
 * mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	private String award;

	@Test
	public void run() throws Exception {
		PayServer server = new PayServer();
		// Set before the stub is built; BeldelinProxy is a process-wide singleton that the stub
		// reads from.
		BeldelinProxy.getInstance().gameInfo.putInt("ysdk_login", 0);
		BeldelinProxy.getInstance().roleInfo.putString("zoneId", "1");
		BeldelinProxyStubImpl4qq stub = new BeldelinProxyStubImpl4qq(QQChannelTest.startGame(server));

		// YSDKApi.login here answers on the calling thread, so this prints before login returns.
		stub.login((code, message, entity) -> System.out.println(
				"login: " + code + ", player " + entity.getUserId() + " " + entity.getUserName()));

		QQYsdk.sendUserAward("task1", "award1", new Beldelin.RequestListener() {
			public void onComplete(String response) {
				award = response;
			}

			public void onException(Exception e) {
				award = e.toString();
			}
		});
		// Polls for up to about five seconds, because the award answer arrives on a worker thread.
		QQChannelTest.waitFor(() -> award != null);
		System.out.println("award: " + award);

		stub.pay("gem60", "60 Gems", 600, "server1", "order1",
				(code, message) -> System.out.println("purchase listener: " + code + " " + message));
		// The pay button's first text changes once the balance is shown.
		QQChannelTest.waitFor(() -> !"购买道具".equals(stub.dialog.payButton.getText().toString()));
		System.out.println("balance: " + stub.dialog.balanceView.getText() + ", pay button: "
				+ stub.dialog.payButton.getText());

		// No coins were credited, so the tap leads to a recharge rather than a payment. idle then
		// runs the posted UI work, so the printed toast reflects it.
		stub.dialog.payButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("after the tap: " + ShadowToast.getTextOfLatestToast());

		// Back ends the purchase with code 2 before the server is stopped.
		stub.dialog.onBackPressed();
		server.stop();
	}
}
