/*
 * Reacts to taps on the map view. Any tap on the map itself clears every element from the shared
 * vector data source and resets the static long-click flag, and a double tap also zooms in. A tap
 * on an element that carries an "Eczane" metadata value shows that value in a balloon popup,
 * replacing the previous one. When the activity holds a loaded pharmacy list and the database file
 * is on disk, the same tap also loads that pharmacy by its "index" metadata and opens its detail
 * bottom sheet.
 */
package com.evmeno.eczane.map;

import android.app.Activity;

import com.evmeno.eczane.activities.MapsActivity;
import com.evmeno.eczane.application.Constant;
import com.evmeno.eczane.application.MobileAplication;
import com.evmeno.eczane.db.Crud;
import com.evmeno.eczane.fragments.PharmacyDetailsBottomSheet;
import com.evmeno.eczane.model.Pharmacy;
import com.nutiteq.core.MapPos;
import com.nutiteq.datasources.LocalVectorDataSource;
import com.nutiteq.styles.BalloonPopupMargins;
import com.nutiteq.styles.BalloonPopupStyleBuilder;
import com.nutiteq.ui.ClickType;
import com.nutiteq.ui.MapClickInfo;
import com.nutiteq.ui.MapEventListener;
import com.nutiteq.ui.MapView;
import com.nutiteq.ui.VectorElementClickInfo;
import com.nutiteq.ui.VectorElementsClickInfo;
import com.nutiteq.vectorelements.BalloonPopup;
import com.nutiteq.vectorelements.Billboard;
import com.nutiteq.vectorelements.VectorElement;

import java.io.File;

import org.parceler.Parcels;

public class MyMapEventListener extends MapEventListener {
    /**
     * Holds the popup added last, so the next element tap can remove it before showing a new one.
     */
    private BalloonPopup oldClickLabel;
    private PharmacyDetailsBottomSheet pharmacyDetailsFragment;

    private MapView mapView;
    private LocalVectorDataSource vectorDataSource;
    private MobileAplication app;

    MapsActivity act;


    /**
     * Because the field is static, its value is shared across all listener instances; this class
     * only ever sets it to false.
     */
    public static boolean longClickState = false;

    public MyMapEventListener(MapView mapView, LocalVectorDataSource vectorDataSource, Activity act, MobileAplication app) {
        this.mapView = mapView;
        this.vectorDataSource = vectorDataSource;
        // Because of the cast, the activity passed in must be a MapsActivity, or construction
        // throws ClassCastException.
        this.act = (MapsActivity) act;
        this.app = app;
    }

    @Override
    public void onAfterDrawFrame() {
        super.onAfterDrawFrame();
    }

    @Override
    public void onMapMoved() {
    }


    @Override
    public void onMapClicked(MapClickInfo mapClickInfo) {
        MapPos clickPos = mapClickInfo.getClickPos();
        mapView.getOptions().getBaseProjection().toWgs84(clickPos);
        ClickType clickType = mapClickInfo.getClickType();
        if (clickType == ClickType.CLICK_TYPE_LONG) {

        } else if (clickType == ClickType.CLICK_TYPE_DOUBLE) {
            // A double tap zooms in by one level, animated over 0.4 seconds.
            mapView.zoom(1f, 0.4f);
        } else if (clickType == ClickType.CLICK_TYPE_DUAL) {

        } else {

        }
        longClickState = false;

        // Whatever the click type, everything in the data source is cleared, popups included.
        vectorDataSource.removeAll();
    }


    @Override
    public void onVectorElementClicked(VectorElementsClickInfo vectorElementsClickInfo) {
        // The previous popup is removed first, so element taps leave at most one balloon from this
        // listener.
        if (oldClickLabel != null) {
            vectorDataSource.remove(oldClickLabel);
            oldClickLabel = null;
        }
        BalloonPopupStyleBuilder labelStyleBuilder;
        // Get top clicked vector element
        VectorElementClickInfo clickInfo = vectorElementsClickInfo
                .getVectorElementClickInfos().get(0);
        // Style of the label balloon
        labelStyleBuilder = new BalloonPopupStyleBuilder();
        labelStyleBuilder.setPlacementPriority(10);
        // Every balloon created here uses placement priority 10 and title margins of 6 on the left
        // and right and 3 on the top and bottom.
        labelStyleBuilder.setTitleMargins(new BalloonPopupMargins(6, 3, 6, 3));

        VectorElement vectorElement = clickInfo.getVectorElement();
        BalloonPopup clickLabel;

        // Elements without a non-empty "Eczane" value get neither a popup nor a detail sheet.
        String description = vectorElement.getMetaDataElement("Eczane");
        String index = vectorElement.getMetaDataElement("index");
        // Check if user has clicked on valid billboard

        if ((description != null) && description.length() != 0) {

            // Create the label. For billboards uses anchor point of the
            // placeholder, otherwise the latest click position.
            if (vectorElement instanceof Billboard) {
                // For a billboard, the balloon is anchored to the element itself; for any other
                // element, it is placed at the tap position on the element.
                Billboard vBillboard = (Billboard) vectorElement;
                clickLabel = new BalloonPopup(vBillboard, labelStyleBuilder.buildStyle(),
                        description, "");
            } else {
                clickLabel = new BalloonPopup(clickInfo.getElementClickPos(),
                        labelStyleBuilder.buildStyle(),
                        description, "");
            }

            // save this, so it can be removed later
            oldClickLabel = clickLabel;
            vectorDataSource.add(clickLabel);

            // Details open only while the activity holds a non-empty pharmacy list.
            if ((act.getPharmacyList() != null) && (act.getPharmacyList().size() > 0)) {

                Crud crud = new Crud(app.getDBName());// Class for CRUD operations
                File eczaneDB = new File(Constant.DB_PATH, app.getDBName());
                // only if the database file exists
                if (eczaneDB.exists()) {
                    // The "index" metadata is used as the pharmacy id, together with the last
                    // known GPS location; the result is wrapped with Parceler for the fragment
                    // arguments.
                    Pharmacy pharmacy = crud.getByIdPharmacy(act.getApplicationContext(), index, app.getLastKnownGpsLocation());
                    pharmacyDetailsFragment = PharmacyDetailsBottomSheet.newInstance(Parcels.wrap(pharmacy), pharmacy.getId());
                    // Each qualifying tap shows a new sheet under the same tag, and the field
                    // keeps only the latest one.
                    pharmacyDetailsFragment.show(act.getSupportFragmentManager(), "PharmacyDetailsBottomSheet");
                }
            }
        }
    }

}
