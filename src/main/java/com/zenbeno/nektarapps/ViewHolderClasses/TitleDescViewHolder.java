/*
 * Holds the three link text views of a list row and offers chainable setters that style, fill,
 * show or hide each of them and the row itself. Each setter returns this cast to T, so a subclass
 * that names itself as T can keep chaining its own methods after these. The text setters use the
 * given text, else a fallback message, else hide the view. The constructor blanks all three texts,
 * so a rebound row starts empty. setReadOnly only ever turns text gray and never restores the
 * earlier colors.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

/**
 * T is the concrete holder type each setter returns; the cast to T is unchecked, so a subclass
 * must declare itself as T or a chained call can fail with ClassCastException.
 */
public class TitleDescViewHolder<T extends TitleDescViewHolder> extends BaseViewHolder {

    /**
     * Looked up once in the constructor from the row layout; the style setters skip a null view,
     * but the text setters and the constructor do not.
     */
    public CustomLinkTextView titleView, captionView;
    public CustomLinkTextView captionView2;

    /**
     * The layout must contain all three ids, because the text resets below call setText without a
     * null check and would throw on a missing view.
     */
    public TitleDescViewHolder(View itemView) {
        super(itemView);
        this.titleView  = itemView.findViewById(R.id.title_text_view);
        this.captionView = itemView.findViewById(R.id.caption_text_view);
        this.captionView2 = itemView.findViewById(R.id.caption_text_view2);

        // reset views
        titleView.setText("");
        captionView.setText("");
        captionView2.setText("");
    }

    @Override
    protected  void clearViewProps(){

    }

    /**
     * Size is read as scaled pixels, so 14 grows or shrinks with the user's font-size setting.
     */
    public T setTitleViewTextSize(float size){
        if(titleView!=null) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return (T) this;
    }
    /**
     * setMaxLines is only called when the value changes, so rebinding a row with the same limit
     * does not request a new layout.
     */
    public T setTitleViewMaxLines(int lines){
        if(titleView!=null){
            if(titleView.getMaxLines()!=lines)
                titleView.setMaxLines(lines);
        }
        return (T) this;
    }
    public T setTitleViewTextColor(int color){
        if(titleView!=null){
            titleView.setTextColor(color);
        }
        return (T) this;
    }
    /**
     * A null family with a style such as Typeface.BOLD makes the TextView pick the default
     * typeface in that style.
     */
    public T setTitleViewTypeface(int style){
        if(titleView!=null){
            titleView.setTypeface(null, style);
        }
        return (T) this;
    }
    public T setTitleViewTypeface(Typeface font){
        if(titleView!=null){
            titleView.setTypeface(font);
        }
        return (T) this;
    }
    public T setTitleViewVisibility(int visibility){
        if(titleView!=null){
            if(titleView.getVisibility()!=visibility) {
                titleView.setVisibility(visibility);
            }
        }
        return (T) this;
    }
    /**
     * For example ("Report", "None") shows "Report", ("", "None") shows "None", and (null, "")
     * sets GONE but keeps the old text in the view.
     */
    public T setTitleViewText(String theText, String defaultMsg){
        if(theText!=null && (!theText.isEmpty())) {
            this.titleView.setText(theText);
            this.titleView.setVisibility(View.VISIBLE);
        }else{
            if(defaultMsg!=null && (!defaultMsg.isEmpty())){
                this.titleView.setText(defaultMsg);
                this.titleView.setVisibility(View.VISIBLE);
            }else this.titleView.setVisibility(View.GONE);
        }
        return (T) this;
    }


