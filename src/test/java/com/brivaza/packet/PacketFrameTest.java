/*
 * Builds protocol frames through the packet classes under Robolectric and reads them back with
 * PacketBuilder. phone() grants the phone-number permission and sets a dashed line-1 number, which
 * the frames must carry as 11 digits. The first test stores a GPS fix and an active user before
 * composing a 0x41 frame; the second captures the bytes that the 0x72 handler sends through a stub
 * service.
 */
package com.brivaza.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.brivaza.aidl.IRemoteService;
import com.brivaza.aidl.IServiceCallback;
import com.brivaza.aidl.service.GPSManager;
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PacketFrameTest {

    private static Application phone() {
        Application app = RuntimeEnvironment.getApplication();
        // Reading the line-1 number requires this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("010-1234-5678");
        return app;
    }

    @Test
    public void leaveWaitFrameIsBuiltAndReadBack() throws Exception {
        Application app = phone();
        Location fix = new Location("gps");
        fix.setLongitude(126.978);
        fix.setLatitude(37.5665);
        // 12/3.6 m/s is 12 km/h; the extra 0.01 m/s puts the value just above it.
        fix.setSpeed(12 / 3.6f + 0.01f);
        fix.setBearing(270);
        GPSManager.newInstance(app).setLocation(fix);
        DAOUser user = new DAOUser(app);
        user.setDriverId(1234);
        user.setActive(true);
        // Stored as an active user, whose driver id goes into the frame below.
        DatabaseHelper.getHelper(app).getDaoUser().create(user);

        byte[] frame = new PKCMD41().composePacketByOder(app, null);

        // protocol sample: header, driver 1234, "01012345678", one GPS fix (date/time bytes vary), tail
        assertEquals(48, frame.length);
        // Sync 4E 47, length 30 00 = 48 matching frame.length, command 0x41, driver D2 04 = 1234
        // little-endian, and 0x0B = 11, the length of the number that follows.
        assertArrayEquals(new byte[] {0x4E, 0x47, 0x30, 0x00, 0x41, 0x33, (byte) 0xD2, 0x04, 0, 0, 0x0B, 0}, Arrays.copyOf(frame, 12));
        assertEquals("01012345678", new String(frame, 12, 11, "US-ASCII"));
        assertArrayEquals(new byte[] {(byte) 0xD0, (byte) 0x87, (byte) 0x91, 0x07, 0x24, 0x38, 0x3D, 0x02, 0x0C, 0x0E, 0x01},
                Arrays.copyOfRange(frame, 30, 41));
        // The frame's last byte, at index length - 1.
        assertEquals(0x7D, frame[47]);

        PacketBuilder builder = new PacketBuilder();
        PKService pk = builder.findEachCmdAtData(frame, false);
        assertSame(PKService.PK41REQ, pk);
        JsonObject json = JsonParser.parseString(builder.toReceivePacketToObject(frame, pk)).getAsJsonObject();
        assertEquals(1234, json.get("driverId").getAsInt());
        assertEquals(11, json.get("sizeofcdma").getAsInt());
        assertEquals(11, json.get("cdmanumber").getAsJsonArray().size());
    }

    @Test
    public void callWonReplyCarriesTheTerminalNumberAndItsLength() throws Exception {
        // One-slot holder, so the anonymous stub can hand the sent bytes back to the test.
        byte[][] sent = new byte[1][];
        new PRCMD72().executeCallBack(phone(), new IRemoteService.Stub() {
            @Override public void registerCB(IServiceCallback cb) {}
            @Override public void basicTypes(int i, long l, boolean b, float f, double d, String s) {}
            // Only requestWithCallBack records anything; the captured bytes are the reply the
            // handler sent.
            @Override public void requestWithCallBack(String request, byte[] bytes, IServiceCallback cb) { sent[0] = bytes; }
        }, null);

        // The captured reply is parsed with the PK72RECCB layout.
        JsonObject json = JsonParser.parseString(new PacketBuilder().toReceivePacketToObject(sent[0], PKService.PK72RECCB)).getAsJsonObject();
        assertEquals(11, json.get("sizeofterminalnumber").getAsInt());
        assertEquals(11, json.get("terminalnumber").getAsJsonArray().size());
    }
}
