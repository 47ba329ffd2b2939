/*
 * Fragment for the main menu body. It inflates the menu layout, animates four button images, and
 * swaps the main button row for an innings-length or countdown-length submenu. Before a submenu is
 * shown, its images are refreshed from the activity's billing state so paid options appear locked
 * or unlocked. A login dialog overlay lives in the same layout: it opens and closes with sounds
 * and animations, and a touch listener on it asks this fragment whether it is showing. Lookups
 * that go through getActivity() expect a MainmenuActivity, and most failures are logged rather
 * than thrown.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

public class MenuBodyFragment extends Fragment
{
    /**
     * Tag used by every log call in this fragment.
     */
    public static String getLogTag()
    {
        return "MenuBodyActivity";
    }

    /**
     * Chooses the four image views to animate from whichever layout is visible. The innings
     * submenu is checked first, then the countdown submenu, and otherwise the main button ids are
     * kept. Each slot has its own animation resource, so the first slot always uses
     * anim_menubodybutton1 whatever menu is showing.
     */
    public void animateMenuButtons(View view)
    {
        if (view != null)
        {
            // A findViewById that returns null surfaces as the NullPointerException caught below.
            // The catches run from most specific to the general Exception, so each failure is
            // logged with its own message.
            try
            {
                int btnImage1Id = R.id.imageCountdown;
                int btnImage2Id = R.id.imageInnings;
                int btnImage3Id = R.id.imageChallenge;
                int btnImage4Id = R.id.imagePractice;
                if (view.findViewById(R.id.layoutInningsLength).getVisibility() == View.VISIBLE)
                {
                    btnImage1Id = R.id.imageInningsBack;
                    btnImage2Id = R.id.imageInningsGameFive;
                    btnImage3Id = R.id.imageInningsGameTen;
                    btnImage4Id = R.id.imageInningsUnlimited;
                }
                else if (view.findViewById(R.id.layoutCountdownLength).getVisibility() == View.VISIBLE)
                {
                    btnImage1Id = R.id.imageCountdownBack;
                    btnImage2Id = R.id.imageCountdown30;
                    btnImage3Id = R.id.imageCountdown60;
                    btnImage4Id = R.id.imageCountdown120;
                }
                Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_menubodybutton1);
                view.findViewById(btnImage1Id).startAnimation(anim1);
                Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_menubodybutton2);
                view.findViewById(btnImage2Id).startAnimation(anim2);
                Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_menubodybutton3);
                view.findViewById(btnImage3Id).startAnimation(anim3);
                Animation anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_menubodybutton4);
                view.findViewById(btnImage4Id).startAnimation(anim4);
            }
            catch (Resources.NotFoundException e)
            {
                Log.e(getLogTag(), "Animation not found in resources");
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                Log.e(getLogTag(), "View missing from layout file");
                e.printStackTrace();
            }
            catch (Exception e)
            {
                Log.e(getLogTag(), "Unable to animate menu buttons");
                e.printStackTrace();
            }
        }
    }

    /**
     * getView() is null before onCreateView returns and after the view is destroyed.
     */
    public void toggleInningsMenu(boolean makeVisible)
    {
        View view = getView();
        toggleInningsMenu(makeVisible, view);
    }

    /**
     * Picks the branch from the submenu's current visibility. If it is visible, it becomes GONE
     * and the main buttons return; otherwise the images are refreshed and the submenu replaces the
     * buttons. Nothing here catches a missing view, so that failure reaches the caller.
     */
    public void toggleInningsMenu(boolean makeVisible, View view)
    {
        View layoutInnings = view.findViewById(R.id.layoutInningsLength);
        View layoutMenuButtons = view.findViewById(R.id.layoutMenuButtons);

        if (layoutInnings.getVisibility() == View.VISIBLE)
        {
            layoutInnings.setVisibility(View.GONE);
            layoutMenuButtons.setVisibility(View.VISIBLE);
        }
        else
        {
            // The refresh happens before showing, so the lock states match the billing state at
            // that moment.
            updateInningsImages();
            layoutInnings.setVisibility(View.VISIBLE);
            layoutMenuButtons.setVisibility(View.GONE);
        }
    }

    public void toggleInningsMenu()
    {
        try
        {
            // Reads visibility through the activity rather than getView(). A missing layout or a
            // null activity raises the NullPointerException handled below.
            toggleInningsMenu(getActivity().findViewById(R.id.layoutInningsLength).getVisibility() != View.VISIBLE);
        }
        catch (NullPointerException e)
        {
            // Ok, no menu with this id
            Log.e(getLogTag(), "Missing layout xml definition R.id.layoutInningsLength");
        }
    }

    public void toggleCountdownMenu(boolean makeVisible)
    {
        View view = getView();
        toggleCountdownMenu(makeVisible, view);
    }

    /**
     * Same flip as the innings version, but any lookup failure is logged instead of thrown.
     */
    public void toggleCountdownMenu(boolean makeVisible, View view)
    {
        try
        {
            View layoutCountdown = view.findViewById(R.id.layoutCountdownLength);
            View layoutMenuButtons = view.findViewById(R.id.layoutMenuButtons);
            if (layoutCountdown.getVisibility() == View.VISIBLE)
            {
                layoutCountdown.setVisibility(View.GONE);
                layoutMenuButtons.setVisibility(View.VISIBLE);
            }
            else
            {
                updateCountdownImages();
                layoutCountdown.setVisibility(View.VISIBLE);
                layoutMenuButtons.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            Log.e(getLogTag(), "View not found!");
            e.printStackTrace();
        }
    }

    public void toggleCountdownMenu()
    {
        try
        {
            toggleCountdownMenu(getActivity().findViewById(R.id.layoutCountdownLength).getVisibility() != View.VISIBLE);
        }
        catch (NullPointerException e)
        {
            // Ok, no menu with this id
            Log.e(getLogTag(), "Missing layout xml definition R.id.layoutCountdownLength");
        }
    }

    /**
     * Reports whether the login dialog is showing. It closes the dialog only when close is
     * true.
     */
    public boolean hideLoginDialogIfShown(boolean close)
    {
        // Stays false when the dialog layout is missing, hidden, or a lookup throws.
        boolean loginShown = false;
        try
        {
            View loginLayout = getActivity().findViewById(R.id.layoutLoginDialog);
            if ((loginLayout != null) && (loginLayout.getVisibility() == View.VISIBLE))
            {
                if (close)
                {
                    // Closing goes through the animated path, so the overlay stays VISIBLE until
                    // the close animation ends, although true is returned at once.
                    setLoginDialogVisible(false);
                }
                loginShown = true;
            }
        }
        catch (Exception e)
        {
            Log.e(getLogTag(), "View not found!");
            e.printStackTrace();
        }
        return loginShown;
    }

    public void updateCountdownImages()
    {
        try
        {
            // The cast fails for any other activity type; that failure, or any null lookup, lands
            // in the catch and leaves the images unchanged.
            MainmenuActivity owner = (MainmenuActivity) getActivity();
            ImageView image30 = (ImageView) getActivity().findViewById(R.id.imageCountdown30);
            ImageView image120 = (ImageView) getActivity().findViewById(R.id.imageCountdown120);

            // Each image shows its unlocked drawable only when billing reports that length as
            // purchased; the 60 second option is not switched here.
            image30.setImageResource((owner.getBilling().is30SecUnlocked()) ? R.drawable.countdown_30_seconds_unlocked : R.drawable.countdown_30_seconds_locked);
            image120.setImageResource((owner.getBilling().is120SecUnlocked()) ? R.drawable.countdown_120_seconds_unlocked : R.drawable.countdown_120_seconds_locked);
        }
        catch (Exception e)
        {
            Log.e(getLogTag(), "Layout not found!");
            e.printStackTrace();
        }
    }

    public void setLoginDialogVisible(boolean makeVisible)
    {
        try
        {
            MainmenuActivity owner = (MainmenuActivity) getActivity();
            View layoutLoginDialog = getActivity().findViewById(R.id.layoutLoginDialog);
            View layoutLoginDialogInner = getActivity().findViewById(R.id.layoutLoginDialogInner);

            // Closing animates only the inner panel. HideOnAnimationEndListener sets the outer
            // overlay GONE when that animation ends, so the overlay keeps covering the menu until
            // then.
            if (makeVisible == false)
            {
                if (owner != null)
                {
                    owner.soundPlayer.playSound(17);
                }

                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_closewindow);
                anim.setAnimationListener(new HideOnAnimationEndListener(this, layoutLoginDialog));
                layoutLoginDialogInner.startAnimation(anim);
            }
            else
            {
                if (owner != null)
                {
                    owner.soundPlayer.playSound(16);
                }

                // The overlay has to be VISIBLE before the open animation starts, because a GONE
                // view is not drawn.
                layoutLoginDialog.setVisibility(View.VISIBLE);
                GenericFunctions.animateView(getActivity().findViewById(R.id.layoutLoginDialog), getActivity(), R.id.layoutLoginDialogInner, makeVisible);
            }


        }
        catch (Exception e)
        {
            Log.e(getLogTag(), "View not found!");
            e.printStackTrace();
        }
    }

    public void updateInningsImages()
    {
        try
        {
            MainmenuActivity owner = (MainmenuActivity) getActivity();
            ImageView ten = (ImageView) getActivity().findViewById(R.id.imageInningsGameTen);
            ImageView unlimited = (ImageView) getActivity().findViewById(R.id.imageInningsUnlimited);

            // Only the ten-over and unlimited images depend on billing; the five-over image is
            // left as laid out.
            ten.setImageResource((owner.getBilling().isTenOversUnlocked()) ? R.drawable.innings_game_ten_unlocked : R.drawable.innings_game_ten_locked);
            unlimited.setImageResource((owner.getBilling().isUnlimitedUnlocked()) ? R.drawable.innings_game_unlimited_unlocked : R.drawable.innings_game_unlimited_locked);
        }
        catch (Exception e)
        {
            Log.e(getLogTag(), "View not found!");
            e.printStackTrace();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_mainbody, container, false);
        // Each toggle flips its submenu once from the visibility declared in fragment_mainbody.
        // The image refresh inside looks views up through the activity, so any failure while this
        // view is still unattached is logged, not thrown.
        toggleInningsMenu(false,fragmentView);
        toggleCountdownMenu(false,fragmentView);
        // Runs after the toggles so the chosen ids match the submenu that is now visible.
        animateMenuButtons(fragmentView);

        final View layoutLoginDialog = fragmentView.findViewById(R.id.layoutLoginDialog);
        // Touches on the overlay go to MenuBodyTouchListener, which queries the dialog but never
        // closes it.
        layoutLoginDialog.setOnTouchListener(new MenuBodyTouchListener(this));
        return fragmentView;
    }
}
