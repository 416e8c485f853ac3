package de.ralvarex.wfk;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Vordergrunddienst, der läuft, solange Videos geladen werden.
 *
 * <p>Die Benachrichtigung weist den Spieler darauf hin, dass es im
 * Hintergrund weitergeht.</p>
 */
public class LadeDienst extends Service {

    private static final String TAG = "WFK.LadeDienst";

    private static final String KANAL_ID = "wfk_videoladen";
    /**
     * startForeground rejects the ID 0, so this must stay non-zero.
     */
    private static final int MELDUNG_ID = 4711;

    /**
     * Anwendungskontext über die aktuelle Unity-Activity, oder null, wenn keine da ist.
     */
    private static Context holeKontext() {

        // This is null before the Unity activity exists, and then every static entry point quietly
        // does nothing.
        Activity activity = UnityPlayer.currentActivity;
        return activity != null ? activity.getApplicationContext() : null;
    }

    /**
     * Startet den Dienst, falls das System ihn zulässt.
     *
     * @return true, wenn der Dienst tatsächlich angefordert wurde, false, wenn er nicht gestartet werden konnte. Der Aufrufer soll dann ohne ihn laden.
     */
    public static boolean starte() {
        Context kontext = holeKontext();
        if (kontext == null) {
            Log.w(TAG, "Keine Activity gefunden, Dienst wird nicht gestartet.");
            return false;
        }

        try {
            Intent absicht = new Intent(kontext, LadeDienst.class);
            // The system requires the service to call startForeground shortly after this call,
            // which onStartCommand does. Start refusals throw here and are reported as false.
            kontext.startForegroundService(absicht);
            return true;
        } catch (Throwable ausnahme) {
            Log.w(TAG, "Dienst konnte nicht gestartet werden, es wird ohne geladen.", ausnahme);
            return false;
        }
    }

    /** Beendet den Dienst. */
    public static void beende() {
        Context kontext = holeKontext();
        if (kontext == null) return;
        try {
            kontext.stopService(new Intent(kontext, LadeDienst.class));
        } catch (Throwable ausnahme) {
            Log.w(TAG, "Dienst konnte nicht beendet werden.", ausnahme);
        }
    }

    /** Darf der Dienst seine Benachrichtigung zeigen? Der Dienst läuft auch ohne Erlaubnis, nur die Meldung bleibt dann unsichtbar. */
    public static boolean darfMeldungZeigen() {
        Context kontext = holeKontext();
        if (kontext == null) return false;

        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, posting needs
        // no grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true;
        return kontext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int onStartCommand(Intent absicht, int kennzeichen, int startnummer) {
        try {
            erzeugeKanal();
            // Any failure here, including a refused service type, lands in the catch block.
            startForeground(MELDUNG_ID, baueMeldung(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            Log.i(TAG, "Dienst läuft. Benachrichtigung sichtbar: " + darfMeldungZeigen());
        } catch (Throwable ausnahme) {
            // Ohne Vordergrundstatus beendet sich der Dienst, geladen wird ohne ihn.
            Log.e(TAG, "Vordergrundstatus fehlgeschlagen, Dienst wird beendet und ohne ihn geladen.", ausnahme);
            stopSelf();
        }
        // If the system kills the process, the service is not restarted. Loading must call starte
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // REMOVE also drops the ongoing notification, which the user cannot swipe away.
            stopForeground(STOP_FOREGROUND_REMOVE);
        } catch (Throwable ausnahme) {
            Log.w(TAG, "Vordergrundstatus konnte nicht sauber abgelegt werden.", ausnahme);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent absicht) {
        return null;     // ungebunden
    }

    private void erzeugeKanal() {
        NotificationManager verwaltung = getSystemService(NotificationManager.class);
        if (verwaltung == null) return;

        // Creating a channel with an existing ID makes no duplicate, so this can run on every
        // start.
        NotificationChannel kanal = new NotificationChannel(
                KANAL_ID,
                "Videos laden",
                NotificationManager.IMPORTANCE_LOW);   // taucht in der Leiste auf, macht aber keinen Ton

        kanal.setDescription("Zeigt an, dass Videos geladen und geprüft werden.");
        kanal.setShowBadge(false);
        verwaltung.createNotificationChannel(kanal);
    }

    private Notification baueMeldung() {
        return new Notification.Builder(this, KANAL_ID)
                .setContentTitle("Videos werden geladen")
                .setContentText("Laden und Prüfen laufen weiter, auch wenn die Brille abgesetzt wird.")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)   // nicht wegwischbar, solange der Dienst läuft
                .build();
    }
}
