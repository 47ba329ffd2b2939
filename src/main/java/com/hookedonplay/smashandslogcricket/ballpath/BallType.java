/*
 * Enumerates delivery types in four groups of six (fast, off spin, leg spin, medium), each
 * constant holding an integer code and a display label that getLabel returns.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

public enum BallType
{
	/**
	 * Codes run from 0x0001 to 0x0018 in declaration order, one per constant with no gaps.
	 */
	BALLTYPE_FAST_FULL_OFFSIDE(0x0001, "Full offside"),
	BALLTYPE_FAST_FULL_STUMPS(0x0002, "Full at stumps"),
	BALLTYPE_FAST_LENGTH_OFFSIDE(0x0003, "Length offside"),
	BALLTYPE_FAST_LENGTH_STUMPS(0x0004, "Length stumps"),
	BALLTYPE_FAST_SHORT_OFFSIDE(0x0005, "Short offside"),
	BALLTYPE_FAST_SHORT_STUMPS(0x0006, "Short stumps"),

	/**
	 * Labels repeat across groups, e.g. "Length stumps" here and in the fast group, so a label
	 * alone does not identify a constant.
	 */
	BALLTYPE_OFF_SPIN_LENGTH_STUMPS(0x0007, "Length stumps"),
	BALLTYPE_OFF_SPIN_LENGTH_OFFSIDE(0x0008, "Length offside"),
	BALLTYPE_OFF_SPIN_SHORT_STUMPS(0x0009, "Short stumps"),
	BALLTYPE_OFF_SPIN_SHORT_OFFSIDE(0x000A, "Short offside"),
	BALLTYPE_OFF_SPIN_ARMBALL_STUMPS(0x000B, "Armball stumps"),
	BALLTYPE_OFF_SPIN_DOOSRA_OFFSIDE(0x000C, "Doosra offside"),

	BALLTYPE_LEG_SPIN_LENGTH_STUMPS(0x000D, "Length stumps"),
	BALLTYPE_LEG_SPIN_LENGTH_OFFSIDE(0x000E, "Length offside"),
	BALLTYPE_LEG_SPIN_SHORT_STUMPS(0x000F, "Short stumps"),
	BALLTYPE_LEG_SPIN_SHORT_OFFSIDE(0x0010, "Short offside"),
	BALLTYPE_LEG_SPIN_FLIPPER_STUMPS(0x0011, "Flipper stumps"),
	BALLTYPE_LEG_SPIN_FLIPPER_OFFSIDE(0x0012, "Flipper offside"),

	BALLTYPE_MEDIUM_FULL_OFFSIDE(0x0013, "Full offside"),
	BALLTYPE_MEDIUM_FULL_STUMPS(0x0014, "Full stumps"),
	BALLTYPE_MEDIUM_LENGTH_OFFSIDE(0x0015, "Length offside"),
	BALLTYPE_MEDIUM_LENGTH_STUMPS(0x0016, "Length stumps"),
	BALLTYPE_MEDIUM_SHORT_OFFSIDE(0x0017, "Short offside"),
	BALLTYPE_MEDIUM_SHORT_STUMPS(0x0018, "Short stumps");

	private int code;
	private String label;
	
	BallType(int codeArg, String labelArg)
	{
		code = codeArg;
		label = labelArg;
	}
	
	/**
	 * Returns only the line-and-length text; the group is not part of it.
	 */
	public String getLabel()
	{
		return label;
	}
}
