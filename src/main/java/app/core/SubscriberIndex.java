/*
 * EventBus subscriber index: a static map from a subscriber class to its event-handling methods,
 * filled once when this class initialises and read through getSubscriberInfo. Each entry names a
 * method, the event type it takes and ThreadMode.MAIN, so each of the five listed classes receives
 * those events on the main thread.
 */
package app.core;

import com.dorvevex.holofan.activity.DeviceDetailsActivity;
import com.dorvevex.holofan.activity.EditMediaActivity;
import com.dorvevex.holofan.activity.MainActivity;
import com.dorvevex.holofan.fragment.DeviceFragment;
import com.dorvevex.holofan.fragment.DevicePreviewFragment;
import com.dorvevex.holofan.service.ConnectionService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lookup table from class to SubscriberInfo, filled during class initialisation.
 */
public class SubscriberIndex implements SubscriberInfoIndex {

    /**
     * A plain HashMap, written by the static block and by any later register call without
     * synchronization.
     */
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<>();
        // The boolean asks EventBus to also check each subscriber's superclass. Each method name
        // and event type must match a method declared on that class, because EventBus finds it by
        // name and parameter type.
        register(new SimpleSubscriberInfo(DeviceFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onActivityEvent", MainActivity.ConnectionHolder.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(DevicePreviewFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onServiceEvent", ConnectionService.EventMessage.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onActivityEvent", MainActivity.ConnectionHolder.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(EditMediaActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onServiceEvent", ConnectionService.EventMessage.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ConnectionService.EventMessage.class, ThreadMode.MAIN),
        }));
        register(new SimpleSubscriberInfo(DeviceDetailsActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ConnectionService.EventMessage.class, ThreadMode.MAIN),
        }));
    }

    public static void register(SubscriberInfo info) {
        // Only SimpleSubscriberInfo instances are accepted. Any other SubscriberInfo throws ClassCastException here.
        SimpleSubscriberInfo simpleInfo = (SimpleSubscriberInfo) info;
        // Keyed by simpleInfo.getSubscriberClass(), so registering the same key again replaces the earlier entry.
        SUBSCRIBER_INDEX.put(simpleInfo.getSubscriberClass(), simpleInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class that was never registered.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
