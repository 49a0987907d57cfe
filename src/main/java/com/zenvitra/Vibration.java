/*
 * Headless Fragment singleton attached to the Unity player's current activity, giving callers one
 * object for vibration and the device name. GetInstance creates it on first use and commits it
 * under the tag "Vibrator". Vibrate and DeviceModelName read UnityPlayer.currentActivity or Build
 * directly.
 */
package com.zenvitra;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Vibration extends Fragment {
    private static Vibration instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static Vibration GetInstance() {
        // The null check and creation are not synchronized. commit is asynchronous, so the
        // fragment may not be attached yet when instance is returned.
        if (instance == null) {
            instance = new Vibration();
            UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance,"Vibrator").commit();
        }
        return instance;
    }

    public void Vibrate(int milliseconds)
    {
        Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);

        // Returns without vibrating when there is no vibrator service or the hardware has no
        // vibrator.
        if(v == null || !v.hasVibrator())
        {
            return;

        }
        // From Android O, a one-shot VibrationEffect at default amplitude is used. Older versions
        // take the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot( milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }else{
            v.vibrate(milliseconds);
        }
    }

    public String DeviceModelName(){

        String deviceName= "";
        try{
            // Returns Build.DEVICE in lower case, or "" if reading it throws. Build.MODEL is only
            // logged.
            deviceName=Build.DEVICE.toLowerCase();
            Log.e("Hello AppActivity :",deviceName+"      "+Build.MODEL);
        }catch (Exception e){}

        return deviceName;
    }
}
