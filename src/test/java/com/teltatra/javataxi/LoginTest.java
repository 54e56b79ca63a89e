package com.teltatra.javataxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivaza.dao.DAOUser;
import com.teltatra.javataxi.fra.FragmentUIMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void driverLogsInAndReachesMainScreen() throws Exception {
        MainActivity main = host.loginMain();

        assertTrue(AppHost.screen(main) instanceof FragmentUIMain);
        DAOUser user = DAOUser.queryActivateUser(main);
        assertEquals(1001, user.getDriverId());
        assertNotNull(host.center.lastPacket(1001, 0x39));
        assertNotNull(host.center.lastPacket(1001, 0x42));
        assertNotNull(host.center.lastPacket(1001, 0x13));
    }
}
