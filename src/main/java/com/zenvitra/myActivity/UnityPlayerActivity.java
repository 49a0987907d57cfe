package com.zenvitra.myActivity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that hosts the Unity engine; once onCreate has run, the engine's current activity
 * is this one, so the plug-in's calls through UnityPlayer.currentActivity reach it.
 */
public class UnityPlayerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until this runs, UnityPlayer.currentActivity still holds the previous activity, or null
		// at first start.
		UnityPlayer.currentActivity = this;
	}
}
