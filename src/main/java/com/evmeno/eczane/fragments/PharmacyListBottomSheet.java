/*
 * Shows a list of pharmacies in a bottom sheet. newInstance stores a Parceler-wrapped list, and
 * onCreateView unwraps it into a ListPharmacyAdapter and titles the sheet from
 * MapsActivity.segmentedStatus. A row tap closes the sheet and hands that row's pharmacy to the
 * host's openDetailsBottomSheet, so the host must be a MapsActivity.
 */
package com.evmeno.eczane.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evmeno.eczane.R;
import com.evmeno.eczane.activities.MapsActivity;
import com.evmeno.eczane.adapter.ListPharmacyAdapter;
import com.evmeno.eczane.model.Pharmacy;

import java.util.ArrayList;

import org.parceler.Parcels;

/** The list of the selected segment's pharmacies, nearest first. */
public class PharmacyListBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_PHARMACIES = "pharmacies";

    ListView list_lv_pharmacy;
    TextView list_tv_pharmacyStatus;
    ImageButton list_btn_close;
    Button btnSearch;

    private Unbinder unbinder;

    public static PharmacyListBottomSheet newInstance(Parcelable pharmacies) {
        PharmacyListBottomSheet fragment = new PharmacyListBottomSheet();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PHARMACIES, pharmacies);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pharmacy_list, container, false);
        // The unbinder kept here is released in onDestroyView, once the sheet's view is gone.
        unbinder = ButterKnife.bind(this, view);

        // Final so the row click listener below can reach the same list the adapter shows.
        final ArrayList<Pharmacy> pharmacies = Parcels.unwrap(getArguments().getParcelable(ARG_PHARMACIES));
        // Status "1" titles the sheet as on-duty pharmacies and any other value as all pharmacies;
        // the same status is passed to the adapter.
        list_tv_pharmacyStatus.setText(MapsActivity.segmentedStatus.equals("1") ? R.string.nöbetci_eczaneler : R.string.bütün_eczaneler);
        list_lv_pharmacy.setAdapter(new ListPharmacyAdapter(getContext(), pharmacies, MapsActivity.segmentedStatus));
        list_lv_pharmacy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The host is taken before dismiss, and the row position indexes the list given to
                // the adapter, so the details match the tapped row.
                MapsActivity activity = (MapsActivity) getActivity();
                dismiss();
                activity.openDetailsBottomSheet(pharmacies.get(position));
            }
        });
        list_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
