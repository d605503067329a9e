/*
 * Requests a fixed set of runtime permissions from the main or login screen when lacksPermissions
 * reports that the set is incomplete.
 */
package com.nornetra.masterlightnew.util;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.nornetra.masterlightnew.activity.LoginActivity;
import com.nornetra.masterlightnew.activity.MainActivity;

public class setPermission {
	private int activityIndex = -1; // 当前activity标志

	/**
	 * Asks for all seven permissions together, including ones already granted, whenever
	 * lacksPermissions returns true for the set.
	 */
	public static void CheckPermissions(final Context cx,int activityIndex) {
		String[] permissions = new String[]{
				Manifest.permission.CALL_PHONE,
				Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE
		};
		Boolean lacking = new PermissionsChecker(cx).lacksPermissions(permissions);
		if (lacking) {
				requestPermissions(cx,activityIndex,permissions);
		}
	}
	
	/**
	 * Casts cx to the activity chosen by activityIndex: 1 for MainActivity, 2 for LoginActivity. A
	 * context of the wrong type throws ClassCastException, and any other index requests nothing.
	 * Both requests use request code 1.
	 */
	private static void requestPermissions(Context cx,int activityIndex,String permissions[]) {
		if(activityIndex==1){
			//Main
			MainActivity activity = (MainActivity)cx;
			ActivityCompat.requestPermissions(activity,permissions,1);
		}
		else if(activityIndex==2){
			LoginActivity activity = (LoginActivity)cx;
			ActivityCompat.requestPermissions(activity,permissions,1);
		}
	}
}
