/*
 * Handles taps on links in a TextView. A touch down highlights the link under the finger. A touch
 * up on a URL link opens a confirmation dialog, chosen by whether the URL looks like a phone
 * number, web address or email address. Each dialog's positive button starts an activity or the
 * in-app browser helper, and its negative button only closes the dialog. Internal links run their
 * own click handler, and touches off any link clear the selection and go on to the standard
 * LinkMovementMethod.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    /**
     * Class name passed as the tag to the browser helper when a web link is opened.
     */
    private final String TAG = this.getClass().getName();


    /**
     * One shared instance, created on the first getInstance call and reused for every TextView
     * that is given it.
     */
    private static CustomLinkMovementMethod sInstance;

    /**
     * @return {@link CustomLinkMovementMethod}
     */
    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, final Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns view coordinates into layout coordinates by removing padding and adding the
            // scroll offset, so taps on scrolled text still hit the right character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-width query returns the spans that cover the tapped character; when several
            // overlap, only the first one returned is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                ClickableSpan clickableSpan = link[0];
                if (action == MotionEvent.ACTION_UP) {
                    if (clickableSpan instanceof URLSpan) {
                        try {
                            String url = ((URLSpan) clickableSpan).getURL();
                            // The patterns are tried in this order and the first match wins; a URL
                            // that matches none of them does nothing.
                            if (Patterns.PHONE.matcher(url).matches()) {
                                showPhoneLinkDialog(url, widget.getContext());
                            } else if (Patterns.WEB_URL.matcher(url).matches()) {
                                showWebLinkDialog(url, widget.getContext());
                            } else if (Patterns.EMAIL_ADDRESS.matcher(url).matches()) {
                                showEmailLinkDialog(url, widget.getContext());
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (clickableSpan instanceof CustomLinkTextView.InternalURLSpan) {
                        // Other ClickableSpan types get no action on release, but the event is
                        // still consumed.
                        clickableSpan.onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(clickableSpan),
                            buffer.getSpanEnd(clickableSpan));
                }
                // Returning true on both down and up over a link keeps the base class from
                // handling the same events.
                return true;
            } else {
                // A touch that hits no link clears any highlight left by an earlier touch down,
                // then the event falls through to super.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void showEmailLinkDialog(final String link,final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

         builder.setTitle(link).setPositiveButton(mContext.getString(R.string.email_title_text), new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int id) {
                         // The chooser lets the user pick which app handles the mailto URI.
                         Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + link));
                         builder.getContext().startActivity(Intent.createChooser(i, mContext.getString(R.string.email_text)));
                     }
                 })
                // Negative button only dismisses the dialog
                .setNegativeButton(mContext.getString(R.string.negative_button_text),null).create().show();
    }

    private void showPhoneLinkDialog(final String link, final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(link).setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_VIEW on a tel URI opens a dialer with the number filled in rather
                        // than placing the call directly.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + link));
                        builder.getContext().startActivity(Intent.createChooser(i, mContext.getString(R.string.phone_title_text)));
                    }
                })
                // Negative button only dismisses the dialog
                .setNegativeButton(mContext.getString(R.string.negative_button_text), null).create().show();
    }

    private void showWebLinkDialog(final String link, final Context mContext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle("Open in browser?").setMessage(link)
                .setPositiveButton(mContext.getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the builder's context, null for the second argument, the link
                        // parsed as a Uri and this class's name as the tag.
                        NektarBrowserFragment.openCustomTabsOrFallback(builder.getContext(), null, Uri.parse(link), CustomLinkMovementMethod.this.TAG);
                    }
                }).setNegativeButton(mContext.getString(R.string.negative_button_text),null).create().show();
    }
}
