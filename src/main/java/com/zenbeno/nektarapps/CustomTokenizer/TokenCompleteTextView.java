/*
 * Each token is a TokenSpan covering its own text in the field's Editable, so the spans in the
 * text are the whole list of tokens and their order. A text watcher notes the spans hit by a
 * deletion and any typed comma or new line. afterTextChanged then removes those tokens and turns
 * the text before the separator into a token. The editing flag is raised around this class's own
 * edits so the watcher skips them.
 */
package com.zenbeno.nektarapps.CustomTokenizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Text field that holds objects as tokens. Each token is the view from getViewForObject, drawn in
 * place of its text. A suggestion picked from the drop-down becomes a token; typed text becomes
 * one through defaultObject when a comma or a new line is typed after it, or when the field loses
 * focus. Deleting any part of a token removes the whole token.
 */
public abstract class TokenCompleteTextView<T> extends AppCompatMultiAutoCompleteTextView {

    /** What tapping a token does to it: with None it stays as it is, and the listener is told. */
    public enum TokenClickStyle {
        None
    }

    /** What deleting into a token does: with Clear the token and its text go at once. */
    public enum TokenDeleteStyle {
        Clear
    }

    /**
     * onTokenAdded runs once the token is in the text and onTokenRemoved once its text is gone.
     * onTokenClicked runs when a finger lifts over a token, with this field as the view.
     */
    public interface TokenListener {
        void onTokenAdded(Object token);

        void onTokenRemoved(Object token);

        void onTokenClicked(Object token, View v);
    }

