/*
 * Runs the app's weather path against a local HTTP server started as a separate java process,
 * checking the cache files weather.data and curent_weather.data, the stored place and time, and
 * how the weather screen picks its header and forecast slots. Each test stores weatherBaseUrl,
 * pointing at the server or at a closed port, before starting MainActivity, then either lets a GPS
 * fix start a download or writes the cache files itself and rebuilds the screen. Downloads run off
 * the main thread, so await polls while idling the main looper until their effect shows.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.*;
import android.view.View;
import android.widget.*;
import com.google.gson.Gson;
import com.ixranix.khaledhabbachi.gps.*;
import com.ixranix.khaledhabbachi.gps.weather.JsonModel.OpenWeatherMap;
import com.ixranix.khaledhabbachi.gps.weather.Model.OpenWeatherMapCurent;
import java.io.*;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private static Process server;
    private static String base;
    /**
     * Epoch seconds, like the dt fields; JUnit builds a new instance per test, so each test's now
     * ± n entries rest on one clock reading.
     */
    private final long now = System.currentTimeMillis() / 1000;
    private MainActivity a;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ProcessBuilder("java", "stubs/WeatherServer.java", "0").redirectErrorStream(true).start();
        base = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().replaceAll("\\D", "") + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private void open(String url) {
        // Runs each AsyncTask on the thread that executes it; it is set before the activity
        // starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // cache loads finish in idle()
        setting("weatherBaseUrl", url);
        a = Device.start(true, true).get();
    }

    private static void setting(String key, String value) {
        Device.app().getSharedPreferences("settingsFile", 0).edit().putString(key, value).commit();
    }

    private static String closedPort() throws IOException {
        // Binds a free port and closes it when the try block ends, so the URL names a port with
        // nothing listening and a download there fails at connect.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds, idling the main looper each round so
        // results posted back from other threads are handled; the final assertTrue fails the test
        // if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            Device.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private File file(String name) {
        return new File(a.getFilesDir(), name);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), UTF_8);
    }

    private void write(String name, String json) throws IOException {
        Files.write(file(name).toPath(), json.getBytes(UTF_8));
    }

    private static void fix() {
        Device.fix(36.75, 3.06, 120, 8f, 0f);
    }

    private static String entry(long dt, double temp, String text) {
        // temp fills both temp and temp_max; Locale.ROOT keeps a dot as the decimal mark whatever
        // the default locale, e.g. 21.5 and not 21,5.
        return String.format(Locale.ROOT, "{\"dt\":%d,\"main\":{\"temp\":%s,\"temp_max\":%s,\"humidity\":40,\"pressure\":1000},"
                + "\"weather\":[{\"icon\":\"10d\",\"description\":\"%s\"}],\"wind\":{\"speed\":5}}", dt, temp, temp, text);
    }

    private static String forecast(String... entries) {
        return "{\"list\":[" + String.join(",", entries) + "],\"city\":{\"name\":\"Here\"}}";
    }

    // compass, then weather: the screen is made anew
    private View screen() {
        View row = a.getSupportFragmentManager().findFragmentById(R.id.mainFragment).getView();
        row.findViewById(R.id.compasspetit).performClick();
        Device.idle();
        row.findViewById(R.id.btnweather).performClick();
        Device.idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fr1).getView();
    }

    private String slot(int slot, int id) {
        return text(a.getSupportFragmentManager().findFragmentById(R.id.fr1).getChildFragmentManager().findFragmentById(slot).getView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String head(View v) {
        return text(v, R.id.weatherTemp) + " " + text(v, R.id.weatherTextCondition);
    }

    private static String date(long dt) {
        // dt is in seconds while %t takes milliseconds; the pattern gives day/month hour:minute in
        // the default zone, e.g. dt 0 in UTC is "01/01 00:00".
        return String.format(Locale.ENGLISH, "%1$td/%1$tm %1$tH:%1$tM", dt * 1000L);
    }

    private void connectivity(NetworkInfo info) {
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.idle();
    }

    @Test
    public void downloadWritesCachesPlaceAndTime() throws Exception {
        open(base);
        fix();
        await(() -> file("weather.data").exists());
        assertEquals(40, new Gson().fromJson(read("weather.data"), OpenWeatherMap.class).getList().size());
        // The server names the place from the request coordinates, so the fix at 36.75, 3.06 comes
        // back as "36.75N 3.06E".
        assertTrue(read("curent_weather.data").contains("\"name\":\"36.75N 3.06E\""));
        assertEquals("36.75N 3.06E", MainActivity.Companion.forecastLocation());
        assertEquals(System.currentTimeMillis(), a.getSharedPreferences("settingsFile", 0).getLong("weatherTime", 0), 60000);
    }

    @Test
    public void weatherScreenShowsTheDownload() throws Exception {
        open(base);
        fix();
        await(() -> file("weather.data").exists());
        View v = screen();
        OpenWeatherMapCurent c = new Gson().fromJson(read("curent_weather.data"), OpenWeatherMapCurent.class);
        // The header is temp_max rounded by Math.round, then "°C ", then the first weather
        // description of the current reading.
        assertEquals(Math.round(c.getMain().getTemp_max()) + "°C " + c.getWeather().get(0).getDescription(), head(v));
        assertEquals(View.GONE, v.findViewById(R.id.progressBar).getVisibility());
        // Slot 0 is compared with list entry 1: entry 0 carries the second of the request, so it
        // is not ahead of the clock once the screen is built, while entry 1 lies 3 h later.
        long next = new Gson().fromJson(read("weather.data"), OpenWeatherMap.class).getList().get(1).getDt();
        assertEquals(date(next), slot(R.id.forecast_0, R.id.weatherDate));
    }

    @Test
    public void connectivityBroadcastDownloadsOnlyWhenConnected() throws Exception {
        open(closedPort()); // a download started while down fails at once and logs
        NetworkInfo up = a.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        connectivity(null);
        fix();
        connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 1, 0, true, NetworkInfo.State.DISCONNECTED));
        setting("weatherBaseUrl", base);
        connectivity(up);
        await(() -> file("weather.data").exists());
        // While the network was null or disconnected the URL still named the closed port, so any
        // download started then would have failed and logged; an empty log shows only the
        // broadcast with up downloaded.
        assertEquals(0, ShadowLog.getLogsForTag("MainActivity").size());
    }

    @Test
    public void headerCoversNowSlotsFromFirstFutureEntryHalfUp() throws Exception {
        open(base);
        // Two entries lie in the past; the header takes the later one, 21.5 "now", rounded half up
        // to 22. The slots start at the first future entry: slot 0 is 21.5 at now + 1 h ("22° C"),
        // slot 1 is 21.4 ("21° C"), and slot 2 has no entry and stays empty.
        write("weather.data", forecast(entry(now - 7200, 30, "past"), entry(now - 3600, 21.5, "now"),
                entry(now + 3600, 21.5, "next"), entry(now + 7200, 21.4, "later")));
        View v = screen();
        assertEquals("22°C now", head(v));
        assertEquals(R.drawable.icon_10d, shadowOf(((ImageView) v.findViewById(R.id.weatherIconLargeImageView)).getDrawable()).getCreatedFromResId());
        assertEquals(date(now + 3600), slot(R.id.forecast_0, R.id.weatherDate));
        assertEquals("22° C", slot(R.id.forecast_0, R.id.weatherHighLowTemperatureText));
        assertEquals("21° C", slot(R.id.forecast_1, R.id.weatherHighLowTemperatureText));
        assertEquals("", slot(R.id.forecast_2, R.id.weatherDate));
        // first entry in the future: header and slot 0
        write("weather.data", forecast(entry(now + 3600, 21.4, "soon"), entry(now + 7200, 25, "later")));
        v = screen();
        assertEquals("21°C soon", head(v));
        assertEquals(date(now + 3600), slot(R.id.forecast_0, R.id.weatherDate));
    }

    @Test
    public void currentWeatherShownOnlyWithin7311Seconds() throws Exception {
        open(base);
        write("weather.data", forecast(entry(now - 600, 10, "forecast"), entry(now + 3600, 12, "next")));
        // A reading 7000 s old is shown ahead of the forecast (15.5 rounds to 16); one 7600 s old
        // is not, and the header falls back to the forecast entry at now - 600, so the cutoff lies
        // between those ages.
        write("curent_weather.data", entry(now - 7000, 15.5, "fresh"));
        assertEquals("16°C fresh", head(screen()));
        write("curent_weather.data", entry(now - 7600, 15.5, "stale"));
        assertEquals("10°C forecast", head(screen()));
    }

    @Test
    public void emptyForecastHidesProgressAndShowsNothing() throws Exception {
        open(base);
        write("weather.data", forecast());
        write("curent_weather.data", entry(now, 15, "fresh"));
        View v = screen();
        assertEquals(View.GONE, v.findViewById(R.id.progressBar).getVisibility());
        // head joins two empty fields with a space and the slot date is empty, so the whole text
        // is " ": a fresh current reading is not shown when the forecast list is empty.
        assertEquals(" ", head(v) + slot(R.id.forecast_0, R.id.weatherDate));
    }

    @Test
    public void failedDownloadKeepsTheOldCaches() throws Exception {
        open(closedPort());
        String c = entry(now, 20, "old"), f = forecast(c);
        write("weather.data", f);
        write("curent_weather.data", c);
        setting("weatherPlace", "Old");
        fix(); // refused
        // The fix starts a download to the closed port; its failure is the first MainActivity log
        // entry.
        await(() -> ShadowLog.getLogsForTag("MainActivity").size() == 1);
        setting("weatherBaseUrl", base);
        MainActivity.state.setLatitude(95); // the stand-in's 400
        // A connected-network broadcast starts a second download, which the server rejects for
        // latitude 95; that failure is the second log entry.
        connectivity(a.getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
        await(() -> ShadowLog.getLogsForTag("MainActivity").size() == 2);
        // All three values must equal what was stored before either failed download.
        assertEquals(f + c + "Old", read("weather.data") + read("curent_weather.data") + MainActivity.Companion.forecastLocation());
    }
}
