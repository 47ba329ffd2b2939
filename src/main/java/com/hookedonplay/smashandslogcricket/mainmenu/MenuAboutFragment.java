/*
 * About screen. It shows build and version text, plays staggered letter animations, and cycles
 * credit strings through a TextSwitcher driven by a TextUpdateRunnable and a Handler. creditIndex
 * walks creditIds in a circle. onStop drops the handler and the runnable, so the next startCredits
 * call creates them again.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

/**
 * A fragment representing the about screen
 */
public class MenuAboutFragment extends HomeFragment {
    /**
     * The -1 entry has no resource, so nextCredit returns just "\n" for it, which shows a blank
     * credit.
     */
    private int[] creditIds = {//@formatter:off
    -1, // Bootstrap credit
            R.string.about_credits1, R.string.about_credits2, R.string.about_credits3,
            R.string.about_credits4, R.string.about_credits5, R.string.about_credits6,
            R.string.about_credits7, R.string.about_credits8};//@formatter:on

    /**
     * Starts at 0, so the first nextCredit call advances to index 1 and shows about_credits1.
     */
    private int creditIndex = 0;
    TextSwitcher creditSwitcher;
    Runnable creditRunnable;
    Handler handler;
    static long creditDelayMs = 3000L;

    /**
     * Appends the version string to text, adding " (D)" when strictMode is set. A null TextView
     * leaves the text unchanged.
     */
    private void setBuildText(String text, TextView textView, boolean includeDebug) {
        if (textView != null) {
            String build = GenericFunctions.getVersionString(getActivity(), includeDebug);
            if (MainmenuActivity.strictMode) {
                text += build + " (D)";
            } else {
                text += build;
            }

            textView.setText(text);
        }
    }

    public static String getFragmentTag() {
        return "MenuAboutFragment";
    }

    /**
     * Advances and wraps the index. With nine entries, index 8 becomes 9, which equals the length,
     * so it resets to 0 and gives the blank bootstrap entry. A newline is appended when missing,
     * so every result contains a line break. If a resource lookup throws, the error is logged and
     * the text built so far is returned.
     */
    final String nextCredit() {
        String returnString = "";
        try {
            creditIndex++;
            if (creditIndex == creditIds.length) {
                creditIndex = 0;
            }

            if (creditIds[creditIndex] > 0) {
                returnString = getText(creditIds[creditIndex]).toString();
            }
            if (!returnString.contains("\n")) {
                returnString += "\n";
            }
        } catch (Exception ex) {
            Log.e(getFragmentTag(), "Unable to get string from resources: " + creditIndex);
        }
        return returnString;
    }

    public void showVersion() {
        TextView textView = (TextView) getActivity().findViewById(R.id.textVersion);
        setBuildText(getString(R.string.about_version), textView, false);
    }

    /**
     * The first call, or the first call after onStop, creates the handler and runnable and runs
     * the runnable at once. Later calls set the index to -1, so nextCredit moves to 0 and shows
     * the blank entry.
     */
    public void startCredits() {
        if (creditRunnable == null || handler == null) {
            handler = new Handler();
            creditRunnable = new TextUpdateRunnable(this);
            creditRunnable.run();
        } else {
            creditIndex = -1; // Start at original credit
            creditSwitcher.setText(nextCredit());
        }
    }

    /**
     * Letter i starts 75 ms × i after the animation's own offset, plus 500 ms once i passes 5 and
     * another 500 ms once i passes 7. For example, i = 6 gives base + 950 and i = 8 gives base +
     * 1600. A failure on one letter skips only that letter.
     */
    public void playLetterAnimations() {
        int[] imageIds = {
                R.id.letterH,
                R.id.letterO1, R.id.letterO2,
                R.id.letterK,
                R.id.letterE,
                R.id.letterD,
                R.id.letterO3,
                R.id.letterN,
                R.id.letterP,
                R.id.letterL,
                R.id.letterA,
                R.id.letterY
        };

        for (int i = 0; i < imageIds.length; i++) {
            try {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_splash1);
                // Each letter starts a little later, with extra gaps between the words
                long offset = animation.getStartOffset() + i * 75L;
                if (i > 5) offset += 500L;
                if (i > 7) offset += 500L;
                animation.setStartOffset(offset);
                getActivity().findViewById(imageIds[i]).startAnimation(animation);
            } catch (Exception ex) {
                Log.e(getFragmentTag(), "Unable to play animation for about screen");
            }
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_splash_back_effect);
        ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageBack1);
        // The background image is stretched threefold horizontally before its effect animation
        // starts.
        imageView.setScaleX(3.0f);
        imageView.startAnimation(animation);
    }

    /**
     * The build view gets the version with debug detail, and the version view gets it without. The
     * factory and slide animations are set up before any credit text is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the about layout.
        View rootView = inflater.inflate(R.layout.fragment_mainabout, container, false);

        TextView textView = (TextView) rootView.findViewById(R.id.textBuild);
        setBuildText("", textView, true);

        textView = (TextView) rootView.findViewById(R.id.textVersion);
        setBuildText(getString(R.string.about_version), textView, false);

        creditSwitcher = (TextSwitcher) rootView.findViewById(R.id.textSwitcher);
        creditSwitcher.setFactory(new MenuTextViewFactory(this));
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        creditSwitcher.setInAnimation(anim1);
        creditSwitcher.setOutAnimation(anim2);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clearing both references forces startCredits to build a new handler and runnable next time.
     */
    @Override
    public void onStop() {
        handler = null;
        creditRunnable = null;
        super.onStop();
    }
}
