/*
 * Stand-in for the game process that holds the native library: it loads the library built from
 * stubs/native (one private copy per class loader, since the JVM binds a library file to one
 * loader) and keeps what the native functions received.
 */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeHost {
    /** The native calls so far, as "function(arguments)". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static boolean sLoaded;

    private NativeHost() {
    }

    public static synchronized void load() throws Exception {
        if (sLoaded) {
            return;
        }
        Path copy = Files.createTempFile("gamehost", ".so");
        copy.toFile().deleteOnExit();
        Files.copy(new File(System.getProperty("native.dir"), "libgamehost.so").toPath(), copy, StandardCopyOption.REPLACE_EXISTING);
        System.load(copy.toAbsolutePath().toString());
        sLoaded = true;
    }

    /** Called by the native functions. */
    public static void received(String call) {
        System.out.println("native " + call);
        calls.add(call);
    }
}
