/*
 * Shows pharmacies on a map as clustered markers, with a toggle between all pharmacies and the
 * on-duty subset. onCreate builds the map layers. A repeating 2-second tick then waits for a GPS
 * position and a network, and starts a request chain: checkServis fetches a base URL, checkCity
 * resolves the city for the position, and then either downloadCityDatabase fetches that city's
 * database or the existing one is reused. GetPharmacyTask then loads the rows into the marker data
 * sources. The taskState flag is cleared when a chain starts and set back to true on failure, and
 * the tick does nothing while it is false. At zoom 16 and above, name balloons for pharmacies
 * inside the visible bounds are drawn on their own layer, and a scrape of the store page compares
 * the installed version code with the published one.
 */
package com.evmeno.eczane.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evmeno.eczane.R;
import com.evmeno.eczane.application.Constant;
import com.evmeno.eczane.application.MobileAplication;
import com.evmeno.eczane.async.DownloadAsyncTask;
import com.evmeno.eczane.async.GenericAsyncTask;
import com.evmeno.eczane.db.Crud;
import com.evmeno.eczane.dialogs.InfoViewDialog;
import com.evmeno.eczane.fragments.ErrorMessageFragment;
import com.evmeno.eczane.fragments.PharmacyDetailsBottomSheet;
import com.evmeno.eczane.fragments.PharmacyListBottomSheet;
import com.evmeno.eczane.gps.GPSTrackerLocation;
import com.evmeno.eczane.gps.GoogleLocation;
import com.evmeno.eczane.map.MyClusterElementBuilder;
import com.evmeno.eczane.map.MyDrawCircle;
import com.evmeno.eczane.map.MyMapEventListener;
import com.evmeno.eczane.model.MyHttpTileDataSource;
import com.evmeno.eczane.model.Pharmacy;
import com.evmeno.eczane.utils.Check;
import com.evmeno.eczane.utils.Lutils;
import com.evmeno.eczane.utils.PermissionUtils;
import com.evmeno.eczane.utils.SharedPreferencesUtils;
import com.evmeno.eczane.utils.TileUtils;
import com.nutiteq.core.MapPos;
import com.nutiteq.core.MapRange;
import com.nutiteq.core.ScreenPos;
import com.nutiteq.datasources.CompressedCacheTileDataSource;
import com.nutiteq.datasources.LocalVectorDataSource;
import com.nutiteq.datasources.PersistentCacheTileDataSource;
import com.nutiteq.datasources.TileDataSource;
import com.nutiteq.graphics.Color;
import com.nutiteq.layers.ClusteredVectorLayer;
import com.nutiteq.layers.RasterTileLayer;
import com.nutiteq.layers.VectorLayer;
import com.nutiteq.projections.EPSG3857;
import com.nutiteq.styles.BalloonPopupMargins;
import com.nutiteq.styles.BalloonPopupStyleBuilder;
import com.nutiteq.styles.MarkerStyle;
import com.nutiteq.styles.MarkerStyleBuilder;
import com.nutiteq.ui.MapView;
import com.nutiteq.utils.BitmapUtils;
import com.nutiteq.vectorelements.BalloonPopup;
import com.nutiteq.vectorelements.Marker;
import com.nutiteq.vectorelements.Polygon;
import com.victor.loading.rotate.RotateLoading;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.parceler.Parcels;

/**
 * Implements both the segmented-group listener and the shared click listener, so the segment group
 * and every button are routed to this activity's onCheckedChanged and onClick.
 */
