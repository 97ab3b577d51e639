/*
 * Runs caller-supplied work in three steps through a listener. onPreExecute runs on the UI thread,
 * onDoInBackground runs on a worker thread with the first execute argument, and onPostExecute runs
 * back on the UI thread with that result. A non-cancelable progress dialog can optionally be shown
 * for the whole run.
 */
package com.evmeno.eczane.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class GenericAsyncTask extends AsyncTask<Object, Void, Object> {

    private Context context;
    private GenericAsyncTaskListener listener;
    private ProgressDialog progressDialog;
    private boolean showProgress;
    private String progressMessage;

    public interface GenericAsyncTaskListener {
        /**
         * The value returned here is ignored by the task.
         */
        Object onPreExecute();
        Object onDoInBackground(Object data);
        void onPostExecute(Object data);
    }

    public GenericAsyncTask(Context context, GenericAsyncTaskListener listener) {
       this.context = context;
       this.listener = listener;
    }

    public GenericAsyncTask(Context context, GenericAsyncTaskListener listener, boolean showProgress, String progressMessage) {
       this.context = context;
       this.listener = listener;
       this.showProgress = showProgress;

       this.progressMessage = progressMessage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (showProgress)
        {
            // Shown with an empty title before the listener's pre step; setCancelable(false) stops
            // the user from dismissing it.
            this.progressDialog = ProgressDialog.show(context, "", progressMessage);
            this.progressDialog.setCancelable(false);
        }
        
        listener.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        
        try {
        	// Only the first argument is passed on; with no arguments the listener receives null.
        	if (params != null && params.length > 0)
        		return listener.onDoInBackground(params[0]);
        	else
        		return listener.onDoInBackground(null);
        }
        catch (Exception e) {
            // A listener exception is printed and becomes a null result, so onPostExecute still
            // runs and receives null.
            e.printStackTrace();
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // The dialog is dismissed and cleared before the listener's post step, so it is already
        // gone when the listener runs.
        if (this.progressDialog != null && this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        
        this.listener.onPostExecute(result);
    }
}
