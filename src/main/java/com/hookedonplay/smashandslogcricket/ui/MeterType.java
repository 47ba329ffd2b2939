/*
 * Selects which bowler attribute a BarMeterView shows.
 */
package com.hookedonplay.smashandslogcricket.ui;

public enum MeterType
{
	METER_SPEED,
	METER_SKILL,
	METER_FORM;
}
