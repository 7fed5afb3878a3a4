package com.cyrinex.photoeditor.ly;

public class TempFileHolder {
    // The path of the last saved picture, shown and shared by MyPictureShareActivity.
    public static String filePath;
}
