/*
 * Ten challenge kinds; readTargetField picks one per target tag, and Challenge switches on it.
 */
package com.hookedonplay.smashandslogcricket.challenge;

public enum ChallengeType {
		CHALLENGE_RUNS,
		CHALLENGE_BALLS,
		CHALLENGE_RUNS_IN_OVER,
		CHALLENGE_SIXES,
		CHALLENGE_SINGLES,
		CHALLENGE_RUNS_EXACT,
		CHALLENGE_HIT_DISTANCE,
		CHALLENGE_NO_RUNS,
		CHALLENGE_BOUNDARIES,
		CHALLENGE_NO_BOUNDARIES};
