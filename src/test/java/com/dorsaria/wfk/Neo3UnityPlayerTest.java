/*
 * Launches Neo3UnityActivity with Robolectric and checks what Neo3UnityPlayer.getChildAt(0)
 * returns depending on the calling thread. The main thread gets the first child frame, any other
 * thread the SurfaceView inside it, or the frame itself once it is empty. ausNebenthread makes
 * that call on a fresh thread and waits for it.
 */
package com.dorsaria.wfk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Startet die App wie Android und prüft den Player darin. */
@RunWith(RobolectricTestRunner.class)
public class Neo3UnityPlayerTest {

    private Neo3UnityPlayer player;

    @Before
    public void starteApp() {
        Neo3UnityActivity activity = Robolectric.buildActivity(Neo3UnityActivity.class).setup().get();
        ViewGroup inhalt = activity.findViewById(android.R.id.content);
        player = (Neo3UnityPlayer) inhalt.getChildAt(0);
    }

    private View ausNebenthread() throws InterruptedException {
        // A one-element array carries the result out of the lambda, and join makes that write
        // visible before it is read.
        View[] ergebnis = new View[1];
        Thread faden = new Thread(() -> ergebnis[0] = player.getChildAt(0));
        faden.start();
        faden.join();
        return ergebnis[0];
    }

    @Test
    public void nebenthreadBekommtSurfaceViewHauptthreadDasErsteKind() throws Exception {
        View erstesKind = player.getChildAt(0);
        assertFalse(erstesKind instanceof SurfaceView);
        View flaeche = ausNebenthread();
        assertTrue(flaeche instanceof SurfaceView);
        assertSame(erstesKind, flaeche.getParent());
        // A second off-thread call must not add a log entry, so only one line under WFK-NEO3 is
        // expected.
        ausNebenthread();
        assertEquals(1, ShadowLog.getLogsForTag("WFK-NEO3").size());
    }

    @Test
    public void ohneSurfaceViewBekommtDerNebenthreadDasErsteKind() throws Exception {
        ViewGroup rahmen = (ViewGroup) player.getChildAt(0);
        rahmen.removeAllViews();
        assertSame(rahmen, ausNebenthread());
    }
}
