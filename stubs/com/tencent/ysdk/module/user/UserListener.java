/* Stand-in for Tencent YSDK: how logins and profile queries answer. */
package com.tencent.ysdk.module.user;

public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnRelationNotify(UserRelationRet ret);
}
