// Stand-in for Firebase Storage (com.google.firebase.storage), a server no registry here serves: objects are files in a local folder.
package com.google.firebase.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bucket is the folder that the application's meta-data "firebase_storage_dir" names. Without
 * that setting it is the app's assets under storage/.
 */
public class FirebaseStorage {

    static final String DIR_SETTING = "firebase_storage_dir";
    private static final String ASSET_DIR = "storage/";

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Opens the object at the given path, relative to the bucket. */
    InputStream open(String path) throws IOException {
        Context context = FirebaseInitProvider.getApplicationContext();
        if (context == null) {
            throw new IOException("Firebase is not initialised: FirebaseInitProvider has not run");
        }
        String dir = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            dir = metaData != null ? metaData.getString(DIR_SETTING) : null;
        } catch (PackageManager.NameNotFoundException e) {
            // Own package: always found.
        }
        if (dir != null) {
            return new FileInputStream(new File(dir, path));
        }
        return context.getAssets().open(ASSET_DIR + path);
    }
}
