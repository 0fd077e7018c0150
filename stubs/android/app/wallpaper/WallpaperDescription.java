// Stand-in, for the tests only: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class,
// which SDK 35 lacks. The shadow never uses it on SDK 35; it only has to load.
package android.app.wallpaper;

public final class WallpaperDescription
{
}
