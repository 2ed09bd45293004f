/* Stand-in for Tencent YSDK: the signed-in player's profile, flag 0 when it was found. */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserRelationRet {
	public int flag;
	public ePlatform platform;
	public String openId;
	public String nickName;
}
