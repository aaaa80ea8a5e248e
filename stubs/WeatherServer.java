// A stand-in for the OpenWeatherMap API (api.openweathermap.org/data/2.5/), which cannot be
// reached from these machines. JDK only; run: java stubs/WeatherServer.java [port] (0 or absent:
// a free port). Prints "listening on <port>", then serves until killed, on 127.0.0.1:
//   GET .../forecast?lat=&lon=&units=metric&appid=  {"list":[40 entries 3 h apart from now],"city":{"name":..}}
//   GET .../weather?lat=&lon=&units=metric&appid=   {"dt":..,"main":{..},"weather":[{..}],"wind":{..},"name":..}
// Values are computed from the coordinates and the clock (metric units), not canned.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean forecast = path.endsWith("/forecast");
        if (!"GET".equals(ex.getRequestMethod()) || !(forecast || path.endsWith("/weather"))) {
            send(ex, 404, "{\"cod\":\"404\",\"message\":\"not found\"}");
            return;
        }
        // Only lat and lon are read: appid and units are ignored, so any key is accepted and
        // values are always in Celsius, unlike the OpenWeatherMap API, which refuses a missing or
        // wrong key with 401 and answers in kelvin when units is absent.
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        double lat, lon;
        try {
            lat = Double.parseDouble(q.get("lat"));
            lon = Double.parseDouble(q.get("lon"));
        } catch (RuntimeException e) {
            lat = lon = Double.NaN;
        }
        if (!(Math.abs(lat) <= 90) || !(Math.abs(lon) <= 180)) {
            send(ex, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String name = placeName(lat, lon);
        if (forecast) {
            StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"cnt\":40,\"list\":[");
            for (int i = 0; i < 40; i++) {
                sb.append(i == 0 ? "" : ",").append(entry(now + i * 10800L, lat, lon)).append('}');
            }
            sb.append("],\"city\":{\"name\":\"").append(name).append("\"}}");
            send(ex, 200, sb.toString());
        } else {
            send(ex, 200, entry(now, lat, lon) + ",\"name\":\"" + name + "\",\"cod\":200}");
        }
    }

    /** One reading at epoch second t, as an unclosed JSON object (the caller adds the rest). */
    private static String entry(long t, double lat, double lon) {
        double hour = ((t / 3600.0 + lon / 15) % 24 + 24) % 24; // local solar hour
        double phase = t / 43200.0;                             // slow drift of the weather
        double temp = 28 - 0.45 * Math.abs(lat) + 6 * Math.cos((hour - 15) / 24 * 2 * Math.PI);
        double tempMax = temp + 1.2;
        int humidity = (int) Math.round(60 + 30 * Math.sin(phase + Math.toRadians(lon)));
        double pressure = 1013 + 12 * Math.cos(phase / 2 + Math.toRadians(lat));
        double wind = 2 + 6 * Math.abs(Math.sin(phase * 1.3 + Math.toRadians(lat - lon)));
        String code, description;
        if (temp < 0 && humidity > 75) { code = "13"; description = "snow"; }
        else if (humidity >= 88 && wind > 6) { code = "11"; description = "thunderstorm"; }
        else if (humidity >= 80) {
            code = pressure < 1005 ? "09" : "10";
            description = pressure < 1005 ? "shower rain" : "light rain";
        }
        else if (humidity >= 72 && wind < 3) { code = "50"; description = "mist"; }
        else if (humidity >= 65) { code = "04"; description = "broken clouds"; }
        else if (humidity >= 55) { code = "03"; description = "scattered clouds"; }
        else if (humidity >= 45) { code = "02"; description = "few clouds"; }
        else { code = "01"; description = "clear sky"; }
        String icon = code + (hour >= 6 && hour < 18 ? "d" : "n");
        // main has no temp_min or feels_like here, fields the OpenWeatherMap API sends.
        return String.format(Locale.ROOT, "{\"dt\":%d,\"main\":{\"temp\":%.2f,\"temp_max\":%.2f,"
                        + "\"pressure\":%.2f,\"humidity\":%d},\"weather\":[{"
                        + "\"description\":\"%s\",\"icon\":\"%s\"}],\"wind\":{\"speed\":%.2f}",
                t, temp, tempMax, pressure, humidity, description, icon, wind);
    }

    /** A name made from the coordinates, e.g. "36.75N 3.06E". */
    private static String placeName(double lat, double lon) {
        return String.format(Locale.ROOT, "%.2f%s %.2f%s",
                Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
