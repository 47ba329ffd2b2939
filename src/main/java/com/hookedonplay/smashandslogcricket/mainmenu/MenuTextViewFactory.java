/*
 * Supplies the TextViews a ViewSwitcher alternates between, each built on the fragment's activity
 * with white, top-centred text.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class MenuTextViewFactory implements ViewSwitcher.ViewFactory {
    final MenuAboutFragment fragment;

    MenuTextViewFactory(MenuAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View makeView() {
        TextView myView = new TextView(fragment.getActivity());
        myView.setGravity(Gravity.CENTER | Gravity.TOP);
        // The float overload takes scaled pixels, so 20 follows the user's font size setting.
        myView.setTextSize(20);
        myView.setTextColor(Color.WHITE);
        return myView;
    }
}
