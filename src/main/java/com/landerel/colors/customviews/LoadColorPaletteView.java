/*
 * Dialog content that lets the user pick a stored color palette from a list or build colors from a
 * picture. Nothing is inflated until the view is attached, because the layout, list and button ids
 * come from settings, which configure supplies together with the repository, dialog and listener.
 * The pick button launches the intent from settings and sends the returned intent to handleResult,
 * which extracts colors from a thumbnail bitmap, a returned URI or a camera file on disk. Each
 * path that yields colors passes them to colorListener and then dismisses the dialog.
 */
package com.landerel.colors.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.List;

import unnamed.R;
import unnamed.ColorExtractor;
import unnamed.ColorPalette;
import unnamed.ColorSource;
import unnamed.ColorStore;
import unnamed.FileUtils;
import unnamed.PaletteAdapter;

public class LoadColorPaletteView extends LinearLayout {
    /**
     * Turns the picture chooser's result intent into colors. A Bitmap in the "data" extra is used
     * directly. Otherwise the image comes from the intent's URI, or failing that from
     * cameraFileName or the newest file in cameraFolder, both read from the chooser intent when
     * the pick button was clicked. Exceptions are printed and swallowed, so a failure leaves the
     * dialog open.
     */
    private void handleResult(Intent data) {
        try {
            if (data != null) {
                if (data.getExtras() != null) {
                    if (data.getExtras().get("data") != null ) {
                        try {
                            // A "data" value that is not a Bitmap throws here and is caught just
                            // below, so control falls through to the URI lookup.
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            if (bitmap != null) {
                                int[] palette = ColorExtractor.extractColors(bitmap);
                                if (palette != null) {
                                    if (colorListener != null) {
                                        colorListener.onColorsExtracted(palette);
                                    }
                                    // The dialog closes only after a non-null palette; a null
                                    // palette leaves it open with just the error toast.
                                    dialog.dismiss();
                                }
                                else {
                                    Toast.makeText(context, context.getResources().getString(R.string.loadPictureError), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Once a "data" bitmap was read, this returns even when extraction
                            // gave null, after the error toast. The URI lookup below runs only
                            // when there is no such extra or reading it threw.
                            return;
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
            Uri selectedImageUri = null;
            // An intent carrying a URI is a gallery-style result. Without one, even when the
            // intent has extras, the camera file fallback is tried.
            if (data != null && data.getData() != null) {
                selectedImageUri = data.getData();
            }
            else {
                // Fall back to the picture the camera wrote to disk
                File file = null;
                if (cameraFileName != null){
                    file = new File(cameraFileName);
                }
                else {
                    // With no explicit file name, the most recent file in the folder from
                    // FileUtils.getCameraFolder is taken, and only if that folder exists.
                    File dir = FileUtils.getCameraFolder(context, cameraFolder);
                    if (dir.exists()) {
                        file = FileUtils.getLatestFile(dir);
                    }
                }
                if (file != null && file.canRead()){
                    // The file is handed out as a content URI under the FileProvider authority
                    // from settings, so Picasso reads it through the provider rather than by path.
                    selectedImageUri = FileProvider.getUriForFile(getHostContext(), settings.getFileProviderAuthority(), file);
                }
            }
            if (selectedImageUri == null) {
                Toast.makeText(context, context.getResources().getString(R.string.loadPictureError), Toast.LENGTH_SHORT).show();
            }

            // Picasso decodes the image asynchronously and scales it to 40 by 60 pixels, so
            // extraction runs on a small bitmap; the result arrives through pictureTarget.
            Picasso.get()
                    .load(selectedImageUri)
                    .resize(40, 60)
                    .into(pictureTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (bitmap != null) {
                                try {
                                    // Same outcome as the thumbnail path, except that an exception
                                    // during extraction also shows the error toast.
                                    int[] palette = ColorExtractor.extractColors(bitmap);
                                    if (palette != null) {
                                        if (colorListener != null) {
                                            colorListener.onColorsExtracted(palette);
                                        }

                                        dialog.dismiss();
                                    }
                                    else{
                                        Toast.makeText(getHostContext(), getHostContext().getResources().getString(R.string.loadPictureError), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (Exception ex){
                                    ex.printStackTrace();
                                    Toast.makeText(getHostContext(), getHostContext().getResources().getString(R.string.loadPictureError), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // A failed load shows the error toast and leaves the dialog open.
                            Toast.makeText(getHostContext(), getHostContext().getResources().getString(R.string.loadPictureError), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used for toasts, string resources, the layout manager and the removal confirmation dialog.
     */
    private Context context;
    /**
     * Set by configure; dismissed once colors have been delivered.
     */
    public AlertDialog dialog;
    // Picasso holds its targets weakly, so this keeps the one waiting for the picture
    private Target pictureTarget;
    private Context getHostContext(){return context;}

    /**
     * Callbacks to the dialog owner: a stored palette removed from the list, or raw colors from an
     * image or a clicked palette.
     */
    public interface ColorListener{
        void onPaletteRemoved(ColorPalette palette);
        void onColorsExtracted(int[] colors);
    }

    /**
     * Supplies the layout, list and pick-button ids, the palette key, the pick intent and its
     * launcher, and the FileProvider authority; read only after attachment.
     */
    public ColorSource settings;

    public ColorListener colorListener;

    public RecyclerView recyclerView;
    public PaletteAdapter paletteAdapter;

    public ColorStore repository;

    public View pickButton;

    /**
     * Overwritten on every pick click from the chooser intent's extras, so values from an earlier
     * pick never carry over; either may be null.
     */
    public String cameraFileName;
    public String cameraFolder;

    /**
     * Keeps the context and registers an attach listener; all layout and list setup waits for
     * attachment, since it depends on fields set later by configure.
     */
    public LoadColorPaletteView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                try {
                    inflater.inflate(settings.getLayoutId(), LoadColorPaletteView.this, true);

                    // v is this view, so the list id must exist in the layout inflated just above.
                    recyclerView = v.findViewById(settings.getListId());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    // Palettes are loaded from the repository under settings.getPaletteKey() each
                    // time the view attaches.
                    final List<ColorPalette> palettes = repository.getPalettes(settings.getPaletteKey());
                    paletteAdapter = new PaletteAdapter(new PaletteAdapter.PaletteListener() {
                        @Override
                        public void onRemoveRequested(final ColorPalette palette) {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(R.string.removePaletteMessage);
                                // Confirming a removal first passes the palette to the listener
                                // through onPaletteRemoved, then removes it from the adapter and
                                // refreshes the whole list.
                                builder.setPositiveButton(R.string.positiveButton, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (colorListener != null) {
                                            colorListener.onPaletteRemoved(palette);
                                        }
                                        paletteAdapter.removePalette(palette);
                                        paletteAdapter.notifyDataSetChanged();

                                    }
                                });
                                builder.setNegativeButton(R.string.negativeButton, null);
                                builder.create().show();
                            }
                            catch (Exception ex){
                                // Failures while building the confirmation dialog are only logged,
                                // so the palette stays in the list.
                                Crashlytics.logException(ex);
                            }
                        }

                        @Override
                        public void onPaletteClicked(ColorPalette palette) {
                            if(colorListener != null) {
                                // A clicked palette is passed on as its raw colors, through the
                                // same callback a picture uses.
                                colorListener.onColorsExtracted(palette.colors);
                            }
                            dialog.dismiss();
                        }


                    }, palettes);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(paletteAdapter);

                    // The pick button is optional; without it in the layout, only stored palettes
                    // can be chosen.
                    pickButton = findViewById(settings.getPickButtonId());
                    if (pickButton != null) {
                        pickButton.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {

                                final Intent chooserIntent = settings.getPickIntent();
                                if (chooserIntent == null){
                                    // Without a pick intent from settings, only a toast is shown
                                    // and nothing is launched.
                                    Toast.makeText(context, "Unable to load picture", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // These extras are read before launching so that handleResult can
                                // later locate the picture a camera wrote to disk.
                                cameraFileName = chooserIntent.getStringExtra("cameraFileName");
                                cameraFolder = chooserIntent.getStringExtra("cameraFolder");

                                // The listener is attached before start, so the result intent
                                // arrives through onIntentReceived and goes to handleResult.
                                settings.withIntentListener(new IntentListener() {
                                    @Override
                                    public void onIntentReceived(Intent data) {
                                        handleResult(data);
                                    }
                                }).start(chooserIntent);
                            }
                        });
                    }
                }
                catch (Exception ex){
                    // A failure here is printed and logged, which can leave the list or pick
                    // button unset.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

    }

    /**
     * Stores the collaborators the attach listener reads. It must run before the view is attached,
     * because that listener uses settings and repository without null checks.
     */
    public void configure(AlertDialog dialog, ColorListener colorListener, ColorStore paletteStore, ColorSource settings){
        this.dialog = dialog;
        this.colorListener = colorListener;
        this.settings = settings;
        this.repository = paletteStore;

    }

    /**
     * Receives the result intent of a pick launched through settings.
     */
    public interface IntentListener {
        void onIntentReceived(Intent data);
    }

}
