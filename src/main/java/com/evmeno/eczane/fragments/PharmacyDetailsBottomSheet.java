/*
 * Shows one pharmacy in a bottom sheet: newInstance stores a Parceler-wrapped Pharmacy in the
 * arguments, and onCreateView unwraps it, fills the name, address, district, phone and distance
 * views, and adds the duty end time for a pharmacy on duty.
 */
package com.evmeno.eczane.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeno.eczane.R;
import com.evmeno.eczane.model.Pharmacy;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.parceler.Parcels;

/** The details of one pharmacy, and for one on duty the time its duty ends. */
public class PharmacyDetailsBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_PHARMACY = "pharmacy";
    private static final String ARG_ID = "id";

    public static PharmacyDetailsBottomSheet newInstance(Parcelable pharmacy, int id) {
        PharmacyDetailsBottomSheet fragment = new PharmacyDetailsBottomSheet();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PHARMACY, pharmacy);
        args.putInt(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pharmacy_details, container, false);
        // The bundle must hold what Parcels.wrap made from a Pharmacy, because newInstance accepts
        // any Parcelable.
        Pharmacy pharmacy = Parcels.unwrap(getArguments().getParcelable(ARG_PHARMACY));

        ((TextView) view.findViewById(R.id.details_tv_name)).setText(pharmacy.getName());
        ((TextView) view.findViewById(R.id.details_tv_address)).setText(pharmacy.getAddress());
        ((TextView) view.findViewById(R.id.details_tv_district)).setText(pharmacy.getDistrict());
        ((TextView) view.findViewById(R.id.details_tv_phone)).setText(pharmacy.getPhone());
        ((TextView) view.findViewById(R.id.details_tv_distance)).setText(new DecimalFormat("#.##").format(pharmacy.getDistance()) + " km");
        // For any other guard value the date view keeps its text from the layout.
        if (pharmacy.getGuard() == 1) {
            try {
                // Locale.US keeps ASCII digits whatever the device language; the stored
                // month-first time with seconds is shown day first without seconds, so 08:30:00
                // becomes 08:30 followed by the kadar_nobetci text.
                Date date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).parse(pharmacy.getDate());
                ((TextView) view.findViewById(R.id.details_tv_date)).setText(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(date) + " " + getString(R.string.kadar_nobetci));
            } catch (ParseException e) {
                // A date that does not parse leaves the date view as it was.
                System.out.println("Exception " + e);
            }
        }
        return view;
    }
}
