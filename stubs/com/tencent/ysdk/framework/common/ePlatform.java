/* Stand-in for Tencent YSDK: the platforms that a player signs in on. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	QQ, WX
}
