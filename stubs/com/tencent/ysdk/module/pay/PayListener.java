package com.tencent.ysdk.module.pay;

/** Stand-in for Tencent YSDK: how a recharge answers. */
public interface PayListener {
	void OnPayNotify(PayRet ret);
}
