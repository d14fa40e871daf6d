/*
 * Builds uris for bundled asset files by joining folder and name under the fixed android_asset
 * path; neither part is encoded.
 */
package unnamed;

import android.net.Uri;

public final class AssetUtils {
    private AssetUtils() {
    }

    /**
     * The uri of a file bundled under assets/folder, e.g. file:///android_asset/bg/bg0.webp.
     */
    public static Uri assetUri(String folder, String name) {
        return Uri.parse("file:///android_asset/" + folder + "/" + name);
    }
}