    /**
     * Decides where typed text starts and how token text ends; the parent gets the same instance,
     * so suggestions and tokens split the text alike.
     */
    private final MultiAutoCompleteTextView.Tokenizer tokenizer = new CharacterTokenizer();
    /**
     * Spans hit by a deletion, gathered in beforeTextChanged and removed in afterTextChanged once
     * the change is complete.
     */
    private final List<TokenSpan> spansToRemove = new ArrayList<>();
    private TokenListener listener;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    private TokenDeleteStyle deletionStyle = TokenDeleteStyle.Clear;
    /**
     * The suggestion last turned into a string; the parent converts a picked item just before
     * calling replaceText, which reads this field.
     */
    private Object selectedObject;
    /** Set while this class edits the text itself, so its own edits are not handled as typing. */
    private boolean editing;
    /**
     * Index of a typed comma or new line awaiting completion, or -1 when there is none.
     */
    private int completionEnd = -1;

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(tokenizer);
        addTextChangedListener(new TokenTextWatcher());
    }

    /** The view drawn for the object's token. */
    protected abstract View getViewForObject(T object);

    /** The object made from typed text that matched no suggestion. */
    protected abstract T defaultObject(String completionText);

    public void setTokenListener(TokenListener listener) {
        this.listener = listener;
    }

    public void setTokenClickStyle(TokenClickStyle tokenClickStyle) {
        this.tokenClickStyle = tokenClickStyle;
    }

    public void setDeletionStyle(TokenDeleteStyle deletionStyle) {
        this.deletionStyle = deletionStyle;
    }

    /** The token objects in the order they appear. */
    @SuppressWarnings("unchecked")
    public List<T> getObjects() {
        List<T> objects = new ArrayList<>();
        for (TokenSpan span : getSortedSpans()) {
            objects.add((T) span.token);
        }
        return objects;
    }

    public void addObject(T object) {
        addObject(object, "");
    }

    /** Adds a token after the last one; sourceText is the text the token stands on. */
    public void addObject(T object, CharSequence sourceText) {
        if (object == null) return;
        Editable text = getText();
        int position = 0;
        for (TokenSpan span : getSortedSpans()) {
            // The new token goes after the furthest token end, not at the cursor: tokens at 0–5
            // and 5–12 put it at 12, and with no tokens it goes to the start, ahead of any typed
            // text.
            position = Math.max(position, text.getSpanEnd(span));
        }
        // terminateToken adds the tokenizer's separator when needed, so the token text ends with
        // one.
        SpannableStringBuilder tokenText = new SpannableStringBuilder(tokenizer.terminateToken(sourceText == null ? "" : sourceText));
        // Exclusive at both ends, so text typed right before or after the token does not join its
        // span.
        tokenText.setSpan(new TokenSpan(this, getViewForObject(object), object), 0, tokenText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editing = true;
        text.insert(position, tokenText);
        editing = false;
        if (listener != null) {
            listener.onTokenAdded(object);
        }
    }

    public void addObjects(Collection<T> objects) {
        for (T object : objects) {
            addObject(object);
        }
    }

    /** Removes every token whose object equals the given one. */
    public void removeObject(T object) {
        // getSortedSpans returns a new list, so removing tokens inside the loop does not disturb
        // it; every token holding an equal object is removed.
        for (TokenSpan span : getSortedSpans()) {
            if (span.token.equals(object)) {
                removeToken(span);
            }
        }
    }

    private void removeToken(TokenSpan span) {
        Editable text = getText();
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        editing = true;
        // Start and end are read before the span is detached; when the span was not in the text,
        // both are -1 and the delete is skipped.
        text.removeSpan(span);
        if (start >= 0 && end > start) {
            text.delete(start, end);
        }
        editing = false;
        if (listener != null) {
            listener.onTokenRemoved(span.token);
        }
    }

    private List<TokenSpan> getSortedSpans() {
        final Editable text = getText();
        List<TokenSpan> spans = new ArrayList<>(Arrays.asList(text.getSpans(0, text.length(), TokenSpan.class)));
        // getSpans need not return spans in text order, so they are sorted by where they start.
        spans.sort(Comparator.comparingInt(text::getSpanStart));
        return spans;
    }

    /** Turns the typed text that ends at end into a token and deletes it up to removeEnd. */
    private void completeTypedText(int end, int removeEnd) {
        Editable text = getText();
        int start = tokenizer.findTokenStart(text, end);
        String typed = text.subSequence(start, end).toString().trim();
        editing = true;
        // removeEnd may reach past end to take the separator too: for "Anna," with the comma at 4,
        // end 4 and removeEnd 5 delete all five characters, and then a token made from "Anna" is
        // added.
        text.delete(start, removeEnd);
        editing = false;
        // Blank text is still deleted, separator included, but no token is made.
        if (!typed.isEmpty()) {
            addObject(defaultObject(typed), typed);
        }
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        selectedObject = selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    /** A picked suggestion replaces the typed text and becomes a token. */
    @Override
    @SuppressWarnings("unchecked")
    protected void replaceText(CharSequence text) {
        clearComposingText();
        Editable editable = getText();
        // The typed prefix, from the tokenizer's start to the cursor, is deleted before the picked
        // object is added with the converted text.
        int end = getSelectionEnd();
        int start = tokenizer.findTokenStart(editable, end);
        editing = true;
        editable.delete(start, end);
        editing = false;
        // Like any added token, it goes after the last token, not necessarily where the prefix
        // was.
        addObject((T) selectedObject, text);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            int length = getText().length();
            // On losing focus, the text after the last token becomes a token; end and removeEnd
            // are both the length because there is no separator to drop.
            completeTypedText(length, length);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent handles the touch first, for the cursor and the drop-down; a tap on a token
        // is reported whatever the parent returns.
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            TokenSpan span = findTokenAt(event.getX(), event.getY());
            if (span != null) {
                listener.onTokenClicked(span.token, this);
            }
        }
        return handled;
    }

    private TokenSpan findTokenAt(float touchX, float touchY) {
        Layout layout = getLayout();
        if (layout == null) return null;
        // Touch coordinates become layout coordinates: the padding is taken off and the scrolling
        // added back.
        int line = layout.getLineForVertical((int) touchY - getTotalPaddingTop() + getScrollY());
        float x = touchX - getTotalPaddingLeft() + getScrollX();
        Editable text = getText();
        for (TokenSpan span : getSortedSpans()) {
            int start = text.getSpanStart(span);
            // Only tokens that start on the touched line are tested, against the width measured in
            // getSize.
            if (layout.getLineForOffset(start) != line) continue;
            float left = layout.getPrimaryHorizontal(start);
            if (x >= left && x <= left + span.width) {
                return span;
            }
        }
        return null;
    }

    private class TokenTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Own edits are skipped, and a pure insertion (count 0) marks nothing.
            if (editing || count == 0) return;
            Editable text = getText();
            for (TokenSpan span : text.getSpans(start, start + count, TokenSpan.class)) {
                // Overlap test: deleting index 11 of a token at 5–12 marks it, since 5 < 12 and 12
                // > 11, while deleting index 12 does not, because 12 > 12 fails.
                if (text.getSpanStart(span) < start + count && text.getSpanEnd(span) > start) {
                    spansToRemove.add(span);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editing || count == 0) return;
            // Only the last inserted character counts, so pasting "a,b" completes nothing.
            char last = s.charAt(start + count - 1);
            if (last == ',' || last == '\n') {
                completionEnd = start + count - 1;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editing) return;
            if (!spansToRemove.isEmpty()) {
                // The list is copied and cleared before the removals, so it is empty when the next
                // change comes.
                List<TokenSpan> removed = new ArrayList<>(spansToRemove);
                spansToRemove.clear();
                for (TokenSpan span : removed) {
                    removeToken(span);
                }
            }
            // The index is checked against the current length before it is used.
            if (completionEnd >= 0 && completionEnd < s.length()) {
                int end = completionEnd;
                completionEnd = -1;
                completeTypedText(end, end + 1);
            }
            // Reset on every pass, so an index that was out of range is dropped as well.
            completionEnd = -1;
        }
    }

    /**
     * Draws a token's view in place of the token's text, centered on the line.
     */
    private static class TokenSpan extends ReplacementSpan {
        private final View host;
        private final View view;
        private final Object token;
        private int width;

        TokenSpan(View host, View view, Object token) {
            this.host = host;
            this.view = view;
            this.token = token;
        }

        private void layoutView() {
            // Tokens may be as wide as the field's content area; before layout that width is 0, so
            // the screen width becomes the limit.
            int maxWidth = host.getWidth() - host.getPaddingLeft() - host.getPaddingRight();
            if (maxWidth <= 0) {
                maxWidth = host.getResources().getDisplayMetrics().widthPixels;
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            layoutView();
            if (fm != null) {
                // A view taller than the line widens the font metrics, with the extra split over
                // ascent and descent: a 60 px view against ascent -30 and descent 10 gives extra
                // 20, so ascent becomes -40 and descent 20.
                int extra = view.getMeasuredHeight() - (fm.descent - fm.ascent);
                if (extra > 0) {
                    fm.ascent -= extra / 2;
                    fm.descent += extra - extra / 2;
                    fm.top = Math.min(fm.top, fm.ascent);
                    fm.bottom = Math.max(fm.bottom, fm.descent);
                }
            }
            // Kept for the hit test in findTokenAt.
            width = view.getMeasuredWidth();
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            layoutView();
            canvas.save();
            // Centers the view vertically in the line: with top 0, bottom 60 and a 40 px view, it
            // is shifted down 10 px.
            canvas.translate(x, top + (bottom - top - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
