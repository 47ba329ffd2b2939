/*
 * Animation states of the bowler, each selecting MotionBowler's frames.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

enum BowlerState {
	BOWLERSTATE_NORMAL,
	BOWLERSTATE_BOWLING,
	BOWLERSTATE_WICKET,
}
