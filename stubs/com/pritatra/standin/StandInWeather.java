// Stand-in for the outside weather service: answers daily forecasts for a "longitude,latitude"
// from weather.json, gzipped as the real service does, on loopback only; an unknown place gets code 404.
package com.pritatra.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class StandInWeather {
    private final JsonObject mForecasts;
    private HttpServer mServer;

    public StandInWeather() {
        mForecasts = new Gson().fromJson(new InputStreamReader(
                StandInWeather.class.getResourceAsStream("weather.json"), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Starts on 127.0.0.1 (port 0: any free one); returns the base URL for the "weather.url" setting. */
    public String start(int port) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/v7/weather/3d", this::answer);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/v7/weather/3d";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Only the location parameter is read here; others, including the key, are ignored, whereas
     * the public service rejects a request without a valid key.
     */
    private void answer(HttpExchange ex) throws java.io.IOException {
        JsonObject reply = new JsonObject();
        String location = null;
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("location=")) {
                location = URLDecoder.decode(pair.substring(9), "UTF-8");
            }
        }
        JsonElement days = location == null ? null : mForecasts.get(key(location));
        if (location == null) {
            reply.addProperty("code", "400");
        } else if (days == null) {
            reply.addProperty("code", "404");
        } else {
            reply.addProperty("code", "200");
            reply.addProperty("updateTime", OffsetDateTime.now().withNano(0).toString());
            JsonArray daily = days.deepCopy().getAsJsonArray();
            for (int i = 0; i < daily.size(); i++) {
                daily.get(i).getAsJsonObject().addProperty("fxDate", LocalDate.now().plusDays(i).toString());
            }
            reply.add("daily", daily);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Content-Encoding", "gzip");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = new GZIPOutputStream(ex.getResponseBody())) {
            out.write(body);
        }
    }

    /** The place's key: each coordinate to two decimals, as the data file writes it. */
    private static String key(String location) {
        String[] parts = location.split(",");
        if (parts.length != 2) {
            return "";
        }
        try {
            return String.format(Locale.ROOT, "%.2f,%.2f", Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new StandInWeather().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
