/*
 * Stand-in for Flutter's BinaryMessenger, the engine's message pipe between Dart and Java. This
 * one carries method calls as objects, with no codec.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A call from Java to the Dart side of the channel. */
    void send(String channel, MethodCall call);

    /** Sets the Java handler for calls from the Dart side of the channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
