package com.renrafen.lib.statistical;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.umeng.UmengEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatisticalManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StatisticalManager manager = ReflectionHelpers.callConstructor(StatisticalManager.class);

    static class First extends AbsEventAble {
        final List<String> sent = new ArrayList<>();

        @Override
        public void onSendEvent(Context context, String eventName, String value, Map<String, String> values) {
            sent.add(eventName + "|" + value + "|" + values);
        }
    }

    static class Second extends First {
    }

    @Test
    public void eventsReachTheBackendsWhoseTypeBitIsInTheMask() {
        First first = new First();
        Second second = new Second();
        manager.addEventAble(first);
        manager.addEventAble(second);
        assertEquals(1, first.getType());
        assertEquals(2, second.getType());

        manager.sendEvent(app, 2, "only_second");
        manager.sendEvent(app, 3, "both", "v");
        manager.sendAllEvent(app, "map", map("k", "call"));
        manager.sendEvent(app, 4, "nobody");
        manager.sendAllEvent(app, "");
        assertEquals("[both|v|{}, map|null|{k=call}]", first.sent.toString());
        assertEquals("[only_second|null|{}, both|v|{}, map|null|{k=call}]", second.sent.toString());

        First again = new First();
        manager.addEventAble(again);
        assertEquals(1, again.getType());
        manager.sendEvent(app, 1, "replaced");
        assertEquals("[replaced|null|{}]", again.sent.toString());
        assertEquals(2, first.sent.size());
    }

    @Test
    public void baseMapIsCombinedUnlessAskedNotToAndCallValuesWin() {
        First event = new First();
        event.addBaseMap("k", "base");
        event.addBaseMap(map("b", "1"));
        event.addBaseMap("", "ignored");
        event.sendEvent(app, "a", map("k", "call"));
        event.sendEvent(app, "b", map("k", "call"), false);
        event.sendEvent(app, "c", false);
        event.sendEvent(app, "d", "v", false);
        event.deleteBaseMap("b");
        event.sendEvent(app, "e");
        assertEquals("a|null|{b=1, k=call}", event.sent.get(0));
        assertEquals("b|null|{k=call}", event.sent.get(1));
        assertEquals("c|null|null", event.sent.get(2));
        assertEquals("d|v|null", event.sent.get(3));
        assertEquals("e|null|{k=base}", event.sent.get(4));
    }

    @Test
    public void customEventsSendThemselvesToTheMatchingBackends() {
        final First first = new First();
        Second second = new Second();
        manager.addEventAble(first);
        manager.addEventAble(second);
        final List<AbsEventAble> reached = new ArrayList<>();
        Bundle arg = new Bundle();
        arg.putString("k", "v");
        manager.sendEventCustom(app, new EventCustom() {
            @Override
            public int getTypes() {
                return first.getType();
            }

            @Override
            public void onSendEvent(Context context, AbsEventAble eventAble, Bundle bundle) {
                reached.add(eventAble);
                eventAble.sendEvent(context, "custom", bundle.getString("k"));
            }
        }, arg);
        assertEquals(1, reached.size());
        assertEquals("[custom|v|{}]", first.sent.toString());
        assertEquals(0, second.sent.size());

        // Without a bundle every matching backend is still reached.
        manager.sendEventCustom(app, new EventCustom() {
            @Override
            public int getTypes() {
                return StatisticalManager.EVENT_ALL;
            }

            @Override
            public void onSendEvent(Context context, AbsEventAble eventAble, Bundle bundle) {
                reached.add(eventAble);
            }
        }, null);
        assertEquals(3, reached.size());
    }

    @Test
    public void umengPicksTheOnEventFormByValueAndParams() {
        UmengEvent umeng = UmengEvent.getInstance();
        umeng.onSendEvent(app, "e", null, null);
        umeng.onSendEvent(app, "e", null, map("k", "1"));
        umeng.onSendEvent(app, "e", "v", new HashMap<String, String>());
        umeng.onSendEvent(app, "e", "v", map("k", "1"));
        umeng.onSendEvent(app, "", "v", null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("lib_statistical_tag");
        assertEquals(4, logs.size());
        assertEquals("Umeng=Name:e", logs.get(0).msg);
        assertEquals("Umeng=Name:e map:{k=1}", logs.get(1).msg);
        assertEquals("Umeng=Name:e value:v", logs.get(2).msg);
        assertEquals(map("k", "1", "e", "v").toString(), logs.get(3).msg.substring("Umeng=Name:e map:".length()));
    }

    @Test
    public void firebasePutsTheValueUnderTheEventName() {
        FirebaseEvent firebase = FirebaseEvent.getInstance(app);
        firebase.onSendEvent(app, "e", "v", null);
        firebase.onSendEvent(app, "f", null, map("k", "1"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("lib_statistical_tag");
        assertEquals("Firebase=Name:e map:{e=v}", logs.get(0).msg);
        assertEquals("Firebase=Name:f map:{k=1}", logs.get(1).msg);
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
