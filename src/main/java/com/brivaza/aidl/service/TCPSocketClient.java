/*
 * Adapts TcpClient for a listener. The embedded client's callbacks run on its event loop thread:
 * each read becomes a byte array plus a String for OnTCPSocketReceiveData, and connect and
 * disconnect are reported with null arguments. Callers construct the object, call start or
 * startClient once, send with requestPacket and end the loop with stopClient.
 */
package com.brivaza.aidl.service;

import android.log.Log;

import com.google.gson.Gson;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import util.Logging;

public class TCPSocketClient {

    private static final String TAG = "TCPSocketClient";
    TCPSocketReceiveListener tcpSocketReceiveListener;

    public String HOST;
    public int PORT;
    final  TcpClient client = new TcpClient() {
        // Moving position to limit and then flipping makes data cover every received byte and
        // leaves the buffer fully consumed, so compact in processRead keeps nothing. For 12 bytes:
        // position becomes 12, data gets length 12, flip resets position to 0, and get copies all
        // 12 bytes.
        @Override
        protected void onRead(ByteBuffer buffer) throws Exception {

            ((Buffer) buffer).position(buffer.limit());

            Log.log(getClass(),"onRead...read limit="+buffer.limit()
                    +"...read position="+buffer.position()
                    +"capacity "+buffer.capacity());

            byte data[]  = new byte[buffer.position()];

            ((Buffer) buffer).flip();
            buffer.get(data);

            Log.log(getClass(),"###서버로 부터 받은 데이타입니다.");

            try {
                Log.log(getClass(),"Gsonarray "+new Gson().toJson(data));
            }catch (Exception e){
                Logging.TraceLog(getClass(), "...fail to Read server:: " + e.getMessage());
            }


            // Decoded per chunk with the platform default charset, so the String follows read
            // boundaries, not message boundaries.
            String s = new String(data);
            Log.log(getClass(),"s "+s);

            if(tcpSocketReceiveListener != null)
                tcpSocketReceiveListener.OnTCPSocketReceiveData(data, s);
        }

        @Override
        protected void onDisconnected() {
            Log.log(getClass(),"...onDisconnected.....client socket::::");
            if(tcpSocketReceiveListener != null)
                tcpSocketReceiveListener.OnDisconnect(null, null);
        }

        @Override
        protected void onConnected() throws Exception {
            Log.log(getClass(),"...onConnect.....client socket::::");
            if(tcpSocketReceiveListener != null)
                tcpSocketReceiveListener.OnTCPConnect(null, null);
        }
    };

    public TCPSocketClient(TCPSocketReceiveListener tcpSocketReceiveListener, String host, int port) {
        this.tcpSocketReceiveListener = tcpSocketReceiveListener;

        HOST = host;
        PORT = port;
    }

    public void startClient() {
        start();
    }

    /**
     * HOST is trimmed outside any try block, so it must be non-null. An address error is only
     * logged, and client.start still runs. TcpClient owns a single Thread, so a second start,
     * including one after stopClient, throws and is only logged.
     */
    public void start() {

        Log.log(getClass(),"...start PORT " + PORT);

        HOST = HOST.trim();
        Logging.TraceLog(getClass(), "...start HOST " + HOST + "[" + HOST.length() + "]");

        try {
            InetSocketAddress address = new InetSocketAddress(HOST, PORT);
            client.setAddress(address);
        }catch (Exception e){
            Logging.TraceLog(getClass(), "...setAddress err " + e.getMessage());
        }

        try {
            client.start();
        }catch (Exception e){
            Logging.TraceLog(getClass(), "...start err " + e.getMessage());
        }

    }

    /**
     * Called before the event loop has opened its selector, stop throws at selector.wakeup, and
     * the error is only logged.
     */
    public void stopClient() {
        try {
            client.stop();
        }catch (Exception e){
            Logging.TraceLog(getClass(), "...stop err " + e.getMessage());
        }

    }

    public boolean isConnected() {
        if(client!=null)
            return client.isConnected();
        return false;
    }

    /**
     * Returns false only when sendSocketWrite throws, for example when not connected. A call from
     * a thread other than the event loop may block until the write buffer has room.
     */
    public boolean requestPacket(byte[] data) {

        if (client != null) {
            ByteBuffer buffer = null;
            try {
                buffer = ByteBuffer.allocateDirect(data.length);
                buffer.put(data);
                ((Buffer) buffer).flip();

                client.sendSocketWrite(buffer);

                ((Buffer) buffer).clear();
                buffer.compact();

            } catch (Exception e) {
                Logging.TraceLog(getClass(), "...fail to write server:: " + e.getMessage());
                return false;
            }
        } else{
            return true;
        }
        return true;
    }
}
