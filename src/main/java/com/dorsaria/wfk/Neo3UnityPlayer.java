package com.dorsaria.wfk;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

/**
 * Unity-Player, der Aufrufern außerhalb des Hauptthreads als erstes Kind
 * die eigentliche SurfaceView liefert.
 */
public class Neo3UnityPlayer extends UnityPlayer {

    private static final String TAG = "WFK-NEO3";

    /** Nur einmal melden, nicht bei jedem Aufruf. */
    private boolean _gemeldet;

    public Neo3UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context, events);
    }

    @Override
    public View getChildAt(int index) {
        // Nur außerhalb des Hauptthreads wird statt des ersten Kindes die
        // gefundene SurfaceView geliefert; der Hauptthread bekommt das
        // unveränderte Ergebnis der Grundklasse.
        if (index == 0 && Looper.myLooper() != Looper.getMainLooper()) {
            // The search runs again on every off-main-thread call for index 0. Only the first hit
            // is logged.
            SurfaceView echt = sucheFlaeche(this);
            if (echt != null) {
                if (!_gemeldet) {
                    _gemeldet = true;
                    Log.i(TAG, "getChildAt(0) aus Thread '"
                            + Thread.currentThread().getName()
                            + "' -> SurfaceView " + echt.getClass().getName());
                }
                return echt;
            }
        }
        // Also reached when no SurfaceView exists, so callers then get the base class's first
        // child or null.
        return super.getChildAt(index);
    }

    /**
     * Sucht rekursiv die erste SurfaceView unterhalb der Gruppe.
     *
     * Beim eigenen Player wird die Kinderliste direkt über die Grundklasse
     * gelesen, damit die überschriebene getChildAt nicht greift.
     */
    private static SurfaceView sucheFlaeche(ViewGroup gruppe) {
        int anzahl = gruppe.getChildCount();
        for (int i = 0; i < anzahl; i++) {
            // Read the player's own children through the base class. Otherwise, off the main
            // thread, index 0 would call back into sucheFlaeche(this) and recurse without end.
            View kind = (gruppe instanceof Neo3UnityPlayer)
                    ? ((Neo3UnityPlayer) gruppe).echtesKind(i)
                    : gruppe.getChildAt(i);
            if (kind instanceof SurfaceView) {
                return (SurfaceView) kind;
            }
            if (kind instanceof ViewGroup) {
                SurfaceView gefunden = sucheFlaeche((ViewGroup) kind);
                if (gefunden != null) return gefunden;
            }
        }
        return null;
    }

    /** Der echte Blick in die Kinderliste der Grundklasse. */
    private View echtesKind(int index) {
        return super.getChildAt(index);
    }
}
