package com.tencent.ysdk.module.pay;

/** Stand-in for Tencent YSDK: a recharge's result, flag 0 when it was paid. */
public class PayRet {
	public int flag;
	public String msg = "";
}
