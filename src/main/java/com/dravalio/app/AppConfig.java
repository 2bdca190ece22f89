/*
 * Holds app-wide storage paths and user settings. The three directory paths under external storage
 * are fixed when the class loads. The lazily created single instance makes those directories on
 * first use, so callers go through getAppConfig before writing there. The splash file name, font
 * size index and night mode live in the private "AppConfig" preferences file. Each setter writes
 * one key and commits it, and each getter reads it back with a default.
 */
package com.dravalio.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

@SuppressLint("NewApi")
public class AppConfig {
	
	/**
	 * Each path ends with a separator, so a file name can be appended directly, as in
	 * DEFAULT_SAVE_IMAGE_PATH + name.
	 */
	@SuppressLint("NewApi") 
	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "dravalio" + File.separator +"photo"+File.separator;
	
	public static final String DEFAULT_SAVE_PDF_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "dravalio" + File.separator +"pdf"+File.separator;
	
	public static final String DEFAULT_SAVE_SPALASH_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "dravalio" + File.separator +"splash"+File.separator;
	
	private static AppConfig appConfig;
	private static final String APP_CONFIG = "config";
	
	 /**
	  * The first call builds the instance, so the constructor's directory creation runs once per
	  * process, at that call.
	  */
	 public static AppConfig getAppConfig(){
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		return appConfig;
	 }
	 
	 public String getSpalshFileaName(Context context){
		 SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
		 // Gives an empty string when no splash file name has been stored.
		 return preferences.getString("spalshfilename", "");
	 }
	 
	 public void setSpalshFileaName(Context context,String filename){
		SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("spalshfilename", filename);
		// commit writes synchronously, so a read made right after this call sees the new value.
		editor.commit();
	 }
	 
	 public int getFontSizeIndex(Context context){
		 SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
		 // Defaults to index 1 when no size has been saved.
		 return preferences.getInt("fontIndex", 1);
	 }
	 
	 public void setFontSizeIndex(Context context,int index){
		SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("fontIndex", index);
		editor.commit();
	 }
	 
	 public boolean getNightMode(Context context){
		 SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
		 return preferences.getBoolean("nightmode", false);
	 }
	 
	 public void setNightMode(Context context,boolean nightmode){
		SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("nightmode", nightmode);
		editor.commit();
	 }
	
	/**
	 * mkdirs also creates the shared dravalio parent when it is missing, and directories that
	 * already exist are left as they are.
	 */
	private AppConfig(){
		File dir = new File(DEFAULT_SAVE_IMAGE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dir1 = new File(DEFAULT_SAVE_PDF_PATH);
        if (!dir1.exists()) {
            dir1.mkdirs();
        }
        File dir2 = new File(DEFAULT_SAVE_SPALASH_PATH);
        if (!dir2.exists()) {
            dir2.mkdirs();
        }
	}
}
