// Stellvertreter für den Player der Unity-Engine, nur zum Übersetzen und Testen;
// wird nicht mit der App ausgeliefert. Er merkt sich die Activity und legt die
// Zeichenfläche der Engine an, eine SurfaceView in einem FrameLayout als erstem Kind.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /**
     * Ignores events; Unity's player calls it on unload and quit.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        FrameLayout rahmen = new FrameLayout(context);
        rahmen.addView(new SurfaceView(context));
        addView(rahmen);
    }
}
