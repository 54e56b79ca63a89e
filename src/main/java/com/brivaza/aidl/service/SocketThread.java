/*
 * Runs a one-shot client connection on its own thread. run opens a non-blocking channel to host
 * and port, keeps it for about five seconds while logging its state, then closes the channel and
 * the selector. The client field is shared with other threads: getClient and sendPacket read it,
 * and they see null once run has finished cleaning up. interrupt closes the channel first, so the
 * waiting loop in run stops early.
 */
package com.brivaza.aidl.service;

import android.log.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketThread extends Thread {
    String host;
    int port;
    SocketChannel client;
    public SocketChannel getClient(){
        return client;
    }

    /**
     * Closing the channel before setting the interrupt flag makes client.isOpen false. The flag
     * makes the pending Thread.sleep in run throw, so run goes straight to its finally block.
     */
    public void interrupt(){
        Log.log(getClass(), "## socket client interrupt####");

        if(client!=null){
            try {
                client.socket().close();
                client.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.interrupt();
    }
    public SocketThread(String host, int port) {
        this.host =host;
        this.port =port;
    }
    /**
     * Non-blocking mode is required before the channel can be registered with a Selector. Each
     * buffer size is 1 << 20, that is 1,048,576 bytes.
     */
    private void configureChannel(SocketChannel channel) throws IOException {
        channel.configureBlocking(false);

        channel.socket().setSendBufferSize(1 << 20);
        channel.socket().setReceiveBufferSize(1 << 20);
        channel.socket().setKeepAlive(true);
        channel.socket().setReuseAddress(true);
        channel.socket().setSoLinger(false, 0);
        channel.socket().setSoTimeout(0);
        channel.socket().setTcpNoDelay(true);

    }

    public void run(){
        super.run();
        Selector selector = null;
        Log.log(getClass(), "## RUN client socket ####");
        Log.log(getClass(), "host"+host);
        Log.log(getClass(), "port"+port);

        try {
            selector = Selector.open();
            client = SocketChannel.open();
            configureChannel(client);
            // On a non-blocking channel, connect usually returns before the handshake ends;
            // finishConnect completes it later.
            client.connect(new InetSocketAddress(host, port));
            client.register(selector, SelectionKey.OP_READ);
            int retry=0;
            // wait up to a few seconds while the channel stays open
            while(true){
                if(Thread.interrupted()){
                    break;
                }
                if(!client.isOpen()){
                    break;
                }
                Thread.sleep(1000);
                Log.log(getClass(),"...try....connect..["+retry+"].wait..."+client.isConnected());
                // The sleep comes before this check, so run sleeps with retry at 0, 1, 2, 3 and 4,
                // and leaves after the fifth second.
                if(retry>3){
                    break;
                }
                retry++;

            }
            // finishConnect completes a pending connection or throws if it failed, and a failure
            // lands in the catch below.
            Log.log(getClass(),"## RUN client.isOpen()"+ client.isOpen()+
                  "\t isConnected()"+ client.isConnected()+"\t finishConnect()"+ client.finishConnect() );

        }catch (Exception e){
            Log.log(getClass(),"..socket there connect err "+e.getMessage());
        }
        finally {
            if(client!=null){
                try {
                    client.socket().close();
                    client.close();
                    // Clearing the field after closing makes later sendPacket calls return without
                    // writing.
                    client = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.log(getClass(),"err...final.. clear "+e.getMessage());
                }
            }
            if(selector!=null){
                try {
                    selector.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Log.log(getClass(),"...final.....done");
            System.out.println("Client :: done");
        }
    }

    public void sendPacket(byte [] packet){
        Log.log(getClass(), "call sendSocketWrite packet  " + new String(packet));
        Log.log(getClass(), "call sendSocketWrite packet  length" + packet.length);
        Log.log(getClass(), "call client" + client);
        // Returns before run has opened the channel and after run has cleaned up.
        if (client == null)
            return;

        try {
            Log.log(getClass(), "client isRegistered "+client.isRegistered());
            Log.log(getClass(), "client isConnected "+client.isConnected());
            Log.log(getClass(), "client finishConnect "+client.finishConnect());
            Log.log(getClass(), "client finishConnect "+client.socket().getInetAddress().toString());

            // A non-blocking write may take fewer bytes than packet.length. ret holds the count
            // actually written, and the rest is not retried.
            int ret = client.write(ByteBuffer.wrap(packet));
            Log.log(getClass(), "write size "+ret);
        }catch (Exception e){
            Log.log(getClass(),"..err socket write"+e.getMessage());
        }
    }
}
