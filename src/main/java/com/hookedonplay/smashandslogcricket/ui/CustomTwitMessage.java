/*
 * Shows a tweet-style message panel with a handle, text, hashtags and an optional avatar. The
 * panel plays an entry animation whose TwitMessageHideListener receives this view. Calling
 * showTweet with false hides the panel at once.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.scoring.Tweet;

/**
 * Animated view showing a tweet message
 */
public class CustomTwitMessage extends RelativeLayout {

    /**
     * Constructor
     *
     * @param context view context
     * @param attrs   layout attributes
     */
    public CustomTwitMessage(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_tweet_message, this, true);
        }
    }

    /*
     * Public Methods
     */

    /**
     * Show tweet (or hide window)
     *
     * @param show    boolean: <b>True</b> shows the window
     *                <b>False</b> hides the window
     * @param message Tweet: Tweet value object containing the tweet elements
     */
    public void showTweet(boolean show, Tweet message) {
        // Showing needs a message; hiding accepts null.
        if ((show && (message == null)))
            return;
        ViewGroup group = (ViewGroup) this.findViewById(R.id.layoutTwit);
        // Nothing happens if the layout lacks the panel.
        if (group == null)
            return;

        if (show) {
            group.setVisibility(View.VISIBLE);

            TextView tvHandle = (TextView) findViewById(R.id.textViewUserName);
            tvHandle.setText(message.handle);
            TextView tvMessage = (TextView) findViewById(R.id.textViewMessage);
            // Text and hashtags are joined with one space.
            tvMessage.setText(message.text + " " + message.hashtags);

            // The avatar is set only for a positive resource id; otherwise the image view keeps
            // what it showed before.
            if (message.avatarId > 0) {
                ImageView imgMsgIcon = (ImageView) findViewById(R.id.imageViewMsgIcon);
                imgMsgIcon.setImageResource(message.avatarId);
            }

            Animation messageAnimation = AnimationUtils.loadAnimation(group.getContext(), R.anim.anim_twit_message);
            messageAnimation.setAnimationListener(new TwitMessageHideListener(this));
            group.startAnimation(messageAnimation);
        } else {
            // Cancels any running entry animation before the panel is hidden.
            group.clearAnimation();
            group.setVisibility(View.GONE);
        }
    }
}
