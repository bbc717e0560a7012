package example;

import android.app.Activity;
import android.content.Intent;

import com.gensee.glivesdk.Rooms;
import com.ixdalio.app.shitu.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/**
 * The program's start, with the Dart side's part played here: starts MainActivity, sends the method
 * call of the JSON file given as -Dcall=FILE ({"channel", "method", "arguments"}) through the
 * engine's messenger, prints the reply, then builds each Activity that was started and prints its
 * visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        if (System.getProperty("log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // The device this runs on: Robolectric's, given free storage (the room refuses to join on a full one),
        // on wifi (on a mobile network it asks first), with frames drawn as the clock moves on (so endless
        // animations such as the marquee end with the run) and the services a host's room binds.
        Rooms.prepareDevice();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("call", "example/startLive.json"))), StandardCharsets.UTF_8));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MethodCall call = new MethodCall(json.getString("method"), toJava(json.opt("arguments")));
        main.getFlutterEngine().getDartExecutor().send(json.getString("channel"), call, reply -> System.out.println("reply: " + reply));
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = Shadows.shadowOf(main.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                // an intent for another app (the system's), which this run has none of
                System.out.println("started: " + intent);
                continue;
            }
            System.out.println("started: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // The room answers on its own thread; its callbacks reach the screen through the main looper.
            Rooms.settle();
            System.out.println("texts: " + Rooms.texts(activity.getWindow().getDecorView()));
        }
    }

    private static Object toJava(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toJava(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
