package com.obraren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's sign-in server (the real one is not rebuilt here), on this machine's loopback.
 * It keeps one user's sign state, given at its start: answers the config from it (GET sign/config),
 * doubles today's reward once while the status is 1 (POST sign/double, then the status is 2) and
 * records and prints each statistic it receives (POST sign/statistics, form-encoded).
 * Run: java -cp target/classes com.obraren.server.SignInServer PORT SIGN_DAY SIGN_STATUS V1 ... V7
 */
public class SignInServer {

    private final HttpServer mServer;
    private final int[] mDrawValues;
    private final List<String> mStatistics = Collections.synchronizedList(new ArrayList<>());
    private int mSignDay;
    private int mSignStatus;

    public SignInServer(int port, int signDay, int signStatus, int... drawValues) throws IOException {
        mSignDay = signDay;
        mSignStatus = signStatus;
        mDrawValues = drawValues;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/sign/config", exchange -> reply(exchange, 200, config()));
        mServer.createContext("/sign/double", exchange -> {
            if (doubleToday()) {
                reply(exchange, 200, "{\"signStatus\":2}");
            } else {
                reply(exchange, 409, "{\"msg\":\"nothing to double today\"}");
            }
        });
        mServer.createContext("/sign/statistics", exchange -> {
            StringBuilder statistic = new StringBuilder();
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                statistic.append(statistic.length() > 0 ? " " : "").append(URLDecoder.decode(pair, "UTF-8"));
            }
            mStatistics.add(statistic.toString());
            System.out.println("statistic: " + statistic);
            reply(exchange, 200, "{}");
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** Each statistic received, as "event=... popup=... drawValue=... signDay=...". */
    public List<String> getStatistics() {
        return new ArrayList<>(mStatistics);
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized String config() {
        StringBuilder days = new StringBuilder();
        for (int value : mDrawValues) {
            days.append(days.length() > 0 ? "," : "").append("{\"drawValue\":").append(value).append('}');
        }
        return "{\"signDay\":" + mSignDay + ",\"signStatus\":" + mSignStatus + ",\"signConfig\":[" + days + "]}";
    }

    private synchronized boolean doubleToday() {
        if (mSignStatus != 1) {
            return false;
        }
        mSignStatus = 2;
        return true;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int[] drawValues = new int[args.length - 3];
        for (int i = 0; i < drawValues.length; i++) {
            drawValues[i] = Integer.parseInt(args[i + 3]);
        }
        SignInServer server = new SignInServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                Integer.parseInt(args[2]), drawValues);
        System.out.println("sign-in server stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}
