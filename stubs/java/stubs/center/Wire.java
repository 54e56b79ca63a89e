/*
 * Stand-in for the taxi dispatch center's servers, for tests and tries: the frame layer.
 * Frame = 4E 47 | LEN u16 LE (whole frame) | CMD | ERR | body | 7D; integers little-endian.
 * Written from the terminal's side of the wire (com.brivaza.packet.PKACKItem layouts).
 */
package stubs.center;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Wire {
    static final Charset EUC_KR = Charset.forName("EUC-KR");

    private Wire() {
    }

    /** Writes a server frame body field by field. */
    public static final class Out {
        private final ByteArrayOutputStream b = new ByteArrayOutputStream();

        public Out u8(int v) {
            b.write(v & 0xFF);
            return this;
        }

        public Out i16(int v) { return u8(v).u8(v >> 8); }

        public Out i32(int v) { return i16(v).i16(v >> 16); }

        public Out raw(byte[] v) {
            b.write(v, 0, v.length);
            return this;
        }

        /** i16 length + EUC-KR text. */
        public Out str(String s) {
            byte[] v = s == null ? new byte[0] : s.getBytes(EUC_KR);
            return i16(v.length).raw(v);
        }

        /** i16 length + EUC-KR text with every byte XOR 0xFF, as the app decodes with UTILString.getStringEUCKx67x68x69. */
        public Out xstr(String s) {
            byte[] v = s == null ? new byte[0] : s.getBytes(EUC_KR);
            for (int i = 0; i < v.length; i++) {
                v[i] = (byte) (v[i] ^ 0xFF);
            }
            return i16(v.length).raw(v);
        }

        /** Fixed-size ASCII field, e.g. a 14-byte yyyyMMddHHmmss time. */
        public Out ascii(String s) { return raw(s.getBytes(StandardCharsets.US_ASCII)); }

        public byte[] bytes() { return b.toByteArray(); }
    }

    public static byte[] frame(int cmd, byte[] body) {
        int len = 6 + body.length + 1;
        byte[] f = new byte[len];
        f[0] = 0x4E;
        f[1] = 0x47;
        f[2] = (byte) len;
        f[3] = (byte) (len >> 8);
        f[4] = (byte) cmd;
        f[5] = 0x00;
        System.arraycopy(body, 0, f, 6, body.length);
        f[len - 1] = 0x7D;
        return f;
    }

    /** Reads a terminal frame; starts after the 6-byte header and stops before the tail. */
    static final class In {
        private final byte[] f;
        private int p = 6;
        private final int end;

        In(byte[] frame) {
            f = frame;
            end = frame.length - 1;
        }

        int u8() { return p < end ? f[p++] & 0xFF : 0; }

        int i16() { return (short) (u8() | u8() << 8); }

        int i32() { return u8() | u8() << 8 | u8() << 16 | u8() << 24; }

        byte[] bytes(int n) {
            n = Math.max(0, Math.min(n, end - p));
            byte[] v = new byte[n];
            System.arraycopy(f, p, v, 0, n);
            p += n;
            return v;
        }

        String text(int n) { return new String(bytes(n), StandardCharsets.UTF_8); }

        /** All bytes up to the tail. */
        byte[] rest() { return bytes(end - p); }
    }

    /**
     * Common block C: driverId i32 | sizeofcdma i16 | cdma | gpscnt u8 | GPS 17
     * (date 3, time 3, lon i32, lat i32, speed u8, degree i16) | reporttime 6.
     */
    static final class Common {
        int driverId;
        String cdma;
        int lon;
        int lat;

        static Common read(In in) {
            Common c = new Common();
            c.driverId = in.i32();
            c.cdma = in.text(in.i16());
            in.u8();
            in.bytes(6);
            c.lon = in.i32();
            c.lat = in.i32();
            in.u8();
            in.i16();
            in.bytes(6);
            return c;
        }
    }

    /** Cuts a TCP byte stream into whole frames: sync on 4E 47, then LEN bytes. */
    static final class Cutter {
        private byte[] buf = new byte[0];

        /** Adds bytes and returns the frames now complete (possibly none). */
        java.util.List<byte[]> add(byte[] data, int n) {
            byte[] nb = new byte[buf.length + n];
            System.arraycopy(buf, 0, nb, 0, buf.length);
            System.arraycopy(data, 0, nb, buf.length, n);
            buf = nb;
            java.util.List<byte[]> out = new java.util.ArrayList<byte[]>();
            int p = 0;
            while (true) {
                while (p + 1 < buf.length && !(buf[p] == 0x4E && buf[p + 1] == 0x47)) {
                    p++;
                }
                if (p + 4 > buf.length) {
                    break;
                }
                int len = (buf[p + 2] & 0xFF) | (buf[p + 3] & 0xFF) << 8;
                if (len < 7) {
                    p++;
                    continue;
                }
                if (p + len > buf.length) {
                    break;
                }
                byte[] f = new byte[len];
                System.arraycopy(buf, p, f, 0, len);
                out.add(f);
                p += len;
            }
            if (p + 1 == buf.length && buf[p] != 0x4E) {
                p++;
            }
            byte[] rest = new byte[buf.length - p];
            System.arraycopy(buf, p, rest, 0, rest.length);
            buf = rest;
            return out;
        }
    }
}
