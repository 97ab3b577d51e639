/*
 * Checks, under Robolectric, rules the app's pieces keep: Crud's distance sort, bounding-box
 * search and empty results, ListPharmacyAdapter's distance and duty-end text, Check.checkTime's
 * duty window, MyDrawCircle's ring, DownloaderThread's error messages, and
 * MyClusterElementBuilder's count icons and style cache. Each test builds its own inputs. setUp
 * runs Host.prepare first, so every test starts with the service replacement running, the app's
 * URLs pointed at it and the app's data directory deleted.
 */
package com.evmeno.eczane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evmeno.eczane.activities.MapsActivity;
import com.evmeno.eczane.adapter.ListPharmacyAdapter;
import com.evmeno.eczane.application.MobileAplication;
import com.evmeno.eczane.async.DownloaderThread;
import com.evmeno.eczane.db.Crud;
import com.evmeno.eczane.map.MyClusterElementBuilder;
import com.evmeno.eczane.map.MyDrawCircle;
import com.evmeno.eczane.model.Pharmacy;
import com.evmeno.eczane.utils.Check;
import com.nutiteq.core.MapPos;
import com.nutiteq.projections.EPSG3857;
import com.nutiteq.styles.MarkerStyle;
import com.nutiteq.utils.BitmapUtils;
import com.nutiteq.vectorelements.Marker;
import com.nutiteq.wrappedcommons.MapPosVector;
import com.nutiteq.wrappedcommons.VectorElementVector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The rules and error paths that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final double LAT = 39.9208;
    private static final double LON = 32.8541;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    private static Location location(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * Only distance and the guard value vary; the last argument is a month-first timestamp that
     * the list test expects to see reformatted.
     */
    private static Pharmacy pharmacy(double distance, int guard) {
        return new Pharmacy("Eczane", "0312", LAT, LON, "Ankara", distance, 1, guard, "Adres", "Çankaya", "12/17/2026 08:30:00");
    }

    @Test
    public void crudSortsByRealDistanceBoundsStrictlyAndFindsNothingWhereNothingIs() {
        // The file goes where Crud("rules.db") is expected to open it, and mkdirs is needed
        // because Host.prepare just removed the whole data directory.
        File dir = new File("/data/data/" + context.getPackageName() + "/databases/db");
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "rules.db"), null);
        // Column order matters: the INSERT below fills columns by position, with LAT and LON as
        // the seventh and eighth values.
        db.execSQL("CREATE TABLE ECZ (ID INTEGER, name TEXT, address TEXT, district TEXT, phone TEXT, city TEXT, LAT REAL, LON REAL, duty INTEGER, dutyEnd TEXT)");
        // 10 km north, 1 km north (0.008993 degrees of latitude), and on the spot
        for (Object[] row : new Object[][]{{1, "Far", LAT + 0.08993}, {2, "Near", LAT + 0.008993}, {3, "Here", LAT}}) {
            db.execSQL("INSERT INTO ECZ VALUES (?, ?, 'a', 'd', 'p', 'Ankara', ?, ?, 0, NULL)", new Object[]{row[0], row[1], row[2], LON});
        }
        db.close();

        Crud crud = new Crud("rules.db");
        // Rows go in as Far, Near, Here, so getting Here, Near, Far back shows sorting by computed
        // distance, not by insertion order or ID.
        ArrayList<Pharmacy> all = crud.getPharmacy(context, location(LAT, LON), null);
        assertEquals(Arrays.asList("Here", "Near", "Far"), Arrays.asList(all.get(0).getName(), all.get(1).getName(), all.get(2).getName()));
        // 0.008993 degrees of latitude at about 111.19 km per degree is 1.00 km, so distances come
        // back in kilometres.
        assertEquals(1.0, all.get(1).getDistance(), 0.01);
        assertEquals(10.0, all.get(2).getDistance(), 0.05);
        assertEquals(1.0, crud.getByIdPharmacy(context, "2", location(LAT, LON)).getDistance(), 0.01);

        // The latitude window LAT+0.001 to LAT+0.05 holds only Near, at LAT+0.008993; Here lies
        // below it and Far above it.
        assertEquals(1, crud.getBoundsPharmacy(context, LON - 1, LON + 1, LAT + 0.001, LAT + 0.05).size());
        // Every row sits exactly on LON, the window's lower longitude edge, and none is returned,
        // so a point on that edge counts as outside.
        assertEquals(0, crud.getBoundsPharmacy(context, LON, LON + 1, LAT - 1, LAT + 1).size());
        assertNull(crud.getByIdPharmacy(context, "99", location(LAT, LON)));
        // A database file that doesn't exist gives an empty list rather than an exception.
        assertTrue(new Crud("missing.db").getPharmacy(context, location(LAT, LON), null).isEmpty());
    }

    @Test
    public void listRowShowsKmOrMetresAndDutyEndOnlyInTheDutyList() {
        FrameLayout parent = new FrameLayout(context);
        // The third argument "1" makes this the duty list; "0" below makes the full list.
        ListPharmacyAdapter dutyList = new ListPharmacyAdapter(context, new ArrayList<>(Arrays.asList(pharmacy(2.345, 1), pharmacy(0.5, 1))), "1");
        // 2.345 is shown in km to two decimals, while 0.5 below is shown in metres as 500 mt.
        assertEquals("2.35 km", ((TextView) dutyList.getView(0, null, parent).findViewById(R.id.row_tv_distance)).getText().toString());
        assertEquals("500 mt", ((TextView) dutyList.getView(1, null, parent).findViewById(R.id.row_tv_distance)).getText().toString());
        // The month-first stored timestamp is shown day-first without seconds, followed by the
        // kadar_nobetci string.
        assertEquals("17/12/2026 08:30 " + context.getString(R.string.kadar_nobetci),
                ((TextView) dutyList.getView(0, null, parent).findViewById(R.id.row_tv_pharmacyDate)).getText().toString());

        ListPharmacyAdapter allList = new ListPharmacyAdapter(context, new ArrayList<>(Arrays.asList(pharmacy(2.345, 1))), "0");
        assertEquals("", ((TextView) allList.getView(0, null, parent).findViewById(R.id.row_tv_pharmacyDate)).getText().toString());
    }

    @Test
    public void dutyTimeIsSundayAndFrom19Until9() {
        MobileAplication app = MobileAplication.getInstance();
        // Check.checkTime is driven by the day and hour set on the application instance.
        app.setDayOfTheWeek("Pazar");
        app.setHourOfTheDay(12);
        assertTrue(Check.checkTime());
        app.setDayOfTheWeek("Salı");
        // The same noon hour passes on "Pazar" and fails on "Salı", so on the other day the hour
        // alone decides.
        assertFalse(Check.checkTime());
        // Hours 8, 19 and 23 pass while 9 and 18 fail, so the window is hour 19 or later or hour 8
        // or earlier, crossing midnight.
        for (int hour : new int[]{8, 19, 23}) {
            app.setHourOfTheDay(hour);
            assertTrue(Check.checkTime());
        }
        for (int hour : new int[]{9, 18}) {
            app.setHourOfTheDay(hour);
            assertFalse(Check.checkTime());
        }
    }

    @Test
    public void locationCircleIsAClosedRingOfTheZoomBandsRadius() {
        EPSG3857 proj = new EPSG3857();
        // With zoom 15 and last argument 0, the ring has 51 points, and the last repeats the first
        // to close it.
        MapPosVector circle = new MyDrawCircle().createLocationCircle(location(LAT, LON), proj, 15, 0);
        assertEquals(51, circle.size());
        MapPos first = proj.toWgs84(circle.get(0));
        MapPos last = proj.toWgs84(circle.get(50));
        assertEquals(first.getX(), last.getX(), 1e-9);
        assertEquals(first.getY(), last.getY(), 1e-9);
        Crud crud = new Crud("");
        for (int i = 0; i < 50; i += 10) {
            MapPos point = proj.toWgs84(circle.get(i));
            // calculateDistance takes (latitude, longitude) pairs, so each WGS84 point's y and x
            // are swapped in; points 0, 10, 20, 30 and 40 all lie 2.25 km from the centre.
            assertEquals(2.25, crud.calculateDistance(new MapPos(LAT, LON), new MapPos(point.getY(), point.getX())), 0.01);
        }
    }

    @Test
    public void downloaderNamesEachError() throws Exception {
        String dir = context.getCacheDir().getPath();
        String[][] cases = {
                {"nope://host/file", "Geçersiz Url"},
                {Host.service.getAddress() + "/bwds/pharmacy.ashx?type=8&City=Nowhere", "Dosya Bulunamadı"},
                {"http://127.0.0.1:1/file", "Bir hata meydana geldi"}};
        for (String[] c : cases) {
            ArrayList<String> errors = new ArrayList<>();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    if (msg.what == DownloaderThread.MESSAGE_ENCOUNTERED_ERROR) {
                        errors.add((String) msg.obj);
                    }
                }
            };
            // run() is called directly, so the work happens on the test thread; its messages wait
            // in the main looper until the idle call delivers them.
            new DownloaderThread(handler, c[0], dir + "/ecz.zip", dir).run();
            ShadowLooper.idleMainLooper();
            // Each case yields exactly one error, the expected one: an unknown URL scheme, a
            // service request for an unknown city, and loopback port 1, where nothing is expected
            // to listen.
            assertEquals(Arrays.asList(c[1]), errors);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clusterIconsCarryTheCountAndStylesAreKeptPerSize() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        VectorElementVector three = new VectorElementVector();
        for (int i = 0; i < 3; i++) {
            three.add(new Marker(new MapPos(0, 0), null));
        }
        for (boolean duty : new boolean[]{true, false}) {
            MyClusterElementBuilder builder = new MyClusterElementBuilder(activity.getApplication(), duty, activity, activity);
            MarkerStyle style = ((Marker) builder.buildClusterElement(new MapPos(0, 0), three)).getStyle();
            // Clusters of the same size at different positions get the identical MarkerStyle
            // object, so styles are kept per element count.
            assertSame(style, ((Marker) builder.buildClusterElement(new MapPos(1, 1), three)).getStyle());
            Bitmap icon = BitmapUtils.createAndroidBitmapFromBitmap(style.getBitmap());
            // The duty builder draws its count in pure white with no pure-black pixel, the other
            // the reverse; more than 10 matches shows text was drawn.
            assertTrue(countPixels(icon, duty ? Color.WHITE : Color.BLACK) > 10);
            assertEquals(0, countPixels(icon, duty ? Color.BLACK : Color.WHITE));

            // a lone marker keeps its own style, not one drawn with a count
            VectorElementVector one = new VectorElementVector();
            one.add(new Marker(new MapPos(0, 0), style));
            assertSame(style, ((Marker) builder.buildClusterElement(new MapPos(0, 0), one)).getStyle());
        }
    }

    /**
     * Only exact ARGB matches count, so blended edge pixels of the text are left out.
     */
    private static int countPixels(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }
}
