/*
 * A reconnecting non-blocking TCP client driven by one event loop thread. run opens a selector and
 * channel, connects, and dispatches selected keys to the connect, read and write handlers until
 * the channel closes or the thread is interrupted; it then cleans up and retries after a doubling
 * delay. Received bytes collect in readBuf and go to the abstract onRead. sendSocketWrite writes
 * outgoing bytes directly and parks the rest in writeBuf for processWrite. writeBuf is the lock
 * and wait object shared by callers and the loop, and connected gates sending. setAddress must be
 * called before start.
 */
package com.brivaza.aidl.service;

import android.log.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import util.Logging;

public abstract class TcpClient implements Runnable {

    private static final long INITIAL_RECONNECT_INTERVAL = 1000;
    private static final long MAXIMUM_RECONNECT_INTERVAL = 30000;
    private static final int READ_BUFFER_SIZE = 1 << 20;
    private static final int WRITE_BUFFER_SIZE = 1 << 20;

    /**
     * Sleeps run 1000, 2000, 4000, 8000, 16000, then 32000 ms and stay there. A successful connect
     * resets the delay to 1000.
     */
    private long reconnectInterval = INITIAL_RECONNECT_INTERVAL;

    private InetSocketAddress address;
    private Selector selector;
    private SocketChannel channel;