public class MapsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Static, so it is shared across instances of this activity; it is assigned from the layout in
     * initMapSettings.
     */
    public static MapView mapView;
    /**
     * Holds "0" for the all-pharmacies segment and "1" for the on-duty segment; onCreate resets it
     * to "0" and configureMapBySegmentedStatus updates it from the label text it receives.
     */
    public static String segmentedStatus = "";
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Web Mercator projection shared by every data source; fromWgs84 expects a MapPos with
     * longitude as x and latitude as y.
     */
    private static EPSG3857 proj;
    /**
     * True while the on-duty segment is selected; it decides which clustered layer is visible,
     * which list openPharmacyListBottomSheet shows and which pharmacies get bounds balloons.
     */
    private Boolean isGuard = false;
    /**
     * Both marker styles are built once, on first use by styleMarker, and the same style object is
     * reused for every marker of that kind.
     */
    private MarkerStyle markerStyle;
    private MarkerStyle markerStyleGuard;
    /**
     * All pharmacies from the city database; dutyPharmacyList holds the subset whose guard value
     * is 1 and is filled in the same loop.
     */
    private ArrayList<Pharmacy> pharmacyList = new ArrayList<>();
    private ArrayList<Pharmacy> dutyPharmacyList = new ArrayList<>();
    private Bitmap bitmapPharmacy;
    private Bitmap bitmapDutyPharmacy;
    private BottomSheetBehavior behavior = new BottomSheetBehavior();
    private PharmacyListBottomSheet bottomSheetDialogFragment;
    private ErrorMessageFragment errorMessageFragment;
    private Marker gpsMarker;
    private MyDrawCircle createCircle;
    private Polygon polygon;
    private MapPos turkeyMp;
    private Boolean existSelectedMarker = false;
    /**
     * Zoom used for the initial wide view before any GPS position is known.
     */
    private float zoomTurkey = 4.5f;
    /**
     * Stays true until a GPS position causes the zoom-in to level 12; after that, new positions
     * only move the marker.
     */
    private boolean isZoomedGps = true;
    private boolean isTimeDuty = true;
    private VectorLayer gpsLayer = null;
    private int currentVersionCode;

    // LAYER
    public LocalVectorDataSource vectorDataSourceGps;
    /**
     * Data source behind the on-duty clustered layer; drawPharmacy adds the same Marker object
     * here and to vectorDataSourcePharmacy when guard is 1.
     */
    private LocalVectorDataSource vectorDataSourcePharmacyDuty;
    private LocalVectorDataSource vectorDataSourcePharmacy;
    /**
     * Holds the name balloons for pharmacies in the visible bounds at high zoom; cleared whenever
     * the segment, the zoom threshold or a GPS recenter makes them stale.
     */
    private LocalVectorDataSource vectorDataSourcePopupLayer;
    private VectorLayer PharmacyLayer;
    private VectorLayer PharmacyDutyLayer;
    private VectorLayer PharmacyPopupLayer;
    private ClusteredVectorLayer ClusteredvectorLayerDuty;
    private ClusteredVectorLayer ClusteredvectorLayerPharmacy;
    private ClusteredVectorLayer ClusteredvectorPopupLayer;

    // Tile
    private RasterTileLayer tileLayer;
    private TileDataSource tileDataSource;
    private TileDataSource cacheDataSource;
    /**
     * Parallel arrays filled by setTileData: layerKey holds display names and layerKeyUrl holds
     * tile URL templates, matched by index.
     */
    private String[] layerKey;
    private String[] layerKeyUrl;
    public GPSTrackerLocation gpsTracker;
    private GoogleLocation googleLocation;
    private LocationListener locationListener;
    private boolean _isGpsOnToast = false;
    /**
     * Index into layerKeyUrl used at start-up; 1 selects the second template.
     */
    private int selectTileLayerIndex = 1;
    /**
     * When true, tiles are cached in a database file for each layer; otherwise they go into a
     * compressed cache with no file behind it.
     */
    protected boolean persistentTileCache = true;
    private Object _syncObject = new Object();
    private boolean isGPSFix;
    private boolean firstGpsFix = true;
    public Location mLastLocation;
    private long mLastLocationMillis;
    /**
     * Status bar height in pixels, or 0 when the platform dimension cannot be found.
     */
    private int statusHeight;
    private int height;
    private int width;
    private boolean openListState = false;
    private Timer locationTimer;
    /**
     * Set by the first back press and cleared 2 seconds later; a second press while it is set ends
     * the process.
     */
    private boolean exit;
    /**
     * Stays true until getPharmacySqlite loads at least one pharmacy.
     */
    private boolean listAllDraw = true;
    /**
     * Pharmacies found inside the current visible bounds; each getBoundsPharmacy call rebuilds it.
     */
    private ArrayList<Pharmacy> BoundsPharmacyList = new ArrayList<>();
    private ArrayList<Pharmacy> BoundsPharmacyLastList = new ArrayList<>();
    private boolean BoundsPharmacyState = true;
    private PharmacyDetailsBottomSheet pharmacyDetailsFragment;
    private BalloonPopupStyleBuilder popupstyleBuilder;
    /**
     * Zoom level captured on the latest map touch; selectZoomPoint also passes it to
     * callBoundsMap.
     */
    private float zoomLevel;

    private RotateLoading rotateLoading;
    private Dialog process;
    /**
     * Tracks whether the progress dialog is showing, so repeated startProgress or stopProgress
     * calls neither show it twice nor dismiss a hidden dialog.
     */
    private boolean processState = false;

    /**
     * Handler and thread that drive the 2-second polling tick set up in onCreate.
     */
    private Handler handlerTask;
    private Thread task;
    /**
     * Gate for the polling tick: false while a checkServis/checkCity/download chain is pending or
     * the activity is paused; true again on resume or after a failure.
     */
    public boolean taskState;
    /**
     * Volley queue used by checkServis and checkCity; onDestroy stops it.
     */
    private RequestQueue requestQueue;


    @BindView(R.id.maps_coordinatorLayout)
    CoordinatorLayout maps_coordinatorLayout;
    @BindView(R.id.maps_segmentedBtn_allPharmacies)
    Button maps_segmentedBtn_allPharmacies;
    @BindView(R.id.maps_segmentedBtn_guardPharmacies)
    Button maps_segmentedBtn_guardPharmacies;
    @BindView(R.id.maps_segmentedGroup)
    SegmentedGroup maps_segmentedGroup;
    @BindView(R.id.btn_List)
    ImageView btn_List;
    @BindView(R.id.list_bottomSheet)
    View list_bottomSheet;
    @BindView(R.id.fBtnInfo)
    FloatingActionButton fBtnInfo;
    @BindView(R.id.fBtnGps)
    FloatingActionButton fBtnGps;
    @BindView(R.id.fBtnCompass)
    FloatingActionButton fBtnCompass;

    private MobileAplication app;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Lifts every StrictMode thread check, so disk and network calls made on the main thread
        // are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        ButterKnife.bind(this);

        // Application object that holds shared state: DB name, base URL, last GPS position, day
        // and hour.
        app = getMobileApplication();
        googleLocation = new GoogleLocation(this, this);

        // The day name is formatted with a Turkish locale and the hour as 0-23; both are stored on
        // the application object.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", new Locale("tr"));
        Date date = new Date();
        app.setDayOfTheWeek(dateFormat.format(date));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        app.setHourOfTheDay(calendar.get(Calendar.HOUR_OF_DAY));

        /** get Current Version Code */
        try {
            // Stays 0 if the package lookup fails, and then any positive store version code counts
            // as newer.
            currentVersionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /** Check for newer version */
        new GetVersionCode().execute();

        // Get status bar height
        statusHeight = 0;
        // Looks up the platform's status bar height dimension by name; a result of 0 means there
        // is no such resource.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // Runtime permission requests exist only from Marshmallow on, so older devices skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PermissionUtils.checkRequiredPermissions(this);

        // Nutiteq SDK initialize
        initMapSettings();

        // Starts in all-pharmacies mode, matching the segment that addListeners checks.
        isGuard = false;

        // Among other things this creates the progress dialog, so it must run before any request
        // can call startProgress.
        addListeners();

        configureBottomSheet();

        // A DB name already set on the application means a city database was chosen earlier in
        // this process, so pharmacies can be drawn at once.
        if (app.getDBName() != null) {
            drawPharmacies();

        } else {
            // Offline fallback: with location off and no network, the last stored database name is
            // restored from preferences. String.valueOf turns a missing value into the text
            // "null", hence that check. Drawing is not started here.
            if (!isLocationEnabled(getApplicationContext())) {
                if (!isOnline()) {
                    if (SharedPreferencesUtils.contains(getContext(), Constant.PREF_KEY, Constant.CITY_PREF_KEY)) {
                        String cityName = String.valueOf(SharedPreferencesUtils.get(getContext(), Constant.PREF_KEY, Constant.DBNAME_PREF, String.class));
                        if (!cityName.equals("null")) {
                            app.setDBName(cityName);
                        }
                    }
                }
            }
        }

        // The queue has to exist before the tick starts, because the first tick may call
        // checkServis.
        requestQueue = Volley.newRequestQueue(this);
        handlerTask = new Handler();
        taskState = true;
        // The first run happens on this new thread; every later run is posted through handlerTask,
        // which was created on the main thread, so from then on task.run executes there. Each run
        // posts the check to the UI thread and schedules the next run 2 seconds later.
        task = new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a GPS position and a network, the tick starts the request chain.
                        // Without a position it either shows a toast that location is off or
                        // creates a new GoogleLocation to obtain one.
                        Location location = getContext().getMobileApplication().getLastKnownGpsLocation();
                        if (taskState) {
                            if (location != null) {
                                if (isOnline()) {
                                    checkServis();
                                } else {
                                    Toast.makeText(MapsActivity.this, getResources().getString(R.string.internet_erisimi_title), Toast.LENGTH_SHORT).show();
                                    stopProgress();
                                }
                            } else {
                                if (!isLocationEnabled(getApplicationContext())) {
                                    Toast.makeText(MapsActivity.this, getResources().getString(R.string.gps_erisimi_content), Toast.LENGTH_SHORT).show();
                                } else {
                                    googleLocation = new GoogleLocation(MapsActivity.this, MapsActivity.this);
                                    Toast.makeText(MapsActivity.this, getResources().getString(R.string.konum_aliniyor), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
                handlerTask.postDelayed(task, 2000);
            }
        };
        task.start();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        segmentedStatus = "0";
    }

    /**
     * Handles a new location: it stamps the time, stores the position on the application and, if a
     * city was stored before, compares the position with the point saved when that city was
     * fetched. A move of more than 5 km restarts the request chain; e.g. two positions 0.045° of
     * latitude apart are about 0.045 × 111.19 ≈ 5.0 km apart. The GPS marker is redrawn
     * afterwards.
     */
    public void changedGoogleLocation(Location location) {

        mLastLocationMillis = SystemClock.elapsedRealtime();
        app.setLastKnownGpsLocation(location);

        if (SharedPreferencesUtils.contains(getContext(), Constant.PREF_KEY, Constant.CITY_PREF_KEY)) {
            String location_lat = String.valueOf(SharedPreferencesUtils.get(getContext(), Constant.PREF_KEY, Constant.LOCATION_PREF_LAT, String.class));
            String location_long = String.valueOf(SharedPreferencesUtils.get(getContext(), Constant.PREF_KEY, Constant.LOCATION_PREF_LONG, String.class));

            if (location_lat != "null" && location_long != "null") {
                // calculateDistance reads x as latitude and y as longitude, so both MapPos values
                // here are built latitude first, unlike the projection calls elsewhere.
                double distance = calculateDistance(new MapPos(location.getLatitude(), location.getLongitude()),
                        new MapPos(Double.valueOf(location_lat), Double.valueOf(location_long)));
                if (distance > 5.0) {
                    checkServis();
                }
            }
        }
        changedLocation();
    }

    /**
     * Does nothing for a null pharmacy or when the database file is missing. Otherwise it reloads
     * the full record by id, with its distance from the last position, shows it in a details sheet
     * and snaps the map to zoom 16 on the pharmacy; selectZoomPoint then redraws the bounds
     * balloons.
     */
    public void openDetailsBottomSheet(Pharmacy pharmacy) {

        Crud crud = new Crud(app.getDBName());
        if (new File(Constant.DB_PATH, app.getDBName()).exists()) {
            if (pharmacy != null) {
                pharmacyDetailsFragment = PharmacyDetailsBottomSheet.newInstance(Parcels.wrap(
                        crud.getByIdPharmacy(getApplicationContext(), String.valueOf(pharmacy.getId()), app.getLastKnownGpsLocation())), pharmacy.getId());
                pharmacyDetailsFragment.show(getSupportFragmentManager(), "PharmacyDetailsBottomSheet");
                selectZoomPoint(pharmacy.getLatitude(), pharmacy.getLongitude(), 16.0f, pharmacy);
            }
        }
    }

    /**
     * Opens at most one error sheet, checking the network before location.
     */
    private void errorControl() {
        if (!isOnline()) {
            openErrorMessageFragment("internet");
        } else if (!isLocationEnabled(getApplicationContext())) {
            openErrorMessageFragment("location");
        }
    }

    /**
     * Second step of the chain: asks the service for the city that contains the position, sending
     * longitude then latitude separated by ';'. If the returned name differs from the stored city,
     * that city's database is downloaded and the position is saved as the reference point for the
     * 5 km check; otherwise checkDb runs and the current database is redrawn.
     */
    public void checkCity(final Double lng, final Double lat) {

        String url = app.getUrl() + "?type=6&location=" + lng + ";" + lat;
        // Blocks the polling tick while this request is pending.
        taskState = false;

        JsonArrayRequest postRequest = new JsonArrayRequest(Request.Method.POST, url, (String) null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    // Expects a non-empty array whose first object carries the city name under key
                    // "n"; an empty array or a missing key ends in the JSONException branch.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String cityName = jsonObject.getString("n");

                    final String city = String.valueOf(SharedPreferencesUtils.get(getContext(), Constant.PREF_KEY, Constant.CITY_PREF_KEY, String.class));
                    if (!city.equals(cityName)) {
                        downloadCityDatabase(cityName);
                        // The lat/long preferences are written when the download starts, not when
                        // it finishes.
                        SharedPreferencesUtils.set(getContext(), Constant.PREF_KEY, Constant.LOCATION_PREF_LAT, String.valueOf(lat));
                        SharedPreferencesUtils.set(getContext(), Constant.PREF_KEY, Constant.LOCATION_PREF_LONG, String.valueOf(lng));
                    } else {
                        checkDb();
                        drawPharmacies();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the response cannot be parsed, polling reopens, drawn pharmacies are
                    // wiped and the spinner is hidden.
                    taskState = true;
                    /** Clear old pharmacy data */
                    clearData();
                    stopProgress();
                    Toast.makeText(MapsActivity.this, getResources().getString(R.string.konum_hatasi), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", "");
                // Network or server failure: polling resumes, so the next tick retries.
                taskState = true;
                Toast.makeText(MapsActivity.this, getResources().getString(R.string.servis_hatasi), Toast.LENGTH_SHORT).show();
                stopProgress();
            }
        });
        // A 120,000 ms timeout with zero retries, so the request is tried once and may wait up to
        // two minutes.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    /**
     * Third step, reached when the city changed: downloads the city's zipped data to a fixed path
     * through DownloadAsyncTask. On success the city name is stored, checkDb runs and pharmacies
     * are drawn, and the polling tick stops for good because its callbacks are removed and the
     * handler and thread are dropped. Failure and cancel both reopen polling; failure also hides
     * the spinner.
     */
    public void downloadCityDatabase(String cityName) {

        String url = app.getUrl() + "?type=8&City=" + cityName;
        final DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask(getContext(), url, Constant.ZIP_FILE_BASE_PATH, Constant.ZIPPED_DATA_FILE_NAME,
                new DownloadAsyncTask.DownloadAsyncTaskListener() {
                    @Override
                    public void onFailed() {
                        Log.e("Download", "onFailed");
                        Runtime.getRuntime().gc();
                        taskState = true;
                        stopProgress();
                        Toast.makeText(MapsActivity.this, getResources().getString(R.string.veri_tabani_indir), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSucceed() {
                        Log.d("Download", "onSucceed");
                        Runtime.getRuntime().gc();
                        // The city is stored only after a successful download, so a failed
                        // download keeps the old city and the next checkCity call requests the
                        // download again.
                        SharedPreferencesUtils.set(getContext(), Constant.PREF_KEY, Constant.CITY_PREF_KEY, cityName);
                        checkDb();
                        if (app.getDBName() != null) {
                            drawPharmacies();
                        }
                        if (handlerTask != null) {
                            handlerTask.removeCallbacks(task);
                        }
                        task = null;
                        handlerTask = null;
                    }

                    @Override
                    public void onCanceled() {
                        Log.e("Download", "onCanceled");
                        taskState = true;
                    }
                });
        downloadAsyncTask.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("on start", "On Start .....");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the polling tick act again after onPause turned it off.
        taskState = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Called when the activity goes to the background.
        Log.i("on pause", "On Pause .....");
        // Sheets are dismissed and their references dropped, so none of them stays open across the
        // pause.
        bottomSheetDismiss();

        // These settings will be restored when returning to the Activity.
        taskState = false;
    }

    /**
     * Each sheet reference is set to null after dismiss, so a second call finds nothing to
     * dismiss.
     */
    private void bottomSheetDismiss() {
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
            bottomSheetDialogFragment = null;
        }
        if (errorMessageFragment != null) {
            errorMessageFragment.dismiss();
            errorMessageFragment = null;
        }
        if (pharmacyDetailsFragment != null) {
            pharmacyDetailsFragment.dismiss();
            pharmacyDetailsFragment = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Called when the activity comes back after being stopped.
        Log.i("on restart", "On Restart .....");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick; handlerTask is already null once a download has succeeded.
        if (handlerTask != null) {
            handlerTask.removeCallbacks(task);
        }
        requestQueue.stop();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (exit) {
            // killProcess ends the whole app process, not just this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            Toast.makeText(this, getResources().getString(R.string.geri_mesaj), Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for PermissionUtils.REQUEST_CODE run the permission check again.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            PermissionUtils.checkRequiredPermissions(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_List:
                openList();
                break;
            case R.id.fBtnInfo:
                new InfoViewDialog().showDialog(this);
                break;
            case R.id.fBtnGps:
                // Recenter button: clears the bounds balloons and moves to the last GPS position
                // at zoom 12 over one second; without a position, only a toast appears.
                Location location = getContext().getMobileApplication().getLastKnownGpsLocation();
                if (location != null) {
                    if (BoundsPharmacyList != null) BoundsPharmacyList.clear();
                    if (vectorDataSourcePopupLayer != null) vectorDataSourcePopupLayer.removeAll();
                    MapPos gpsPos = proj.fromWgs84(new MapPos(location.getLongitude(), location.getLatitude()));
                    mapView.setFocusPos(gpsPos, 1.0f);
                    mapView.setZoom(12.0f, 1.0f);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.gps_erisimi_title), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fBtnCompass:
                // Passing 0 makes compassAddAnimate turn the map back to north and hide the
                // button.
                compassAddAnimate(0.0f, (FloatingActionButton) v, mapView);
                break;
        }
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as online.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * From KitKat on, reads the location mode setting and treats anything other than off as
     * enabled, returning false if the setting is absent. On older releases any non-empty list of
     * allowed providers counts as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public void openList() {
        if (!isOnline()) {
            openErrorMessageFragment("internet");
        } else if (!isLocationEnabled(getApplicationContext())) {
            openErrorMessageFragment("location");
        } else {
            openPharmacyListBottomSheet();
        }
    }

    /**
     * Wraps the list for the current mode with Parceler and shows it. An empty list shows nothing
     * and leaves the previous sheet reference in place.
     */
    public void openPharmacyListBottomSheet() {

        if (isGuard) {
            if (dutyPharmacyList.size() > 0) {
                Parcelable parcelable = Parcels.wrap(dutyPharmacyList);
                bottomSheetDialogFragment = PharmacyListBottomSheet.newInstance(parcelable);
                bottomSheetDialogFragment.show(getSupportFragmentManager(), "PharmacyListBottomSheet");
            }
        } else {
            if (pharmacyList.size() > 0) {
                Parcelable parcelable = Parcels.wrap(pharmacyList);
                bottomSheetDialogFragment = PharmacyListBottomSheet.newInstance(parcelable);
                bottomSheetDialogFragment.show(getSupportFragmentManager(), "PharmacyListBottomSheet");
            }
        }
    }

    public void openErrorMessageFragment(String error) {
        errorMessageFragment = ErrorMessageFragment.newInstance(error);
        errorMessageFragment.show(getSupportFragmentManager(), "ErrorMessageFragment");
    }

    private void startProgress() {
        if (!processState) {
            processState = true;
            rotateLoading.start();
            process.show();
        }
    }

    public void stopProgress() {
        if (processState) {
            processState = false;
            rotateLoading.stop();
            process.dismiss();
        }
    }

    private void addListeners() {

        // Spinner dialog reused by startProgress and stopProgress; touches outside it do not close
        // it.
        process = new Dialog(this, R.style.CustomDialog);
        process.setContentView(R.layout.dialog_process);
        process.setCanceledOnTouchOutside(false);
        rotateLoading = process.findViewById(R.id.rotateloading);

        // The initial check is made before the listener is set, so it does not trigger
        // onCheckedChanged.
        maps_segmentedGroup.check(R.id.maps_segmentedBtn_allPharmacies);
        maps_segmentedGroup.setOnCheckedChangeListener(this);

        maps_segmentedBtn_allPharmacies.setOnClickListener(this);
        maps_segmentedBtn_guardPharmacies.setOnClickListener(this);

        btn_List.setOnClickListener(this);
        fBtnInfo.setOnClickListener(this);
        fBtnGps.setOnClickListener(this);
        fBtnCompass.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each case passes the segment's own label, which configureMapBySegmentedStatus maps to
        // segmentedStatus "0" or "1".
        switch (checkedId) {
            case R.id.maps_segmentedBtn_allPharmacies:
                configureMapBySegmentedStatus(false, null, false, getResources().getString(R.string.bütün_eczaneler));
                break;

            case R.id.maps_segmentedBtn_guardPharmacies:
                configureMapBySegmentedStatus(true, null, false, getResources().getString(R.string.nöbetci_eczaneler));
                break;

            default:
                configureMapBySegmentedStatus(false, null, false, getResources().getString(R.string.bütün_eczaneler));
                break;
        }
    }

    public void configureBottomSheet() {
        // The list sheet view starts hidden; the callback only logs state changes and slide
        // offsets.
        behavior = BottomSheetBehavior.from(list_bottomSheet);
        // First state is hidden.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_COLLAPSED");
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_EXPANDED");
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_HIDDEN");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_SETTLING");
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);
            }
        });
    }

    /**
     * Exactly one of the two clustered layers ends up visible. Balloons are cleared because
     * drawBoundsPharmacyPopup filtered them for the previous mode.
     */
    private void showSegmentLayer() {
        if (isGuard) {
            ClusteredvectorLayerPharmacy.setVisible(false);
            ClusteredvectorLayerDuty.setVisible(true);
            vectorDataSourcePopupLayer.removeAll();
        } else {
            ClusteredvectorLayerPharmacy.setVisible(true);
            ClusteredvectorLayerDuty.setVisible(false);
            vectorDataSourcePopupLayer.removeAll();
        }
    }

    /**
     * The mode flags are set on every call, and segmentedStatus is set when the message matches
     * one of the two labels. Layer visibility changes only when a GPS position exists and
     * pharmacies are loaded; before that the duty layer stays hidden, as initMapSettings left it.
     */
    public void configureMapBySegmentedStatus(Boolean isGuard, Marker selectedMarker, Boolean existSelectedMarker, String message) {
        this.isGuard = isGuard;
        this.existSelectedMarker = existSelectedMarker;

        if (message.equals(getResources().getString(R.string.bütün_eczaneler))) {
            segmentedStatus = "0";
        } else if (message.equals(getResources().getString(R.string.nöbetci_eczaneler))) {
            segmentedStatus = "1";
        }

        if (app.getLastKnownGpsLocation() != null) {
            if (pharmacyList.size() > 0) {
                showSegmentLayer();
            }
        }
    }

    /**
     * Synchronized, so concurrent callers cannot both create the marker. The first call builds a
     * size-20 marker from the blue GPS icon and replaces the GPS source's contents with it; later
     * calls only move that marker.
     */
    public synchronized void drawGpsMarker(double lng, double lat) {

        MapPos currentPosition = proj.fromWgs84(new MapPos(lng, lat));

        // Zooms in once: if the map is already at zoom 12 or closer, the flag stays true, so a
        // later position that finds the map zoomed out still triggers the zoom.
        if (isZoomedGps) {
            if (mapView.getZoom() < 12) {
                mapView.setFocusPos(currentPosition, 1.0f);
                mapView.setZoom(12.0f, 1.0f);
                isZoomedGps = false;
            }
        }

        if (gpsMarker == null) {
            com.nutiteq.graphics.Bitmap gpsIcon = BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gps_mavi));
            MarkerStyleBuilder styleBuilder = new MarkerStyleBuilder();
            styleBuilder.setBitmap(gpsIcon);
            styleBuilder.setSize(20f);
            styleBuilder.setVerticalOffset(px(-5));
            MarkerStyle markerStyle = styleBuilder.buildStyle();
            gpsMarker = new Marker(currentPosition, markerStyle);
            if (vectorDataSourceGps != null) {
                Log.e("new location", "set");
                vectorDataSourceGps.removeAll();
                vectorDataSourceGps.add(gpsMarker);
            }

        } else {
            gpsMarker.setPos(currentPosition);
        }
    }


    /**
     * Draws the last GPS position if there is one. The missing-GPS toast appears only until the
     * first position is drawn, because nothing in this class sets _isGpsOnToast back to false.
     */
    public void changedLocation() {
        createCircle = new MyDrawCircle();

        if (app.getLastKnownGpsLocation() != null) {
            drawGpsMarker(app.getLastKnownGpsLocation().getLongitude(), app.getLastKnownGpsLocation().getLatitude());
            _isGpsOnToast = true;
        } else {
            if (!_isGpsOnToast) {
                Toast.makeText(this, getResources().getString(R.string.gps_erisimi_title), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the cached duty style for guard 1, the cached regular style for guard 0 and null for
     * any other value. Each style is built on first request from the bitmaps decoded in
     * initMapSettings, so those bitmaps must exist first.
     */
    private MarkerStyle styleMarker(int guard) {

        if (guard == 1) {
            if (markerStyleGuard == null) {
                MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
                markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmapDutyPharmacy));
                markerStyleBuilder.setSize(25f);
                markerStyleGuard = markerStyleBuilder.buildStyle();
            }
            return markerStyleGuard;
        } else if (guard == 0) {
            if (markerStyle == null) {
                MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
                markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmapPharmacy));
                markerStyleBuilder.setSize(25f);
                markerStyle = markerStyleBuilder.buildStyle();
            }
            return markerStyle;
        } else {
            return null;
        }
    }

    /**
     * Every pharmacy goes into the all-pharmacies source, and guard 1 pharmacies are also added,
     * as the same Marker object, to the duty source. The "index" metadata holds the pharmacy id,
     * not the loop position.
     */
    public synchronized void drawPharmacy(double lng, double lat, boolean isSelected, Pharmacy pharmacy, int index) {

        MapPos currentPosition = proj.fromWgs84(new MapPos(lng, lat));
        Marker PharmacyMarker = new Marker(currentPosition, styleMarker(pharmacy.getGuard()));
        PharmacyMarker.setMetaDataElement("Eczane", pharmacy.getName());
        PharmacyMarker.setMetaDataElement("index", String.valueOf(pharmacy.getId()));

        if (vectorDataSourcePharmacy != null) {
            vectorDataSourcePharmacy.add(PharmacyMarker);
        }
        if (pharmacy.getGuard() == 1) {
            if (vectorDataSourcePharmacyDuty != null) {
                vectorDataSourcePharmacyDuty.add(PharmacyMarker);
            }
        }
    }

    /**
     * Centers the map on the great-circle midpoint of two points given in degrees and zooms to the
     * given level. E.g. (0°,0°) and (0°,90°E): dLon = 90°, Bx = 0, By = 1, lat3 = atan2(0, √2) = 0
     * and lon3 = atan2(1, 1) = 45°, so the focus is (0°, 45°E).
     */
    public void midPoint(double lat1, double lon1, double lat2, double lon2, float zoom) {
        double dLon;
        if (lat2 == 0.0 && lon2 == 0.0) {
            // A second point of exactly (0,0) is replaced by the last GPS position, which must be
            // stored for this to work.
            lat2 = app.getLastKnownGpsLocation().getLatitude();
            lon2 = app.getLastKnownGpsLocation().getLongitude();
        }

        dLon = Math.toRadians(lon2 - lon1);
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        lon1 = Math.toRadians(lon1);
        Double Bx = Math.cos(lat2) * Math.cos(dLon);
        Double By = Math.cos(lat2) * Math.sin(dLon);
        double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));
        double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);

        final MapPos mp = proj.fromWgs84(new MapPos(Math.toDegrees(lon3), Math.toDegrees(lat3)));
        // Map moves are posted to the UI thread, so this method can be called from a worker
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                mapView.setFocusPos(mp, 1.0f);
                mapView.setZoom(zoom, 1.0f);
            }
        });
    }


    /**
     * Jumps to the pharmacy without animation, then reloads the bounds balloons for the new view.
     */
    public void selectZoomPoint(double lat, double lng, float zoom, Pharmacy pharmacy) {
        MapPos mapPos = proj.fromWgs84(new MapPos(lng, lat));
        mapView.setFocusPos(mapPos, 0.0f);
        mapView.setZoom(zoom, 0.0f);
        callBoundsMap(zoomLevel);
    }

    /**
     * Replaces the base tile layer with the template at index value. The new layer is appended to
     * the map's layer list; during initMapSettings this happens before any vector layer exists,
     * which leaves the tiles at the bottom.
     */
    public void changeTileLayer(int value) {

        selectTileLayerIndex = value;
        String urlTemplate = layerKeyUrl[value];

        if (tileLayer != null) {
            mapView.getLayers().remove(tileLayer);
        }
        // Tiles are requested for zoom levels 0 to 24.
        tileDataSource = new MyHttpTileDataSource(0, 24, urlTemplate);
        String dbPath = Constant.ZIP_FILE_BASE_PATH;
        File dbDirectory = new File(dbPath);
        if (!dbDirectory.exists()) {
            dbDirectory.mkdirs();
        }
        if (persistentTileCache) {
            // One cache file per template index, e.g. value 1 gives ieczaneDataMap1.db under the
            // base path, so cached tiles from different styles never share a file.
            final String cacheFile = dbPath + "/ieczaneDataMap" + value + ".db";
            Log.i("cache", "cacheFile = " + cacheFile);
            cacheDataSource = new PersistentCacheTileDataSource(tileDataSource, cacheFile);
        } else {
            cacheDataSource = new CompressedCacheTileDataSource(tileDataSource);
        }
        tileLayer = new RasterTileLayer(cacheDataSource);
        mapView.getLayers().add(tileLayer);
    }

    /**
     * Builds the whole map: registers the license, sets the projection, base tiles, watermark and
     * camera defaults, then adds the vector layers in draw order: GPS, duty clusters, all-pharmacy
     * clusters, and balloons on top. The touch listener and the balloon style are set last.
     */
    private void initMapSettings() {

        BalloonPopupMargins popupMargins;
        String license = Lutils.getInstance().getL(1);
        // The watermark is set only when license registration succeeds.
        boolean success = mapView.registerLicense(license, this);


        // The projection must exist before turkeyMp and every data source are built from it.
        proj = new EPSG3857();
        // Starting coordinates
        turkeyMp = proj.fromWgs84(new MapPos(35.373232, 39.117952));
        // Nutiteq Mapview
        mapView = findViewById(R.id.mapView);
        mapView.getOptions().setBaseProjection(proj);
        // Add Tile Layer
        setTileData();
        changeTileLayer(selectTileLayerIndex);

        if (success) {
            Bitmap scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_halo);

            com.nutiteq.graphics.Bitmap watermark = BitmapUtils.createBitmapFromAndroidBitmap(scaleBitmap);
            mapView.getOptions().setWatermarkBitmap(watermark);
            mapView.getOptions().setWatermarkPadding(5, 5);
        }
        mapView.getOptions().setAmbientLight(new Color(0xFF000000));
        mapView.getOptions().setRotatable(true);
        mapView.getOptions().setTileThreadPoolSize(8);

        // Starts focused on the start point at zoom 4.5, with rotation 0 keeping north up.
        mapView.setFocusPos(turkeyMp, 0f);
        mapView.setZoom(zoomTurkey, 1f);
        mapView.setMapRotation(0, 0);
        mapView.setTilt(90.0f, 0);
        mapView.getOptions().setZoomRange(new MapRange(0, 24));

        // The bitmaps decoded here feed styleMarker's lazily built styles.
        bitmapPharmacy = BitmapFactory.decodeResource(getResources(), R.drawable.pharmacy_marker);
        bitmapDutyPharmacy = BitmapFactory.decodeResource(getResources(), R.drawable.pharmacy_on_duty_marker);

        /**Layer from Gps*/
        vectorDataSourceGps = new LocalVectorDataSource(proj);
        gpsLayer = new VectorLayer(vectorDataSourceGps);
        gpsLayer.setVisibleZoomRange(new MapRange(0, 24));
        mapView.getLayers().add(gpsLayer);

        /**Layer from Guard Pharmacy*/
        vectorDataSourcePharmacyDuty = new LocalVectorDataSource(proj);
        PharmacyDutyLayer = new VectorLayer(vectorDataSourcePharmacyDuty);
        PharmacyDutyLayer.setVisibleZoomRange(new MapRange(0, 24));
        // Duty clusters merge markers closer than 25 units and stop clustering above zoom 15. This
        // layer starts hidden because all-pharmacies is the default mode.
        ClusteredvectorLayerDuty = new ClusteredVectorLayer(vectorDataSourcePharmacyDuty, new MyClusterElementBuilder(getApplication(), true, getApplicationContext(), this));
        ClusteredvectorLayerDuty.setMinimumClusterDistance(25);
        ClusteredvectorLayerDuty.setMaximumClusterZoom(15);
        ClusteredvectorLayerDuty.setVisible(false);
        mapView.getLayers().add(ClusteredvectorLayerDuty);

        /**Layer from All Pharmacy*/
        vectorDataSourcePharmacy = new LocalVectorDataSource(proj);
        PharmacyLayer = new VectorLayer(vectorDataSourcePharmacy);
        PharmacyLayer.setVisibleZoomRange(new MapRange(0, 24));
        // All-pharmacy clusters use the same clustering settings and are visible by default.
        ClusteredvectorLayerPharmacy = new ClusteredVectorLayer(vectorDataSourcePharmacy, new MyClusterElementBuilder(getApplication(), false, getApplicationContext(), this));
        ClusteredvectorLayerPharmacy.setMinimumClusterDistance(25);
        ClusteredvectorLayerPharmacy.setMaximumClusterZoom(15);
        mapView.getLayers().add(ClusteredvectorLayerPharmacy);

        /**Layer from Bounds Pharmacy*/
        vectorDataSourcePopupLayer = new LocalVectorDataSource(proj);
        // The balloon layer is added last, so balloons draw above the markers.
        PharmacyPopupLayer = new VectorLayer(vectorDataSourcePopupLayer);
        mapView.getLayers().add(PharmacyPopupLayer);

        // Map Click Listeners
        mapView.setMapEventListener(new MyMapEventListener(mapView, vectorDataSourcePopupLayer, MapsActivity.this, app));
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch first syncs the compass button with the current map rotation and
                // records the zoom.
                float mapRotation = mapView.getMapRotation();
                compassAddAnimate(mapRotation, fBtnCompass, mapView);

                zoomLevel = mapView.getZoom();
                int action = event.getAction();

                switch (action) {
                    // When a gesture ends at zoom 16 or more, balloons are reloaded for the
                    // visible area; below 16 they are removed, so names appear only when the map
                    // is zoomed in close.
                    case MotionEvent.ACTION_UP:
                        if (zoomLevel >= 16.0f) {
                            BoundsPharmacyState = false;
                            callBoundsMap(zoomLevel);
                        } else {
                            BoundsPharmacyState = true;
                            vectorDataSourcePopupLayer.removeAll();
                        }
                        break;
                }
                // Returning false leaves the event to the map's own pan, zoom and rotate handling.
                return false;
            }
        });

        // Shared balloon style: placement priority 20, title margins 6/3/6/3 and a vertical offset
        // of px(35).
        popupstyleBuilder = new BalloonPopupStyleBuilder();
        popupstyleBuilder.setPlacementPriority(20);
        popupMargins = new BalloonPopupMargins(6, 3, 6, 3);
        popupstyleBuilder.setTitleMargins(popupMargins);
        popupstyleBuilder.setVerticalOffset(px(35));
    }

    /**
     * Indices must stay aligned between the two arrays; {x}, {y} and {zoom} in each template are
     * placeholders for tile coordinates.
     */
    private void setTileData() {
        layerKey = new String[3];
        layerKey[0] = "Google Uydu Görüntüsü";
        layerKey[1] = "Google Harita Görüntüsü";
        layerKey[2] = "Demo Harita Görüntüsü";

        layerKeyUrl = new String[3];
        layerKeyUrl[0] = "http://mt1.google.com/vt/lyrs=y&x={x}&y={y}&z={zoom}";
        layerKeyUrl[1] = "http://mt1.google.com/vt/lyrs=m&x={x}&y={y}&z={zoom}";
        layerKeyUrl[2] = "http://tiles.map-service.example/Service/api/v1/map/default?accId=YOUR_ACC_ID&appCode=YOUR_APP_CODE&x={x}&y={y}&z={zoom}";

    }

    /**
     * Returns the field itself, so callers share the list object that clearData empties in place.
     */
    public ArrayList<Pharmacy> getPharmacyList() {
        return pharmacyList;
    }

    /**
     * Removes every pharmacy marker and balloon and empties the lists in place; the GPS marker is
     * kept.
     */
    private void clearData() {
        if (vectorDataSourcePharmacy != null) {
            vectorDataSourcePharmacy.removeAll();
        }
        if (vectorDataSourcePharmacyDuty != null) {
            vectorDataSourcePharmacyDuty.removeAll();
        }
        if (dutyPharmacyList != null) {
            dutyPharmacyList.clear();
        }
        if (pharmacyList != null) {
            pharmacyList.clear();
        }
        if (BoundsPharmacyList != null) {
            BoundsPharmacyList.clear();
        }
        if (vectorDataSourcePopupLayer != null) {
            vectorDataSourcePopupLayer.removeAll();
        }
    }

    /**
     * Reloads everything from the city database: dismisses open sheets and clears old markers.
     * When the database file exists, it loads all pharmacies with distances from the last
     * position, draws each one and collects the guard-1 subset; a missing file leaves the map
     * empty. GetPharmacyTask.doInBackground runs it.
     */
    private void getPharmacySqlite() {

        listAllDraw = true;

        bottomSheetDismiss();

        Crud crud = new Crud(app.getDBName());

        /** Clear old pharmacy data */
        clearData();

        // Database files live under Constant.DB_PATH, named by the application's DB name.
        if (new File(Constant.DB_PATH, app.getDBName()).exists()) {
            // Replaces the list object, so a reference taken earlier from getPharmacyList keeps
            // the old, cleared list.
            pharmacyList = crud.getPharmacy(getApplicationContext(), getMobileApplication().getLastKnownGpsLocation(), this);

            for (int i = 0; i < pharmacyList.size(); i++) {
                // Null rows are skipped both for drawing and for the duty list.
                if (pharmacyList.get(i) != null) {
                    drawPharmacy(pharmacyList.get(i).getLongitude(), pharmacyList.get(i).getLatitude(), false, pharmacyList.get(i), i);
                    if (pharmacyList.get(i).getGuard() == 1) {
                        dutyPharmacyList.add(pharmacyList.get(i));
                    }
                }
            }
            if (pharmacyList.size() > 0) {
                listAllDraw = false;
            }
            new GenericAsyncTask(getContext(), new GenericAsyncTask.GenericAsyncTaskListener() {

                @Override
                public Object onDoInBackground(Object o) {

                    // Both comparators order by getDistance ascending; e.g. distances 2.3 and 0.8
                    // put the 0.8 pharmacy first.
                    Collections.sort(pharmacyList, new Comparator<Pharmacy>() {
                        @Override
                        public int compare(Pharmacy obj1, Pharmacy obj2) {
                            return obj1.getDistance().compareTo(obj2.getDistance());
                        }
                    });

                    Collections.sort(dutyPharmacyList, new Comparator<Pharmacy>() {
                        @Override
                        public int compare(Pharmacy obj1, Pharmacy obj2) {
                            return obj1.getDistance().compareTo(obj2.getDistance());
                        }
                    });

                    return null;
                }

                @Override
                public Object onPreExecute() {
                    return null;
                }

                @Override
                public void onPostExecute(Object object) {
                }
            });
        }


    }

    /**
     * Runs getPharmacySqlite off the main thread. Back on the main thread it hides the spinner
     * and, when Check.checkTime() returns true, switches to the duty segment, which fires
     * onCheckedChanged.
     */
    private class GetPharmacyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getPharmacySqlite();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            stopProgress();

            if (Check.checkTime()) {
                maps_segmentedGroup.check(R.id.maps_segmentedBtn_guardPharmacies);
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }

    public void drawPharmacies() {
        new GetPharmacyTask().execute();
    }

    /** Start Version control */
    private class GetVersionCode extends AsyncTask<Void, String, Integer> {

        /**
         * Scrapes the store: searches for this package name, follows the first result's link and
         * reads the first matching paragraph. The regex takes a name and a code in parentheses,
         * e.g. "Version: 2.1.0 (21)" gives group 1 "2.1.0" and group 2 "21". Any exception, or no
         * match, yields null.
         */
        @Override
        protected Integer doInBackground(Void... voids) {

            Integer newVersionCode = null;

            try {
                Document doc = Jsoup.connect(Constant.STORE_URL + "/search?q=" + getPackageName()).userAgent("Mozilla")
                        .get();

                // attr("href") on the selection reads the first matched element that has the
                // attribute.
                Elements versionElements = doc.select(".search-dl .search-title a");
                if (versionElements.size() > 0) {

                    Document docVersion = Jsoup.connect(Constant.STORE_URL + versionElements.attr("href")).userAgent("Mozilla")
                            .get();

                    Elements newVersionElements = docVersion.select(".faq_cat dd p");
                    if (newVersionElements.size() > 0) {

                        System.out.println(newVersionElements.get(0).text());

                        Pattern pattern = Pattern.compile("Version:\\s+(.*)\\s+\\((\\d+)\\)");
                        Matcher matcher = pattern.matcher(newVersionElements.get(0).text());
                        if (matcher.find()) {
                            System.out.println("version name : " + matcher.group(1));
                            System.out.println("version code : " + matcher.group(2));
                            newVersionCode = Integer.parseInt(matcher.group(2));
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }

            return newVersionCode;
        }

        @Override
        protected void onPostExecute(Integer newVersionCode) {
            super.onPostExecute(newVersionCode);

            // The update dialog appears only for a positive store code greater than the installed
            // one.
            if (newVersionCode != null && newVersionCode > 0) {
                if (currentVersionCode < newVersionCode) {
                    showDialogVersion();
                }
            }

            Log.d("update", "Current version " + currentVersionCode + "playstore version " + newVersionCode);
        }
    }

    /**
     * Not cancelable, so only its two buttons close it. Update opens the store app through a
     * market URI and falls back to the web listing when no activity handles that URI.
     */
    public void showDialogVersion() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lWindowParams;

        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.version_dialog, null);
        lWindowParams = new WindowManager.LayoutParams();

        dialog.setContentView(customView);
        // Copying the current window attributes first keeps the dialog's defaults; only height and
        // gravity are changed.
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());

        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lWindowParams.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lWindowParams);

        TextView txtVersion;
        Button btnUpdate, btnCancel;
        txtVersion = customView.findViewById(R.id.txt);
        btnUpdate = customView.findViewById(R.id.btnGuncelle);
        btnCancel = customView.findViewById(R.id.btnVazgec);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                dialog.dismiss();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Computes the lat/lon bounding box of the visible map and loads balloons for it. With a tilt
     * under 38 only the top third of the screen height is used; otherwise the full screen is used.
     * The four corners are converted from projected meters, each coordinate list is sorted, and
     * indices 0 and 3 give the minimum and maximum; e.g. longitudes 32.80, 32.90, 32.85 and 32.95
     * give 32.80 to 32.95. Any exception is swallowed, and then no query is made.
     */
    public void callBoundsMap(double zoom) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // These local width and height values shadow the fields of the same name.
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            MapPos p1, p2, p3, p4;

            if (mapView.getTilt() < 38.0f) {
                p1 = mapView.screenToMap(new ScreenPos(0, 0));
                p2 = mapView.screenToMap(new ScreenPos(width, 0));
                p3 = mapView.screenToMap(new ScreenPos(width, height / 3));
                p4 = mapView.screenToMap(new ScreenPos(0, height / 3));

            } else {
                p1 = mapView.screenToMap(new ScreenPos(0, 0));
                p2 = mapView.screenToMap(new ScreenPos(width, 0));
                p3 = mapView.screenToMap(new ScreenPos(width, height));
                p4 = mapView.screenToMap(new ScreenPos(0, height));
            }

            // Index 0 of each result is used as latitude and index 1 as longitude.
            double[] point1 = TileUtils.MetersToLatLon(p1.getX(), p1.getY());
            double[] point3 = TileUtils.MetersToLatLon(p3.getX(), p3.getY());
            double[] point4 = TileUtils.MetersToLatLon(p4.getX(), p4.getY());
            double[] point2 = TileUtils.MetersToLatLon(p2.getX(), p2.getY());
            ArrayList<Double> longitudes = new ArrayList<>();
            ArrayList<Double> latitudes = new ArrayList<>();
            longitudes.add(point4[1]);
            longitudes.add(point1[1]);
            longitudes.add(point3[1]);
            longitudes.add(point2[1]);
            latitudes.add(point4[0]);
            latitudes.add(point1[0]);
            latitudes.add(point3[0]);
            latitudes.add(point2[0]);
            Collections.sort(longitudes);
            Collections.sort(latitudes);

            Double minLon = longitudes.get(0);
            Double minLat = latitudes.get(0);
            Double maxLon = longitudes.get(3);
            Double maxLat = latitudes.get(3);

            getBoundsPharmacy(minLon, maxLon, minLat, maxLat);

        } catch (Exception e) {

        }

    }

    /**
     * In the background, empties the bounds list and the balloon layer. Then, if the database file
     * exists, it queries pharmacies inside the box and draws a balloon for each non-null row; an
     * empty result leaves the balloon layer empty.
     */
    private void getBoundsPharmacy(double minLon, double maxLon, double minLat, double maxLat) {

        Crud crud = new Crud(app.getDBName());
        new GenericAsyncTask(getContext(), new GenericAsyncTask.GenericAsyncTaskListener() {

            @Override
            public Object onDoInBackground(Object o) {

                if (BoundsPharmacyList != null)
                    BoundsPharmacyList.clear();
                if (vectorDataSourcePopupLayer != null)
                    vectorDataSourcePopupLayer.removeAll();

                if (new File(Constant.DB_PATH, app.getDBName()).exists()) {
                    // Replaces the list object with the query result rather than refilling the old
                    // one.
                    BoundsPharmacyList = crud.getBoundsPharmacy(getApplicationContext(), minLon, maxLon, minLat, maxLat);
                    if (BoundsPharmacyList.size() > 0) {
                        for (int i = 0; i < BoundsPharmacyList.size(); i++) {
                            if (BoundsPharmacyList.get(i) != null) {
                                drawBoundsPharmacyPopup(BoundsPharmacyList.get(i), i);
                            }
                        }
                    } else {
                        if (vectorDataSourcePopupLayer != null)
                            vectorDataSourcePopupLayer.removeAll();
                    }
                }
                return null;
            }

            @Override
            public Object onPreExecute() {
                return null;
            }

            @Override
            public void onPostExecute(Object object) {
            }
        }).execute();

    }

    /**
     * Builds a balloon titled with the pharmacy name and an empty description, tagged with the
     * same "Eczane" and "index" metadata keys as the markers. In all-pharmacies mode every balloon
     * is added; in duty mode only guard 1 pharmacies get one.
     */
    private void drawBoundsPharmacyPopup(Pharmacy pharmacy, int i) {
        MapPos mapPos;
        BalloonPopup popup;
        mapPos = proj.fromWgs84(new MapPos(pharmacy.getLongitude(), pharmacy.getLatitude()));
        popup = new BalloonPopup(mapPos, popupstyleBuilder.buildStyle(), pharmacy.getName(), "");
        popup.setMetaDataElement("Eczane", pharmacy.getName());
        popup.setMetaDataElement("index", String.valueOf(pharmacy.getId()));

        if (!isGuard) {
            vectorDataSourcePopupLayer.add(popup);
        } else {
            if (pharmacy.getGuard() == 1) {
                vectorDataSourcePopupLayer.add(popup);
            }
        }
    }


    /**
     * Haversine distance in kilometres on a sphere of radius 6371 km, with x read as latitude and
     * y as longitude. E.g. two points 0.045° apart in latitude: a ≈ sin²(0.0003927) ≈ 1.54e-7, c ≈
     * 7.85e-4 rad, d ≈ 5.0 km.
     */
    public double calculateDistance(MapPos latLng1, MapPos latLng2) {
        double lat1 = latLng1.getX();
        double lng1 = latLng1.getY();
        double lat2 = latLng2.getX();
        double lng2 = latLng2.getY();

        int r = 6371;
        double dLat = Math.toRadians(lat1 - lat2);
        double dLng = Math.toRadians(lng1 - lng2);

        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lat1)) *
                                Math.sin(dLng / 2) * Math.sin(dLng / 2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double d = r * c;

        return d;

    }

    /**
     * First step of the chain: posts to the fixed service URL and stores the response body as the
     * base URL that checkCity and downloadCityDatabase build on. With a base URL and a GPS
     * position checkCity follows; otherwise polling reopens. A request error reopens polling and
     * hides the spinner.
     */
    public void checkServis() {
        taskState = false;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.SERVICE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        app.setUrl(response);
                        // The spinner starts here, as soon as the service answers.
                        startProgress();
                        if (app.getUrl() != null) {
                            Location location = getContext().getMobileApplication().getLastKnownGpsLocation();
                            if (location != null) {
                                checkCity(location.getLongitude(), location.getLatitude());
                            } else {
                                taskState = true;
                            }
                        } else {
                            taskState = true;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("check Servis", "Error");
                        taskState = true;
                        stopProgress();
                    }
                }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * For a nonzero angle, the button is set to that angle at once and shown: the start and end
     * angles are equal and fillAfter keeps the pose. For 0, the map is turned back to north
     * without animation and the button is hidden.
     */
    private void compassAddAnimate(Float value, FloatingActionButton floatingActionButton, MapView mapView) {
        if (value != 0) {
            RotateAnimation rotateAnimation = new RotateAnimation(
                    value,
                    value,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setDuration(100);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setFillAfter(true);
            floatingActionButton.startAnimation(rotateAnimation);
            floatingActionButton.show();
        } else {
            mapView.setMapRotation(0f, 0f);
            floatingActionButton.hide();
        }
    }


}
