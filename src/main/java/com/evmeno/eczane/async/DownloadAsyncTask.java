/*
 * Starts a file download on a separate DownloaderThread and turns that thread's messages into
 * listener callbacks. doInBackground adds a trailing slash to the output directory, creates the
 * directory if it is absent, and starts the thread. It returns true as soon as the thread starts,
 * not when the download ends. The thread posts its message codes to activityHandler, which is
 * built in the constructor. That handler calls onSucceed on completion, onCanceled on a cancel
 * message, and onFailed on an error that carries a String.
 */
package com.evmeno.eczane.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class DownloadAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Callbacks run on the thread whose looper activityHandler is bound to, which is the thread
     * that constructed this task.
     */
    public interface DownloadAsyncTaskListener {
        public abstract void onSucceed();
        public abstract void onFailed();
        public abstract void onCanceled();
    }

    private final DownloadAsyncTaskListener listener;
    public Handler activityHandler;
    private String outputDirectoryPath = null;
    private String outputFileName = null;
    private String fileUrl = null;

    //region Thread Messages
    private final int MESSAGE_DOWNLOAD_STARTED = 1000;
    /**
     * These values match DownloaderThread's public constants, which is how the handler recognises
     * the thread's messages; changing only one side breaks that match.
     */
    private final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
    private final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    private final int MESSAGE_DOWNLOAD_CANCELED = 1003;
    private final int MESSAGE_CONNECTING_STARTED = 1004;
    private final int MESSAGE_ENCOUNTERED_ERROR = 1005;
    //endregion

    private Context context = null;

    public DownloadAsyncTask(Context context,
                             String fileUrl,
                             String outputDirectoryPath,
                             String outputFileName,
                             DownloadAsyncTaskListener listener) {
        this.context = context;
        this.listener = listener;
        this.fileUrl = fileUrl;
        this.outputDirectoryPath = outputDirectoryPath;
        this.outputFileName = outputFileName;
        // The no-argument Handler binds to the constructing thread's looper, so the task has to be
        // created on a thread that has one, usually the main thread.
        activityHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                String message = null;

                // Estabilish Messaging
                switch (msg.what) {

                    // DownloaderThread sends both the started and the connecting message with a
                    // String payload, so these branches run on every download.
                    case MESSAGE_DOWNLOAD_STARTED: {

                        if (msg.obj != null
                                && msg.obj instanceof String) {

                            dismissCurrentProgressDialog();

                            Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
                        }

                        break;
                    }

                    case MESSAGE_CONNECTING_STARTED: {

                        if (msg.obj != null
                                && msg.obj instanceof String) {

                            dismissCurrentProgressDialog();

                            Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
                        }

                        break;
                    }

                    case MESSAGE_DOWNLOAD_COMPLETE: {
                        dismissCurrentProgressDialog();
                        listener.onSucceed();
                        break;
                    }

                    case MESSAGE_DOWNLOAD_CANCELED: {
                        message = "İndirme iptal edildi.";
                        dismissCurrentProgressDialog();
                        displayMessage(message);
                        listener.onCanceled();
                        break;
                    }

                    // onFailed fires only when the payload is a String; DownloaderThread always
                    // attaches an error text.
                    case MESSAGE_ENCOUNTERED_ERROR: {

                        if (msg.obj != null
                                && msg.obj instanceof String) {

                            message = (String) msg.obj;
                            dismissCurrentProgressDialog();
                            displayMessage(message);
                            listener.onFailed();
                        }

                        break;
                    }

                    // Progress updates with code 1002 fall through to here and are ignored.
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();  
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // A trailing slash lets the file name be appended directly, so "dir" and "ecz.zip"
            // become "dir/ecz.zip".
            if (!outputDirectoryPath.endsWith("/")) {
                outputDirectoryPath = outputDirectoryPath.concat("/");
            }

            File outputDirectory = new File(outputDirectoryPath);

            // mkdir creates only the last path level; the thread later calls mkdirs on the same
            // path, which also creates missing parents.
            if (!outputDirectory.exists())
                outputDirectory.mkdir();

            String outputFile = outputDirectoryPath.concat(outputFileName);
            DownloaderThread downloaderThread = new DownloaderThread(
                    activityHandler, fileUrl, outputFile, outputDirectoryPath);
            downloaderThread.start();
            // True only means the thread was started; the download's outcome arrives later through
            // the handler.
            return true;

        }  catch (Exception ex) {
            // Any exception while preparing, such as a null directory path, gives false.
            // onPostExecute passes that result to super and nothing else.
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

    private void dismissCurrentProgressDialog() {
    }

    private void displayMessage(String message) {
    }
}