    private ByteBuffer readBuf = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);
    /**
     * Kept in write mode between calls, with position marking the end of pending bytes. It is only
     * touched while synchronized on itself.
     */
    private ByteBuffer writeBuf = ByteBuffer.allocateDirect(WRITE_BUFFER_SIZE);
    /**
     * One thread per instance, so start can succeed only once.
     */
    private final Thread thread = new Thread(this);
    private final AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * bytesOut grows only in processWrite, so bytes written directly by sendSocketWrite are not
     * counted.
     */
    public AtomicLong bytesOut = new AtomicLong(0);
    public AtomicLong bytesIn = new AtomicLong(0);

    public void start() throws IOException {
        Log.log(getClass(),"starting event loop");
        thread.start();
    }

    public void join() throws InterruptedException {
        // Skipping the join on the loop thread itself keeps that thread from waiting on its own
        // end.
        if (Thread.currentThread().getId() != thread.getId()) {
            thread.join();
        }
    }

    public void stop() throws IOException, InterruptedException {
        Log.log(getClass(),"stopping event loop");
        // The interrupt ends the inner loop in run and makes the reconnect sleep throw at once.
        // wakeup unblocks a select that would otherwise wait for I/O, and selector is null until
        // run first opens it.
        thread.interrupt();
        selector.wakeup();
    }

    public boolean isConnected() {
        return connected.get();
    }

    public void sendSocketWrite(ByteBuffer buffer) throws InterruptedException, IOException {
        Log.log(getClass(),"....sendSocketWrite socket write" + ";;;connected.get() " + connected.get());

        if (!connected.get()) {
            throw new IOException("not connected");
        }

        synchronized (writeBuf) {
            Log.log(getClass(),"\t\t[...writeBuf.position " + writeBuf.position() + "\t...buffer.position " + buffer.position());

            // Flushes pending bytes first so compact can free room; a non-blocking write may send
            // only part of them, or none.
            if (writeBuf.remaining() < buffer.remaining()) {
                ((Buffer) writeBuf).flip();

                while (writeBuf.hasRemaining()) {
                    if (channel.write(writeBuf) <= 0) {
                        break;
                    }
                }
                writeBuf.compact();
            }
            // Waiting on the loop thread would block the only thread that drains writeBuf, so that
            // thread gets an exception instead. Other threads wait, releasing the lock, until
            // processWrite frees room or cleanup in run clears the buffer. A buffer larger than
            // WRITE_BUFFER_SIZE leaves that wait only through a disconnect.
            if (Thread.currentThread().getId() != thread.getId()) { /* only wait outside the event loop thread */
                while (writeBuf.remaining() < buffer.remaining()) {
                    writeBuf.wait();
                    // A dropped link clears the buffer and wakes the waiters; their bytes are lost too.
                    if (!connected.get()) {
                        throw new IOException("not connected");
                    }
                }
            } else if (writeBuf.remaining() < buffer.remaining()) {
                Log.log(getClass(),"...err sendSocketWrite buffer full::::");

                throw new IOException("sendSocketWrite buffer full");
            }
            writeBuf.put(buffer);
            ((Buffer) writeBuf).flip();

            int bytesOp, bytesTotal=0;
            // Write errors are only logged, and unsent bytes stay in writeBuf.
            try {
                while (writeBuf.hasRemaining()) {

                    bytesOp = channel.write(writeBuf);
                    if (bytesOp <= 0) {
                        break;
                    }else{
                        bytesTotal+=bytesOp;
                        Log.log(getClass(),"...write bytesTotal "+bytesTotal+"\tbytesOp="+bytesOp);
                    }
                }
            }catch (Exception e){
                Log.log(getClass(),"...write err "+e.getMessage());

            }
            writeBuf.compact();

            // Adding OP_WRITE lets processWrite send what stays in writeBuf. wakeup makes a
            // blocked select pick up the new interest set.
            if (writeBuf.hasRemaining()) {
                SelectionKey key = channel.keyFor(selector);
                key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
                selector.wakeup();
            }
        }
    }

    private void configureChannel(SocketChannel channel) throws IOException {
        channel.configureBlocking(false);

        channel.socket().setSendBufferSize(WRITE_BUFFER_SIZE);
        channel.socket().setReceiveBufferSize(READ_BUFFER_SIZE);
        channel.socket().setKeepAlive(true);
        channel.socket().setReuseAddress(true);
        channel.socket().setSoLinger(false, 0);
        channel.socket().setSoTimeout(0);

        channel.socket().setTcpNoDelay(true);

    }

    public void run() {

        Log.log(getClass(),"event loop running");

        try {
            while (!Thread.interrupted()) {
                 try {
                    // Each attempt needs a fresh selector and channel, because the finally block
                    // closes the previous ones.
                    selector = Selector.open();
                    channel = SocketChannel.open();
                    configureChannel(channel);
                    // Completion or refusal of the connect arrives as OP_CONNECT and is settled in
                    // processConnect.
                    channel.connect(address);
                    channel.register(selector, SelectionKey.OP_CONNECT);
                     Log.log(getClass(),"RUN:: channel "+channel);

                     // isInterrupted leaves the flag set, so after cleanup the reconnect sleep
                     // throws at once and the loop breaks. The channel closes when the read or
                     // write handler sees end of stream.
                     while (!thread.isInterrupted() && channel.isOpen()) {
                        int n = selector.select();
                        if (n > 0) {
                            processSelectedKeys(selector.selectedKeys());
                        }
                    }
                } catch (Exception e) {
                     Log.log(getClass(),"######ERR socket THREAD########"+e.getMessage());
                     Logging.TraceLog(getClass(),"######ERR socket THREAD########"+e.getMessage());
                } finally {
                     // getAndSet fires onDisconnected only for a connection that completed, and
                     // only once.
                     if (connected.getAndSet(false)) onDisconnected();
                     // Clearing drops unsent bytes. The woken senders then see connected false and
                     // throw.
                     synchronized (writeBuf) {
                         ((Buffer) writeBuf).clear();
                         writeBuf.notifyAll();
                     }
                     ((Buffer) readBuf).clear();
                     if (channel != null) {
                        channel.close();
                     }
                     if (selector != null) {
                         selector.close();
                     }
                     Log.log(getClass(),"connection closed");
                }

                try {
                     Thread.sleep(reconnectInterval);
                     if (reconnectInterval < MAXIMUM_RECONNECT_INTERVAL)
                        reconnectInterval *= 2;
                     Log.log(getClass(),"reconnecting to " + address);
                } catch (InterruptedException e) {
                     Logging.TraceLog(getClass(),"Interrupted :e "+e.getMessage());
                     break;
                }
            }
        } catch (Exception e) {
            // a failure while closing ends the event loop
        }
        Log.log(getClass(),"event loop terminated");
    }

    /**
     * The selector never removes keys from the selected set, so without it.remove the same key
     * would be handled again. Handlers run in the order read, write, connect.
     */
    private void processSelectedKeys(Set selectedKeys) throws Exception {
        Iterator it = selectedKeys.iterator();
        while (it.hasNext()) {
            SelectionKey key = (SelectionKey) it.next();

            if (key.isReadable()) {
                Log.log(getClass(),"..processSelectedKeys key.isReadable() ");
                processRead(key);
            }
            if (key.isWritable()) {
                Log.log(getClass(),"..processSelectedKeys key.isWritable() ");
                processWrite(key);
            }
            if (key.isConnectable()) {
                Log.log(getClass(),"..processSelectedKeys key.isConnectable() ");
                processConnect(key);
            }
            key.isAcceptable();

            it.remove();
        }
    }

    /**
     * finishConnect returns false while the connect is pending, and throws on failure, which ends
     * this attempt in run. The XOR clears OP_CONNECT because it is the only bit set here.
     */
    private void processConnect(SelectionKey key) throws Exception {
        SocketChannel channel = (SocketChannel) key.channel();
        if (channel.finishConnect()) {
            Log.log(getClass(),"connected to " + address);
            key.interestOps(key.interestOps()^SelectionKey.OP_CONNECT);
            key.interestOps(key.interestOps()|SelectionKey.OP_READ);
            reconnectInterval = INITIAL_RECONNECT_INTERVAL;
            connected.set(true);
            onConnected();
        }
    }

    /**
     * Reads until readBuf is full, no data is waiting (0) or the stream has ended (-1). compact
     * keeps any bytes that onRead left unconsumed, so a partial message can be completed by a
     * later read. End of stream is acted on only when this call brought no bytes; otherwise the
     * next select sees it.
     */
    private void processRead(SelectionKey key) throws Exception {

        ReadableByteChannel channel = (ReadableByteChannel)key.channel();

        int bytesOp = 0, bytesTotal=0;
        while (readBuf.hasRemaining()) {
            bytesOp = channel.read(readBuf);
            if (bytesOp <= 0) {
                break;
            }else{
                bytesTotal+=bytesOp;
                Log.log(getClass(),"...processRead bytesTotal "+bytesTotal+"\t bytesOp"+bytesOp);
            }
        }
        if (bytesTotal > 0) {

            ((Buffer) readBuf).flip();
            onRead(readBuf);
            readBuf.compact();

        } else if (bytesOp == -1) {
            Log.log(getClass(),"peer closed read channel");
            channel.close();

        }

        bytesIn.addAndGet(bytesTotal);
    }

    /**
     * Drops OP_WRITE once writeBuf is empty, so select stops reporting the channel as writable. It
     * wakes waiting senders when anything was sent, and compact returns the buffer to write mode.
     */
    private void processWrite(SelectionKey key) throws IOException {
        WritableByteChannel channel = (WritableByteChannel)key.channel();
        synchronized (writeBuf) {
            ((Buffer) writeBuf).flip(); /* switch to reading mode */
            int bytesOp = 0, bytesTotal=0;
            while (writeBuf.hasRemaining()) {
                if ((bytesOp = channel.write(writeBuf)) <= 0) {
                    break;
                }else{
                    bytesTotal+=bytesOp;
                }
            }

            bytesOut.addAndGet(bytesTotal);

            if (writeBuf.remaining() == 0) { /* done writing */
                key.interestOps(key.interestOps()^SelectionKey.OP_WRITE);
            }
            if (bytesTotal > 0) { /* signal thread(s) waiting in sendSocketWrite */
                writeBuf.notifyAll();
            } else if (bytesOp == -1) {
                Log.log(getClass(),"peer closed write channel");
                channel.close();
            }
            writeBuf.compact();
        }
    }

    /**
     * All callbacks run on the event loop thread, where sendSocketWrite throws instead of waiting
     * when writeBuf is full.
     */
    protected abstract void onConnected() throws Exception;

    protected abstract void onDisconnected();

    /**
     * buffer is in read mode, and bytes left between position and limit are passed again with the
     * next read.
     */
    protected abstract void onRead(ByteBuffer buffer) throws Exception;

    public SocketAddress getAddress() {
        return address;
    }

    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }

    public long getBytesOut() {
        return bytesOut.get();
    }

    public long getBytesIn() {
        return bytesIn.get();
    }

    /**
     * Once connected, repeatedly sends a 2-byte length followed by that many random bytes. nextInt
     * gives at most 32764, so a frame of at most 32766 bytes fits the 65535-byte buffer.
     */
    public static void main(String []  args) throws Exception {

        TcpClient client = new TcpClient() {
            @Override
            protected void onRead(ByteBuffer buffer) throws Exception {
                ((Buffer) buffer).position(buffer.limit());
            }

            @Override
            protected void onConnected() throws Exception {
            }

            @Override
            protected void onDisconnected() {
            }
        };

        while (!client.isConnected()) {
            Thread.sleep(500);
        }

        ByteBuffer buffer = ByteBuffer.allocate(65535);
        Random random = new Random();

        while (true) {
            short size = (short)random.nextInt(Short.MAX_VALUE - 2);
            byte b[] = new byte[size];
            random.nextBytes(b);
            buffer.putShort(size);
            buffer.put(b);
            ((Buffer) buffer).flip();
            try {
                client.sendSocketWrite(buffer);
            } catch (Exception e) {
                String msg = e.getMessage();
                Log.log(TcpClient.class,"exception: " + msg);
                while (!client.isConnected()) {
                    Thread.sleep(1000);
                }
            }
            ((Buffer) buffer).clear();
            Thread.sleep(10);
        }
    }
}
