package com.teltatra.javataxi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test with a fresh host (and center stand-in) for each test method. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    protected AppHost host;

    /**
     * A fresh host per test so no connection or stored state crosses tests; stopHost runs even
     * when a test fails.
     */
    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }
}
