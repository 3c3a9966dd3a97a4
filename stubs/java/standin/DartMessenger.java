/*
 * Stand-in for the Flutter engine's side of the messenger: a run plays the Dart code, calling
 * Java through callFromDart, and the calls Java makes to Dart are printed and recorded.
 */
package standin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DartMessenger implements BinaryMessenger {
    /** What Java's handler answers when it does not implement a method. */
    public static final Object NOT_IMPLEMENTED = "notImplemented";

    /** The calls Java made to Dart, oldest first. */
    public final List<MethodCall> received = new CopyOnWriteArrayList<>();

    private final Map<String, MethodChannel.MethodCallHandler> mHandlers = new HashMap<>();

    @Override
    public void send(String channel, MethodCall call) {
        System.out.println("Flutter " + channel + " <- " + call);
        received.add(call);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        mHandlers.put(channel, handler);
    }

    /** Calls Java's handler of the channel as Dart would, and returns its answer. */
    public Object callFromDart(String channel, String method, Map<String, Object> arguments) {
        // Only an answer given before onMethodCall returns is seen; a later one is lost and null
        // comes back, whereas Dart's invokeMethod awaits a later reply.
        Object[] answer = new Object[1];
        mHandlers.get(channel).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        return answer[0];
    }
}
