package app.core;

import com.dorvevex.holofan.activity.DeviceDetailsActivity;
import com.dorvevex.holofan.activity.EditMediaActivity;
import com.dorvevex.holofan.activity.MainActivity;
import com.dorvevex.holofan.fragment.DeviceFragment;
import com.dorvevex.holofan.fragment.DevicePreviewFragment;
import com.dorvevex.holofan.service.ConnectionService;

import java.util.HashMap;
import java.util.Map;

import k.a.a.r.a_2;
import k.a.a.r.b_2;
import k.a.a.r.c_2;
import k.a.a.r.d_2;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lookup table from class to b_2, filled during class initialisation.
 */
public class SubscriberIndex implements c_2 {

    public static final Map<Class<?>, b_2> SUBSCRIBER_INDEX;

    static {
        // register is public, so entries can still be added after this block runs.
        SUBSCRIBER_INDEX = new HashMap<>();
        register(new a_2(DeviceFragment.class, true, new d_2[]{
                new d_2("onActivityEvent", MainActivity.ConnectionHolder.class, ThreadMode.MAIN),
        }));
        register(new a_2(DevicePreviewFragment.class, true, new d_2[]{
                new d_2("onServiceEvent", ConnectionService.EventMessage.class, ThreadMode.MAIN),
                new d_2("onActivityEvent", MainActivity.ConnectionHolder.class, ThreadMode.MAIN),
        }));
        register(new a_2(EditMediaActivity.class, true, new d_2[]{
                new d_2("onServiceEvent", ConnectionService.EventMessage.class, ThreadMode.MAIN),
        }));
        register(new a_2(MainActivity.class, true, new d_2[]{
                new d_2("onEvent", ConnectionService.EventMessage.class, ThreadMode.MAIN),
        }));
        register(new a_2(DeviceDetailsActivity.class, true, new d_2[]{
                new d_2("onEvent", ConnectionService.EventMessage.class, ThreadMode.MAIN),
        }));
    }

    public static void register(b_2 info) {
        // Only a_2 instances are accepted. Any other b_2 throws ClassCastException here.
        a_2 simpleInfo = (a_2) info;
        // Keyed by simpleInfo.a, so registering the same key again replaces the earlier entry.
        SUBSCRIBER_INDEX.put(simpleInfo.a, simpleInfo);
    }

    @Override
    public b_2 a(Class<?> subscriberClass) {
        // Matches the exact class only, so a subclass of a registered class gets null.
        b_2 info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
