/* Stand-in for Tencent MSDK: a profile query's result. */
package com.tencent.msdk.remote.api;

public class RelationRet {
}
