// Named by Robolectric's wallpaper shadow, missing from Android 15.
package android.app.wallpaper;

public class WallpaperDescription
{
}
