package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Moves the ball along the BallTrack for the current ballType over a 2000 ms delivery. elapsedTime
 * 0 means idle and any positive value means a delivery is running. Only GAMEEVENT_RESET from the
 * observed object is acted on.
 */
public class MotionBowlBall implements Observer {

	// total elapsed time in milliseconds
	private long elapsedTime;

	// ball path
	private ArrayList tracks;

	// currently active ball type & location
	private BallType ballType;

	private Delivery currentBall;

	private Delivery previousBall;

	// set once the ball has passed a position with a full stroke value
	private boolean inRange;

	private PointF startPoint;
	private PointF hitPoint;

	private BatsmanState batsmanStroke;

	// stroke value
	private int strokeValue;

	// stroke value interpolated to the time of the stroke
	private int strokeResult;

	private boolean ballReleased;

	/**
	 * Cleared by the first advance while idle. Set again only at the end of a delivery whose last
	 * item does not strike and when no strike is ready.
	 */
	private boolean ballAvailable;

	private boolean ballMissed;

	private boolean strikeReady;

	/**
	 * Returns the largest of pitchLine, legStrokeValue, offStrokeValue and bounce. A null
	 * delivery throws IllegalArgumentException.
	 */
	private int maxStrokeValue(Delivery delivery) {
		if (delivery == null) {
			throw new IllegalArgumentException("Current ball is not specified");
		}
		int value = delivery.pitchLine;
		if (delivery.legStrokeValue > value) {
			value = delivery.legStrokeValue;
		}
		if (delivery.offStrokeValue > value) {
			value = delivery.offStrokeValue;
		}
		if (delivery.bounce > value) {
			value = delivery.bounce;
		}
		return value;
	}

    private void drawBall(Canvas canvas, Delivery delivery, Delivery prevDelivery) {
        if (delivery == null) return;
        if (prevDelivery != null) {
            try {
                Delivery startDelivery = prevDelivery;
                Delivery endDelivery = delivery;
                // The ball is placed between the two items' starts using their time values and
                // elapsedTime. The shadow is not interpolated; it is drawn at the current item's
                // end.
                PointF position = GenericFunctions.interpolatePosition(startDelivery.getStart(), startDelivery.time, endDelivery.getStart(), endDelivery.time, elapsedTime);
                GameActivity.imageFactory.ballImage.drawAt(canvas, position.x, position.y, 255, 0, endDelivery.scale);
                PointF shadowPosition = endDelivery.getEnd();
                GameActivity.imageFactory.ballShadowImage.drawAt(canvas, shadowPosition.x, shadowPosition.y, 255, 0, endDelivery.scale);
            } catch (IllegalArgumentException e) {
                // An interpolation failure only skips this frame's ball, so one bad pair of items
                // cannot stop the game loop.
                Log.v("MotionBowlBall", "Error drawing ball. " + e.getMessage());
            }
        } else {
            // With no previous item there is nothing to interpolate from, so both sprites go to
            // the item's own points.
            GameActivity.imageFactory.ballImage.drawAt(canvas, delivery.getStart().x, delivery.getStart().y, 255, 0, delivery.scale);
            GameActivity.imageFactory.ballShadowImage.drawAt(canvas, delivery.getEnd().x, delivery.getEnd().y, 255, 0, delivery.scale);
        }
    }

	public MotionBowlBall() {
		Log.v("MotionBowlBall", "MotionBowlBall::MotionBowlBall created");
		resetBall();
	}

	/**
	 * Returns null when no track has this type. tracks is null until setupTracks has run.
	 */
	private BallTrack findTrack(BallType ballType) {
		BallTrack track = null;
		for (int i = 0; i < tracks.size(); i++) {
			if (((BallTrack)tracks.get(i)).getBallType() == ballType) {
				track = (BallTrack)tracks.get(i);
				break;
			}
		}
		return track;
	}

	private void resetBall() {
		elapsedTime = 0;
		strikeReady = false;
		ballReleased = false;
		ballMissed = false;
		inRange = false;
		ballAvailable = true;
		hitPoint = null;
		strokeResult = 0;
        currentBall = null;
		previousBall = null;
		startPoint = null;
		// If the bowling lookup throws, the previous ballType is kept, which is null on first
		// construction.
		try {
			ballType = GameActivity.gameEngine.getOverTracker().chooseBallType();
		} catch(Exception e) {
			Log.e("MotionBowlBall", "Unable to set ball type, using default");
		}
	}

