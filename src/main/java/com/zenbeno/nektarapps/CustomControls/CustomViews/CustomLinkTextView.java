/*
 * A text view that turns HTML or plain text into clickable e-mail, phone and web links.
 * gatherLinksForText converts the input to supported tags and renders it to a SpannableString. It
 * scans that string with three patterns, attaches an InternalURLSpan to each match, and then shows
 * or hides the view. A tap goes to the registered TextLinkClickListener if there is one; otherwise
 * the span opens a confirming dialog that starts a mail, call or browser action. setFormattedText
 * is a separate path that only renders text, honouring the all-caps flag kept in this class.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomLinkMovementMethod;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomLinkTextView extends AppCompatTextView {

    /**
     * Passed to the browser helper when a web link is opened.
     */
    private final String TAG = getClass().getName();

    /**
     * Receives the matched text and one of the TYPE_ constants; when a listener is set, it
     * replaces the built-in dialogs.
     */
    public interface TextLinkClickListener {
        void onLinkClick(final String clickedSpan, final int spanType);
    }

    /**
     * Set through setAllCaps and applied to the string itself by setFormattedText.
     */
    private boolean allCaps;
    /**
     * Matches an optional prefix of up to two groups of 1-9 digits, then a three-digit group
     * starting with 2 to 9, which may be in parentheses. After that come three and four digits,
     * with dashes, dots, spaces or slashes allowed between groups, and an optional extension of up
     * to four digits.
     */
    public static final Pattern PHONE = Pattern.compile(
            "\\(*\\+*[1-9]{0,3}\\)*-*[1-9]{0,3}[-. /]*\\(*[2-9]\\d{2}\\)*[-. /]*\\d{3}[-. /]*\\d{4} *e*x*t*\\.* *\\d{0,4}", 10);

    /**
     * Span types handed to the listener and checked in InternalURLSpan.onClick.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_WEB = 2;

    protected float textSize = 12;
    /**
     * -1 means no unit was recorded, so gatherLinksForText reapplies the size through the
     * one-argument setter.
     */
    protected int textSizeUnit = -1;

    TextLinkClickListener mOnLinkClickListener;


    public CustomLinkTextView(Context context) {
        super(context);
    }

    public CustomLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTextSize(float size) {
        textSize = size;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Applies the size now and records both size and unit, so gatherLinksForText can apply
        // them again after it replaces the text.
        super.setTextSize(unit, size);
        textSize = size;
        textSizeUnit = unit;
    }

    /**
     * Renders HTML when HtmlUtils detects it and otherwise sets the plain string; this path adds
     * no link spans.
     */
    public void setFormattedText(String text) {
        if(HtmlUtils.isHtmlText(text)) {
            if(allCaps) {
                text = HtmlUtils.upperCase(text);
            }
            Spanned htmlText;
            // FROM_HTML_MODE_COMPACT exists only from API 24, so older versions use the
            // one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                htmlText = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
            } else {
                htmlText = Html.fromHtml(text);
            }
            setText(htmlText);
        } else {
            if(allCaps) {
                text = text.toUpperCase();
            }
            setText(text);
        }
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setLinkTextColorToBlue() {
        int blue = ContextCompat.getColor(getContext(), R.color.blueHighlight);
        setLinkTextColor(blue);
    }

    /**
     * Rebuilds the displayed text with link spans. Blank input returns at once and leaves the
     * current text and visibility unchanged. Null input throws, because trim is called on it.
     */
    public void gatherLinksForText(String input) {

        if(input.trim().isEmpty()) return;

        String string = HtmlUtils.convertToSupportedTags(input);

        ArrayList<Link> links = new ArrayList<>();

        SpannableString spannableString;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            spannableString = new SpannableString(Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT));
        } else {
            spannableString = new SpannableString(Html.fromHtml(string));
        }

        // The three scans run independently over the same text, so a match from one pattern can
        // overlap a match from another, and each match gets its own span.
        gatherLinks(links, spannableString, Patterns.EMAIL_ADDRESS, TYPE_EMAIL);
        gatherLinks(links, spannableString, PHONE, TYPE_PHONE);
        gatherLinks(links, spannableString, Patterns.WEB_URL, TYPE_WEB);

        // Register a custom Span for all links found
        for (Link link : links) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a link out of its
            // span.
            spannableString.setSpan(link.span, link.start, link.end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setLinkTextColor(NektarApplication.getResourceColor(R.color.blueHighlight));
        // ClickableSpans receive taps only when a link-handling movement method is set on the
        // view.
        setMovementMethod(CustomLinkMovementMethod.getInstance());

        // Text that renders to zero characters hides the view instead of showing it.
        if(spannableString.length() > 0) {
            try {
                setText(spannableString, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {

            }
            // The size is applied again after setText, using the unit form only when a unit was
            // recorded.
            if(textSizeUnit != -1) {
                setTextSize(textSizeUnit, textSize);
            }
            else {
                setTextSize(textSize);
            }
            setTypeface(Typeface.DEFAULT);
            setVisibility(VISIBLE);
        }
        else {
            setVisibility(GONE);
        }
    }

    /**
     * Adds one Link for each non-overlapping match of the pattern, in text order. Each span holds
     * the matched text as a String along with the type, for use by the click handler.
     */
    private void gatherLinks(ArrayList<Link> links, Spannable s, Pattern pattern, int type){
        // Matches the whole pattern, not splitting the groups from the pattern
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            CharSequence charSequence = s.subSequence(start, end);
            Link link = new Link();
            link.textSpan = charSequence;
            link.span = new InternalURLSpan(String.valueOf(charSequence), type);
            link.start = start;
            link.end = end;

            links.add(link);
        }
    }

    /**
     * Replaces any earlier listener; passing null brings back the built-in dialogs.
     */
    public void setOnLinkClickListener(TextLinkClickListener listener) {
        this.mOnLinkClickListener = listener;
    }
    public boolean hasOnClickListener() {
        return this.mOnLinkClickListener != null;
    }

    /**
     * A link found in the text, with its span and position
     */
    protected class Link {

        CharSequence textSpan;
        /**
         * Custom span for this Link
         */
        InternalURLSpan span;

        /**
         * The start index of the link in the parsed text
         */
        int start;

        /**
         * The end index of the link in the parsed text
         */
        int end;
    }

    /**
     * Custom ClickableSpan that handles clicks on e-mail, phone and web links
     */
    public class InternalURLSpan extends ClickableSpan {

        private String clickedSpan;
        private int spanType;

        public InternalURLSpan(String clickedString, int spanType) {
            clickedSpan = clickedString;
            this.spanType = spanType;
        }

        /**
         * A set listener takes precedence over the dialogs. A type value other than the three
         * constants shows nothing.
         */
        @Override
        public void onClick(View widget) {
            if(mOnLinkClickListener != null) {
                mOnLinkClickListener.onLinkClick(clickedSpan, spanType);
            }
            else {
                try {
                    if(spanType == TYPE_EMAIL) {
                        showEmailLinkDialog(clickedSpan);
                    } else if(spanType == TYPE_PHONE) {
                        showPhoneLinkDialog(clickedSpan);
                    } else if(spanType == TYPE_WEB) {
                        showWebLinkDialog(clickedSpan);
                    }
                } catch(Exception e) {

                }
            }
        }

        /**
         * Confirming opens a chooser for a mailto: URI built from the matched address.
         */
        private void showEmailLinkDialog(final String link) {
            new AlertDialog.Builder(getContext())
                    .setTitle(link)
                    .setPositiveButton(getContext().getString(R.string.email_title_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"+link));
                            getContext().startActivity(Intent.createChooser(emailIntent, getContext().getString(R.string.email_text)));
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.negative_button_text), null)
                    .create()
                    .show();
        }

        /**
         * The matched text follows tel: unchanged, including any separators or extension words it
         * contains.
         */
        private void showPhoneLinkDialog(final String link) {
            new AlertDialog.Builder(getContext())
                    .setTitle(link)
                    .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+link));
                            getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.phone_title_text)));
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.negative_button_text), null)
                    .create()
                    .show();
        }

        /**
         * Confirming parses the matched text as a URI and passes it, with this view's TAG, to the
         * custom-tab helper in NektarBrowserFragment.
         */
        private void showWebLinkDialog(final String link) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Open in browser?")
                    .setMessage(link)
                    .setPositiveButton(getContext().getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NektarBrowserFragment.openCustomTabsOrFallback(getContext(), null, Uri.parse(link), TAG);
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.negative_button_text), null)
                    .create()
                    .show();
        }

        public String getClickedSpan() {
            return clickedSpan;
        }

        public int getSpanType() {
            return spanType;
        }
    }

}
