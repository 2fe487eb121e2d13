/*
 * Runs the sign-in dialogs' HTTP calls on one background thread and hands results back on the main
 * looper. requestSignInConfig answers through the listener, postDouble answers through an EventBus
 * SignInDataEvent, and statistics sends a report with no answer. All three go through request(),
 * which picks the server address on every call, so a changed system property applies to the next
 * request.
 */
package com.obraren.gamesupport.signInDialog.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obraren.gamesupport.signInDialog.data.SignDay;
import com.obraren.gamesupport.signInDialog.data.SignTipsDialogData;
import com.obraren.gamesupport.signInDialog.event.SignInDataEvent;
import com.obraren.sceneadsdk.net.ICommonRequestListener;
import com.obraren.stepaward.business.BuildConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 签到弹窗的网络请求: config, doubling and statistics, each sent off the main thread; answers come
 * back on the main thread.
 */
public class SignInDialogController {

    public static final String TAG = SignInDialogController.class.getSimpleName();
    /**
     * The one setting that points the requests at another server, e.g. http://127.0.0.1:8090/ for the
     * stand-in; without it BuildConfig's address is used.
     */
    public static final String SERVER_ADDRESS_PROPERTY = "signin.server.address";

    private static SignInDialogController sIns;
    /**
     * One worker thread, so requests run one at a time in the order they were submitted, and a
     * slow call delays the ones behind it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private SignInDialogController() {
    }

    /**
     * Synchronized so that two first calls racing on different threads still end up sharing one
     * instance.
     */
    public static synchronized SignInDialogController getIns(Context context) {
        if (sIns == null) {
            sIns = new SignInDialogController();
        }
        return sIns;
    }

    /**
     * Expects {"signDay":n,"signStatus":n,"signConfig":[{"drawValue":n},...]}. Any failure,
     * whether network, non-200 status or a missing key, goes to onFail instead. For example, a 409
     * answer arrives as "GET sign/config: HTTP 409".
     */
    public void requestSignInConfig(ICommonRequestListener<SignTipsDialogData> listener) {
        mExecutor.execute(() -> {
            try {
                // A null form means a plain GET with no request body.
                JSONObject json = new JSONObject(request("GET", "sign/config", null));
                JSONArray config = json.getJSONArray("signConfig");
                List<SignDay> signDays = new ArrayList<>();
                for (int i = 0; i < config.length(); i++) {
                    signDays.add(new SignDay(config.getJSONObject(i).getInt("drawValue")));
                }
                SignTipsDialogData data = new SignTipsDialogData(json.getInt("signDay"), json.getInt("signStatus"), signDays);
                onMain(() -> listener.onSuccess(data));
            } catch (Exception e) {
                // String.valueOf turns an exception with no message into the text "null" rather
                // than passing null on.
                onMain(() -> listener.onFail(String.valueOf(e.getMessage())));
            }
        });
    }

    /**
     * 翻倍: SignInDataEvent REFRESH when the server doubled today's reward, DOUBLE_FAIL when it did
     * not.
     */
    public void postDouble() {
        // Only an IOException turns the result into DOUBLE_FAIL, and the response body is ignored.
        // A 409 from the server, as when nothing is left to double, throws in request() and so
        // gives DOUBLE_FAIL.
        mExecutor.execute(() -> {
            int what = SignInDataEvent.REFRESH;
            try {
                // The empty form still switches the connection to output and sets the form content
                // type, but it writes zero bytes.
                request("POST", "sign/double", "");
            } catch (IOException e) {
                what = SignInDataEvent.DOUBLE_FAIL;
            }
            SignInDataEvent event = new SignInDataEvent(what);
            // Posting from the main looper means subscribers using EventBus's default
            // posting-thread delivery run on the UI thread.
            onMain(() -> EventBus.getDefault().post(event));
        });
    }

    /**
     * Text fields are URL-encoded as UTF-8 and the numbers are appended as they are. A failed send
     * is only logged, and callers never learn of it.
     */
    public void statistics(String event, String popup, int drawValue, int signDay) {
        mExecutor.execute(() -> {
            try {
                request("POST", "sign/statistics", "event=" + URLEncoder.encode(event, "UTF-8")
                        + "&popup=" + URLEncoder.encode(popup, "UTF-8") + "&drawValue=" + drawValue + "&signDay=" + signDay);
            } catch (IOException e) {
                Log.w(TAG, "statistics " + event + " not sent", e);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String request(String method, String path, String form) throws IOException {
        String address = System.getProperty(SERVER_ADDRESS_PROPERTY,
                BuildConfig.DEBUG ? BuildConfig.TEST_SERVER_ADDRESS : BuildConfig.NORMAL_DATA_SERVER_ADDRESS);
        HttpURLConnection connection = (HttpURLConnection) new URL(address + path).openConnection();
        try {
            // Five-second limits bound how long a dead server can hold the single worker thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod(method);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Any code other than 200 fails, including other 2xx codes, so callers only ever parse
            // a 200 body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every exception path, so each call releases its connection.
            connection.disconnect();
        }
    }
}
