/* Stand-in for Tencent YSDK: how a recharge answers. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(PayRet ret);
}
