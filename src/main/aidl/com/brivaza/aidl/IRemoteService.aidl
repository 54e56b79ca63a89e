// The link to the dispatch center that AIDLService holds for the screens.
package com.brivaza.aidl;

import com.brivaza.aidl.IServiceCallback;

interface IRemoteService {
    void registerCB(IServiceCallback cb);
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
    void requestWithCallBack(String request, in byte[] bytearray, IServiceCallback cb);
}
