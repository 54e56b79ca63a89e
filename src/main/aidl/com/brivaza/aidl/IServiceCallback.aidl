// The screens' callback that AIDLService calls: link state, and each whole frame from the center.
package com.brivaza.aidl;

interface IServiceCallback {
    void execute(String param);
    void callback();
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
    void executeReadCallBack(byte cmdOrder, in byte[] bytearray, String jsonParam);
}
