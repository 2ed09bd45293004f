package com.tencent.ysdk.framework.common;

/** Stand-in for Tencent YSDK: the platforms that a player signs in on. */
public enum ePlatform {
	QQ, WX
}
