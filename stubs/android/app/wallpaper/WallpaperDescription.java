// Host stand-in: Robolectric's WallpaperManager shadow names this SDK 36 class, which the SDK 35
// android-all jar lacks, so WallpaperManager fails to load without it. It holds nothing.
package android.app.wallpaper;

/**
 * Unlike the platform class, which is built through its Builder and has getters, this declares no
 * members.
 */
public final class WallpaperDescription {
}
