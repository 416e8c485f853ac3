// Stellvertreter für die Schnittstelle der Unity-Engine, nur zum Übersetzen und Testen;
// wird nicht mit der App ausgeliefert. Das Projekt ruft keines ihrer Glieder auf.
package com.unity3d.player;

/**
 * Empty here; Unity's interface declares onUnityPlayerUnloaded and onUnityPlayerQuitted.
 */
public interface IUnityPlayerLifecycleEvents {
}