    public PointF getBallPosition(boolean narrow) {
        BallTrack track = findTrack(this.ballType);
        // Throws if no track matches ballType, since findTrack then returns null.
        return track.landingPoint(narrow);
    }

    public BallType getBallType() {
        return this.ballType;
    }

    public void setupTracks(Rect pitchRect, Point origin) {
        // One track per BallType value, so any type can be found afterwards.
        tracks = new ArrayList();
        for (BallType type : BallType.values()) {
            tracks.add(new BallTrack(type, pitchRect, origin));
        }

    }

	/**
	 * Returns false only when idle. Both elapsedTime > 2000 and exactly 2000 end in the else
	 * branch, which zeroes it.
	 */
	public boolean advance(long delta) {
		boolean active;
		if (elapsedTime == 0) {
            currentBall = null;
			previousBall = null;
			hitPoint = null;
			ballReleased = false;
			inRange = false;
			ballAvailable = false;
			startPoint = null;
			active = false;
		} else {
			elapsedTime += delta;

			// delivery time is over
			if (elapsedTime > 2000) {
				hitPoint = null;
				elapsedTime = 0;
			}

			if(elapsedTime > 0 && elapsedTime < 2000) {
				strikeReady = false;
				BallTrack track = findTrack(ballType);
				if(track != null) {
					for (int i = 0; i < track.deliveries.size(); i++) {
						// This local shadows the field; the this. prefix reaches the field.
						Delivery currentBall = (Delivery)track.deliveries.get(i);
						// Items must be ordered by time. The first one still ahead of
						// elapsedTime becomes current, and each one already passed becomes
						// previousBall and can set inRange.
						if (elapsedTime < currentBall.time) {
							this.currentBall = currentBall;
							// startPoint stays set until idle or reset, so the sound plays once
							// per delivery.
							if (startPoint == null && this.currentBall.isLevel()) {
								startPoint = new PointF();
								startPoint.set(this.currentBall.getStart());
                                GameActivity.soundManager.playSound(19);
							}
							if(!ballReleased) {
								strikeReady = this.currentBall.strikes;
							} else {
								// After a stroke, the first item with scale >= 1 ends the delivery
								// early. hitPoint then stays readable until the next advance,
								// whose idle branch clears it.
								if(currentBall.scale >= 1) {
									hitPoint = this.currentBall.getStart();
									this.currentBall = null;
									previousBall = null;
									elapsedTime = 0;
								}
							}
							break;
						}
						inRange = inRange || (maxStrokeValue(currentBall) >= 100);
						previousBall = currentBall;
					}
				}
			} else {
				elapsedTime = 0;
				if(this.currentBall != null && !this.currentBall.strikes) {
					ballAvailable = !strikeReady;
				}
			}
			active = true;
		}
		return active;
	}

	public boolean draw(Canvas canvas) {
        if(this.currentBall != null) {
            drawBall(canvas, this.currentBall, previousBall);
        }
		return true;
	}

	public boolean applyStroke(BatsmanState stroke) {
		boolean batsmanTimedBall = false;
		strokeResult = 0;

		// The leg and off strokes need previousBall to be set, so a stroke counts only once the
		// ball has passed at least one item.
		if (currentBall != null && previousBall != null) {
			int prevStrokeValue = 0;
			if ((stroke == BatsmanState.BATSMAN_LEG_STRAIGHT)
					|| (stroke == BatsmanState.BATSMAN_LEG_SQUARE)) {
				strokeValue = this.currentBall.legStrokeValue;
                prevStrokeValue = previousBall.legStrokeValue;
			} else if ((stroke == BatsmanState.BATSMAN_OFF_STRAIGHT)
					|| (stroke == BatsmanState.BATSMAN_OFF_SQUARE)) {
				strokeValue = this.currentBall.offStrokeValue;
                prevStrokeValue = previousBall.offStrokeValue;
			}

			if (strokeValue > 0) {
				ballReleased = true;
				batsmanStroke = stroke;
				// Interpolates between the previous and current item by time. Example: times
				// 400 and 500, elapsedTime 450, values 40 and 80 give factor 0.5 and strokeValue
				// 60.
				float timeSpan = previousBall.time - this.currentBall.time;
				float strokeFactor = (previousBall.time - elapsedTime) / timeSpan;
				strokeValue = (int) (prevStrokeValue - ((prevStrokeValue - strokeValue) * strokeFactor));
				strokeResult = strokeValue;
				batsmanTimedBall = true;
			} else {
				// A zero value is a miss only if this item could have been hit on either side.
				if ((this.currentBall.offStrokeValue != 0 ) || (this.currentBall.legStrokeValue != 0)) {
					ballMissed = true;
				}
			}
		}
		return batsmanTimedBall;
	}

