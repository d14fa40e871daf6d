package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Random;

public class WallpaperUtils {


    /**
     * parseWallpaperConfig accepts only URIs with exactly this scheme and host.
     */
    public static final String SCHEME = "starslwp";
    public static final String HOST = "bgcolors";
    public static final Random RANDOM = new Random();

    /**
     * A null file gives a plain gallery chooser; otherwise the chooser also lists a camera capture
     * that writes into that file through a content URI.
     */
    public static Intent createImagePickerIntent(Context context, File cameraPicsFile) {

        Intent chooserIntent = new Intent();
        chooserIntent.setType("image/*");
        chooserIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent intent = Intent.createChooser(chooserIntent, "Load background image from gallery");

        Intent[] array = null;
        Intent cameraIntent = null;
        if(cameraPicsFile != null) {
            // Offer taking a photo as an extra option in the gallery chooser
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // getUriForFile throws IllegalArgumentException if the file lies outside the paths
            // configured for this provider authority.
            Uri imageUri = FileProvider.getUriForFile(context, "com.landerel.starswallpaper.provider", cameraPicsFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }

        if(cameraIntent != null) {
            array = new Intent[1]; array[0] = cameraIntent;
        }

        if(array != null) {
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, array);
        }

        return intent;
    }


    public static Intent createPngPickerIntent(Context context) {
        Intent intent = new Intent();
        intent.setType("image/png");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return Intent.createChooser(intent, "Load background image from gallery");
    }


    /**
     * Index 1 of getBackgrounds, the bg1.webp entry.
     */
    public static GalleryImage getDefaultBackground() {
        return getBackgrounds()[1];
    }


    /**
     * Type 0 is a bundled asset matched by its file name, and unknown names return null. Types 1
     * to 3 get fixed text, and any other type gives null. Each inner case returns, so type 0 never
     * falls through into type 1.
     */
    public static Spanned getDescription(GalleryImage image) {
        switch (image.type) {
            case 0:
                String last  = image.uri.getLastPathSegment();
                switch (last) {
                    case "bg0.webp":
                        return Html.fromHtml( "Created by <a href=\"https://portfolio.example/robinhale\">Robin Hale</a> on ProCreate");
                    case "bg1.webp":
                    case "bg2.webp":
                    case "overlay_buildings.webp":
                    case "overlay_surface.webp":
                    case "overlay_trees.webp":
                    case "overlay_mountains.webp":
                        return Html.fromHtml("Created on <a href=\"https://play.google.com/store/apps/details?id=com.paintastic\">Paintastic app</a>");
                    case "bg3.jpeg":
                        return Html.fromHtml("Created by Nora Vale on <a href=\"https://play.google.com/store/apps/details?id=com.paintastic\">Paintastic app</a>");
                    case "overlay_moon.webp":
                        return Html.fromHtml( "Created by <a href=\"https://portfolio.example/robinhale\">Robin Hale</a> on ProCreate");
                    default:
                        return null;
                }
            case 1:
                return Html.fromHtml("Prebundled colors gradient");
            case 2:
                return Html.fromHtml("Image imported from device gallery");
            case 3:
                return Html.fromHtml("User generated custom colors gradient");
        }
        return null;
    }


