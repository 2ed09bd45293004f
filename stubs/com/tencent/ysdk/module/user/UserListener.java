package com.tencent.ysdk.module.user;

/** Stand-in for Tencent YSDK: how logins and profile queries answer. */
public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnRelationNotify(UserRelationRet ret);
}
