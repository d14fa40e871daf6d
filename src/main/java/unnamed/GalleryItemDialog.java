/*
 * Builds and shows an expanded dialog for one gallery image. It inflates a layout whose preview
 * view is styled by the album, and shows or hides a second image, detail text, resolution label,
 * scale type toggles and a delete button depending on the image's type and fields. The host, when
 * not null, is told when the preview is bound and when OK is pressed. It also supplies the image
 * list, selection, albums and settings that a confirmed delete rewrites. Scale type toggles write
 * straight into the image object, so every exit either keeps the new value (OK) or puts back the
 * value captured at open time. Any exception while building the dialog is caught, which quietly
 * stops setup at that point.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerel.commons.customviews.MyToggleImageButton;
import com.landerel.starswallpaper.R;
import com.landerel.starswallpaper.views.BackgroundPaintView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class GalleryItemDialog {
    /**
     * The host may be null; then no host callbacks run and the delete button stays hidden.
     */
    public void showImageDialog(final Context cx, final Album album, final GalleryImage image, final ExpandedDialogHost host) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(cx, R.style.AlertDialogTheme);
            View v = LayoutInflater.from(cx).inflate(R.layout.gallery_image_item_expanded, /* root*/ null);
            builder.setView(v);

            final BackgroundPaintView image_view = v.findViewById(R.id.image_view);
            if(host != null) {
                host.onImageBound(image_view);
            }
            image_view.disableBackgroundPaint();
            album.apply(image_view);

            ImageView actual_image_view = v.findViewById(R.id.actual_image_view);
            // Types 2 and 0 also load image.uri through Picasso into a second view; every other
            // type hides that view.
            if (image.type == 2 || image.type == 0) {
                Picasso.get().load(image.uri).into(actual_image_view);
            } else {
                actual_image_view.setVisibility(View.GONE);
            }
            TextView resolution_view = v.findViewById(R.id.resolution_view);
            final View button_delete = v.findViewById(R.id.button_delete);
            TextView detailed_text_view = v.findViewById(R.id.detailed_text_view);
            // LinkMovementMethod makes links inside the Spanned detail text respond to taps.
            detailed_text_view.setMovementMethod(LinkMovementMethod.getInstance());
            Spanned detailedText = image.getDetailedText();
            if (detailedText != null) {
                detailed_text_view.setText(detailedText);
                detailed_text_view.setVisibility(View.VISIBLE);
            } else {
                detailed_text_view.setVisibility(View.GONE);
            }

            image_view.setImageURI(image.uri);

            //finally, set the resolution of image
            if(image.width > 0 && image.height > 0) {
                resolution_view.setVisibility(View.VISIBLE);

                // For example, a width of 1920 and a height of 1080 show as "1920px x 1080px"; a
                // zero or negative side hides the label instead.
                resolution_view.setText( String.format("%dpx x %dpx", image.width, image.height) );

            } else {
                resolution_view.setVisibility(View.GONE);
            }

            // Captured before any toggle runs. Cancel and delete restore it, and OK compares
            // against it.
            final int originalScaleType = image.scaleType;
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean scaleTypeChanged = originalScaleType != image.scaleType;

                    if(host != null) {
                        host.onImageChanged(album, scaleTypeChanged);
                    }
                }
            });
            // The negative button only dismisses the dialog, so the cancel listener below never
            // sees it and it must restore the scale type itself.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    image.scaleType = originalScaleType;
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Runs on back press or an outside touch, both enabled just above. OK is the only exit
            // that keeps a toggled scale type.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    image.scaleType = originalScaleType;
                }
            });
            dialog.show();

            View scaletype_group = v.findViewById(R.id.scaletypeGroup);
            if (image.type == 2) {
                scaletype_group.setVisibility(View.VISIBLE);
                final MyToggleImageButton centercrop_button = v.findViewById(R.id.scaletype_centercrop);
                final MyToggleImageButton centerinside_button = v.findViewById(R.id.scaletype_centerinside);
                final MyToggleImageButton stretch_button = v.findViewById(R.id.scaletype_stretch);

                // Preselects the button matching the current value; a value outside 0 to 2 leaves
                // all three unchecked.
                switch(image.scaleType) {
                    case 0:
                        centercrop_button.setChecked(true);
                        break;
                    case 1:
                        centerinside_button.setChecked(true);
                        break;
                    case 2:
                        stretch_button.setChecked(true);
                        break;
                }



                View.OnClickListener onScaleTypeClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing all three first makes the group act as single choice, so after
                        // a click only the clicked button stays checked.
                        centercrop_button.setChecked(false);
                        centerinside_button.setChecked(false);
                        stretch_button.setChecked(false);
                        switch (v.getId()) {
                            case R.id.scaletype_centercrop:
                                centercrop_button.setChecked(true);
                                image.scaleType = 0;
                                break;
                            case R.id.scaletype_centerinside:
                                centerinside_button.setChecked(true);
                                image.scaleType = 1;
                                break;
                            case R.id.scaletype_stretch:
                                stretch_button.setChecked(true);
                                image.scaleType = 2;
                                break;
                        }


                        //for preview on image
                        image_view.invalidate();
                        // Reapplies the album to the preview so the new scale type is visible
                        // before OK is pressed.
                        album.apply(image_view);
                    }
                };
                centercrop_button.setOnClickListener(onScaleTypeClick);
                centerinside_button.setOnClickListener(onScaleTypeClick);
                stretch_button.setOnClickListener(onScaleTypeClick);
            } else {
                scaletype_group.setVisibility(View.GONE);
            }

            // Delete is offered only when there is a host and only for types 2 and 3, since the
            // handler reads and writes the host's lists.
            if(host != null && (image.type == 2 || image.type == 3)) {
                button_delete.setVisibility(View.VISIBLE);
                button_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (host == null) {
                            return;
                        }

                        //show confirm dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(cx);
                        builder.setTitle(host.getTitleRes());
                        builder.setPositiveButton(R.string.confirm, null);
                        builder.setNegativeButton(R.string.cancel, null);
                        final AlertDialog confirmDialog = builder.create();
                        // getButton returns the button only once the dialog is shown, which is why
                        // show() runs before the listener is attached; both dialogs are then
                        // dismissed explicitly at the end of the handler.
                        confirmDialog.show();
                        Button buttonPositive = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE); //define listener on this instead of listener directly (override this button listener)
                        buttonPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    List<GalleryImage> images = host.getImages();
                                    // The stored entry keeps the scale type the dialog opened with.
                                    image.scaleType = originalScaleType;
                                    // Removal uses equals, so the first matching entry leaves the
                                    // host's list, which is then handed back through setImages.
                                    images.remove(image);

                                    try {
                                        // The file name is the last segment of the image URI
                                        // inside the app files directory, e.g. a URI ending in
                                        // photo.png maps to filesDir/photo.png. A failure here is
                                        // printed, and the list update still goes ahead.
                                        File delete_file = new File(cx.getFilesDir(), image.uri.getLastPathSegment());
                                        delete_file.delete();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    host.setImages(images);
                                    //cleanup and reset to default
                                    if (host.getSelected() != null && host.getSelected().equals(image)) {
                                        host.setSelected(null);
                                    }

                                    List<Album> albums = host.getAlbums();
                                    int defaultIndex = 0;
                                    GalleryImage selected = host.getSelected();
                                    if(selected != null) {
                                        //set default image to its own Album preview
                                        int selectedAlbumId = selected.id;
                                        // There is no break, so if several albums share the id the
                                        // last one wins; with no match the index stays 0.
                                        for (int i = 0; i < albums.size(); i++) {
                                            if (selectedAlbumId == albums.get(i).getId()) {
                                                defaultIndex = i;
                                            }
                                        }
                                    }

                                    GallerySettings gallerySettings = host.getSettings();
                                    // This is a list index, not an album id. For example, albums
                                    // with ids [5, 9] and a selected id of 9 give index 1.
                                    gallerySettings.selectedPosition = defaultIndex;
                                    gallerySettings.setItems(albums);
                                } catch (Exception ignored) {}

                                // Any exception in the block above is swallowed, yet both dialogs
                                // are still dismissed here.
                                if (confirmDialog != null)
                                    confirmDialog.dismiss();
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                button_delete.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Callbacks the dialog needs from its owner: the image list and selection, read and written on
     * delete; albums and settings, rewritten afterwards; the title for the confirm prompt; and
     * notices for OK and for binding the preview view.
     */
    public interface ExpandedDialogHost {
        public void setImages(List<GalleryImage> images);
        public List<GalleryImage> getImages();

        public void setSelected(GalleryImage image);
        public GalleryImage getSelected();

        public List<Album> getAlbums();

        public int getTitleRes();

        public GallerySettings getSettings();

        /**
         * Called on OK with the album passed to showImageDialog and whether the image's scale type
         * differs from its value when the dialog opened.
         */
        public void onImageChanged(Album a, boolean scaleTypeChanged);

        /**
         * Called with the preview view before the album styles it.
         */
        public void onImageBound(ImageView image_view);
    }
}
