/*
 * Supplies one row per pharmacy to an Android list view, inflating a fresh row layout on each
 * getView call and filling in the name, the address, a distance string and, for duty lists, an
 * end-of-duty date. The pharmacy list and the duty flag come in through the constructor and are
 * read again on every call. getCount follows the list's size, so changes to the shared list show
 * on the next redraw.
 */
package com.evmeno.eczane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeno.eczane.R;
import com.evmeno.eczane.model.Pharmacy;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ListPharmacyAdapter extends BaseAdapter {

    ArrayList<Pharmacy> pharmacies;
    /**
     * Compared with "1" in getView, and any other value leaves the date field unset; it must be
     * non-null whenever a pharmacy has guard value 1.
     */
    String isDutylist;

    Context mContext;

    public ListPharmacyAdapter(Context context , ArrayList<Pharmacy> pharmacies, String isDutylist){
        mContext = context;
        this.pharmacies = pharmacies;
        this.isDutylist = isDutylist;
    }

    @Override
    public int getCount() {
        return pharmacies.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads row data from the list by index instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position also serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and the recycled view passed in is not used, so every
        // row starts from the layout's defaults.
        View row = inflater.inflate(R.layout.row_lv_pharmacy, viewGroup, false);

        ImageView pharmacyImage = row.findViewById(R.id.row_iv_pharmacy);
        TextView pharmacyNameText = row.findViewById(R.id.row_tv_pharmacyName);
        TextView pharmacyAddressText = row.findViewById(R.id.row_tv_pharmacyAddress);
        TextView distanceText = row.findViewById(R.id.row_tv_distance);
        TextView dateText = row.findViewById(R.id.row_tv_pharmacyDate);

        pharmacyNameText.setText(pharmacies.get(i).getName());
        pharmacyAddressText.setText(pharmacies.get(i).getAddress());


        // Distance is taken as kilometres. Above 1 it prints with at most two decimals, so 3.14159
        // shows "3.14 km". At 1 or below it becomes whole metres with the fraction dropped, so
        // 0.4567 gives 456.7 and shows "456 mt", and exactly 1 shows "1000 mt".
        if (pharmacies.get(i).getDistance() > 1) {
            DecimalFormat df = new DecimalFormat("#.##");

            distanceText.setText( df.format(pharmacies.get(i).getDistance()) + " km" );
        }
        else
        {
            distanceText.setText(String.valueOf((int) (pharmacies.get(i).getDistance() * 1000)) + " mt");
        }



        if(pharmacies.get(i).getGuard() == 1 && isDutylist.equals("1")) {

            // The stored text is parsed month-first with seconds and reprinted day-first without
            // seconds, so only the order of day and month changes and the seconds are dropped.
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",Locale.US);

            SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
            Date date = null;
            try {
                date = fmt.parse(pharmacies.get(i).getDate());
                if (pharmacies.get(i) != null)
                    dateText.setText(newFormat.format(date) + " " + mContext.getResources().getString(R.string.kadar_nobetci));
            } catch (ParseException e) {
                // When the text fails to parse, the error is printed and the date field keeps its
                // layout default.
                System.out.println("Exception "+e);
            }

        }

        return row;
    }
}
