/*
 * Shows each recipient as a chip inside a token-entry text view whose tokens are User objects. For
 * each token, getViewForObject inflates the chip layout, writes the username and starts an
 * asynchronous avatar load that redraws the field whenever the image changes. Typed text that
 * matches no user becomes a new User, and the two-argument addObject skips any user whose username
 * is already among the current tokens.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomTokenizer.TokenCompleteTextView;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Collection;

public class MessageTokenizer extends TokenCompleteTextView<User> {

    public MessageTokenizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(User object) {
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the chip its layout params without
        // adding it to the parent; the base class takes the returned view.
        TokenLayout token = (TokenLayout) l.inflate(R.layout.contact_chip, (ViewGroup) getParent(), false);

        TextView name = (TextView) token.findViewById(R.id.name);
        name.setText(object.username);
        final RoundedImageView userImage = (RoundedImageView) token.findViewById(R.id.image);

        DrawableUtils outDrawableUtils = new DrawableUtils();
        RequestCreator requestCreator = Picasso.with(getContext()).load(MessageFunctions.getSmallAvatarUrlForUserId(Integer.valueOf(object.userId)))
            .placeholder(outDrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
            .error(new TextDrawable(getContext(), userImage.getResources(), getContext().getString(R.string.fa_user), 16.0F, R.color.lightGray));
        // Each callback swaps the chip image and then invalidates this text view, so the field
        // redraws the chip with the placeholder, the loaded bitmap or the error icon.
        final Target target = new Target() {
           public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
               userImage.setImageDrawable(new BitmapDrawable(userImage.getResources(), bitmap));
               MessageTokenizer.this.invalidate();
           }
           public void onBitmapFailed(Drawable errorDrawable) {
               userImage.setImageDrawable(errorDrawable);
               MessageTokenizer.this.invalidate();
           }
           public void onPrepareLoad(Drawable placeHolderDrawable) {
               userImage.setImageDrawable(placeHolderDrawable);
               MessageTokenizer.this.invalidate();
           }
        };
        // Picasso holds a Target only weakly, so storing it as the image view's tag keeps it alive
        // as long as the chip; without this the target can be collected and the avatar never
        // arrives.
        userImage.setTag(target);
        // The bitmap is scaled to fit inside a 40 dp square without cropping.
        requestCreator.resize(HelperFunctions.dpToPixels(40), HelperFunctions.dpToPixels(40)).centerInside().into(target);

        return token;
    }

    /**
     * Typed text with no matching suggestion becomes a User whose username is that text, with 0,
     * an empty string and false for the other constructor arguments.
     */
    @Override protected User defaultObject(String completionText) {
        return new User(0, completionText, "", false);
    }

    @Override
    public void addObject(User object) {
        super.addObject(object);
    }

    @Override
    public void addObject(User object, CharSequence sourceText) {
        // A candidate is dropped when its username equals the username of any token already
        // present. With no tokens yet, it is always added.
        boolean isAlreadyInList = false;
        // The comparison is exact and case-sensitive, so "Ann" is still added when "ann" is a
        // token; the loop goes on after a match, which doesn't change the outcome.
        for (User user : getObjects()) {
           if(object.username.equals(user.username)){
               isAlreadyInList=true;
           }
        }
        if(!isAlreadyInList) {
            super.addObject(object, sourceText);
        }
    }

    @Override
    public void addObjects(Collection<User> objects) {
        super.addObjects(objects);
    }

}
