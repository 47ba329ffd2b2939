package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.ArrayList;

/**
 * Builds the overlays enabled in the match options bit mask and registers each with the shared
 * score tracker. It keeps them in one list for drawing, observer registration and reset. Disabled
 * overlays stay null, and every user of a field or list entry checks for null.
 */
public class OverlayManager {

    private Context context = null;
    private OverlayTime battingOverlay;
    private OverlayTicker headerOverlay;
    private HistoryOverlay teamOverlay;
    private DistanceOverlay wicketsOverlay;
    private DistanceMeterOverlay extrasOverlay;
    private OverlayPredicted predictedOverlay;
    private InningsOverlay bowlerOverlay;
    private OverlayRuns runsOverlay;
    private OverlaySixes sixesOverlay;
    private ChallengeOverlay batterOverlay;
    private BowlerDetailsOverlay touchOverlay;

    private ArrayList overlays = new ArrayList();

    public OverlayManager(int _matchOptions, int maxWidth, int maxHeight, Context c) {
        context = c;
        final ScoreTracker sTracker = GameActivity.gameEngine;
        // Each bit of the options mask enables one overlay
        if ((_matchOptions & 0x200) != 0) {
            if (headerOverlay != null) {
                sTracker.deleteObserver(headerOverlay);
            }
            headerOverlay = new OverlayTicker(context, maxWidth, maxHeight);
            sTracker.addObserver(headerOverlay);
        }

        if ((_matchOptions & 0x2) != 0) {
            if (wicketsOverlay != null) {
                sTracker.deleteObserver(wicketsOverlay);
            }
            wicketsOverlay = new DistanceOverlay(context, maxWidth, maxHeight);
            sTracker.addObserver(wicketsOverlay);
        }

        if ((_matchOptions & 0x4) != 0) {
            if (sixesOverlay != null) {
                sTracker.deleteObserver(sixesOverlay);
            }
            sixesOverlay = new OverlaySixes(context, maxWidth, maxHeight);
            sTracker.addObserver(sixesOverlay);
        }

        if ((_matchOptions & 0x10) != 0) {
            if (runsOverlay != null) {
                sTracker.deleteObserver(runsOverlay);
            }
            runsOverlay = new OverlayRuns(context, maxWidth, maxHeight);
            sTracker.addObserver(runsOverlay);
        }

        if ((_matchOptions & 0x100) != 0) {
            if (extrasOverlay != null) {
                sTracker.deleteObserver(extrasOverlay);
            }
            extrasOverlay = new DistanceMeterOverlay(context.getResources(), maxWidth, maxHeight);
            sTracker.addObserver(extrasOverlay);
        }

        // Must come after the header block, because its top edge is taken from the header height.
        if ((_matchOptions & 0x8) != 0) {
            if (teamOverlay != null) {
                sTracker.deleteObserver(teamOverlay);
            }
            float topY = headerOverlay != null ? headerOverlay.getBounds().height() : 0;
            teamOverlay = new HistoryOverlay(context, maxWidth, maxHeight, topY);
            sTracker.addObserver(teamOverlay);
        }

        // Must come after the header and team blocks. Its origin is below the header and right of
        // the team panel, or 0 on either axis when that overlay is disabled.
        if ((_matchOptions & 0x80) != 0) {
            if (batterOverlay != null) {
                sTracker.deleteObserver(batterOverlay);
            }
            int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
            int leftX = (teamOverlay == null) ? 0 : (int)teamOverlay.getBounds().width();
            batterOverlay = new ChallengeOverlay(context.getResources(), maxWidth, maxHeight, leftX, topY);
            sTracker.addObserver(batterOverlay);
        }

        if ((_matchOptions & 0x20) != 0) {
            if (bowlerOverlay != null) {
                sTracker.deleteObserver(bowlerOverlay);
            }
            int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
            int leftX = (teamOverlay == null) ? 0 : (int)teamOverlay.getBounds().width();
            bowlerOverlay = new InningsOverlay(context.getResources(), maxWidth, maxHeight, leftX, topY);
            sTracker.addObserver(bowlerOverlay);
        }

        // Must come after the bowler block. When the bowler overlay exists this box starts at its
        // right edge instead of the team panel's.
        if ((_matchOptions & 0x40) != 0) {
            if (predictedOverlay != null) {
                sTracker.deleteObserver(predictedOverlay);
            }
            int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
            int leftX = (teamOverlay == null) ? 0 : (int)teamOverlay.getBounds().width();
            if (bowlerOverlay != null) {
                leftX = (int)bowlerOverlay.getBounds().right;
            }
            predictedOverlay = new OverlayPredicted(context, maxWidth, maxHeight, leftX, topY);
            sTracker.addObserver(predictedOverlay);
        }

        // Must come after the predicted block, so the time box chains to the right of the
        // predicted box when that is enabled.
        if ((_matchOptions & 0x1) != 0) {
            if (battingOverlay != null) {
                sTracker.deleteObserver(battingOverlay);
            }
            int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
            int leftX = (teamOverlay == null) ? 0 : (int)teamOverlay.getBounds().width();
            if (predictedOverlay != null) {
                leftX = (int)predictedOverlay.getBounds().right;
            }
            battingOverlay = new OverlayTime(context, maxWidth, maxHeight, leftX, topY);
            sTracker.addObserver(battingOverlay);
        }

        // Built last because getOriginPoint reads the header and team overlays built above.
        if ((_matchOptions & 0x800) != 0) {
            if (touchOverlay != null) {
                sTracker.deleteObserver(touchOverlay);
            }
            PointF originPoint = getOriginPoint();
            touchOverlay = new BowlerDetailsOverlay(context, maxWidth, maxHeight, originPoint.x, originPoint.y);
            sTracker.addObserver(touchOverlay);
        }


        // The list order is the draw order, so the header is painted last and ends up on top. Null
        // entries for disabled overlays are kept and skipped by every loop below.
        overlays.clear();
        overlays.add(battingOverlay);
        overlays.add(wicketsOverlay);
        overlays.add(sixesOverlay);
        overlays.add(runsOverlay);
        overlays.add(bowlerOverlay);
        overlays.add(predictedOverlay);
        overlays.add(batterOverlay);
        overlays.add(extrasOverlay);
        overlays.add(touchOverlay);
        overlays.add(teamOverlay);
        overlays.add(headerOverlay);

    }