    public T setCaptionViewVisibility(int visibility){
        if(captionView!=null){
            if(captionView.getVisibility()!=visibility) {
                captionView.setVisibility(visibility);
            }
        }
        return (T) this;
    }
    public T setCaptionViewTextColor(int color){
        if(captionView!=null){
            captionView.setTextColor(color);
        }
        return (T) this;
    }
    public T setCaptionViewTextSize(float size){
        if(captionView!=null) captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return (T) this;
    }
    public T setCaptionViewMaxLines(int lines){
        if(captionView!=null){
            if(captionView.getMaxLines()!=lines)
                captionView.setMaxLines(lines);
        }
        return (T) this;
    }
    /**
     * Uses the same text, then fallback, then GONE rule as the title, applied to captionView.
     */
    public T setCaptionViewText(String theText, String defaultMsg){
        if(theText!=null && (!theText.isEmpty())) {
            this.captionView.setText(theText);
            this.captionView.setVisibility(View.VISIBLE);
        }else{
            if(defaultMsg!=null && (!defaultMsg.isEmpty())){
                this.captionView.setText(defaultMsg);
                this.captionView.setVisibility(View.VISIBLE);
            }else this.captionView.setVisibility(View.GONE);
        }
        return (T) this;
    }

    public T setCaptionView2Visibility(int visibility){
        if(captionView2!=null){
            if(captionView2.getVisibility()!=visibility) {
                captionView2.setVisibility(visibility);
            }
        }
        return (T) this;
    }
    public T setCaptionView2TextColor(int color){
        if(captionView2!=null){
            captionView2.setTextColor(color);
        }
        return (T) this;
    }
    public T setCaptionView2TextSize(float size){
        if(captionView2!=null) captionView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return (T) this;
    }
    public T setCaptionView2MaxLines(int lines){
        if(captionView2!=null){
            if(captionView2.getMaxLines()!=lines)
                captionView2.setMaxLines(lines);
        }
        return (T) this;
    }
    /**
     * Only captionView2 has a minimum-lines setter; it likewise skips the call when the value is
     * unchanged.
     */
    public T setCaptionView2MinLines(int lines){
        if(captionView2!=null){
            if(captionView2.getMinLines()!=lines)
                captionView2.setMinLines(lines);
        }
        return (T) this;
    }
    /**
     * Uses the same fallback rule as the other text setters, applied to captionView2.
     */
    public T setCaptionView2Text(String theText, String defaultMsg){
        if(theText!=null && (!theText.isEmpty())) {
            this.captionView2.setText(theText);
            this.captionView2.setVisibility(View.VISIBLE);
        }else{
            if(defaultMsg!=null && (!defaultMsg.isEmpty())){
                this.captionView2.setText(defaultMsg);
                this.captionView2.setVisibility(View.VISIBLE);
            }else this.captionView2.setVisibility(View.GONE);
        }
        return (T) this;
    }

    /**
     * The int is a drawable or color resource id, unlike the next method.
     */
    public T setItemViewBackground(int id){
        if(itemView!=null) itemView.setBackgroundResource(id);
        return (T) this;
    }
    /**
     * The int is passed on as a packed ARGB color value, not as a resource id.
     */
    public T setItemViewBackgroundColor(int id){
        if(itemView!=null) itemView.setBackgroundColor(id);
        return (T) this;
    }
    /**
     * Height is in pixels, not dp.
     */
    public T setItemViewMinHeight(int height){
        if(itemView!=null) itemView.setMinimumHeight(height);
        return (T) this;
    }
    public T setItemViewVisibility(int visibility){
        if(itemView!=null){
            if(itemView.getVisibility()!=visibility) {
                itemView.setVisibility(visibility);
            }
        }
        return (T) this;
    }
    public T disableItemView(){
        // disable touch events on the view
        if(itemView!=null) {
            itemView.setEnabled(false);
            // Alpha 0 makes the row invisible while it keeps its layout space, unlike GONE.
            itemView.setAlpha(0);
        }
        return (T) this;
    }
    public T enableItemView(){
        // enable touch events on the view
        if(itemView!=null) {
            itemView.setEnabled(true);
            itemView.setAlpha(1);
        }
        return (T) this;
    }
    /**
     * Passing false returns at once without restoring any color, so a recycled row keeps its gray
     * text until a color setter runs again.
     */
    public T setReadOnly(boolean readOnly){
        if(!readOnly) return (T) this;

        // make text gray
        if(titleView!=null) titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.readOnlyGray));
        if(captionView!=null) captionView.setTextColor(ContextCompat.getColor(captionView.getContext(), R.color.readOnlyGray));
        if(captionView2!=null) captionView2.setTextColor(ContextCompat.getColor(captionView2.getContext(), R.color.readOnlyGray));

        return (T) this;
    }
}
