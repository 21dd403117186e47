/*
 * Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which SDK 35 lacks.
 * Robolectric 4.18.1's WallpaperManager shadow names this class, so WallpaperManager can't load
 * under SDK 35 without it. Only the tests' class path holds it; the app never uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