    public void refresh() {
        if (headerOverlay != null) {
            headerOverlay.showBowlerInfo();
        }
    }

    public void drawBase(Canvas c) {

    }

    /**
     * Zero or negative counts are ignored, so both distance overlays keep their previous value.
     */
    public void setLegalBalls(int lb) {
        if (lb > 0) {
            if (wicketsOverlay != null) {
                wicketsOverlay.setDistance(lb);
            }
            if (extrasOverlay != null) {
                extrasOverlay.setDistance(lb);
            }
        }
    }

    /**
     * Same as animate except that the time overlay is only checked for dismissal, not counted
     * down.
     */
    public void tick(long gameTime, Handler updateHandler) {
        if (teamOverlay != null) {
            teamOverlay.shouldDismiss(gameTime);
        }
        if (headerOverlay != null) {
            headerOverlay.shouldDismiss(gameTime);
        }
        if (battingOverlay != null) {
            battingOverlay.shouldDismiss(gameTime);
        }
    }

    public void drawAll(Canvas c) {
        if (c != null) {
            for (Object overlay : overlays) {
                OverlayWindow overlayWindow = (OverlayWindow)overlay;
                if (overlayWindow != null) {
                    overlayWindow.draw(c);
                }
            }
        }
    }

    /**
     * The constructor already registers every enabled overlay. Pair this with removeObservers when
     * re-attaching to a tracker.
     */
    public void addObservers(ScoreTracker sTracker) {
        for (int i=0; i<overlays.size(); i++) {
            OverlayWindow overlayWindow = (OverlayWindow)overlays.get(i);
            if (overlayWindow != null) {
                sTracker.addObserver(overlayWindow);
            }
        }
    }

    public void removeObservers(ScoreTracker sTracker) {
        for (int i=0; i<overlays.size(); i++) {
            OverlayWindow overlayWindow = (OverlayWindow)overlays.get(i);
            if (overlayWindow != null) {
                sTracker.deleteObserver(overlayWindow);
            }
        }
    }

    /**
     * Passes the touch to the overlay's own handler; isTouchingTouchOverlay only tests the bounds.
     */
    public boolean isTouchingClick(float x, float y) {
        return touchOverlay != null && touchOverlay.handleTouch(x, y);
    }

    public boolean isTouchingTouchOverlay(float x, float y) {
        return (touchOverlay != null && touchOverlay.contains(x, y));
    }

    /**
     * Only the wickets, header, time and sixes overlays count as hit targets.
     */
    public boolean hitTestAny(float x, float y) {

        return (wicketsOverlay != null && wicketsOverlay.contains(x, y)
                || headerOverlay != null && headerOverlay.contains(x, y)
                || battingOverlay != null && battingOverlay.contains(x, y)
                || sixesOverlay != null && sixesOverlay.contains(x, y));

    }

    public void animate(long gameTime, Handler updateHandler) {
        if (teamOverlay != null) {
            teamOverlay.shouldDismiss(gameTime);
        }
        if (battingOverlay != null) {
            battingOverlay.countDown(gameTime);
        }
        if (headerOverlay != null) {
            headerOverlay.shouldDismiss(gameTime);
        }
    }

    public boolean isDisabled() {
        return false;
    }

    public void reset() {
        for (Object overlay : overlays) {
            OverlayWindow overlayWindow = (OverlayWindow)overlay;
            if (overlayWindow != null) {
                overlayWindow.update2();
                overlayWindow.refresh();
            }
        }
    }

    /**
     * Top-left of the free area below the header and right of the team panel. For example, header
     * height 40.7 and team width 120.9 give (120, 40), because the casts truncate.
     */
    public PointF getOriginPoint() {
        int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
        int leftX = (teamOverlay == null) ? 0 : (int)teamOverlay.getBounds().width();
        return new PointF(leftX, topY);
    }
}
