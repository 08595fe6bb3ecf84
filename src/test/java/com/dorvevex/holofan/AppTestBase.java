/*
 * Base class for the app's Robolectric tests. After each test it drops EventBus's default instance
 * and tears down Glide, so the next App start builds them afresh.
 */
package com.dorvevex.holofan;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Robolectric starts App anew for every test in one class loader, while Android starts it once a
 * process: the libraries' process-wide singletons that App.onCreate installs are cleared after each
 * test. Conscrypt stays off: first among the providers, it keeps the JDK TLS of the stand-in cloud
 * server from starting.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void clearProcessSingletons() throws Exception {
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        // Nulling the private static field makes the next EventBus.getDefault() create a new bus,
        // so subscribers from a finished test never receive later events.
        defaultInstance.set(null, null);
        Glide.tearDown();
    }
}
