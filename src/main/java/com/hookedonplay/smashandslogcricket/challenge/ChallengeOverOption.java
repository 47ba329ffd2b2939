/*
 * Declares three constants: retry, main menu and challenge menu.
 */
package com.hookedonplay.smashandslogcricket.challenge;

public enum ChallengeOverOption {
		CHALLENGE_OVER_RETRY,
		CHALLENGE_OVER_MAIN_MENU,
                CHALLENGE_OVER_CHALLENGE_MENU};
