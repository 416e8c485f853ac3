/*
 * Activity whose only content view is a Neo3UnityPlayer, given this activity both as its context
 * and as its lifecycle-event listener.
 */
package com.dorsaria.wfk;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.IUnityPlayerLifecycleEvents;

/**
 * Start der App: zeigt den Neo3UnityPlayer als gesamten Inhalt.
 */
public class Neo3UnityActivity extends Activity implements IUnityPlayerLifecycleEvents {

    @Override
    protected void onCreate(Bundle zustand) {
        super.onCreate(zustand);
        setContentView(new Neo3UnityPlayer(this, this));
    }
}
