/*
 * Callbacks through which TCPSocketClient reports received bytes and connection changes.
 */
package com.brivaza.aidl.service;

public interface TCPSocketReceiveListener {
    public void OnTCPSocketReceiveData(byte[] data, String s);
    public void OnDisconnect(byte[] data, String s);
    public void OnTCPConnect(byte[] data, String s);
}
