/*
 * Shows an image, sketch pad or signature pad inside a popup window built around a caller-supplied
 * content view, with top and bottom toolbars whose menu actions are forwarded to optional listener
 * callbacks. Callers construct it with the inflated view, then call the setters for the image
 * source, toolbars, type and listeners before showing it; the setters look up child views by id
 * and do nothing when no view was given. Menu taps, whether on plain items or on custom action
 * views, all funnel into onMenuItemClick, which reports through the matching listener and usually
 * dismisses. Static helpers save a displayed bitmap to the media store with a notification, copy
 * files into a save folder, share an image through a FileProvider and request media scans.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.SignatureView;
import com.zenbeno.nektarapps.CustomControls.SketchPadLayout;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class ImagePreviewView extends PopupWindow implements Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener {
    /**
     * Logging tag; the canonical name is the fully qualified class name.
     */
    private static final String TAG = ImagePreviewView.class.getCanonicalName();

    /**
     * Values for type, chosen with setType; getBitmap uses them to pick which child view to read:
     * the PhotoView, the sketch pad or the signature view. Any other value makes getBitmap return
     * null.
     */
    public final static int TYPE_IMAGE_PREVIEW = 1;
    public final static int TYPE_SKETCH_VIEW = 2;
    public final static int TYPE_SIGNATURE_VIEW = 3;

    /**
     * Each listener stays null until its setter is called. onMenuItemClick checks for null, and
     * when the listener for an action is missing it neither reports nor dismisses.
     */
    private OnImageDeleteActionListener mOnDeleteListener = null;
    private OnImageClearActionListener mOnClearListener = null;
    private OnImageReplaceActionListener mOnReplaceListener = null;
    private OnImageEditActionListener mOnEditListener = null;
    private OnDoneActionListener mOnDoneListener = null;
    private OnImageLoadErrorListener mOnLoadErrorListener = null;
    private OnCancelListener mOnCancelListener = null;

    /**
     * The popup's inflated layout; every child view is found in it by id. It stays null only with
     * the no-argument constructor, in which case the methods that check it return early.
     */
    private View contentView = null;
    /**
     * Set by the full constructor and cleared to null by dismiss; anything that reads the field
     * after dismissal gets null.
     */
    private Context context = null;
    /**
     * Read inside the image-load success callbacks, so the value in force when loading finishes is
     * the one applied; zoom stays off while an image is loading.
     */
    private boolean isZoomable = true;
    private int type = TYPE_IMAGE_PREVIEW;

    /**
     * Loads a local file into the PhotoView through Picasso, scaled to fit the view and centred,
     * with a checkerboard drawable shown while loading and on failure. Zoom is switched off first
     * and set from isZoomable only after a successful load. On failure the load-error listener is
     * told and the popup dismissed, so callers need not close it themselves.
     */
    public void setPreviewImage(final File tempFile) {
        if (contentView == null) return;
        final PhotoView previewImage = this.contentView.findViewById(R.id.attached_image);
        previewImage.setZoomable(false);
        Picasso.with(context).load(tempFile).fit().centerInside()
                .placeholder(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                .error(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                .into(previewImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        previewImage.setZoomable(isZoomable());
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "An error occurred while fetching image form a file");
                        if (mOnLoadErrorListener != null)
                            mOnLoadErrorListener.imageLoadError();
                        // Dismissing here means a failed load closes the preview even when no
                        // load-error listener has been set.
                        dismiss();
                    }
                });
    }

    /**
     * Same flow as the File overload, loading from a Uri instead; the failure log includes the
     * Uri's path.
     */
    public void setPreviewImage(final Uri uri) {
        if (contentView == null) return;
        final PhotoView previewImage = this.contentView.findViewById(R.id.attached_image);
        previewImage.setZoomable(false);
        Picasso.with(context).load(uri).fit().centerInside()
                .placeholder(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                .error(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                .into(previewImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        previewImage.setZoomable(isZoomable());
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "An error occurred while fetching image form a Uri. The file may have been deleted. The Uri is as follows: " + uri.getPath());
                        if (mOnLoadErrorListener != null)
                            mOnLoadErrorListener.imageLoadError();
                        dismiss();
                    }
                });
    }

    /**
     * Loads from a URL string. Unlike the File and Uri overloads, the success path does nothing
     * unless zooming is enabled: only then are fit-centre scaling, zoom and the long-press
     * save/share menu applied, so a non-zoomable URL preview has no long-press options.
     */
    public void setPreviewImage(final String url) {
        if (contentView == null) return;
        final PhotoView previewImage = this.contentView.findViewById(R.id.attached_image);
        previewImage.setZoomable(false);
        Picasso.with(context).load(url).fit().centerInside()
                .placeholder(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                .error(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                .into(previewImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (isZoomable()) {
                            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            previewImage.setZoomable(isZoomable());
                            // Attaching the long-click listener only after a successful load means
                            // save and share are offered only while a loaded bitmap is displayed,
                            // not the checkerboard placeholder, which the save and share helpers
                            // could not cast to a BitmapDrawable.
                            previewImage.setOnLongClickListener(ImagePreviewView.this);
                        }
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "An error occurred while fetching image form a url. The url is as follows: " + url);
                        if (mOnLoadErrorListener != null)
                            mOnLoadErrorListener.imageLoadError();
                        dismiss();
                    }
                });
    }

    /**
     * When mode is false nothing is set up and the toolbar keeps the visibility from its layout.
     * When true, the toolbar is shown, the menu inflated, and each item with a custom action view
     * gets its condensed title as icon text, the item's id, and the item itself as tag, so a tap
     * on the action view reaches onClick and then onMenuItemClick. Items without an action view
     * are handled by the toolbar listener set afterwards.
     */
    public void setUpBottomToolbar(boolean mode, int menuResID) {
        if (contentView == null) return;
        if (mode) {
            Toolbar bottomToolbar = this.contentView.findViewById(R.id.bottom_toolbar);
            bottomToolbar.setVisibility(View.VISIBLE);
            bottomToolbar.inflateMenu(menuResID);
            Menu menu = bottomToolbar.getMenu();
            for (int i = 0, l = menu.size(); i < l; i++) {
                MenuItem menuItem = menu.getItem(i);
                View actionView = menuItem.getActionView();
                if (actionView != null) {
                    // The action view layout must contain a view with id fa_icon; otherwise faIcon
                    // is null and setText throws.
                    FontAwesomeTextView faIcon = actionView.findViewById(R.id.fa_icon);
                    faIcon.setText(menuItem.getTitleCondensed());
                    actionView.setId(menuItem.getItemId());
                    actionView.setTag(menuItem);
                    actionView.setOnClickListener(this);
                }
            }
            bottomToolbar.setOnMenuItemClickListener(this);
        }
    }

    /**
     * Handles taps on custom action views: the tag set during toolbar setup is the MenuItem, which
     * is passed to onMenuItemClick so both tap paths share one handler. Views without a MenuItem
     * tag are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof MenuItem) {
            onMenuItemClick((MenuItem) view.getTag());
        }
    }

    /**
     * The value is not checked here; only the three TYPE_ constants give getBitmap something to
     * return.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Called by the done action. For example, with TYPE_SIGNATURE_VIEW it returns the signature
     * view's bitmap; for an unknown type it returns null, and that null is passed on to the done
     * listener.
     */
    public Bitmap getBitmap() {
        switch (type) {
            case TYPE_IMAGE_PREVIEW:
                return getImageBitmap();
            case TYPE_SKETCH_VIEW:
                return getSketchBitmap();
            case TYPE_SIGNATURE_VIEW:
                return getSignatureBitmap();
            default:
                return null;
        }
    }

    /**
     * A null or empty comment leaves the label's current text in place; the label's visibility is
     * toggled separately by the comment button.
     */
    public void setImageComment(String comment) {
        if (contentView == null) return;
        if (comment != null && !comment.isEmpty()) {
            TextView commentLabel = contentView.findViewById(R.id.comment_label);
            commentLabel.setText(comment);
        }
    }

    /**
     * Assumes the PhotoView currently holds a BitmapDrawable; a vector placeholder or an empty
     * view makes the cast or the getBitmap call throw. Used by the edit action and by getBitmap
     * for plain previews.
     */
    public Bitmap getImageBitmap() {
        if (contentView == null) return null;
        ImageView imageView = contentView.findViewById(R.id.attached_image);
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    /**
     * Toggles the comment label between visible and invisible and colours the button's icon to
     * match: highlight blue while shown, white while hidden. INVISIBLE rather than GONE keeps the
     * label's space in the layout. The item must have an action view, or getActionView returns
     * null and the lookup throws.
     */
    private void showHideComment(MenuItem item) {
        FontAwesomeTextView faIcon = item.getActionView().findViewById(R.id.fa_icon);
        if (faIcon == null) return;
        TextView commentLabel = contentView.findViewById(R.id.comment_label);
        if (commentLabel.getVisibility() == View.VISIBLE) {
            faIcon.setTextColor(ContextCompat.getColor(context, R.color.white));
            commentLabel.setVisibility(View.INVISIBLE);
        } else {
            faIcon.setTextColor(ContextCompat.getColor(context, R.color.blueHighlight));
            commentLabel.setVisibility(View.VISIBLE);
        }
    }

    public boolean isZoomable() {
        return isZoomable;
    }

    /**
     * The bitmap goes straight to the sketch pad layout; drawing over it and reading it back are
     * handled by SketchPadLayout.
     */
    public void setSketchBitmap(final Bitmap bitmap, boolean blank) {
        if (contentView == null) return;
        final SketchPadLayout sketchPadLayout = this.contentView.findViewById(R.id.main_view);
        sketchPadLayout.setImageBitmap(bitmap);
    }

    /**
     * Returns whatever SketchPadLayout produces as the sketch; getBitmap uses this when the type
     * is TYPE_SKETCH_VIEW.
     */
    public Bitmap getSketchBitmap() {
        if (contentView == null) return null;
        final SketchPadLayout sketchPadLayout = this.contentView.findViewById(R.id.main_view);
        return sketchPadLayout.getSketch();
    }

    /**
     * Clears the sketch pad's drawing and leaves the popup open.
     */
    public void clearSketch() {
        if (contentView == null) return;
        final SketchPadLayout sketchPadLayout = this.contentView.findViewById(R.id.main_view);
        sketchPadLayout.clearSketch();
    }

    /**
     * Returns the signature view's bitmap; getBitmap uses this when the type is
     * TYPE_SIGNATURE_VIEW.
     */
    public Bitmap getSignatureBitmap() {
        if (contentView == null) return null;
        final SignatureView signatureView = this.contentView.findViewById(R.id.sign_view);
        return signatureView.getSignature();
    }

    /**
     * Clears the signature pad and leaves the popup open.
     */
    public void clearSignature() {
        if (contentView == null) return;
        final SignatureView signatureView = this.contentView.findViewById(R.id.sign_view);
        signatureView.clearSignature();
    }

    /**
     * Only affects loads that finish afterwards, because the flag is read in the success
     * callbacks; setPreviewBitmap leaves zoom off regardless of it.
     */
    public void setZoomable(boolean zoomable) {
        isZoomable = zoomable;
    }

    /**
     * Shows a bitmap directly with no asynchronous load, so no success callback runs: zoom stays
     * disabled and no long-press menu is attached.
     */
    public void setPreviewBitmap(final Bitmap bitmap) {
        if (contentView == null) return;
        final PhotoView previewImage = this.contentView.findViewById(R.id.attached_image);
        previewImage.setZoomable(false);
        previewImage.setImageBitmap(bitmap);
    }

    /**
     * Sets a close icon, an optional title and subtitle in white, and an optional menu. Passing -1
     * as menuResID skips the menu; a null title or subtitle leaves that text unset. The navigation
     * icon always dismisses the popup.
     */
    public void setUpTopToolbar(int menuResID, String title, String subTitle) {
        if (contentView == null) return;
        final Toolbar topToolbar = this.contentView.findViewById(R.id.top_toolbar);
        topToolbar.setNavigationIcon(R.drawable.ic_close);
        if (title != null) {
            topToolbar.setTitle(title);
            topToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
        }
        if (subTitle != null) {
            // The subtitle is parsed as HTML, so markup in it is rendered; API 24 and above use
            // the overload that takes a mode flag, older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                topToolbar.setSubtitle(Html.fromHtml(subTitle, Html.FROM_HTML_MODE_COMPACT));
            } else {
                topToolbar.setSubtitle(Html.fromHtml(subTitle));
            }
            topToolbar.setSubtitleTextColor(ContextCompat.getColor(context, R.color.white));
        }
        if (menuResID != -1) {
            topToolbar.inflateMenu(menuResID);
            Menu menu = topToolbar.getMenu();
            for (int i = 0, l = menu.size(); i < l; i++) {
                MenuItem menuItem = menu.getItem(i);
                View actionView = menuItem.getActionView();
                if (actionView != null) {
                    FontAwesomeTextView faIcon = actionView.findViewById(R.id.fa_icon);
                    faIcon.setText(menuItem.getTitleCondensed());
                    // Top-toolbar icons are forced to white; the bottom toolbar keeps the colour
                    // from the action view layout.
                    faIcon.setTextColor(Color.WHITE);
                    actionView.setId(menuItem.getItemId());
                    actionView.setTag(menuItem);
                    actionView.setOnClickListener(this);
                }
            }
            topToolbar.setOnMenuItemClickListener(this);
        }
        topToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Leaves contentView and context null, so every method that checks contentView returns early
     * or returns null.
     */
    public ImagePreviewView() {
    }

    /**
     * Sets up some necessary parameters for the popup window
     *
     * @param context   instance
     * @param view      view associated with this preview
     * @param width     width of the preview
     * @param height    height of the preview
     * @param focusable if true make the preview focusable
     */
    public ImagePreviewView(Context context, View view, int width, int height, boolean focusable) {
        super(view, width, height, focusable);
        this.context = context;
        this.contentView = view;
        // Uses the platform dialog animation for showing and hiding the popup.
        setAnimationStyle(android.R.style.Animation_Dialog);
        // An empty ColorDrawable background is set so that outside touches, enabled on the next
        // line, can dismiss the popup; the default ColorDrawable is transparent and draws nothing
        // visible.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setTouchable(true);

    }

    /**
     * A null parent is ignored and the popup is simply not shown, instead of reaching PopupWindow
     * without an anchor.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (parent != null) {
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Only PhotoView long presses are handled. The option labels are ordered to match the indexes
     * in createOptionsDialog: 0 saves, 1 shares. Returning true consumes the press; any other view
     * returns false so normal handling continues.
     */
    @Override
    public boolean onLongClick(final View view) {
        if (view instanceof PhotoView) {
            CharSequence[] options = new CharSequence[]{context.getString(R.string.save_image_text), context.getString(R.string.share_title_text)};
            ImagePreviewView.createOptionsDialog(context, options, view);
            return true;
        }
        return false;
    }

    /**
     * Dispatches every toolbar action by item id. Delete, replace, clear, edit and done report to
     * their listener and then dismiss; erase and action_image report but keep the popup open; the
     * comment button toggles the label; any other id just dismisses. If the listener for one of
     * the dismissing actions is missing, the tap does nothing. The result is always true, marking
     * the click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.delete_photo_button:
                if (mOnDeleteListener != null) {
                    mOnDeleteListener.imageDeleted();
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            case R.id.replace_button:
                if (mOnReplaceListener != null) {
                    mOnReplaceListener.imageReplaced();
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            case R.id.erase_button:
                if (mOnClearListener != null) {
                    mOnClearListener.imageCleared();
                }
                break;
            case R.id.clear_button:
                if (mOnClearListener != null) {
                    mOnClearListener.imageCleared();
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            case R.id.action_image:
                if (mOnReplaceListener != null) {
                    mOnReplaceListener.imageReplaced();
                }
                break;
            case R.id.edit:
                if (mOnEditListener != null) {
                    // The edit listener always receives the PhotoView's bitmap, whatever type is
                    // set.
                    mOnEditListener.imageEdit(getImageBitmap());
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            case R.id.done_button:
                if (mOnDoneListener != null) {
                    // getBitmap picks the bitmap by type, for example the sketch for
                    // TYPE_SKETCH_VIEW, so the done listener gets the content matching the popup's
                    // mode.
                    mOnDoneListener.onDone(getBitmap());
                    setOnDismissListener(null);
                    dismiss();
                }
                break;
            case R.id.comment_button:
                showHideComment(menuItem);
                break;
            default:
                dismiss();
                break;
        }
        return true;
    }

    public void setOnDoneActionListener(OnDoneActionListener onDoneActionListener) {
        this.mOnDoneListener = onDoneActionListener;
    }

    public void setOnImageDeleteActionListener(OnImageDeleteActionListener onDeleteActionListener) {
        this.mOnDeleteListener = onDeleteActionListener;
    }

    public void setOnImageClearActionListener(OnImageClearActionListener onClearActionListener) {
        this.mOnClearListener = onClearActionListener;
    }

    public void setOnImageReplaceActionListener(OnImageReplaceActionListener onReplaceActionListener) {
        this.mOnReplaceListener = onReplaceActionListener;
    }

    public void setOnImageEditActionListener(OnImageEditActionListener onEditActionListener) {
        this.mOnEditListener = onEditActionListener;
    }

    public void setOnImageLoadErrorListener(OnImageLoadErrorListener onImageLoadErrorListener) {
        this.mOnLoadErrorListener = onImageLoadErrorListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // dismiss listeners are ignored
    }

    /**
     * Clears the stored context before closing the window; anything that reads the field
     * afterwards sees null.
     */
    @Override
    public void dismiss() {
        context = null;
        super.dismiss();
    }

    /**
     * Called by the delete action just before the popup dismisses.
     */
    public interface OnImageDeleteActionListener {
        void imageDeleted();
    }

    /**
     * Called by both the erase action, which keeps the popup open, and the clear action, which
     * dismisses it.
     */
    public interface OnImageClearActionListener {
        void imageCleared();
    }

    /**
     * Called by replace_button, which then dismisses, and by action_image, which does not.
     */
    public interface OnImageReplaceActionListener {
        void imageReplaced();
    }

    /**
     * Receives the PhotoView's bitmap; the popup dismisses right after the call.
     */
    public interface OnImageEditActionListener {
        void imageEdit(Bitmap bitmap);
    }

    /**
     * Receives getBitmap's result, which is null for an unknown type; the popup dismisses right
     * after the call.
     */
    public interface OnDoneActionListener {
        void onDone(Bitmap bitmap);
    }

    public interface OnCancelListener {
        void cancel();
    }

    /**
     * Called when any of the three Picasso loads fails, before the popup dismisses.
     */
    public interface OnImageLoadErrorListener {
        void imageLoadError();
    }

    /**
     * Creates custom dialog with options.
     *
     * @param context Context instance.
     * @param options menu/options items to be shown.
     * @param v       View on which options dialog was invoked.
     */
    public static void createOptionsDialog(final Context context, final CharSequence[] options, final View v) {
        // Builds a list dialog of the given options; tapping index 0 saves and index 1 shares the
        // view's image, and any further index does nothing. v must be an ImageView, since both
        // actions cast it. If building or showing fails, the error is logged and the method
        // returns before resizing.
        AlertDialog dialog;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0:
                            //Save the current image.
                            ImagePreviewView.saveImageToDevice(context, (ImageView) v);
                            break;
                        case 1:
                            ImagePreviewView.shareImage((ImageView) v);
                            break;
                    }
                }
            });
            dialog = builder.show();
        } catch (Exception e) {
            Log.test(TAG, "An exception occurred while creating popup menu with options. The exception is as follows: " + e, e);
            return;
        }

        try {
            // The width is half the screen: on a 1080-pixel-wide display the dialog is 540 pixels
            // wide, with content height, placed at the top start corner. Failures here are
            // swallowed because the dialog is already showing.
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * .5), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.START | Gravity.TOP);
        } catch (Exception ignored) {
        }
    }

    /**
     * Takes the bitmap from the view's BitmapDrawable and hands it to saveBitmapImage inside a
     * WeakReference; the local variable keeps the bitmap strongly reachable for the whole call.
     * Any exception or Error raised before the hand-off, such as a failed cast, is reported with a
     * toast on the view's own context.
     */
    public static void saveImageToDevice(Context context, ImageView imageView) {
        final Context imageContext = imageView.getContext();

        try {
            Bitmap image = ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
            WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(image);
            saveBitmapImage(context, weakBitmap);
        } catch (Exception e) {
            Toast.makeText(imageContext, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);
        } catch (Error error) {
            Toast.makeText(imageContext, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + error, error);
        }
    }

    /**
     * Inserts the bitmap into the device's image media store under a random UUID file name with
     * the app name as description, and returns the media store's string URI. On success it shows a
     * toast, requests a media scan and posts a notification carrying the image that opens it in a
     * viewer when tapped. Failures show a toast and return an empty string; a null from
     * insertImage is returned as null with no toast.
     */
    public static String saveBitmapImage(Context context, WeakReference<Bitmap> weakBitmap) {
        try {
            String fileName = String.format("%s.%s", UUID.randomUUID(), "jpg");
            String writePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), weakBitmap.get(), fileName, context.getString(R.string.app_name));

            if (writePath != null) {
                Uri uri = Uri.parse(writePath);
                Toast.makeText(context, "Image saved to path: " + writePath, Toast.LENGTH_LONG).show();

                // The same value serves as the PendingIntent request code and the notification id,
                // so each save replaces the previous save notification instead of adding another.
                final int NOTIFY_RESULT_ID = 222;

                Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);

                // FLAG_ONE_SHOT lets the pending intent be sent only once.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, NOTIFY_RESULT_ID, resultIntent, PendingIntent.FLAG_ONE_SHOT);

                scanFile(context, uri);
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.app_portal_id))
                        .setSmallIcon(R.drawable.app_notification_icon)
                        .setLargeIcon(weakBitmap.get())
                        .setColor(ContextCompat.getColor(context, R.color.app_dominant_color))
                        .setContentTitle("Image saved.")
                        .setContentText("Touch to view saved image.")
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(false)
                        .setSound(null)
                        .setVibrate(new long[]{1000})
                        .setLights(Color.GREEN, 3000, 3000)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .setSummaryText("Touch to view saved image.")
                                .bigPicture(weakBitmap.get()).bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon)))
                        .setContentIntent(resultPendingIntent);

                if (mNotifyMgr != null) {
                    // From Android 8 a notification needs a channel; creating one whose id already
                    // exists does nothing, so it is safely recreated on every save. Its id must
                    // match the channel id given to the builder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(context.getString(R.string.app_portal_id), context.getString(R.string.app_name), importance);
                        mNotifyMgr.createNotificationChannel(mChannel);
                    }
                    mNotifyMgr.notify(222, mBuilder.build());
                }
            }
            // Clearing the weak reference drops only this reference, not the bitmap held by the
            // caller.
            weakBitmap.clear();
            return writePath;
        } catch (Exception e) {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);
        } catch (Error error) {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + error, error);
        }
        return "";
    }

    /**
     * Saves given file as image
     *
     * @param filePath path to the file to be saved as image.
     */
    public static void saveImage(Context context, String filePath) {
        // Inserts the file at filePath into the media store through the path-based insertImage and
        // then broadcasts a scan of the returned URI. Unlike saveBitmapImage it shows no toast or
        // notification on success; failures show a toast and are logged.
        try {
            String fileName = String.format("%s.%s", UUID.randomUUID(), "jpg");
            String writePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, context.getString(R.string.app_name));
            if (writePath != null) {
                Uri uri = Uri.parse(writePath);
                Log.v(TAG, "Saving image to " + writePath);
                scanFile(context, uri);
            }
        } catch (Exception e) {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);
        } catch (Error error) {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An error occurred while saving image to device. The error is as follows: " + error, error);
        }

    }

    /**
     * Saves given file as image
     *
     * @param sourceFile the source file to be saved as image.
     */
    public static void saveImage(Context context, File sourceFile) {
        // Copies sourceFile into the app's save location under its own name, then renames a file
        // called image.jpg in that location to a random UUID name and scans it, so the renaming
        // step expects the source file to be named image.jpg.
        try {
            File saveLocation = HelperFunctions.getSaveFileLocation(context);

            FileUtils.copyFileToDirectory(sourceFile, saveLocation);

            File tempFile = new File(saveLocation, "image.jpg");
            File imageFile = new File(saveLocation, String.format("%s.%s", UUID.randomUUID(), "jpg"));
            tempFile.renameTo(imageFile);
            String writePath = imageFile.getAbsolutePath();

            if (writePath != null) {
                Uri uri = Uri.parse(writePath);
                Log.v(TAG, "Saving image to " + writePath);
                // The path-based scan shows its own toast with the saved path once the scanner
                // finishes.
                scanFile(context, imageFile, uri);
            }
        } catch (Exception e) {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while saving image to device. The exception is as follows: " + e, e);
        } catch (Error error) {
            Toast.makeText(context, "Unable to save image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An error occurred while saving image to device. The error is as follows: " + error, error);
        }

    }

    /**
     * Writes the view's bitmap as a PNG with a random name into the external cache directory,
     * marks the file readable and starts an ACTION_SEND intent carrying it. If the file cannot be
     * marked readable, a denial toast is shown instead. Any exception or Error ends in a toast and
     * a log entry.
     */
    public static void shareImage(ImageView imageView) {
        final Context context = imageView.getContext();

        try {
            Bitmap image = ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
            File cachePath = new File(context.getExternalCacheDir(), String.format("%s.%s", UUID.randomUUID(), "png"));
            FileOutputStream stream = new FileOutputStream(cachePath);
            // The stream is closed in finally so the file handle is released even when compression
            // or flushing throws.
            try {
                image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            } finally {
                stream.close();
            }
            boolean isReadable = cachePath.setReadable(true);
            if (isReadable) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK is set because the context comes from the view and need not be an
                // Activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The file goes out through the app's FileProvider, with read access for the
                // receiving app; a plain file URI is refused since API 24.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", cachePath));
                shareIntent.setType("image/*");
                context.startActivity(shareIntent);
            } else {
                Toast.makeText(context, "Permission was denied. Unable to share image.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exc) {
            Toast.makeText(context, "Unable to share image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An exception occurred while sharing image. The exception is as follows: " + exc, exc);
        } catch (Error error) {
            Toast.makeText(context, "Unable to share image", Toast.LENGTH_LONG).show();
            Log.e(TAG, "An error occurred while sharing image. The exception is as follows: " + error, error);
        }
    }

    public static void saveFile(Context context, Uri sourceFileUri) {
    }

    /**
     * Requests a scan by broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the given URI as data;
     * the broadcast returns at once and does not report completion.
     */
    public static void scanFile(Context context, Uri fullMediaPath) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(fullMediaPath);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Scans by absolute file path through MediaScannerConnection, with the MIME type derived from
     * that path, and shows a toast with the scanned path when the scanner reports completion.
     */
    public static void scanFile(final Context context, File fullMediaFile, Uri fullMediaPath) {
        String path = fullMediaFile.getAbsolutePath();
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{NektarURLHandler.getFileMimeType(path)},
                (scannedPath, scannedUri) -> Toast.makeText(context, "Image saved to path: " + scannedPath, Toast.LENGTH_LONG).show());
    }
}
