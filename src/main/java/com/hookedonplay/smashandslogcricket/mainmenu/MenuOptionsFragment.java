/*
 * Fragment for the options screen. It reads the settings held statically on MainmenuActivity and
 * shows sound, vibration and score format each as a text label plus an icon. Each show method maps
 * the enum value to a string and drawable pair, throws IllegalArgumentException for an unmapped
 * value, and skips any view the activity lacks. Views are found through getActivity(), so before
 * this fragment's layout is attached the lookups find nothing and nothing changes. Creating the
 * view also starts an entry animation on the home image.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;

public class MenuOptionsFragment extends HomeFragment
{
    /**
     * Two formats are mapped; the default branch throws, so an unmapped ScoreFormat fails at once
     * instead of leaving stale text.
     */
    private void showScoreFormat(ScoreFormat scoreFormat)
    {
        int textResource;
        int imageResource;
        switch (scoreFormat)
        {
            case SCORE_FORMAT_AUSTRALIAN:
                textResource = R.string.options_score_aus;
                imageResource = R.drawable.options_score_format_aus;
                break;
            case SCORE_FORMAT_INTERNATIONAL:
                textResource = R.string.options_score_int;
                imageResource = R.drawable.options_score_format_international;
                break;
            default:
                throw new IllegalArgumentException("Unknown ScoreFormat. Cannot find associated image");
        }

        TextView textScoreFormat = (TextView) getActivity().findViewById(R.id.textOptionScoreFormat);
        // The null checks let a layout omit either view; the text and the image are updated
        // independently.
        if ((textScoreFormat != null) && (textResource > 0))
        {
            textScoreFormat.setText(getString(textResource));
        }
        ImageView imageScoreFormat = (ImageView) getActivity().findViewById(R.id.imageOptionScoreFormat);
        if ((imageScoreFormat != null) && (imageResource > 0))
        {
            imageScoreFormat.setImageResource(imageResource);
        }
    }

    /**
     * Three sound states each have their own text and icon; any other value throws.
     */
    private void showSoundState(Sound state)
    {
        int textResource;
        int imageResource;
        switch (state)
        {
            case SOUND_ON:
                textResource = R.string.options_sound_on;
                imageResource = R.drawable.options_sound_on;
                break;
            case SOUND_MUTE:
                textResource = R.string.options_sound_off;
                imageResource = R.drawable.options_sound_off;
                break;
            case SOUND_SOFT:
                textResource = R.string.options_sound_soft;
                imageResource = R.drawable.options_sound_soft;
                break;
            default:
                throw new IllegalArgumentException("Unknown SoundState. Cannot find associated image");
        }

        TextView textSound = (TextView) getActivity().findViewById(R.id.textOptionSound);
        if ((textSound != null) && (textResource > 0))
        {
            textSound.setText(getString(textResource));
        }
        ImageView imageSound = (ImageView) getActivity().findViewById(R.id.imageSound);
        if ((imageSound != null) && (imageResource > 0))
        {
            imageSound.setImageResource(imageResource);
        }
    }

    /**************************************************
     * Internal Implementation
     **************************************************/
    private void showVibrateState(Vibrate state)
    {
        int textResource;
        int imageResource;
        switch (state)
        {
            case VIBRATE_ON:
                textResource = R.string.options_vibrate_on;
                imageResource = R.drawable.options_virbrate_on;
                break;
            case VIBRATE_OFF:
                textResource = R.string.options_vibrate_off;
                imageResource = R.drawable.options_virbrate_off;
                break;
            // Without vibration support the label differs, but the icon is the same as for off.
            case VIBRATE_NOT_AVAILABLE:
                textResource = R.string.options_vibrate_na;
                imageResource = R.drawable.options_virbrate_off;
                break;
            default:
                throw new IllegalArgumentException("Unknown VibrateState. Cannot find associated image");
        }

        TextView textVibrate = (TextView) getActivity().findViewById(R.id.textOptionVibration);
        if ((textVibrate != null) && (textResource > 0))
        {
            textVibrate.setText(getString(textResource));
        }
        ImageView imageVibrate = (ImageView) getActivity().findViewById(R.id.imageOptionVibration);
        if ((imageVibrate != null) && (imageResource > 0))
        {
            imageVibrate.setImageResource(imageResource);
        }
    }

    /**************************************************
     * Public External Interface
     **************************************************/
    public static String getLogTag()
    {
        return "MenuOptionsFragment";
    }

    /**************************************************
     * Interface To Activity
     **************************************************/
    public void refreshOptions()
    {
        // Every call re-reads all three settings, so the same method serves for both the first
        // display and any later redraw.
        showSoundState(MainmenuActivity.settings.getSound());
        showVibrateState(MainmenuActivity.settings.getVibrate());
        showScoreFormat(MainmenuActivity.settings.getScoreFormat());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_mainoptions, container, false);

        // Game Logo
        Animation homeButtonAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_home_appear);
        // The animation is started on the freshly inflated view, so it plays as the screen first
        // appears.
        View viewHome = fragmentView.findViewById(R.id.imageHome);
        viewHome.startAnimation(homeButtonAnim);

        return fragmentView;
    }
}
