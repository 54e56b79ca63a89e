/*
 * Holds the TCP link to the centre server and passes its data to whichever screen registered last.
 * Binder calls from screens either open a link (CMD_CONNECT carries the host in the string and the
 * port in the double), ask for the current state (CMD_ATTACH) or send raw packet bytes. Bytes from
 * the socket are buffered in received, cut into frames at the 4E 47 sync, and each known frame
 * goes to the callback as JSON. Without a callback, MainActivity is started with the frame
 * instead. Connection changes are reported through sendState.
 */
package com.brivaza.aidl.service;

import android.app.Service;
import android.content.Intent;
import android.log.Log;
import android.os.IBinder;
import android.os.RemoteException;

import com.brivaza.aidl.IRemoteService;
import com.brivaza.aidl.IServiceCallback;
import com.brivaza.packet.PKService;
import com.brivaza.packet.PacketBuilder;
import com.brivaza.packet.data.ENUiSate;
import com.google.gson.Gson;
import com.teltatra.javataxi.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import util.Logging;

/**
 * 센터 서버와의 TCP 연결을 가지고 있는 서비스.
 * basicTypes(0xFF04, .., port, host) 로 접속하고, 받은 바이트를 전문 단위로 잘라 화면의 콜백에 넘긴다.
 */
public class AIDLService extends Service {

    public static final int CMD_CONNECT = 0xFF04;
    public static final int CMD_ATTACH = 0xFF05;

    /**
     * Replaced on every new host or port; listeners of older clients compare against it and go
     * quiet once it changes.
     */
    private TCPSocketClient client;
    private IServiceCallback callback;
    /**
     * Unconsumed socket bytes, kept between reads so a frame split over several reads is joined;
     * guarded by its own monitor.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private final IRemoteService.Stub binder = new IRemoteService.Stub() {
        @Override
        public void registerCB(IServiceCallback cb) {
            // 마지막으로 등록한 화면의 콜백 하나만 둔다 (ACK 중복 방지)
            callback = cb;
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
            if (anInt == CMD_CONNECT && aString != null) {
                // The port arrives as a double and is truncated, so 18080.0 becomes 18080.
                connect(aString, (int) aDouble);
            } else if (anInt == CMD_ATTACH) {
                sendState();
            }
        }

        @Override
        public void requestWithCallBack(String request, byte[] bytearray, IServiceCallback cb) {
            // Read once, so the null check and the send use the same client even if connect swaps
            // it meanwhile.
            TCPSocketClient c = client;
            if (c != null) c.requestPacket(bytearray);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null) client.stopClient();
        client = null;
    }

    private synchronized void connect(String host, int port) {
        // Same host and port: the running link is kept and only its state is reported again.
        if (client != null && client.HOST.equals(host.trim()) && client.PORT == port) {
            sendState();
            return;
        }
        if (client != null) client.stopClient();
        // Bytes of the old link must not be joined to the first frame of the new one.
        synchronized (received) {
            received.reset();
        }
        // The listener is built inside the constructor call, so it reaches its own client through
        // this one-slot array, filled right after.
        final TCPSocketClient[] link = new TCPSocketClient[1];
        link[0] = new TCPSocketClient(new TCPSocketReceiveListener() {
            @Override
            public void OnTCPSocketReceiveData(byte[] data, String s) {
                if (link[0] == client) onData(data);
            }

            @Override
            public void OnDisconnect(byte[] data, String s) {
                if (link[0] == client) sendState();
            }

            @Override
            public void OnTCPConnect(byte[] data, String s) {
                if (link[0] == client) sendState();
            }
        }, host, port);
        // Assigned before start(), so the first events of the new client already pass the link[0]
        // == client check.
        client = link[0];
        client.start();
    }

    /** 현재 연결 상태를 화면에 알린다: 접속 {"state":2}, 끊김 {"state":3} */
    private void sendState() {
        ENUiSate state = client != null && client.isConnected() ? ENUiSate.UISATE_CONNECT : ENUiSate.UISATE_DISCONNECT;
        IServiceCallback cb = callback;
        if (cb == null) return;
        try {
            cb.execute(new Gson().toJson(state.getSateRoot()));
        } catch (RemoteException e) {
            // A failed remote call means the screen's process is gone; later calls skip it until a
            // screen registers again.
            callback = null;
        }
    }

    /** 4E 47 로 동기를 맞추고 LEN(전체 길이, LE) 만큼 모이면 한 전문씩 넘긴다. 0x7D 는 본문에도 나올 수 있다. */
    private void onData(byte[] data) {
        synchronized (received) {
            received.write(data, 0, data.length);
            byte[] buf = received.toByteArray();
            int at = 0;
            while (true) {
                while (at + 1 < buf.length && !(buf[at] == 0x4E && buf[at + 1] == 0x47)) at++;
                if (at + 4 > buf.length) break;
                // Little-endian total frame length including the header: 30 00 gives 48.
                int len = (buf[at + 2] & 0xFF) | ((buf[at + 3] & 0xFF) << 8);
                // Too short to be a frame, so this is taken as a false sync and the scan resumes
                // one byte further.
                if (len < 7) {
                    at++;
                    continue;
                }
                // Incomplete frame: the loop stops and the bytes from at on wait for the next
                // read.
                if (at + len > buf.length) break;
                deliver(Arrays.copyOfRange(buf, at, at + len));
                at += len;
            }
            received.reset();
            // Drops delivered frames and skipped bytes, keeping only the unfinished tail.
            received.write(buf, at, buf.length - at);
        }
    }

    private void deliver(byte[] frame) {
        PacketBuilder builder = new PacketBuilder();
        PKService pk = builder.findEachCmdAtData(frame, true);
        if (pk == null) {
            // Byte 4 of a frame is its command code.
            Logging.TraceLog(getClass(), "unknown cmd " + String.format("%02X", frame[4]));
            return;
        }
        String json = builder.toReceivePacketToObject(frame, pk);
        IServiceCallback cb = callback;
        try {
            if (cb != null) {
                cb.executeReadCallBack(frame[4], frame, json);
                return;
            }
        } catch (RemoteException e) {
            // The dead callback is dropped and control falls through to starting MainActivity with
            // this frame.
            callback = null;
        }
        // 화면이 없으면 메인 화면을 띄워 전문을 넘긴다
        Log.log(getClass(), "no screen, start MainActivity " + json);
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP hands the
        // intent to a MainActivity already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("aidl_param_string_", json);
        startActivity(intent);
    }
}
