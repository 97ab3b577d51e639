/*
 * Drives the whole map screen under Robolectric. Each test starts MapsActivity with or without
 * location permission, sets the day and hour on the application and sends fixes through Host, then
 * waits with Host.runUntil until toasts, dialogs, fragments or map layers reach the asserted
 * state. Map state is read from the static MapsActivity.mapView by layer index, so the indexes
 * below must follow the order in which the activity adds its layers. Every wait is wrapped in
 * assertTrue, so a wait that returns false fails the test.
 */
package com.evmeno.eczane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.evmeno.eczane.activities.MapsActivity;
import com.evmeno.eczane.application.Constant;
import com.evmeno.eczane.application.MobileAplication;
import com.evmeno.eczane.model.MyHttpTileDataSource;
import com.evmeno.eczane.utils.PermissionUtils;
import com.nutiteq.core.MapPos;
import com.nutiteq.datasources.PersistentCacheTileDataSource;
import com.nutiteq.layers.Layer;
import com.nutiteq.layers.RasterTileLayer;
import com.nutiteq.layers.VectorLayer;
import com.nutiteq.projections.EPSG3857;
import com.nutiteq.ui.ClickType;
import com.nutiteq.ui.MapClickInfo;
import com.nutiteq.ui.VectorElementClickInfo;
import com.nutiteq.ui.VectorElementsClickInfo;
import com.nutiteq.vectorelements.BalloonPopup;
import com.nutiteq.vectorelements.Marker;
import com.nutiteq.vectorelements.VectorElement;
import com.nutiteq.wrappedcommons.VectorElementVector;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, run as the manifest joins them, against the pharmacy service replacement. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    // Kızılay, Ankara: Kızılay Eczanesi is 40 m away, Sakarya Eczanesi 100 m
    private static final double LAT = 39.9210;
    private static final double LON = 32.8545;
    /**
     * Layer indexes in mapView: 0 holds the raster tiles, 1 the fix marker, 2 the on-duty
     * pharmacies, 3 all pharmacies and 4 the name popups.
     */
    private static final int ALL_LAYER = 3;
    private static final int DUTY_LAYER = 2;
    private static final int POPUP_LAYER = 4;

    /**
     * Kept so a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<MapsActivity> controller;
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        // @Before makes JUnit call this ahead of every test, so each test starts from a prepared
        // Host.
        Host.prepare();
    }

    private MapsActivity start(boolean location) {
        // Permission is set before the build, because setup() takes the activity through create,
        // start and resume in a single call.
        Host.grantLocation(location);
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts the app on a Tuesday at the hour, and lets it load the city at the fix; the progress it showed. */
    private boolean load(int hour, double lat, double lon) throws Exception {
        start(true);
        // Salı is not Pazar, so Check.checkTime depends on the hour alone: 12 lies between 09:00
        // and 19:00 and gives the all-pharmacies segment, while 20 is at or after 19 and gives the
        // on-duty one.
        app().setDayOfTheWeek("Salı");
        app().setHourOfTheDay(hour);
        Host.fix(lat, lon);
        AtomicBoolean progressShown = new AtomicBoolean();
        // Progress is sampled on every poll and compareAndSet latches the first true value, so a
        // dialog seen on any poll is still reported after it closes; the wait ends once the list
        // is loaded and the dialog is gone.
        assertTrue(Host.runUntil(() -> {
            progressShown.compareAndSet(false, progressShowing());
            return !activity.getPharmacyList().isEmpty() && !progressShowing();
        }));
        return progressShown.get();
    }

    private static void runFor(long millis) throws Exception {
        // Wall-clock deadline: the condition turns true only after it passes, so the loop runs for
        // about that many milliseconds whatever else happens.
        long end = System.currentTimeMillis() + millis;
        Host.runUntil(() -> System.currentTimeMillis() > end);
    }

    private MobileAplication app() {
        return activity.getMobileApplication();
    }

    private static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress dialog is recognised by its rotateloading view; any other showing dialog
        // does not count.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rotateloading) != null;
    }

    private boolean toastShown(int text) {
        // Compares with the latest toast only, so an earlier toast with the same text stops
        // matching once another toast has shown.
        return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The request dispatchers started since the given ones. */
    private static Set<Thread> dispatchersSince(Set<Thread> before) {
        // Takes a snapshot of every live thread; removeIf then keeps only Volley NetworkDispatcher
        // threads that were not in before.
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(thread -> !(thread instanceof NetworkDispatcher) || before.contains(thread));
        return threads;
    }

    private static Layer layer(int index) {
        return MapsActivity.mapView.getLayers().get(index);
    }

    private static VectorElementVector elements(int index) {
        return ((VectorLayer) layer(index)).getDataSource().getAll();
    }

    private DialogFragment fragment(String tag) throws Exception {
        // Waits first for the fragment to be added under its tag, then for its view, because both
        // happen after the click that opens it.
        assertTrue(Host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null));
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(Host.runUntil(() -> fragment.getView() != null));
        return fragment;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void touchUp() {
        // An ACTION_UP at (10, 10); the popup test uses it to make the screen react to a finished
        // gesture after it changes focus or zoom.
        MapsActivity.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private void check(int segment) {
        activity.findViewById(segment).performClick();
    }

    /**
     * Built directly rather than through start(), so grantLocation is not called. The focus, read
     * back with longitude as X and latitude as Y, zoom 4.5 and the all-pharmacies segment form the
     * start view, and a permission request carrying REQUEST_CODE is made.
     */
    @Test
    public void startShowsTurkeyAndAsksForLocation() {
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertTrue(activity.getApplication() == MobileAplication.getInstance());
        MapPos focus = new EPSG3857().toWgs84(MapsActivity.mapView.getFocusPos());
        assertEquals(35.373232, focus.getX(), 1e-6);
        assertEquals(39.117952, focus.getY(), 1e-6);
        assertEquals(4.5f, MapsActivity.mapView.getZoom(), 0);
        assertEquals(R.id.maps_segmentedBtn_allPharmacies, ((RadioGroup) activity.findViewById(R.id.maps_segmentedGroup)).getCheckedRadioButtonId());
        for (int id : new int[]{R.id.btn_List, R.id.fBtnInfo, R.id.fBtnGps, R.id.fBtnCompass}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(PermissionUtils.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void tileLayerHasPersistentCache() {
        start(true);
        RasterTileLayer tiles = (RasterTileLayer) layer(0);
        PersistentCacheTileDataSource cache = (PersistentCacheTileDataSource) tiles.getDataSource();
        // The cache path shows the package name that BaseActivity.onCreate filled into the
        // databases path.
        assertEquals("/data/data/com.evmeno.eczane/databases/ieczaneDataMap1.db", cache.getDatabasePath());
        assertTrue(new File(Constant.ZIP_FILE_BASE_PATH).isDirectory());
        // The tile URL is a template holding a {zoom} placeholder.
        assertTrue(((MyHttpTileDataSource) cache.getDataSource()).getBaseURL().contains("{zoom}"));
    }

    /**
     * Without permission the location warning toast shows. After permission is granted, the screen
     * reports that it is getting a location without being restarted. The first fix is then stored,
     * becomes the single element of layer 1 and sets the zoom to 12.
     */
    @Test
    public void fixIsLocatedAndMarked() throws Exception {
        start(false);
        assertTrue(Host.runUntil(() -> toastShown(R.string.gps_erisimi_content)));
        Host.grantLocation(true);
        assertTrue(Host.runUntil(() -> toastShown(R.string.konum_aliniyor)));
        Host.fix(LAT, LON);
        assertTrue(Host.runUntil(() -> app().getLastKnownGpsLocation() != null));
        assertEquals(LAT, app().getLastKnownGpsLocation().getLatitude(), 0);
        assertEquals(1, elements(1).size());
        assertEquals(12f, MapsActivity.mapView.getZoom(), 0);
    }

    @Test
    public void destroyedScreenStopsItsTimerAndRequests() throws Exception {
        Set<Thread> before = dispatchersSince(Collections.emptySet());
        start(false);
        assertTrue(Host.runUntil(() -> toastShown(R.string.gps_erisimi_content)));
        Set<Thread> dispatchers = dispatchersSince(before);
        // Volley starts four network dispatchers per request queue by default, so 4 means the
        // screen made exactly one queue.
        assertEquals(4, dispatchers.size());
        controller.pause().stop().destroy();
        runFor(3000);
        // After destroy and three seconds of running, no task may remain scheduled on the main
        // looper and every dispatcher thread must end, so the screen's timer and request queue
        // stop with it.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertTrue(Host.runUntil(() -> dispatchers.stream().noneMatch(Thread::isAlive)));
    }

    @Test
    public void cityIsLoadedNearestFirstAndDrawnAgainFromDisk() throws Exception {
        Set<Thread> before = dispatchersSince(Collections.emptySet());
        // load returns whether the progress dialog showed, and the first load must show it.
        assertTrue(load(12, LAT, LON));
        assertEquals(4, dispatchersSince(before).size()); // one request queue for all the service's questions
        // Nearest first: Kızılay Eczanesi, 40 m away, comes first with distance 0.04 km. Five
        // pharmacies go to the all layer and two to the duty layer, and at 12:00 only the all
        // layer is visible.
        assertEquals("Kızılay Eczanesi", activity.getPharmacyList().get(0).getName());
        assertEquals(0.04, activity.getPharmacyList().get(0).getDistance(), 0.01);
        assertEquals(5, elements(ALL_LAYER).size());
        assertEquals(2, elements(DUTY_LAYER).size());
        assertTrue(layer(ALL_LAYER).isVisible());
        assertFalse(layer(DUTY_LAYER).isVisible());
        assertEquals(R.id.maps_segmentedBtn_allPharmacies, ((RadioGroup) activity.findViewById(R.id.maps_segmentedGroup)).getCheckedRadioButtonId());

        File zip = new File(Constant.ZIP_FILE_BASE_PATH, Constant.ZIPPED_DATA_FILE_NAME);
        // The zip's time is set to 1000 ms and checked after a second load; it is unchanged, so
        // the city was drawn again from the file on disk without the file being rewritten.
        zip.setLastModified(1000);
        load(12, LAT, LON);
        assertEquals(5, elements(ALL_LAYER).size());
        assertEquals(1000, zip.lastModified());
    }

    @Test
    public void movingFarLoadsTheNewCityOrClearsOutsideAny() throws Exception {
        load(12, LAT, LON);
        // 0.0469 degrees of longitude at this latitude is 0.0469 × 111.32 km × cos 39.92°, about 4
        // km; no progress dialog within three seconds shows that no new load began.
        Host.fix(LAT, LON + 0.0469); // 4 km east: not far enough to ask again
        long end = System.currentTimeMillis() + 3000;
        Host.runUntil(() -> progressShowing() || System.currentTimeMillis() > end);
        assertFalse(progressShowing());

        // A far fix loads that city's data, with Konak Eczanesi nearest and 3 pharmacies in all. A
        // fix outside any city then shows the konum_hatasi toast and empties both the list and the
        // all layer.
        Host.fix(38.4189, 27.1287);
        assertTrue(Host.runUntil(() -> !activity.getPharmacyList().isEmpty() && activity.getPharmacyList().get(0).getName().equals("Konak Eczanesi")
                && !progressShowing()));
        assertEquals(3, elements(ALL_LAYER).size());
        Host.fix(38.5, 34.0);
        assertTrue(Host.runUntil(() -> toastShown(R.string.konum_hatasi) && !progressShowing()));
        assertTrue(activity.getPharmacyList().isEmpty());
        assertEquals(0, elements(ALL_LAYER).size());
    }

    @Test
    public void loadErrorsAreShown() throws Exception {
        start(true);
        // A fix here ends with the veri_tabani_indir toast and no progress dialog.
        Host.fix(38.72, 35.48);
        assertTrue(Host.runUntil(() -> toastShown(R.string.veri_tabani_indir) && !progressShowing()));

        // the service answers, then is not there at the address it gives; the app asks again by itself

        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            byte[] body = "http://127.0.0.1:1/bwds/pharmacy.ashx".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        down.start();
        Constant.SERVICE_URL = "http://127.0.0.1:" + down.getAddress().getPort() + "/bwds/pharmacy.ashx?type=7";
        // The new SERVICE_URL takes effect without another fix, and the attempt ends with the
        // servis_hatasi toast and no progress dialog.
        assertTrue(Host.runUntil(() -> toastShown(R.string.servis_hatasi) && !progressShowing()));
        down.stop(0);
    }

    @Test
    public void dutyIsChosenInDutyHoursAndSegmentsSwitchLayers() throws Exception {
        // Hour 20 is duty time, so the on-duty segment is checked and only its layer shows;
        // checking all pharmacies swaps the visibility of the two layers.
        load(20, LAT, LON);
        assertEquals(R.id.maps_segmentedBtn_guardPharmacies, ((RadioGroup) activity.findViewById(R.id.maps_segmentedGroup)).getCheckedRadioButtonId());
        assertTrue(layer(DUTY_LAYER).isVisible());
        assertFalse(layer(ALL_LAYER).isVisible());
        check(R.id.maps_segmentedBtn_allPharmacies);
        assertTrue(layer(ALL_LAYER).isVisible());
        assertFalse(layer(DUTY_LAYER).isVisible());
    }

    @Test
    public void listShowsTheSegmentNearestFirstAndOpensARow() throws Exception {
        load(12, LAT, LON);
        // The all segment lists 5 rows: the first is Kızılay Eczanesi, with its distance in " mt"
        // and an empty date.
        activity.findViewById(R.id.btn_List).performClick();
        DialogFragment sheet = fragment("PharmacyListBottomSheet");
        ListView list = sheet.getView().findViewById(R.id.list_lv_pharmacy);
        assertEquals(activity.getString(R.string.bütün_eczaneler), text(sheet.getView(), R.id.list_tv_pharmacyStatus));
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kızılay Eczanesi", text(row, R.id.row_tv_pharmacyName));
        assertTrue(text(row, R.id.row_tv_distance).endsWith(" mt"));
        assertEquals("", text(row, R.id.row_tv_pharmacyDate));
        sheet.getView().findViewById(R.id.list_btn_close).performClick();
        assertTrue(Host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("PharmacyListBottomSheet") == null));

        // In the on-duty segment the list has 2 rows; the second, Bahçelievler Eczanesi, shows its
        // distance in km and its duty end time.
        check(R.id.maps_segmentedBtn_guardPharmacies);
        activity.findViewById(R.id.btn_List).performClick();
        sheet = fragment("PharmacyListBottomSheet");
        list = sheet.getView().findViewById(R.id.list_lv_pharmacy);
        assertEquals(2, list.getAdapter().getCount());
        row = list.getAdapter().getView(1, null, list);
        assertEquals("Bahçelievler Eczanesi", text(row, R.id.row_tv_pharmacyName));
        assertTrue(text(row, R.id.row_tv_distance).endsWith(" km"));
        assertTrue(text(row, R.id.row_tv_pharmacyDate).endsWith("08:30 " + activity.getString(R.string.kadar_nobetci)));

        // Tapping that row opens the details sheet with the same name and date text, and moves the
        // map to the pharmacy at zoom 16, longitude 32.8230.
        list.performItemClick(row, 1, 1);
        DialogFragment details = fragment("PharmacyDetailsBottomSheet");
        assertEquals("Bahçelievler Eczanesi", text(details.getView(), R.id.details_tv_name));
        assertEquals(text(row, R.id.row_tv_pharmacyDate), text(details.getView(), R.id.details_tv_date));
        assertEquals(16f, MapsActivity.mapView.getZoom(), 0);
        assertEquals(32.8230, new EPSG3857().toWgs84(MapsActivity.mapView.getFocusPos()).getX(), 1e-6);
    }

    @Test
    public void listTellsWhenOfflineOrLocationIsOff() throws Exception {
        // Location is still off when the network is removed, yet the internet title shows, so the
        // offline check comes before the location one.
        start(false);
        activity.findViewById(R.id.btn_List).performClick();
        DialogFragment error = fragment("ErrorMessageFragment");
        assertEquals(activity.getString(R.string.gps_erisimi_title), text(error.getView(), R.id.error_tv_title));
        assertEquals(activity.getString(R.string.gps_erisimi_content), text(error.getView(), R.id.error_tv_message));
        error.dismiss();
        assertTrue(Host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ErrorMessageFragment") == null));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_List).performClick();
        assertEquals(activity.getString(R.string.internet_erisimi_title), text(fragment("ErrorMessageFragment").getView(), R.id.error_tv_title));
    }

    @Test
    public void tappedPharmacyShowsLabelAndDetailsAndMapTapsClearAndZoom() throws Exception {
        load(12, LAT, LON);
        // Index 1 of the all layer is a pharmacy marker; tapping it adds a popup titled with its
        // Eczane metadata and opens the details sheet for the same name.
        Marker marker = (Marker) elements(ALL_LAYER).get(1);
        MapsActivity.mapView.getMapEventListener().onVectorElementClicked(
                new VectorElementsClickInfo(Collections.singletonList(new VectorElementClickInfo(marker, marker.getPos()))));
        assertEquals(marker.getMetaDataElement("Eczane"), ((BalloonPopup) elements(POPUP_LAYER).get(0)).getTitle());
        assertEquals(marker.getMetaDataElement("Eczane"), text(fragment("PharmacyDetailsBottomSheet").getView(), R.id.details_tv_name));

        // A single map click clears the popups, and a double click raises the zoom by exactly one
        // level.
        MapsActivity.mapView.getMapEventListener().onMapClicked(new MapClickInfo(ClickType.CLICK_TYPE_SINGLE, marker.getPos()));
        assertEquals(0, elements(POPUP_LAYER).size());
        float zoom = MapsActivity.mapView.getZoom();
        MapsActivity.mapView.getMapEventListener().onMapClicked(new MapClickInfo(ClickType.CLICK_TYPE_DOUBLE, marker.getPos()));
        assertEquals(zoom + 1, MapsActivity.mapView.getZoom(), 0);
    }

    @Test
    public void tapOnElementWithoutPharmacyOpensNothing() throws Exception {
        load(12, LAT, LON);
        VectorElement gps = elements(1).get(0);
        MapsActivity.mapView.getMapEventListener().onVectorElementClicked(
                new VectorElementsClickInfo(Collections.singletonList(new VectorElementClickInfo(gps, new MapPos(0, 0)))));
        runFor(1000);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PharmacyDetailsBottomSheet"));
        assertEquals(0, elements(POPUP_LAYER).size());
    }

    @Test
    public void namePopupsShowInViewFromZoom16() throws Exception {
        load(12, LAT, LON);
        // At zoom 17 over the fix, both pharmacies within 100 m get name popups, and in the
        // on-duty segment only Kızılay Eczanesi does. At zoom 15 the popups are removed at once,
        // which the final assert, made without a wait, relies on.
        MapsActivity.mapView.setFocusPos(new EPSG3857().fromWgs84(new MapPos(32.8545, 39.9210)), 0);
        MapsActivity.mapView.setZoom(17, 0);
        touchUp();
        assertTrue(Host.runUntil(() -> elements(POPUP_LAYER).size() == 2));
        check(R.id.maps_segmentedBtn_guardPharmacies);
        touchUp();
        assertTrue(Host.runUntil(() -> elements(POPUP_LAYER).size() == 1));
        assertEquals("Kızılay Eczanesi", elements(POPUP_LAYER).get(0).getMetaDataElement("Eczane"));
        MapsActivity.mapView.setZoom(15, 0);
        touchUp();
        assertEquals(0, elements(POPUP_LAYER).size());
    }

    @Test
    public void gpsButtonCentresOnTheFix() throws Exception {
        // Before any fix the GPS button only shows the location toast; after a fix it centres on
        // LAT and sets zoom 12, starting from zoom 5.
        start(true);
        activity.findViewById(R.id.fBtnGps).performClick();
        assertTrue(toastShown(R.string.gps_erisimi_title));
        Host.fix(LAT, LON);
        assertTrue(Host.runUntil(() -> app().getLastKnownGpsLocation() != null));
        MapsActivity.mapView.setZoom(5, 0);
        activity.findViewById(R.id.fBtnGps).performClick();
        assertEquals(12f, MapsActivity.mapView.getZoom(), 0);
        assertEquals(LAT, new EPSG3857().toWgs84(MapsActivity.mapView.getFocusPos()).getY(), 1e-6);
    }

    @Test
    public void compassShowsOnARotatedMapAndTurnsItNorthUp() throws Exception {
        // On an unrotated map a touch hides the compass. At 30 degrees of rotation it shows with
        // an animation, and a click turns the rotation back to 0 and hides it again.
        start(true);
        View compass = activity.findViewById(R.id.fBtnCompass);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MapsActivity.mapView.dispatchTouchEvent(touch);
        assertTrue(Host.runUntil(() -> compass.getVisibility() != View.VISIBLE));
        MapsActivity.mapView.setMapRotation(30, 0);
        MapsActivity.mapView.dispatchTouchEvent(touch);
        assertTrue(Host.runUntil(() -> compass.getVisibility() == View.VISIBLE));
        assertNotNull(compass.getAnimation());
        compass.performClick();
        assertEquals(0f, MapsActivity.mapView.getMapRotation(), 0);
        assertTrue(Host.runUntil(() -> compass.getVisibility() != View.VISIBLE));
    }

    @Test
    public void infoDialogOpensAndCloses() {
        // The close button must dismiss the same dialog that the info button opened.
        start(true);
        activity.findViewById(R.id.fBtnInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.info_btn_close).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() throws Exception {
        // The first start runs three seconds with no dialog, so the store version Host reports is
        // not newer. After setStoreVersion gives 2.0 with code 2, a new start shows the update
        // dialog, whose btnGuncelle button closes it and opens the store page for this package.
        start(true);
        runFor(3000);
        assertNull(ShadowDialog.getLatestDialog());

        Host.service.setStoreVersion(activity.getPackageName(), "2.0", 2);
        start(true);
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btnGuncelle).performClick();
        assertFalse(update.isShowing());
        assertEquals("market://details?id=com.evmeno.eczane", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstBackAsksForASecond() {
        // A single back press does not leave the screen; it shows the geri_mesaj toast asking for
        // a second press.
        start(true);
        activity.onBackPressed();
        assertTrue(toastShown(R.string.geri_mesaj));
    }
}
