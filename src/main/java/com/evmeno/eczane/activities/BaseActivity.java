/*
 * Common parent of the app's activities. On creation it fills the package name into the shared
 * data and database paths in Constant. It also offers the typed application, a dp-to-pixel
 * conversion and checkDb, which unzips into DB_PATH and, only when DB_NAME then exists, records
 * that name in the application and in the PREF_KEY preferences file, so checkDb relies on the
 * paths having been filled first.
 */
package com.evmeno.eczane.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evmeno.eczane.application.Constant;
import com.evmeno.eczane.application.MobileAplication;
import com.evmeno.eczane.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The paths hold "%s" for the package name until the first activity fills it in.
        Constant.ZIP_FILE_BASE_PATH = String.format(Constant.ZIP_FILE_BASE_PATH, getPackageName());
        // Once filled, a path has no placeholder left, so a later activity's format call returns
        // it unchanged.
        Constant.DB_PATH = String.format(Constant.DB_PATH, getPackageName());
        Constant.ZIP_FILE_PATH = String.format(Constant.ZIP_FILE_PATH, getPackageName());
        super.onCreate(savedInstanceState);
    }

    public MobileAplication getMobileApplication() {
        return (MobileAplication) getApplication();
    }

    public BaseActivity getContext() {
        return this;
    }

    /**
     * Multiplies by the screen density: 16 dp at density 2.0 gives 32 px.
     */
    public float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Unzips the downloaded city database into DB_PATH and, when it is there, makes it the
     * application's database.
     */
    public void checkDb() {
        File dbDirectory = new File(Constant.DB_PATH);
        dbDirectory.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(Constant.ZIP_FILE_BASE_PATH, Constant.ZIPPED_DATA_FILE_NAME)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Only the last name part of each entry is kept, so every entry is written
                // straight into DB_PATH, replacing any file of the same name.
                File file = new File(dbDirectory, new File(entry.getName()).getName());
                Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached even after a read error, so a database left by an earlier unzip still gets
        // registered.
        if (new File(Constant.DB_PATH, Constant.DB_NAME).exists()) {
            getMobileApplication().setDBName(Constant.DB_NAME);
            SharedPreferencesUtils.set(this, Constant.PREF_KEY, Constant.DBNAME_PREF, Constant.DB_NAME);
        }
    }
}
