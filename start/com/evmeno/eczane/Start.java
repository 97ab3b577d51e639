/*
 * Drives the whole app once under Robolectric and reports what it shows. It prepares the host,
 * grants location with the switch on, starts MapsActivity and sends one GPS fix. It then steps the
 * main looper until pharmacies are drawn or an error toast appears. Finally it saves the window as
 * target/screen.png, prints the latest toast and checked segment, opens the list and prints each
 * row.
 */
package com.evmeno.eczane;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmeno.eczane.activities.MapsActivity;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs the app under Robolectric against the pharmacy service replacement,
 * with a GPS fix at -Dlat and -Dlon, until the pharmacies are drawn or an error is shown; then prints
 * what the app shows and saves a screenshot to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Host.prepare();
        Host.grantLocation(true);
        // Registers version "1.0" and 1 for the app's own package with the service replacement
        // before the activity is started.
        Host.service.setStoreVersion(RuntimeEnvironment.getApplication().getPackageName(), "1.0", 1);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // The -Dlat and -Dlon system properties choose the fix, defaulting to 39.9210, 32.8545.
        Host.fix(Double.parseDouble(System.getProperty("lat", "39.9210")), Double.parseDouble(System.getProperty("lon", "32.8545")));

        List<Integer> errors = Arrays.asList(R.string.servis_hatasi, R.string.konum_hatasi, R.string.veri_tabani_indir);
        // The result is ignored, so after 60 s without success the report still runs on whatever
        // state was reached.
        Host.runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Drawn means a non-empty pharmacy list with no dialog still showing.
            boolean drawn = !activity.getPharmacyList().isEmpty() && (dialog == null || !dialog.isShowing());
            // The wait also ends early when the latest toast equals servis_hatasi, konum_hatasi or
            // veri_tabani_indir.
            return drawn || errors.stream().anyMatch(error -> activity.getString(error).equals(ShadowToast.getTextOfLatestToast()));
        });

        View root = activity.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size into an ARGB bitmap, then written as a
        // full-quality PNG.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        RadioGroup segments = activity.findViewById(R.id.maps_segmentedGroup);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Segment: " + ((TextView) activity.findViewById(segments.getCheckedRadioButtonId())).getText());
        activity.findViewById(R.id.btn_List).performClick();
        // Waits for a dialog that holds list_lv_pharmacy, since the latest dialog could be an
        // earlier one without the list.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_lv_pharmacy) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // If no such dialog appears within the wait, the list is null and no rows are printed.
        ListView list = sheet == null ? null : sheet.findViewById(R.id.list_lv_pharmacy);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + text(row, R.id.row_tv_pharmacyName) + " | " + text(row, R.id.row_tv_pharmacyAddress)
                    + " | " + text(row, R.id.row_tv_distance) + " | " + text(row, R.id.row_tv_pharmacyDate));
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
