/*
 * Downloads one URL into a file on its own thread and reports through Message codes posted to the
 * given Handler. It sends a connecting message with the URL, then a started message with the size
 * in KB and the file name, then a progress message in KB after each chunk, and finally a complete
 * message or an error with a text. Data is copied in 4096-byte chunks through buffered streams.
 * Interrupting the thread stops the copy and deletes the partial file, and no complete or cancel
 * message is sent.
 */
package com.evmeno.eczane.async;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderThread extends Thread {

    public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
    public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
    public static final int MESSAGE_CONNECTING_STARTED = 1004;
    public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;


    private String outputFilePath = null;
    private String downloadUrl = "";
    private String outputDirectoryPath = null;
    private Handler activityHandler;

    /**
     * Used for both the read array and the output stream's buffer.
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 4096;

    /**
     * Konstruktor
     */
    public DownloaderThread(Handler handler, String downloadUrl, String outputFilePath, String outputDirectoryPath) {
        super();

        // A null URL is kept as "", which new URL then rejects, so it is reported as an
        // invalid-URL error.
        if (downloadUrl != null)
            this.downloadUrl = downloadUrl;

        this.outputFilePath = outputFilePath;
        this.outputDirectoryPath = outputDirectoryPath;
        this.activityHandler = handler;
    }

    public void run() {

          Message msg = Message.obtain(activityHandler, MESSAGE_CONNECTING_STARTED, 0, 0, downloadUrl);
        activityHandler.sendMessage(msg);
        try {
            URL url = new URL(downloadUrl);

            URLConnection conn = url.openConnection();

            // getContentLength gives -1 when the length is unknown; integer division then reports
            // 0 KB.
            int fileSize = conn.getContentLength();
            // The file name sent with the start message is the part after the last slash, so
            // "dir/ecz.zip" gives "ecz.zip". A path with no slash, or one ending in a slash, falls
            // back to "file.bin".
            int indexOfSlash = outputFilePath.lastIndexOf('/');

            String fileName = "file.bin";
            if(indexOfSlash >= 0)
                fileName = outputFilePath.substring(indexOfSlash + 1);

            if(fileName.equals(""))
                fileName = "file.bin";

            int fileSizeInKB = fileSize / 1024;

            msg = Message.obtain(activityHandler, MESSAGE_DOWNLOAD_STARTED, fileSizeInKB, 0, fileName);
            activityHandler.sendMessage(msg);

            File outputDirectory = new File(outputDirectoryPath);
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs();
            }

            InputStream is = new BufferedInputStream(conn.getInputStream());

            File outputFile = new File(outputFilePath);
            // Any existing file is deleted so the download replaces it rather than mixing with old
            // bytes.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            FileOutputStream outStream = new FileOutputStream(outputFile);


            BufferedOutputStream bufferOutStream = new BufferedOutputStream(outStream, DOWNLOAD_BUFFER_SIZE);
            byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
            int totalBytesRead = 0;

            try {
                do {
                    if (isInterrupted()) {
                        break;
                    }

                    // Reads up to 4096 bytes; a return of -1 marks the end of the stream.
                    int bytesRead = is.read(data, 0, data.length);

                    if (bytesRead < 0) {//Eğer tamamen okuma işlemi bittiğinde break edilir
                        break;
                    }

                    bufferOutStream.write(data, 0, bytesRead);

                    totalBytesRead += bytesRead;//Toplam okunan bayt

                    // Progress is in whole KB: after three full chunks, 12288 bytes gives 12. A
                    // message goes out for every chunk read.
                    int sizeInKB = totalBytesRead / 1024;

                    //Form arayüzüne progressbar güncellemesi yapılacak
                    msg = Message.obtain(activityHandler, MESSAGE_UPDATE_PROGRESS_BAR, sizeInKB, 0);
                    activityHandler.sendMessage(msg);

                } while (true);
            } finally {
                // Closing in finally releases the file even when a read or write throws, and the
                // exception then reaches the catch blocks below. Closing the buffered stream first
                // flushes its remaining bytes into the file.
                bufferOutStream.close();
                outStream.close();
                is.close();
            }

            // Interruption is checked again because the loop may have ended by breaking on it; in
            // that case the partial file is removed and the handler is not told.
            if (isInterrupted()) {
                // The download was canceled so, delete the partiualy downloaded file, clean up and return.
                outputFile.delete();
            } else {
                //İndirme işlemi başarılı
                msg = Message.obtain(activityHandler, MESSAGE_DOWNLOAD_COMPLETE);
                activityHandler.sendMessage(msg);
            }
        } catch (MalformedURLException e) {
            // A MalformedURLException, a FileNotFoundException (for example when the output file
            // cannot be opened) and any other exception each map to their own error text, sent
            // with the error code.
            msg = Message.obtain(activityHandler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, "Geçersiz Url");
            activityHandler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            msg = Message.obtain(activityHandler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, "Dosya Bulunamadı");
            activityHandler.sendMessage(msg);
        } catch (Exception e) {
            msg = Message.obtain(activityHandler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, "Bir hata meydana geldi");
            activityHandler.sendMessage(msg);
        }
    }
}
