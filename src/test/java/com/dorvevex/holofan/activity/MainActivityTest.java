package com.dorvevex.holofan.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorvevex.holofan.AppHost;
import com.dorvevex.holofan.AppTestBase;

import org.junit.After;
import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    private AppHost host;

    @After
    public void stopApp() {
        if (host != null) host.stop();
    }

    @Test
    public void appStartsWithTheServiceBound() {
        host = AppHost.start();
        assertTrue(AppHost.waitFor(() -> host.activity().connectionService != null, 5000));
        assertSame(host.connectionService(), host.activity().connectionService);
        assertNotNull(host.activity().getSupportFragmentManager().getFragments());
    }
}
