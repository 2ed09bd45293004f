package com.tencent.msdk.remote.api;

/** Stand-in for Tencent MSDK: a profile query's result. */
public class RelationRet {
}
