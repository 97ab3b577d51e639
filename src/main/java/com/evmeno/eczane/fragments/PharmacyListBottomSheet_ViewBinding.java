/*
 * Wires four views from an inflated layout into the fields of a PharmacyListBottomSheet, and
 * clears them again on unbind; the constructor must run first, and unbind works only once per
 * binding.
 */
package com.evmeno.eczane.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmeno.eczane.R;

public class PharmacyListBottomSheet_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which sets it to null to mark this binding as spent.
     */
    private PharmacyListBottomSheet target;

    @UiThread
    public PharmacyListBottomSheet_ViewBinding(PharmacyListBottomSheet target, View source) {
        this.target = target;

        // Each lookup is required: ButterKnife throws if the id is missing or the view is of
        // another class, so no field is left silently null.
        target.list_lv_pharmacy = Utils.findRequiredViewAsType(source, R.id.list_lv_pharmacy, "field 'list_lv_pharmacy'", ListView.class);
        target.list_tv_pharmacyStatus = Utils.findRequiredViewAsType(source, R.id.list_tv_pharmacyStatus, "field 'list_tv_pharmacyStatus'", TextView.class);
        target.list_btn_close = Utils.findRequiredViewAsType(source, R.id.list_btn_close, "field 'list_btn_close'", ImageButton.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PharmacyListBottomSheet target = this.target;
        // A second unbind call fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_lv_pharmacy = null;
        target.list_tv_pharmacyStatus = null;
        target.list_btn_close = null;
        target.btnSearch = null;
    }
}
