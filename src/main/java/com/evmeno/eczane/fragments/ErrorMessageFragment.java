/*
 * Builds a dialog fragment whose title and message are chosen from the error string that
 * newInstance stores in its arguments and onCreateView reads back.
 */
package com.evmeno.eczane.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeno.eczane.R;

/** Tells that the internet ("internet") or the location ("location") is off. */
public class ErrorMessageFragment extends DialogFragment {

    private static final String ARG_ERROR = "error";

    public static ErrorMessageFragment newInstance(String error) {
        ErrorMessageFragment fragment = new ErrorMessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ERROR, error);
        // Arguments are restored when the system recreates the fragment, unlike constructor
        // fields, so the error travels in the bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error_message, container, false);
        // Only the exact string "internet" picks the internet texts; any other value, null
        // included, picks the location texts.
        boolean internet = "internet".equals(getArguments().getString(ARG_ERROR));
        ((TextView) view.findViewById(R.id.error_tv_title)).setText(internet ? R.string.internet_erisimi_title : R.string.gps_erisimi_title);
        ((TextView) view.findViewById(R.id.error_tv_message)).setText(internet ? R.string.internet_erisimi_content : R.string.gps_erisimi_content);
        return view;
    }
}
