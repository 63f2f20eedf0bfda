/*
 * Checks outside reachability on a worker thread. It first confirms there is a connected active
 * network, then runs the system ping binary against a fixed host. The result is true only when
 * ping's combined output contains "ttl", which appears in echo replies. No network, an unavailable
 * network, or any failure yields false, and each step is logged as an ApolloTracker debug trace.
 */
package com.bramelor.android.facepass.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.bramelor.apollologger.tracker.ApolloTracker;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class NetworkPingTask extends AsyncTask<Context, Void, Boolean> {
    private static final String TAG = "NetworkPingTask";

    @Override
    protected Boolean doInBackground(Context... contexts) {
        // Only the first context is used, so execute must be passed at least one.
        Context context = contexts[0];
        boolean result = false;
        ApolloTracker tracker = new ApolloTracker();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not connected, returns false before any process
        // starts.
        if (networkInfo == null || !networkInfo.isConnected()) {
            tracker.debugTrace(getClass(), "DEBUG", "網路 不通");
            return result;
        }

        if (networkInfo.isConnected()) {
            tracker.debugTrace(getClass(), "DEBUG", "info connected");
        } else {
            tracker.debugTrace(getClass(), "DEBUG", "info disconnected");
        }
        if (networkInfo.isAvailable()) {
            try {
                tracker.debugTrace(getClass(), "DEBUG", "info is available");

                String serverHost = "api-cn.faceplusplus.com";
                ProcessBuilder builder = new ProcessBuilder();
                builder.command("/system/bin/ping", "-c 4", serverHost);
                // Merges ping's error output into the stream read below, so error text is searched
                // as well.
                builder.redirectErrorStream(true);

                Process process = builder.start();
                try {
                    String strPing = "";

                    InputStream inputStream = process.getInputStream();
                    OutputStream outputStream = process.getOutputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                    tracker.debugTrace(getClass(), "DEBUG", "read instream");
                    int c;
                    // Reads byte by byte until end of stream, which comes when ping exits, so this
                    // blocks for the whole run. Each byte becomes one char, which keeps only ASCII
                    // text intact.
                    while ((c = inputStream.read()) != -1) {
                        strPing += (char) c;
                    }

                    outputStream.close();
                    inputStream.close();
                    inputStreamReader.close();

                    tracker.debugTrace(getClass(), "DEBUG", "strPing ==== " + strPing);
                    // Reply lines carry "ttl=". Output without it, such as a timeout or an unknown
                    // host, gives false.
                    if (strPing.indexOf("ttl") >= 0) {
                        result = true;
                        tracker.debugTrace(getClass(), "DEBUG", "strPing 字串中有 ttl");
                    } else {
                        result = false;
                        tracker.debugTrace(getClass(), "DEBUG", "Ping 沒回應");
                    }
                } catch (Exception e) {
                    // a failure while reading the ping output counts as unreachable
                    result = false;
                } finally {
                    // Runs after reading, even when reading throws, so the child process is ended
                    // either way.
                    process.destroy();
                }
            } catch (Exception e) {
                // Reached when the process cannot be started; result stays false.
                tracker.debugTrace(getClass(), "DEBUG", "Exception--> " + e.getMessage());
            }
        } else {
            tracker.debugTrace(getClass(), "DEBUG", "網路不可用");
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
