/*
 * Umpire signal states; wide and no-ball have no animation frames.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

enum UmpireState {
	UMPIRESTATE_NORMAL,
	UMPIRESTATE_FOUR,
	UMPIRESTATE_SIX,
	UMPIRESTATE_OUT,
	UMPIRESTATE_WIDE,
	UMPIRESTATE_NOBALL
}
