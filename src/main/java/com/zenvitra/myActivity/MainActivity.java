/*
 * Starts the Unity player activity and tells the Unity object MyActivity how the app was opened,
 * through OnCreateCall.
 */
package com.zenvitra.myActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MyActivity", "UnityPlayerActivity Create By MySelf !!!!!");

		Intent intent = getIntent();
		if (intent != null)
		{
			// A notification tap passes EnterMode "Notice"; any launch without the extra reports
			// "Normal", and a null intent sends nothing.
			String enterMode = intent.getStringExtra("EnterMode");
			if (enterMode != null)
			{
				Log.i("MyActivity", "EnterMode："+enterMode);
				UnityPlayer.UnitySendMessage("MyActivity", "OnCreateCall", enterMode);
			}
			else
			{
				Log.i("MyActivity", "EnterMode：Normal");
				UnityPlayer.UnitySendMessage("MyActivity", "OnCreateCall", "Normal");
			}
		}
		else
		{
			Log.i("MyActivity", "intent is null !!!!!");
		}
	}

}
