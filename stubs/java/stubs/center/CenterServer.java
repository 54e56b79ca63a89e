/*
 * Stand-in for the taxi dispatch center's servers (TCP dispatch server and HTTP API), for tests and
 * tries. Runs in the caller's JVM on 127.0.0.1 at the ports the caller picks (0 = any free port).
 * Drivers log in, report state and position, wait in zone queues and get calls offered to the nearest
 * free driver; all state is kept in memory, starting from stubs/center-data.json.
 */
package stubs.center;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.center.CenterData.Call;
import stubs.center.CenterData.Calls;
import stubs.center.CenterData.Center;
import stubs.center.CenterData.Driver;
import stubs.center.CenterData.Zone;

public final class CenterServer {
    public static final String DEFAULT_DATA = "stubs/center-data.json";

    final CenterData data;
    final Map<Integer, Call> calls = new LinkedHashMap<Integer, Call>();
    final List<CenterData.Inquiry> inquiries = new ArrayList<CenterData.Inquiry>();
    volatile String version;
    volatile boolean paid;
    volatile boolean silent;

    private final ServerSocket tcp;
    private final CenterHttp http;
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    private final Map<Integer, List<byte[]>> received = new HashMap<Integer, List<byte[]>>();
    private int nextCall = 1001;
    private int nextMessage = 1;

    public static CenterServer start(int tcpPort, int httpPort, String dataFile) throws IOException {
        return new CenterServer(tcpPort, httpPort, dataFile);
    }

    public CenterServer(int tcpPort, int httpPort, String dataFile) throws IOException {
        data = CenterData.load(dataFile == null ? DEFAULT_DATA : dataFile);
        version = data.version;
        tcp = new ServerSocket();
        tcp.bind(new InetSocketAddress("127.0.0.1", tcpPort));
        http = new CenterHttp(this, httpPort);
        Thread t = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "center-tcp-accept");
        t.setDaemon(true);
        t.start();
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    public int getHttpPort() {
        return http.port();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getHttpPort();
    }

