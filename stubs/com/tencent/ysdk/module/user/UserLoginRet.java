/* Stand-in for Tencent YSDK: a login's result, flag 0 when it succeeded. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int flag;
	public String msg = "";
	public String openId;
	public String nickName;
	public String pf;
	public String pfKey;
	public String payToken;
	public String accessToken;
}
