package com.hookedonplay.smashandslogcricket.ballpath;

/** Current action of the batsman, including the general direction of a shot */
public enum BatsmanState
{
	/** Square shot on the leg side, e.g. a hook */
	BATSMAN_LEG_SQUARE,
	/** Straighter shot on the leg side, e.g. an on drive */
	BATSMAN_LEG_STRAIGHT,
	/** Square shot on the off side, e.g. a cut */
	BATSMAN_OFF_SQUARE,
	/** Straighter shot on the off side, e.g. a coverdrive */
	BATSMAN_OFF_STRAIGHT,
	/** Being hit on the head */
	BATSMAN_HIT_HEAD,
	/** Batsman is in standing position waiting to bat */
	BATSMAN_WAITING,
	/** Celebrating a milestone */
	BATSMAN_MILESTONE,
}
