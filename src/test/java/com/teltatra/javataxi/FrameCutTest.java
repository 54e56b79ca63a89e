/*
 * Builds three notice frames with code 0x64 through the Wire encoder and sends them to driver 1001
 * in pieces whose boundaries do not match the frames. The test passes only if exactly three
 * messages are stored, with their decoded titles in the order sent.
 */
package com.teltatra.javataxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivaza.dao.DAOMessage;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.PRCMD64;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.center.Wire;
import util.UTILString;

/** AIDLService cuts the TCP stream into frames: split and joined frames reach the screen whole. */
public class FrameCutTest extends HostTest {


    private static byte[] notice(String title) {
        // Body: a zero byte, the title, the title with a suffix, and a 14-character ASCII
        // timestamp.
        return Wire.frame(0x64, new Wire.Out().u8(0).str(title).str(title + " 내용").ascii("20240101120000").bytes());
    }

    private static byte[] join(byte[] a, byte[] b) {
        // copyOf pads a with zeros to the total length, and b then fills the tail.
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Test
    public void splitAndJoinedNoticesBecomeWholeMessages() throws Exception {
        MainActivity main = host.loginMain();
        byte[] a = notice("첫째 공지");
        byte[] b = notice("둘째 공지");
        byte[] c = notice("셋째 공지");

        // a cut inside its header, b cut inside its body and joined to a's tail, c whole behind b
        host.center.sendRaw(1001, Arrays.copyOf(a, 3),
                join(Arrays.copyOfRange(a, 3, a.length), Arrays.copyOf(b, 12)),
                join(Arrays.copyOfRange(b, 12, b.length), c));

        List<String> titles = new ArrayList<>();
        // Rebuilds the title list from the stored command bodies on every poll, decoding title
        // bytes as EUC-KR; SQLException is rethrown unchecked because the lambda cannot throw it.
        assertTrue(AppHost.waitFor(() -> {
            titles.clear();
            try {
                for (DAOMessage m : DatabaseHelper.getHelper(main).getDaoMessage().queryForAll()) {
                    titles.add(UTILString.getStringEUCKR(new Gson().fromJson(m.getCmdBody(), PRCMD64.class).getTitle()));
                }
            } catch (java.sql.SQLException e) {
                throw new IllegalStateException(e);
            }
            return titles.size() == 3;
        }, 5000));
        // The order shows that the frames were joined and handled as they arrived.
        assertEquals(Arrays.asList("첫째 공지", "둘째 공지", "셋째 공지"), titles);
    }
}
