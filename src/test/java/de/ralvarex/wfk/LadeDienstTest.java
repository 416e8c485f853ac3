/*
 * Robolectric tests for LadeDienst and the foreground notification its service shows while it
 * runs. They cover the static starte, beende and darfMeldungZeigen, which need a running activity.
 * ohneActivity clears the activity before each test and starteApp launches Neo3UnityActivity, so
 * each test chooses whether an activity exists.
 */
package de.ralvarex.wfk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dorsaria.wfk.Neo3UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Die statischen Aufrufe der Unity-Skripte und der Dienst selbst. */
@RunWith(RobolectricTestRunner.class)
public class LadeDienstTest {

    private Application anwendung;

    @Before
    public void ohneActivity() {
        UnityPlayer.currentActivity = null;   // statisch, bleibt sonst vom vorigen Test
        anwendung = RuntimeEnvironment.getApplication();
    }

    private void starteApp() {
        Robolectric.buildActivity(Neo3UnityActivity.class).setup();
    }

    @Test
    public void starteFordertDenDienstErstMitActivityAn() {
        // Without an activity starte returns false; after launch it returns true and records a
        // start intent aimed at LadeDienst.
        assertFalse(LadeDienst.starte());
        starteApp();
        assertTrue(LadeDienst.starte());
        Intent absicht = shadowOf(anwendung).getNextStartedService();
        assertEquals(LadeDienst.class.getName(), absicht.getComponent().getClassName());
    }

    @Test
    public void dienstZeigtSeineMeldungBisZumEnde() {
        starteApp();
        LadeDienst.starte();
        Intent absicht = shadowOf(anwendung).getNextStartedService();
        ServiceController<LadeDienst> dienst =
                Robolectric.buildService(LadeDienst.class, absicht).create().startCommand(0, 1);
        NotificationManager verwaltung = anwendung.getSystemService(NotificationManager.class);

        Notification meldung = shadowOf(dienst.get()).getLastForegroundNotification();
        // Id 4711, channel wfk_videoladen and its low importance must match what LadeDienst uses,
        // and the channel has to exist once the service has started.
        assertEquals(4711, shadowOf(dienst.get()).getLastForegroundNotificationId());
        assertEquals("Videos werden geladen",
                meldung.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((meldung.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("wfk_videoladen", meldung.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                verwaltung.getNotificationChannel("wfk_videoladen").getImportance());

        // Destroying the service must also remove notification 4711.
        dienst.destroy();
        assertNull(shadowOf(verwaltung).getNotification(4711));
    }

    @Test
    public void beendeStopptDenDienst() {
        starteApp();
        // beende is called without a prior starte and must still request a stop of LadeDienst.
        LadeDienst.beende();
        Intent absicht = shadowOf(anwendung).getNextStoppedService();
        assertEquals(LadeDienst.class.getName(), absicht.getComponent().getClassName());
    }

    @Test
    public void meldungNurMitActivityUndErlaubnis() {
        // False without an activity, and still false with one until POST_NOTIFICATIONS is granted
        // to the application.
        assertFalse(LadeDienst.darfMeldungZeigen());
        starteApp();
        assertFalse(LadeDienst.darfMeldungZeigen());
        shadowOf(anwendung).grantPermissions("android.permission.POST_NOTIFICATIONS");
        assertTrue(LadeDienst.darfMeldungZeigen());
    }
}