    public void stop() {
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) {
            c.close();
        }
        http.stop();
    }

    // ---------------------------------------------------------------- caller API

    /** Creates a passenger call and offers it (0xB7) to the nearest free driver. Returns its index. */
    public synchronized int newCall(String place, double lon, double lat, String destination,
                                    double destLon, double destLat, String customerNumber) {
        Call call = new Call();
        call.index = nextCall++;
        call.place = place;
        call.lon = micro(lon);
        call.lat = micro(lat);
        call.destination = destination;
        call.destLon = micro(destLon);
        call.destLat = micro(destLat);
        call.customer = customerNumber;
        call.requested = now14();
        calls.put(call.index, call);
        offer(call);
        return call.index;
    }

    /** Cancels a call from the center's side; the driver it was offered or allocated to gets 0xB3. */
    public synchronized boolean cancelCall(int callIndex, String message) {
        Call call = calls.get(callIndex);
        if (call == null || isFinal(call)) {
            return false;
        }
        int target = call.driverId != 0 ? call.driverId : call.offeredTo;
        call.state = Calls.CENTER_CANCELLED;
        call.offeredTo = 0;
        Driver d = data.driver(target);
        if (d != null) {
            if (d.callIndex == callIndex) {
                d.callIndex = 0;
            }
            String text = message == null || message.isEmpty() ? "고객이 호출을 취소했습니다." : message;
            send(d, 0xB3, new Wire.Out().i32(callIndex).u8(0).str(text).bytes());
        }
        return true;
    }

    /** Withdraws a call (e.g. the dispatcher gave it to another car); its driver gets 0x70 with the reason. */
    public synchronized boolean failCall(int callIndex, String reason) {
        Call call = calls.get(callIndex);
        if (call == null || isFinal(call)) {
            return false;
        }
        Driver d = data.driver(call.driverId != 0 ? call.driverId : call.offeredTo);
        call.state = Calls.FAILED;
        call.offeredTo = 0;
        if (d != null && d.callIndex == callIndex) {
            d.callIndex = 0;
        }
        return send(d, 0x70, new Wire.Out().i32(callIndex).str(reason).bytes());
    }

    /** The call's state code (see CenterData.Calls), or null for an unknown call. */
    public synchronized String callState(int callIndex) {
        Call call = calls.get(callIndex);
        return call == null ? null : call.state;
    }

    /** The driver a call is allocated to (0 if none). */
    public synchronized int callDriver(int callIndex) {
        Call call = calls.get(callIndex);
        return call == null ? 0 : call.driverId;
    }

    /** Pushes a notice (0x64). */
    public synchronized boolean pushNotice(int driverId, String title, String message) {
        return send(data.driver(driverId), 0x64,
                new Wire.Out().u8(0).str(title).str(message).ascii(now14()).bytes());
    }

    /** Pushes a message (0x65); returns its messageIdx, which the terminal echoes in its ack. */
    public synchronized int pushMessage(int driverId, String title, String message) {
        int idx = nextMessage++;
        send(data.driver(driverId), 0x65, new Wire.Out().u8(0).str(title).str(message).i32(idx).bytes());
        return idx;
    }

    /** Pushes a destination (0x62). */
    public synchronized boolean pushDestination(int driverId, double lon, double lat, String destination) {
        return send(data.driver(driverId), 0x62,
                new Wire.Out().i32(micro(lon)).i32(micro(lat)).str(destination).bytes());
    }

    /** Pushes the driver's queue place and zone index (0x78); place 0 when not waiting. */
    public synchronized boolean pushZone(int driverId) {
        Driver d = data.driver(driverId);
        int place = 0;
        int zone = 0;
        for (int i = 0; i < data.zones.size(); i++) {
            int at = data.zones.get(i).queue.indexOf(driverId);
            if (at >= 0) {
                place = at + 1;
                zone = i;
            }
        }
        return send(d, 0x78, new Wire.Out().i32(place).i16(zone).bytes());
    }

    /** The center's auto-wait puts the driver at the end of the zone's queue (out of any other) and pushes 0x78. */
    public synchronized boolean queue(int driverId, int zoneIndex) {
        Driver d = data.driver(driverId);
        if (d == null || zoneIndex >= data.zones.size()) {
            return false;
        }
        leaveQueue(d);
        data.zones.get(zoneIndex).queue.add(driverId);
        d.carState = 3;
        return pushZone(driverId);
    }

    /** Writes raw bytes to a driver's socket, one piece at a time with a short pause between. */
    public boolean sendRaw(int driverId, byte[]... pieces) {
        Conn c;
        synchronized (this) {
            Driver d = data.driver(driverId);
            c = d == null ? null : (Conn) d.conn;
        }
        if (c == null) {
            return false;
        }
        for (int i = 0; i < pieces.length; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            if (!c.write(pieces[i])) {
                return false;
            }
        }
        return true;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** While set, a driver's 0xB2 gets its ack but no decision (no 0xB8 or 0xB0), as from a center that went quiet. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Answers the driver's latest unanswered inquiry. */
    public synchronized boolean addAnswer(int driverId, String answer) {
        for (int i = inquiries.size() - 1; i >= 0; i--) {
            CenterData.Inquiry q = inquiries.get(i);
            if (q.driverId == driverId && q.answer == null) {
                q.answer = answer;
                return true;
            }
        }
        return false;
    }

    /** Flags a driver suspended: 0x13 answers userState 0, no queue, no calls. */
    public synchronized void suspend(int driverId) {
        Driver d = data.driver(driverId);
        if (d != null) {
            d.suspended = true;
            leaveQueue(d);
        }
    }

    /** The car state last reported (EnumCarState code), -1 for an unknown driver. */
    public synchronized int driverState(int driverId) {
        Driver d = data.driver(driverId);
        return d == null ? -1 : d.carState;
    }

    /** {lon, lat} in degrees from the driver's last GPS block. */
    public synchronized double[] position(int driverId) {
        Driver d = data.driver(driverId);
        return d == null ? null : new double[] {d.lon / 1e6, d.lat / 1e6};
    }

    /** How many terminals are connected now. */
    public int connections() {
        int n = 0;
        for (Conn c : conns) {
            if (!c.socket.isClosed()) n++;
        }
        return n;
    }

    /** The last whole frame with this command byte received from the driver, or null. */
    public synchronized byte[] lastPacket(int driverId, int cmd) {
        List<byte[]> list = received.get(driverId);
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            if ((list.get(i)[4] & 0xFF) == cmd) {
                return list.get(i);
            }
        }
        return null;
    }

    /** How many frames with this command byte the driver has sent. */
    public synchronized int count(int driverId, int cmd) {
        int n = 0;
        for (byte[] f : received.getOrDefault(driverId, new ArrayList<byte[]>())) {
            n += (f[4] & 0xFF) == cmd ? 1 : 0;
        }
        return n;
    }

    /** {long, lati} from the driver's last jvregdriverlocation.jsp report, or null. */
    public synchronized double[] reportedLocation(int driverId) {
        return http.locations.get(driverId);
    }

    /** How many HTTP requests reached this path. */
    public int hits(String path) {
        return http.hits.getOrDefault(path, 0);
    }

    /** The form parameters (decrypted) of the last HTTP request to this path, e.g. "/mainPay.do". */
    public Map<String, String> lastParams(String path) {
        return http.lastParams.get(path);
    }

    // ---------------------------------------------------------------- TCP

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c, "center-tcp-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        final Wire.Cutter cutter = new Wire.Cutter();
        int driverId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            out = socket.getOutputStream();
        }

        public void run() {
            byte[] b = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(b)) > 0) {
                    for (byte[] f : cutter.add(b, n)) {
                        try {
                            onFrame(this, f);
                        } catch (RuntimeException e) {
                            System.err.println("center: bad frame " + e);
                        }
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
                closed(this);
            }
        }

        boolean write(byte[] bytes) {
            synchronized (out) {
                try {
                    out.write(bytes);
                    out.flush();
                    return true;
                } catch (IOException e) {
                    close();
                    return false;
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized void closed(Conn c) {
        conns.remove(c);
        Driver d = data.driver(c.driverId);
        if (d != null && d.conn == c) {
            d.conn = null;
            release(d);
        }
    }

    private synchronized void onFrame(Conn c, byte[] f) {
        int cmd = f[4] & 0xFF;
        Wire.In in = new Wire.In(f);
        switch (cmd) {
            case 0x11:
                login(c, in);
                break;
            case 0x12: case 0x13: case 0x31: case 0x33: case 0x34: case 0x35:
            case 0x39: case 0x40: case 0x41: case 0x42: case 0x77: case 0xB2: case 0xE2:
                request(c, cmd, in);
                break;
            default:
                break; // acks of pushes (0x62, 0x64, 0x65, 0x75, 0x78, 0xB0, 0xB3, 0xB7, 0xB8 ...): recorded only
        }
        List<byte[]> list = received.get(c.driverId);
        if (list == null) {
            list = new ArrayList<byte[]>();
            received.put(c.driverId, list);
        }
        list.add(f);
    }

    /** 0x11: C | userid i32 | userpasswd i32 | centercd 2 | sizeofgcm i16 | gcmkey. */
    private void login(Conn c, Wire.In in) {
        Wire.Common cm = Wire.Common.read(in);
        int userId = in.i32();
        int password = in.i32();
        String centerCode = new String(in.bytes(2), StandardCharsets.US_ASCII);
        Driver d = data.driver(userId);
        Wire.Out o = new Wire.Out();
        if (d == null || d.password != password) {
            o.i32(0).str("아이디 또는 비밀번호가 맞지 않습니다.").u8(0).u8(0).u8(0);
        } else {
            bind(c, d);
            d.centerCode = centerCode;
            d.carState = 0;
            seen(d, cm);
            o.i32(d.id).str("").u8(d.agreeService).u8(d.agreePrivateInfo).u8(d.agreeLocation);
        }
        c.write(Wire.frame(0x11, o.bytes()));
    }

    private void bind(Conn c, Driver d) {
        c.driverId = d.id;
        d.conn = c;
    }

    private void request(Conn c, int cmd, Wire.In in) {
        Wire.Common cm = Wire.Common.read(in);
        Driver d = data.driver(c.driverId != 0 ? c.driverId : cm.driverId);
        if (d == null) {
            return; // not logged in: the center does not answer
        }
        if (d.conn != c) {
            bind(c, d); // the terminal reconnected without a new login
        }
        seen(d, cm);
        Wire.Out o = new Wire.Out();
        switch (cmd) {
            case 0x12:
                d.agreeService = in.u8();
                d.agreePrivateInfo = in.u8();
                d.agreeLocation = in.u8();
                o.u8(1);
                break;
            case 0x13: {
                in.i32();
                in.u8();
                d.carState = in.u8();
                Call call = calls.get(d.callIndex);
                o.i32(d.callIndex).u8(call == null ? 0 : Integer.parseInt(call.state)).u8(d.carState)
                        .u8(d.suspended ? 0 : 1);
                break;
            }
            case 0x31:
                d.carState = in.u8();
                if (d.carState == 1 || d.carState == 9) {
                    release(d);
                }
                break;
            case 0x33:
            case 0x34: {
                int carState = in.u8();
                Call call = callOf(d, in.i32());
                d.carState = carState;
                if (call != null && cmd == 0x33) {
                    call.state = Calls.PICKED_UP;
                } else if (call != null) {
                    call.state = Calls.DROPPED_OFF;
                    d.callIndex = 0;
                }
                break;
            }
            case 0x35: {
                Call call = callOf(d, in.i32());
                if (call != null) {
                    call.state = Calls.DRIVER_CANCELLED;
                    d.callIndex = 0;
                }
                break;
            }
            case 0x39:
                settings(d, o);
                break;
            case 0x40:
                o.i32(join(d, in.u8()));
                break;
            case 0x41:
                leaveQueue(d);
                o.u8(1);
                break;
            case 0x42: {
                StringBuilder counts = new StringBuilder();
                for (Zone z : data.zones) {
                    counts.append(counts.length() > 0 ? "," : "").append(z.queue.size());
                }
                byte[] v = counts.toString().getBytes(Wire.EUC_KR);
                o.i32(v.length).raw(v);
                break;
            }
            case 0x77:
                in.rest(); // the customer number; this center has no callback system
                o.u8(0);
                break;
            case 0xB2:
                c.write(Wire.frame(0xB2, new byte[0]));
                answerLater(d, in.u8(), in.i32());
                return;
            default:
                break; // 0xE2: empty reply
        }
        c.write(Wire.frame(cmd, o.bytes()));
    }

    /** Keeps the phone number and (non-zero) position from the common block. */
    private static void seen(Driver d, Wire.Common cm) {
        if (!cm.cdma.isEmpty()) {
            d.phone = cm.cdma;
        }
        if (cm.lon != 0 || cm.lat != 0) {
            d.lon = cm.lon;
            d.lat = cm.lat;
        }
    }

    /** The driver's call with this index, or the call allocated to the driver. */
    private Call callOf(Driver d, int index) {
        Call call = calls.get(index);
        if (call == null || call.driverId != d.id) {
            call = calls.get(d.callIndex);
        }
        return call != null && call.driverId == d.id && !isFinal(call) ? call : null;
    }

    /** 0x39 reply (PKACKItem.CMD39CB). */
    private void settings(Driver d, Wire.Out o) {
        Center ce = data.center(d.centerCode);
        StringBuilder names = new StringBuilder();
        for (Zone z : data.zones) {
            names.append(names.length() > 0 ? "," : "").append(z.name);
        }
        String phone = ce == null ? "" : ce.phone;
        o.i16(ce == null ? 15 : ce.emptyReportSec).i16(ce == null ? 5 : ce.drivingReportSec)
                .u8(1).u8(1).u8(1)          // isCallavable, cntGpsEmptyCar, cntGpsRealCar
                .i16(500).i16(0)            // areaCancablecircle (m), reservationlimitetime
                .str(names.toString())      // sizeOfwaitList + waitList
                .i16(10).u8(1)              // allocwaitinterval (s): the offer's countdown, callbuttonavable
                .xstr(phone).str(phone)     // alloclinenum (XOR), callcenternum
                .i16(100).i16(10).i16(10)   // softwareverinfo, intervalcallstate, intervalcalldisplay
                .u8(data.zones.isEmpty() ? 0 : 1).u8(1).u8(1); // allocwaitavable, callstateavable, userinfocraptavable
    }

    // ---------------------------------------------------------------- wait zones

    /** 0x40: place in the zone's queue, or 0 when the driver is outside the zone. */
    private int join(Driver d, int zoneIndex) {
        if (d.suspended || zoneIndex >= data.zones.size()) {
            return 0;
        }
        Zone z = data.zones.get(zoneIndex);
        int at = z.queue.indexOf(d.id);
        if (at >= 0) {
            return at + 1;
        }
        if (distance(d.lon, d.lat, micro(z.lon), micro(z.lat)) > z.radius) {
            return 0;
        }
        leaveQueue(d);
        z.queue.add(d.id);
        d.carState = 3;
        return z.queue.size();
    }

    /** Takes the driver out of any queue and tells each driver behind the new place (0x75). */
    private void leaveQueue(Driver d) {
        for (Zone z : data.zones) {
            int at = z.queue.indexOf(d.id);
            if (at < 0) {
                continue;
            }
            z.queue.remove(at);
            for (int i = at; i < z.queue.size(); i++) {
                send(data.driver(z.queue.get(i)), 0x75, new Wire.Out().i32(i + 1).bytes());
            }
        }
    }

    /** The driver logged off, went driving or dropped the connection. */
    private void release(Driver d) {
        leaveQueue(d);
        for (Call call : new ArrayList<Call>(calls.values())) {
            if (Calls.OFFERED.equals(call.state) && call.offeredTo == d.id) {
                call.tried.add(d.id);
                offer(call);
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    /** Offers the call (0xB7) to the nearest free driver it was not yet offered to, or fails it. */
    private void offer(Call call) {
        Driver best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Driver d : data.drivers) {
            if (call.tried.contains(d.id) || !isFree(d)) {
                continue;
            }
            double m = distance(d.lon, d.lat, call.lon, call.lat);
            if (m < bestDistance) {
                best = d;
                bestDistance = m;
            }
        }
        if (best == null) {
            call.state = Calls.FAILED;
            call.offeredTo = 0;
            return;
        }
        call.state = Calls.OFFERED;
        call.offeredTo = best.id;
        Wire.Out o = new Wire.Out().i32(call.index).i32(call.lon).i32(call.lat)
                .xstr(call.place).xstr("")
                .i32(call.destLon).i32(call.destLat).xstr(call.destination)
                .u8(0).str("").str("")
                .i16((int) Math.min(Short.MAX_VALUE, bestDistance));
        send(best, 0xB7, o.bytes());
    }

    private boolean isFree(Driver d) {
        if (d.conn == null || d.suspended || d.callIndex != 0 || (d.carState != 0 && d.carState != 3)
                || (d.lon == 0 && d.lat == 0)) {
            return false;
        }
        for (Call call : calls.values()) {
            if (Calls.OFFERED.equals(call.state) && call.offeredTo == d.id) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides on a driver's 0xB2 a moment later, as a center across the network does: the
     * terminal shows its wait for the allocation before the answer can reach it.
     */
    private void answerLater(final Driver d, final int callState, final int index) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (CenterServer.this) {
                    if (!silent) answer(d, callState, index);
                }
            }
        }, "center-dispatch");
        t.setDaemon(true);
        t.start();
    }

    /** 0xB2 from a driver: 1 accept, 2 reject, 3 time-over. */
    private void answer(Driver d, int callState, int index) {
        Call call = calls.get(index);
        boolean offeredHere = call != null && Calls.OFFERED.equals(call.state) && call.offeredTo == d.id;
        if (callState == 1 && offeredHere) {
            allocate(call, d);
        } else if (callState == 1) {
            byte[] reason = "이미 배차된 콜입니다.".getBytes(Wire.EUC_KR);
            send(d, 0xB0, new Wire.Out().i32(index).i16(reason.length).raw(reason).bytes());
        } else if (offeredHere) {
            call.tried.add(d.id);
            offer(call);
        }
    }

    /** Allocates the call to the driver and sends the confirmation (0xB8). */
    private void allocate(Call call, Driver d) {
        call.state = Calls.ALLOCATED;
        call.driverId = d.id;
        call.offeredTo = 0;
        d.callIndex = call.index;
        leaveQueue(d);
        Wire.Out o = new Wire.Out().i32(call.index).i32(call.lon).i32(call.lat)
                .xstr(call.place).xstr("").xstr(call.customer).str("")
                .ascii(call.requested).u8(0).ascii(now14())
                .i32(call.destLon).i32(call.destLat).xstr(call.destination)
                .u8(0).str("").str("")
                .i16((int) Math.min(Short.MAX_VALUE, distance(d.lon, d.lat, call.lon, call.lat)));
        send(d, 0xB8, o.bytes());
    }

    private static boolean isFinal(Call call) {
        String s = call.state;
        return Calls.FAILED.equals(s) || Calls.DROPPED_OFF.equals(s) || Calls.DRIVER_CANCELLED.equals(s)
                || Calls.CENTER_CANCELLED.equals(s);
    }

    // ---------------------------------------------------------------- helpers

    private boolean send(Driver d, int cmd, byte[] body) {
        Conn c = d == null ? null : (Conn) d.conn;
        return c != null && c.write(Wire.frame(cmd, body));
    }

    /** The driver queued in a zone, by zone name; null when not waiting. */
    synchronized String zoneOf(int driverId) {
        for (Zone z : data.zones) {
            if (z.queue.contains(driverId)) {
                return z.name;
            }
        }
        return null;
    }

    static int micro(double degrees) {
        return (int) Math.round(degrees * 1e6);
    }

    /** Great-circle distance in metres between two points in micro-degrees. */
    static double distance(int lon1, int lat1, int lon2, int lat2) {
        double p1 = Math.toRadians(lat1 / 1e6);
        double p2 = Math.toRadians(lat2 / 1e6);
        double dp = p2 - p1;
        double dl = Math.toRadians((lon2 - lon1) / 1e6);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String now14() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