	public int getStrokeResult() {
		return strokeResult;
	}

	public void clearStrikeReady() {
		strikeReady = false;
	}

	public boolean isStrikeReady() {
		return strikeReady;
	}

	public boolean isBallMissed() {
		return ballMissed;
	}

	/**
	 * Ignored while a delivery runs. elapsedTime 1 is what makes advance treat the ball as moving.
	 */
	public void activate() {
		if(elapsedTime <= 0) {
			elapsedTime =  1;
			ballMissed = false;
			ballReleased = false;
			strokeResult = 0;
			ballAvailable = false;
			batsmanStroke = BatsmanState.BATSMAN_WAITING;
		}
	}

	public Delivery getCurrentBall() {
		return this.currentBall;
	}

	public boolean finishStroke() {
		/* True once after a played stroke has finished and the ball is gone.
		 */
		boolean processed = (ballReleased && (elapsedTime == 0) && (this.currentBall == null));
		if (processed) {
			ballReleased = false;
			ballMissed = false;
		}
		return processed;
	}

	public PointF getHitPoint() {
		return hitPoint;
	}

	public BatsmanState getBatsmanStroke() {
		return batsmanStroke;
	}

	public void restart() {
		resetBall();
	}

	public void clearState() {
		resetBall();
	}

	public double getStrokeFraction() {
		/* Returns -1 for a missed ball, otherwise a fraction derived
		 * from the stroke value capped at 100.
		 */
		double inputStroke = -1;
		try {
			if (ballMissed) {
				return inputStroke;
			}

			int maxValue = strokeValue;
			if (maxValue > 100) {
				maxValue = 100;	// cap at 100
			}
			Log.v("MotionBowlBall", "Maximum stroke value : " + maxValue);
			if (maxValue >= 100) {
				inputStroke = 0.5;
			} else if ((maxValue == 0) && (inRange == true)) {
				inputStroke = 1;
			} else if ((maxValue == 0) && (inRange == false)) {
				inputStroke = 0;
			} else if (inRange == true) {
				// Values below 100 map under 0.5 before range and over 0.5 after it. Example: 40
				// gives 0.2 before and 0.8 after.
				inputStroke = (100 - (double) maxValue/100*50)/100;
			} else {
				inputStroke = (double) maxValue/100*50/100;
			}
		} catch(IllegalArgumentException e) {
			Log.v("MotionBowlBall", "Current ball not specified");
		}
		return inputStroke;
	}

	public boolean isShortBall() {
		boolean shortBall = false;
		if (ballType == BallType.BALLTYPE_FAST_SHORT_OFFSIDE
				|| ballType == BallType.BALLTYPE_FAST_SHORT_STUMPS
				|| ballType == BallType.BALLTYPE_MEDIUM_SHORT_STUMPS
				|| ballType == BallType.BALLTYPE_MEDIUM_SHORT_OFFSIDE
				|| ballType == BallType.BALLTYPE_OFF_SPIN_SHORT_STUMPS
				|| ballType == BallType.BALLTYPE_OFF_SPIN_SHORT_OFFSIDE
				|| ballType == BallType.BALLTYPE_LEG_SPIN_SHORT_STUMPS
				|| ballType == BallType.BALLTYPE_LEG_SPIN_SHORT_OFFSIDE) {
			shortBall = true;
		}
		return shortBall;
	}

	public boolean isBallAvailable() {
		return ballAvailable;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Data that is not a GameEvent throws ClassCastException.
		GameEvent state = (GameEvent)data;
		if (state != null) {
			if (state == GameEvent.GAMEEVENT_RESET) {
				resetBall();
			}
		}
	}

}