    /**
     * The delimiter is a regular expression for String.split, which drops trailing empty pieces.
     * E.g. "-1_255" with "_" gives [-1, 255]; a null input, or any piece that is not an integer
     * (an empty string included), gives null.
     */
    public static int[] parseIntArray(String str, String delimiter) {
        if(str == null) return null;
        try {
            String array[] = str.split(delimiter);
            int toRet[] = new int[array.length];
            for(int i = 0; i < toRet.length; i++) {
                toRet[i] = Integer.parseInt(array[i]);
            }
            return toRet;
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Joins a fixed version label with the device API level, e.g. level 30 gives (v3.0.4|os30).
     */
    public static String getVersionTag(Context context) {
        return  "(v3.0.4|os" + Build.VERSION.SDK_INT + ")";
    }



    /**
     * With rotation enabled, the bitmap is turned -90 degrees when its orientation differs from
     * the canvas, and a square bitmap counts as portrait. scaleType 0 uses the larger ratio to
     * cover the canvas, 1 uses the smaller to fit inside it, and any other value keeps both ratios
     * and stretches. E.g. 810x1396 on 1920x1080 rotates, giving a height ratio of 1080/810 = 1.33
     * and a width ratio of 1920/1396 = 1.38, so type 0 scales both by 1.38.
     */
    public static Matrix computeImageMatrix(int bitmapWidth, int bitmapHeight,
                                            int canvasWidth, int canvasHeight,
                                            int scaleType, boolean enableRotation) {

        int rotationAngle = 0;
        if(enableRotation) {
            boolean wouldStretch = (bitmapWidth <= bitmapHeight) != (canvasWidth < canvasHeight);
            if(wouldStretch) {
                rotationAngle = -90;
            }
        }

        float heightRatio; float widthRatio;

        if(rotationAngle != 0) {
            // Rotated bitmap: its width spans the canvas height and vice versa
            heightRatio = canvasHeight / (float) bitmapWidth;
            widthRatio = canvasWidth / (float) bitmapHeight;
        } else {
            heightRatio = canvasHeight / (float) bitmapHeight;
            widthRatio = canvasWidth / (float) bitmapWidth;
        }

        switch (scaleType) {
            case 0: {
                float maxRatio = Math.max(widthRatio, heightRatio);
                heightRatio = maxRatio;
                widthRatio = maxRatio;
                break;
            }
            case 1: {
                float minRatio = Math.min(widthRatio, heightRatio);
                heightRatio = minRatio;
                widthRatio = minRatio;
                break;
            }
        }

        // The matrix held in SharedMatrices.scratch is reset and returned instead of a new one, so
        // a caller must use it before the next call changes it.
        Matrix matrix = SharedMatrices.scratch;
        matrix.reset();

        if(rotationAngle != 0) {
            matrix.setRotate(rotationAngle, bitmapWidth / 2, bitmapHeight / 2);
        }

        // Rotating about the bitmap center leaves that center fixed, so shifting by half the size
        // difference puts it on the canvas center, about which the scale is then applied.
        int heightDiff = canvasHeight - bitmapHeight;
        int widthDiff = canvasWidth - bitmapWidth;

        matrix.postTranslate(widthDiff / 2.f, heightDiff / 2.f);
        matrix.postScale(widthRatio, heightRatio, canvasWidth / 2, canvasHeight / 2);

        return matrix;
    }



    public static GalleryImage[] getBackgrounds() {
        GalleryImage[] backgrounds = new GalleryImage[] {
                new GalleryImage(AssetUtils.assetUri("bg", "bg0.webp"), 0, 2, true, 810, 1396),
                new GalleryImage(AssetUtils.assetUri("bg", "bg1.webp"), 0, 0, true, 810, 1396),
                new GalleryImage(AssetUtils.assetUri("bg", "bg2.webp"), 0, 0, true, 810, 1396),
        };
        // Overwrites the bg2.webp entry, so the result holds bg0, bg1 and bg3 in that order.
        backgrounds[2] = new GalleryImage(AssetUtils.assetUri("bg", "bg3.jpeg"), 0, 0, true, 720, 1280);
        return backgrounds;
    }

    /**
     * A new array is built on each call, as in getBackgrounds.
     */
    public static GalleryImage[] getOverlays() {
        return new GalleryImage[] {
                new GalleryImage(AssetUtils.assetUri("overlay", "overlay_moon.webp"), 0, 1, false, 1163, 1561),
                new GalleryImage(AssetUtils.assetUri("overlay", "overlay_mountains.webp"), 0, 2, false, 810, 1396),
                new GalleryImage(AssetUtils.assetUri("overlay","overlay_trees.webp"), 0, 2, false, 810, 1396),
                new GalleryImage(AssetUtils.assetUri("overlay","overlay_surface.webp"), 0, 2, false, 1000, 1000),
                new GalleryImage(AssetUtils.assetUri("overlay","overlay_buildings.webp"), 0, 2, false, 1000, 1000),
        };
    }

    public static WallpaperConfig parseWallpaperConfig(Uri data) {
        if(data == null || !matchesUri(data, SCHEME, HOST)) {
            return null;
        }
        try {
            int color = Color.BLACK;

            String colorStr = data.getQueryParameter("color");
            if (colorStr != null) {
                color = Integer.parseInt(colorStr);
            }

            boolean isMulticolor = data.getBooleanQueryParameter("isMulticolor", false);

            int[] multicolors = null;
            String multicolorStr = data.getQueryParameter("multicolors");
            if(multicolorStr != null) {
                multicolors = WallpaperUtils.parseIntArray(multicolorStr, "_");
            }

            int bgType = 0;
            String bgTypeStr = data.getQueryParameter("backgroundType");
            if(bgTypeStr != null) {
                bgType = Integer.parseInt(bgTypeStr);
            }

            return new WallpaperConfig(color, isMulticolor, multicolors, bgType);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The comparison is exact and case-sensitive; a URI without a scheme or host never matches.
     */
    public static boolean matchesUri(Uri uri, String scheme, String host) {
        if(uri == null) {
            return false;
        } else {
            String uriScheme = uri.getScheme();
            String uriHost = uri.getHost();

            return uriScheme != null && uriScheme.equals(scheme)
                    && uriHost != null && uriHost.equals(host);
        }
    }
}
