/*
 * Builds the marker drawn for a cluster of map elements. A lone element keeps its own marker
 * style, while a group gets a cluster icon with its element count painted in the middle. Styles
 * for groups are cached by count, so every cluster of the same size shares one style that is built
 * once. The four-argument constructor sets the icon, the text colour flag and the activity used
 * for pixel conversion, and buildClusterElement reads all of those fields.
 */
package com.evmeno.eczane.map;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evmeno.eczane.R;
import com.evmeno.eczane.activities.MapsActivity;
import com.nutiteq.core.MapPos;
import com.nutiteq.layers.ClusterElementBuilder;
import com.nutiteq.styles.BalloonPopupStyle;
import com.nutiteq.styles.BalloonPopupStyleBuilder;
import com.nutiteq.styles.MarkerStyle;
import com.nutiteq.styles.MarkerStyleBuilder;
import com.nutiteq.utils.BitmapUtils;
import com.nutiteq.vectorelements.Marker;
import com.nutiteq.vectorelements.VectorElement;
import com.nutiteq.wrappedcommons.VectorElementVector;

import java.util.HashMap;
import java.util.Map;

public class MyClusterElementBuilder extends ClusterElementBuilder {
    private static final float GESTURE_THRESHOLD_DIP = 14;

    private Bitmap markerBitmap;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, MarkerStyle> markerStyles = new HashMap<Integer, MarkerStyle>();
    float scale;
    boolean guard;
    Context ctx;
    MapsActivity act;
    BalloonPopupStyle balloonPopupStyle;

    public MyClusterElementBuilder() {

        BalloonPopupStyleBuilder balloonPopupStyleBuilder = new BalloonPopupStyleBuilder();

        balloonPopupStyle = balloonPopupStyleBuilder.buildStyle();
    }

    public MyClusterElementBuilder(Application app, Boolean guard, Context ctx, MapsActivity act) {
        // Guard picks the duty-cluster drawable and otherwise the ordinary pharmacy-cluster
        // drawable; that one bitmap is the template for every count.
        if (guard) {
            markerBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(app.getResources(), R.drawable.marker_duty_cluster));
        } else {
            markerBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(app.getResources(), R.drawable.marker_pharmacy_cluster));
        }
        this.scale = app.getResources().getDisplayMetrics().density;
        this.guard = guard;
        this.ctx = ctx;
        this.act = act;
    }

    @Override
    public VectorElement buildClusterElement(MapPos position, VectorElementVector elementVector) {

        // find marker style for given cluster size
        MarkerStyle style = markerStyles.get((int) elementVector.size());
        if (elementVector.size() == 1) {
            // a standalone marker keeps its own style
            style = ((Marker) elementVector.get(0)).getStyle();
        }

        if (style == null) {

            // Drawing happens on a mutable ARGB copy, so the shared template stays unmarked for
            // later counts.
            Bitmap countBitmap = markerBitmap.copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(countBitmap);
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setTextAlign(Paint.Align.CENTER);
            text.setTextSize(act.px(20));
            text.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            // Guard clusters get white digits and others get black ones, to contrast with their
            // icon.
            if (this.guard) {
                text.setColor(ctx.getResources().getColor(R.color.white));
            } else {
                text.setColor(ctx.getResources().getColor(R.color.Black));
            }


            // The count is centred horizontally and lifted 5 pixels above the vertical middle; for
            // example, 12 elements on a 100×100 icon write "12" at x 50 with its baseline at y 45.
            canvas.drawText(Integer.toString((int) elementVector.size()), markerBitmap.getWidth() / 2, (markerBitmap.getHeight() / 2) - 5, text);
            MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
            markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(countBitmap));
            markerStyleBuilder.setSize(35f);
            // Priority is the negated count, so a cluster of 12 gets -12 and a cluster of 3 gets
            // -3.
            markerStyleBuilder.setPlacementPriority((int) -elementVector.size());
            style = markerStyleBuilder.buildStyle();

            markerStyles.put((int) elementVector.size(), style);
        }

        return new Marker(position, style);
    }
}
