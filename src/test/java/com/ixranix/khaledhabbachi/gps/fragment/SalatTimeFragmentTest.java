/*
 * Starts MainActivity under Robolectric with a GPS fix at 36.75, 3.06, taps through the main row
 * to the screen held by SalatTimeFragment, and checks its sun and moon times, position fields and
 * day navigation. The helpers text and click both act on the view kept in v, so v is fetched again
 * whenever a click puts a different fragment where the next read looks.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ixranix.khaledhabbachi.gps.Device;
import com.ixranix.khaledhabbachi.gps.MainActivity;
import com.ixranix.khaledhabbachi.gps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SalatTimeFragmentTest {
    private View v;

    private String text(int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        v.findViewById(id).performClick();
        Device.idle();
    }

    @Test
    public void sunAndMoonScreen() {
        // The zone is pinned before the activity starts so the shown clock times can be checked
        // against a fixed window; the finally block restores the old default so later tests in the
        // same JVM are not shifted.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Algiers")); // UTC+1, no DST
        try {
            MainActivity a = Device.start(true, false).get();
            Device.fix(36.75, 3.06, 120, 8f, 0f);
            Device.satellites(3, 14);
            FragmentManager fm = a.getSupportFragmentManager();
            v = fm.findFragmentById(R.id.mainFragment).requireView();
            // This tap fills fr1 with another screen, and the tap on its status text then puts
            // SalatTimeFragment in fr1, which is why v is re-read between them.
            click(R.id.gpsstatuspetit);
            v = fm.findFragmentById(R.id.fr1).requireView();
            click(R.id.gpsstatTextView);
            SalatTimeFragment f = (SalatTimeFragment) fm.findFragmentById(R.id.fr1);
            v = f.requireView();
            for (int id : new int[]{R.id.tv_sunrise, R.id.tv_the_meridian, R.id.tv_sunset, R.id.tv_moonrise, R.id.tv_moon_phase, R.id.tv_moonset}) {
                assertTrue(text(id), text(id).matches("\\d\\d:\\d\\d"));
            }
            String rise = text(R.id.tv_sunrise), noon = text(R.id.tv_the_meridian), set = text(R.id.tv_sunset);
            // Plain string order works because each value is zero-padded HH:mm, e.g. "06:41" <
            // "12:48" < "19:02".
            assertTrue(rise + " " + noon + " " + set, rise.compareTo(noon) < 0 && noon.compareTo(set) < 0);
            // 3.06 E at UTC+1: noon 12:48 give or take the equation of time
            assertTrue(noon, noon.compareTo("12:30") > 0 && noon.compareTo("13:06") < 0);
            // 0.75 of a degree is 0.75 × 60 = 45 minutes, with no seconds left over.
            assertEquals("36°45'0\" N", text(R.id.tvLatitude));
            assertEquals("120 m", text(R.id.tvAltitude));
            assertEquals("2/1", text(R.id.tvSatellites));
            assertEquals("8 m", text(R.id.tvError));
            assertTrue(text(R.id.tvDeclination).matches("-?\\d+\\.\\d°"));
            Device.draw(v.findViewById(R.id.iv_moon_phase), 200, 200);

            String today = text(R.id.tv_gregorian_calendar);
            String[] days = a.getResources().getStringArray(R.array.week_days);
            int d = Arrays.asList(days).indexOf(today.split(" ")[0]);
            assertTrue(today, d >= 0);
            click(R.id.ivNext);
            // The modulo wraps the last weekday to the first, e.g. d = 6 expects days[0].
            assertTrue(text(R.id.tv_gregorian_calendar).startsWith(days[(d + 1) % 7] + " "));
            click(R.id.ivPrevious);
            assertEquals(today, text(R.id.tv_gregorian_calendar));
            for (int i = 0; i < 8; i++) {
                click(R.id.ivPrevious);
            }
            // One click back already returned to today, so eight more would reach -8 without a
            // limit.
            assertEquals(-7, f.getDayOffset()); // stops at a week back
            String weekAgo = text(R.id.tv_gregorian_calendar);
            assertTrue(weekAgo.startsWith(days[d] + " ") && !weekAgo.equals(today));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
