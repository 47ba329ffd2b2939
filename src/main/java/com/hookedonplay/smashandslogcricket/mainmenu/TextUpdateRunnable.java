/*
 * Shows the next credit in the switcher, then reposts the fragment's credit runnable while its
 * handler exists.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

class TextUpdateRunnable implements Runnable {
    final MenuAboutFragment fragment;

    TextUpdateRunnable(MenuAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.creditSwitcher.setText(fragment.nextCredit());
        // A null handler ends the repeating cycle.
        if(fragment.handler != null) {
            fragment.handler.postDelayed(fragment.creditRunnable, MenuAboutFragment.creditDelayMs);
        }
    }
}
