/*
 * Authenticates an app key against the server and then brings up every network registrar found in
 * the build, recording the outcome in a process-wide flag. execute sends the POST on an io thread,
 * and the result comes back on the main thread, where initAdapters and then complete run. Failures
 * go straight to complete(false), and the listener is called on the main thread in both cases.
 */
package ad.helper.openbidding.initialize;

import android.content.Context;

import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.defined.ApiUrl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Starts the SDK. An app or an engine plug-in runs it once with its app key: the server is asked
 * for the app off the main thread, then every network registrar in the build is created and
 * initialised on the main thread, and getInitStatus() turns true. An unknown key or a failed
 * request leaves it false.
 */
public class BaseAuthTask {
    public interface BaseAuthListener {
        void onComplete(boolean initStatus);
    }

    private static final String TAG = "BaseAuthTask";
    /**
     * Volatile because it is written on the main thread and may be read from any thread; it is
     * shared by all tasks, so the last one to finish decides it, and a later failed run sets it
     * back to false.
     */
    private static volatile boolean sInitStatus = false;

    private final Context mContext;
    private final String mAppKey;
    private final BaseAuthListener mListener;

    public BaseAuthTask(Context context, String appKey, BaseAuthListener listener) {
        mContext = context;
        mAppKey = appKey;
        mListener = listener;
    }

    public static boolean getInitStatus() {
        return sInitStatus;
    }

    public void execute() {
        // fromCallable runs the request only once subscribe is called; subscribeOn keeps the
        // network call off the main thread, and observeOn brings both outcomes back to it.
        Observable.fromCallable(() -> {
                    JSONObject body = new JSONObject();
                    body.put("appKey", mAppKey);
                    JSONObject app = ConnectionUtil.callApiForPost(ConnectionUtil.makeUrl(ApiUrl.getUrl("Auth"), ApiUrl.getDomain()), body);
                    // A reply without statusCode makes getInt throw, which takes the same error
                    // path as a non-200 status.
                    int statusCode = app.getInt("statusCode");
                    if (statusCode != 200) {
                        // The message is the reply's "error" text or, for example, "status 401";
                        // it is only logged, and the listener just gets false.
                        throw new Exception(app.optString("error", "status " + statusCode));
                    }
                    return app;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(app -> {
                    LogUtil.write_Log(TAG, "app : " + app.optString("name"));
                    initAdapters();
                    // The flag and the listener are only updated after every registrar has been
                    // initialised.
                    complete(true);
                }, throwable -> {
                    LogUtil.write_Log(TAG, "BaseAuthTask error : " + throwable.getMessage());
                    complete(false);
                });
    }

    /**
     * Each network's registrar is com.prilatec.sdk.adapter.[name in lower case].[VALUE]Adapter;
     * networks whose registrar is not in the build are skipped.
     */
    private void initAdapters() {
        Reflection reflect = new Reflection();
        for (ReflectionFactor.ClassNameNetwork network : ReflectionFactor.ClassNameNetwork.values()) {
            // For a network whose name is FOO and whose VALUE is "Bar", the class is
            // com.prilatec.sdk.adapter.foo.BarAdapter; toLowerCase uses the default locale.
            String className = "com.prilatec.sdk.adapter." + network.name().toLowerCase() + "." + network.VALUE + "Adapter";
            Adapter adapter = (Adapter) reflect.createInstance(Reflection.getConstructor(className, Context.class), new Object[]{mContext});
            // A null instance means no such registrar, and the loop goes on to the next network.
            if (adapter != null) {
                adapter.init();
            }
        }
    }

    private void complete(boolean initStatus) {
        // The flag is set before the listener runs, so getInitStatus already matches the value the
        // listener receives.
        sInitStatus = initStatus;
        if (mListener != null) {
            mListener.onComplete(initStatus);
        }
    }
}
