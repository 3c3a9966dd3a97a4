/*
 * Stand-in for the Admixer SDK's HTTP command: one request (GET, or the set method with a JSON
 * body) on a background thread. When it ends, the listener's onComplete runs on the main thread and
 * getData() holds a CommandResult: the HTTP status ("status", -1 when there was no answer) and the
 * response body ("data").
 */
package com.mitetix.admixerssp.common.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mitetix.admixerssp.common.core.CommandResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpCommand extends Command {
    private String mUrl;
    private String mMethod = "GET";
    private String mBody;
    private int mThreadPriority = Thread.NORM_PRIORITY;
    private int mTag;

    public HttpCommand(Context context, OnCommandCompletedListener listener) {
        super(listener);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setBody(String body) {
        mBody = body;
    }

    /** The priority (1 to 10) of the thread that sends the request. */
    public void setThreadPriority(int priority) {
        mThreadPriority = priority;
    }

    /** A number that names the request's thread, for the log. */
    public void setTag(int tag) {
        mTag = tag;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            CommandResult result = send();
            main.post(() -> complete(result));
        }, "HttpCommand-" + mTag);
        thread.setPriority(mThreadPriority);
        thread.start();
    }

    private CommandResult send() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod(mMethod);
            if (mBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(mBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new CommandResult(status, in == null ? null : read(in));
        } catch (IOException | RuntimeException e) {
            return new CommandResult(-1, e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
