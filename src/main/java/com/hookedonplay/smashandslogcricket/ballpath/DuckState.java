/*
 * Duck display states: hidden, or one of two frame sequences.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

enum DuckState {
	DUCKSTATE_GONE,
	DUCKSTATE_DUCK,
	DUCKSTATE_GOLDEN
}
