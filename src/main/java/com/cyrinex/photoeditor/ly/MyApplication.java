package com.cyrinex.photoeditor.ly;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class MyApplication extends Application {
    // The app's picture folder: the cut-out, the text image and the saved pictures live here.
    public static String appDirectory;

    @Override
    public void onCreate() {
        super.onCreate();
        File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        directory.mkdirs();
        appDirectory = directory.getPath();
    }
}
