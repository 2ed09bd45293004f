/* Stand-in for Tencent YSDK: a recharge's result, flag 0 when it was paid. */
package com.tencent.ysdk.module.pay;

public class PayRet {
	public int flag;
	public String msg = "";
}
