/*
 * Runs MainActivity once under Robolectric with a local weather server, then reports what the
 * screen shows. The server's port is written into the settings before the activity starts, so the
 * app's weather request goes to that server. Device then feeds a fix, a satellite list and a
 * compass reading, and each can be overridden with a -D property. Once the weather data file
 * appears, the visible texts are printed and the window is saved as a PNG. The server process is
 * destroyed in every case.
 */
package com.ixranix.khaledhabbachi.gps;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * The app's start here: MainActivity under Robolectric, which stands in for the phone. The phone's
 * part is played by Device: one fix, a GNSS status and one compass reading, taken from -D
 * properties (lat, lng, alt, speed in m/s, heading, field in microtesla, satellites). The weather
 * stand-in stubs/WeatherServer.java is started and the weather address setting pointed at it.
 * Prints the texts of the shown screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Stderr is merged into stdout, so the first line read below may come from either stream.
        Process weather = new ProcessBuilder("java", "stubs/WeatherServer.java", "0").redirectErrorStream(true).start();
        try {
            // Every non-digit is stripped from the first output line, so any other digits in that
            // line would become part of the port number.
            String port = new BufferedReader(new InputStreamReader(weather.getInputStream())).readLine().replaceAll("\\D", "");
            Device.app().getSharedPreferences("settingsFile", 0).edit().putString("weatherBaseUrl", "http://127.0.0.1:" + port + "/").commit();
            MainActivity activity = Device.start(true, true).get();
            Device.fix(Double.parseDouble(System.getProperty("lat", "36.75")), Double.parseDouble(System.getProperty("lng", "3.06")),
                    Double.parseDouble(System.getProperty("alt", "120")), 8f, Float.parseFloat(System.getProperty("speed", "12")));
            int[] svids = {3, 7, 11, 14, 19, 22, 28, 31};
            // copyOf cuts the list to the requested count or pads it with zero ids; satellites=3
            // gives {3, 7, 11}.
            Device.satellites(java.util.Arrays.copyOf(svids, Integer.getInteger("satellites", 8)));
            Device.compass(Float.parseFloat(System.getProperty("heading", "30")), Float.parseFloat(System.getProperty("field", "48")));
            // Polls at most 100 times, 100 ms apart (about 10 s), and idles the main looper each
            // time; the test goes on even if the file never appears.
            for (int i = 0; i < 100 && !new File(activity.getFilesDir(), "weather.data").exists(); i++) {
                Thread.sleep(100);
                Device.idle();
            }
            View window = activity.getWindow().getDecorView();
            printTexts(window);
            Bitmap png = Device.draw(window, window.getWidth(), window.getHeight());
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/screen.png");
        } finally {
            weather.destroy();
        }
    }

    /**
     * Walks the views depth-first; a view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
