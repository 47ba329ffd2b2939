/*
 * Builds a five-bowler attack in the database, decides which bowler bowls each over, picks the
 * kind of ball they deliver and adjusts their form after each ball. resetBowlers clears the store,
 * inserts bowlers from the random creators and fills bowlerIds with the bowling order.
 * selectCurrentBowler then loads the bowler for the current over from that order into
 * currentBowler. recordDelivery and chooseBallType both act on currentBowler, so a selection must
 * have run first. In practice mode a single fixed bowler is used and recordDelivery changes
 * nothing.
 */
package com.hookedonplay.smashandslogcricket.scoring;

import android.content.Context;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.ballpath.BallType;
import com.hookedonplay.smashandslogcricket.storage.BallEvent;
import com.hookedonplay.smashandslogcricket.storage.Bowler;
import com.hookedonplay.smashandslogcricket.storage.BowlerDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BowlerManager {
    private Context context;

    /**
     * Database access for bowler rows, opened and closed around each group of calls, except that
     * the random creators expect it to be open already.
     */
    private BowlerDao store;
    /**
     * The bowler for the current over. selectCurrentBowler replaces it, and resetBowlers also uses
     * it briefly to hold each new bowler.
     */
    private Bowler currentBowler;
    /**
     * Bowler ids in bowling order, one entry per over in the cycle, and ids may repeat. Only
     * resetBowlers assigns it, so selectCurrentBowler needs a reset first.
     */
    private ArrayList bowlerIds;
    /**
     * When not null, chooseBallType returns this instead of its random choice.
     */
    private BallType overrideBallType;
    /**
     * The ball type most recently returned by chooseBallType, null until it first runs.
     */
    private BallType lastBallType;
    /**
     * Only stored and returned here, and false from construction.
     */
    private boolean pendingReset;

    public BowlerManager(Context context) {
        this.context = context;
        store = new BowlerDao(this.context);
        pendingReset = false;
    }

    /**
     * Writes the bowler's current fields back, opening and closing the store around the single
     * update.
     */
    private void saveBowler(Bowler bowler) {
        store.open();
        store.updateBowler(bowler);
        store.close();
    }

    /**
     * Draws one of ten equally likely fast-bowler profiles: results 0 to 8 each overwrite name,
     * skill and speed, while 9 keeps the defaults set above. Form always starts at 0.5. The bowler
     * is inserted through store, which resetBowlers has already opened, and the id is read from
     * the object that insertBowler returns.
     */
    private Bowler createRandomFastBowler() {
        Bowler bowler = new Bowler();

        bowler.type = BowlerType.BOWLER_FAST;
        bowler.speed = 0.88f;
        bowler.form = 0.5f;

        bowler.name = ("D Lilley");
        bowler.skill = 0.89f;

        Random rand = new Random();
        int randomInt = rand.nextInt(10);

        if (randomInt == 1) {
            bowler.name = ("C Welsh");
            bowler.skill = 0.77f;
            bowler.speed = 0.86f;
        } else if (randomInt == 0) {
            bowler.name = ("A Donaldson");
            bowler.skill = 0.60f;
            bowler.speed = 0.91f;
        } else if (randomInt == 2) {
            bowler.name = ("D Stain");
            bowler.skill = 0.80f;
            bowler.speed = 0.93f;
        } else if (randomInt == 3) {
            bowler.name = ("P Saddle");
            bowler.skill = 0.40f;
            bowler.speed = 0.80f;
        } else if (randomInt == 4) {
            bowler.name = ("R Hadley");
            bowler.skill = 0.99f;
            bowler.speed = 0.72f;
        } else if (randomInt == 5) {
            bowler.name = ("S Board");
            bowler.skill = 0.43f;
            bowler.speed = 0.80f;
        } else if (randomInt == 6) {
            bowler.name = ("J Hazewood");
            bowler.skill = 0.73f;
            bowler.speed = 0.80f;
        } else if (randomInt == 7) {
            bowler.name = ("V Philanda");
            bowler.skill = 0.83f;
            bowler.speed = 0.77f;
        } else if (randomInt == 8) {
            bowler.name = ("J Andersoon");
            bowler.skill = 0.88f;
            bowler.speed = 0.72f;
        }

        bowler = store.insertBowler(bowler);

        return bowler;
    }

    /**
     * Same scheme as createRandomFastBowler but with eleven outcomes. Results 0 to 9 pick a listed
     * profile and 10 keeps the default one, so each profile has a one in eleven chance.
     */
    private Bowler createRandomFastBowlerAlt() {
        Bowler bowler = new Bowler();

        bowler.type = BowlerType.BOWLER_FAST;
        bowler.speed = 0.90f;
        bowler.form = 0.5f;

        bowler.name = ("M Johnston");
        bowler.skill = 0.75f;

        Random rand = new Random();
        int randomInt = rand.nextInt(11);

        if (randomInt == 0) {
            bowler.name = ("M Holden");
            bowler.skill = 0.65f;
            bowler.speed = 0.88f;
        } else if (randomInt == 1) {
            bowler.name = ("P Patterson");
            bowler.skill = 0.95f;
            bowler.speed = 0.75f;
        } else if (randomInt == 2) {
            bowler.name = ("F Flintstone");
            bowler.skill = 0.42f;
            bowler.speed = 0.78f;
        } else if (randomInt == 3) {
            bowler.name = ("B Leigh");
            bowler.skill = 0.70f;
            bowler.speed = 0.92f;
        } else if (randomInt == 4) {
            bowler.name = ("M Merkel");
            bowler.skill = 0.66f;
            bowler.speed = 0.81f;
        } else if (randomInt == 5) {
            bowler.name = ("K Reach");
            bowler.skill = 0.61f;
            bowler.speed = 0.88f;
        } else if (randomInt == 6) {
            bowler.name = ("I Sharma");
            bowler.skill = 0.71f;
            bowler.speed = 0.79f;
        } else if (randomInt == 7) {
            bowler.name = ("T Bolt");
            bowler.skill = 0.67f;
            bowler.speed = 0.72f;
        } else if (randomInt == 8) {
            bowler.name = ("T Southe");
            bowler.skill = 0.77f;
            bowler.speed = 0.75f;
        } else if (randomInt == 9) {
            bowler.name = ("S Finny");
            bowler.skill = 0.70f;
            bowler.speed = 0.73f;
        }

        bowler = store.insertBowler(bowler);

        return bowler;
    }


    /**
     * Thirteen medium-pace outcomes: 0 to 11 choose a listed profile and 12 keeps the defaults.
     * The type is BOWLER_MEDIUM, which chooseBallType gives the fast base ball type.
     */
    private Bowler createRandomMediumBowler() {
        Bowler bowler = new Bowler();
        bowler.type = BowlerType.BOWLER_MEDIUM;
        bowler.speed = 0.63f;
        bowler.form = 0.5f;

        bowler.name = ("S Barnes");
        bowler.skill = 0.95f;

        Random rand = new Random();
        int randomInt = rand.nextInt(13);

        if (randomInt == 0) {
            bowler.name = ("R Punting");
            bowler.skill = 0.15f;
            bowler.speed = 0.48f;
        } else if (randomInt == 1) {
            bowler.name = ("M Hussey");
            bowler.skill = 0.20f;
            bowler.speed = 0.51f;
        } else if (randomInt == 2) {
            bowler.name = ("C MacKay");
            bowler.skill = 0.61f;
            bowler.speed = 0.67f;
        } else if (randomInt == 3) {
            bowler.name = ("D Summy");
            bowler.skill = 0.65f;
            bowler.speed = 0.72f;
        } else if (randomInt == 4) {
            bowler.name = ("I Bothum");
            bowler.skill = 0.85f;
            bowler.speed = 0.74f;
        } else if (randomInt == 5) {
            bowler.name = ("L Write");
            bowler.skill = 0.35f;
            bowler.speed = 0.64f;
        } else if (randomInt == 6) {
            bowler.name = ("A DeVille");
            bowler.skill = 0.15f;
            bowler.speed = 0.61f;
        } else if (randomInt == 7) {
            bowler.name = ("R Boopara");
            bowler.skill = 0.30f;
            bowler.speed = 0.63f;
        } else if (randomInt == 8) {
            bowler.name = ("Y Araphat");
            bowler.skill = 0.70f;
            bowler.speed = 0.73f;
        } else if (randomInt == 9) {
            bowler.name = ("A Russel");
            bowler.skill = 0.55f;
            bowler.speed = 0.69f;
        } else if (randomInt == 10) {
            bowler.name = ("K Bollard");
            bowler.skill = 0.52f;
            bowler.speed = 0.65f;
        } else if (randomInt == 11) {
            bowler.name = ("S Gangooly");
            bowler.skill = 0.32f;
            bowler.speed = 0.61f;
        }

        bowler = store.insertBowler(bowler);

        return bowler;
    }

    /**
     * Twelve off-spin outcomes: 0 to 10 choose a listed profile and 11 keeps the default set
     * above.
     */
    private Bowler createRandomOffSpinBowler() {
        Bowler bowler = new Bowler();

        bowler.setId(0);
        bowler.name = ("C Gale");
        bowler.type = BowlerType.BOWLER_OFF_SPIN;
        bowler.skill = 0.28f;
        bowler.speed = 0.53f;
        bowler.form = 0.5f;

        Random rand = new Random();
        int randomInt = rand.nextInt(12);

        if (randomInt == 0) {
            bowler.name = ("N Lion");
            bowler.skill = 0.62f;
            bowler.speed = 0.49f;
        } else if (randomInt == 1) {
            bowler.name = ("H Sing");
            bowler.skill = 0.69f;
            bowler.speed = 0.48f;
        } else if (randomInt == 2) {
            bowler.name = ("G Maxwall");
            bowler.skill = 0.21f;
            bowler.speed = 0.55f;
        } else if (randomInt == 3) {
            bowler.name = ("S Afredi");
            bowler.skill = 0.32f;
            bowler.speed = 0.62f;
        } else if (randomInt == 4) {
            bowler.name = ("V Richard");
            bowler.skill = 0.38f;
            bowler.speed = 0.53f;
        } else if (randomInt == 5) {
            bowler.name = ("K Peterson");
            bowler.skill = 0.16f;
            bowler.speed = 0.51f;
        } else if (randomInt == 6) {
            bowler.name = ("R Ashwon");
            bowler.skill = 0.68f;
            bowler.speed = 0.57f;
        } else if (randomInt == 7) {
            bowler.name = ("S Ben");
            bowler.skill = 0.58f;
            bowler.speed = 0.52f;
        } else if (randomInt == 8) {
            bowler.name = ("V Sahwag");
            bowler.skill = 0.28f;
            bowler.speed = 0.54f;
        } else if (randomInt == 9) {
            bowler.name = ("JP Duminee");
            bowler.skill = 0.38f;
            bowler.speed = 0.51f;
        } else if (randomInt == 10) {
            bowler.name = ("S Nerine");
            bowler.skill = 0.78f;
            bowler.speed = 0.58f;
        }

        bowler = store.insertBowler(bowler);

        return bowler;
    }

    /**
     * Ten leg-spin outcomes: 0 to 8 choose a listed profile and 9 keeps the default set above.
     */
    private Bowler createRandomLegSpinBowler() {
        Bowler bowler = new Bowler();

        bowler.setId(0);
        bowler.name = ("S Warned");
        bowler.skill = 0.95f;
        bowler.speed = 0.48f;
        bowler.form = 0.5f;
        bowler.type = BowlerType.BOWLER_LEG_SPIN;

        Random rand = new Random();
        int randomInt = rand.nextInt(10);

        if (randomInt == 0) {
            bowler.name = ("A Qadear");
            bowler.skill = 0.65f;
            bowler.speed = 0.52f;
        } else if (randomInt == 1) {
            bowler.name = ("S McGill");
            bowler.skill = 0.40f;
            bowler.speed = 0.54f;
        } else if (randomInt == 2) {
            bowler.name = ("I Tahair");
            bowler.skill = 0.38f;
            bowler.speed = 0.58f;
        } else if (randomInt == 3) {
            bowler.name = ("M Tailor");
            bowler.skill = 0.05f;
            bowler.speed = 0.44f;
        } else if (randomInt == 4) {
            bowler.name = ("A Krumble");
            bowler.skill = 0.70f;
            bowler.speed = 0.49f;
        } else if (randomInt == 5) {
            bowler.name = ("S Smyth");
            bowler.skill = 0.20f;
            bowler.speed = 0.52f;
        } else if (randomInt == 6) {
            bowler.name = ("A Zamper");
            bowler.skill = 0.64f;
            bowler.speed = 0.51f;
        } else if (randomInt == 7) {
            bowler.name = ("D Caneria");
            bowler.skill = 0.71f;
            bowler.speed = 0.54f;
        } else if (randomInt == 8) {
            bowler.name = ("A Mishra");
            bowler.skill = 0.64f;
            bowler.speed = 0.56f;
        }

        bowler = store.insertBowler(bowler);

        return bowler;
    }

    /**
     * Null until a reset or selection has loaded a bowler.
     */
    public Bowler getCurrentBowler() {
        return currentBowler;
    }

    /**
     * Adjusts the current bowler's form from one ball's outcome and saves it, except in practice
     * mode. A wicket adds 0.35 whatever the runs. Otherwise 0 to 3 runs raise form by 0.1, 0.05,
     * 0.02 and 0.01, a four lowers it by 0.02, a six lowers it by 0.04, and any other run value
     * leaves it unchanged. For example form 0.8 plus a wicket gives 1.15, which the clamp below
     * cuts to 1.0.
     */
    public void recordDelivery(BallEvent ballEvent, boolean bonusRuns) {
        // Checked before the practice test, so even practice calls need a selected bowler.
        if (currentBowler == null) {
            throw new IllegalStateException("Current bowler has not been set in bowler manager");
        }

        if (!GameSettings.isPractice()) {
            if (ballEvent.wicket != 0) {
                currentBowler.form = currentBowler.form + 0.35f;
            } else {
                switch (ballEvent.runs) {
                    case 0:
                        currentBowler.form = currentBowler.form + 0.1f;
                        break;
                    case 1:
                        currentBowler.form = currentBowler.form + 0.05f;
                        break;
                    case 2:
                        currentBowler.form = currentBowler.form + 0.02f;
                        break;
                    case 3:
                        currentBowler.form = currentBowler.form + 0.01f;
                        break;
                    case 4:
                        currentBowler.form = currentBowler.form - 0.02f;
                        break;
                    case 6:
                        currentBowler.form = currentBowler.form - 0.04f;
                        break;
                }
            }

            // Keeps form within 0 to 1 after the step above.
            if (currentBowler.form < 0.0) {
                currentBowler.form = 0.0f;
            }
            if (currentBowler.form > 1.0) {
                currentBowler.form = 1.0f;
            }

            // Each ball flagged with bonusRuns takes 0.001 off the bowler's speed, and this is
            // saved along with the form.
            if (bonusRuns) {
                currentBowler.speed = (float) (currentBowler.speed - 0.001);
            }

            // Saved on every non-practice ball, so later loads through selectCurrentBowler see the
            // new form and speed.
            saveBowler(currentBowler);
        }
    }

    /**
     * Passing null returns chooseBallType to random ball types.
     */
    public void setOverrideBallType(BallType ballType) {
        this.overrideBallType = ballType;
    }

    /**
     * Replaces every stored bowler with a new attack and rebuilds the bowling order, then selects
     * the bowler for the current over. With randomAttack the order is fifty random picks;
     * otherwise it depends on the ball limit.
     */
    public void resetBowlers(boolean randomAttack) {
        Bowler bowler;
        store.open();
        // Everything is deleted first, so ids from an earlier attack are no longer found.
        store.deleteAll();
        // Practice uses one fixed bowler, so the order list has a single id and every over
        // resolves to it.
        if (GameSettings.isPractice()) {
            bowler = new Bowler();
            bowler.name = ("Automated Practice");
            bowler.type = BowlerType.BOWLER_FAST;
            bowler.skill = 0.5f;
            bowler.speed = 0.8f;
            bowler.form = 0.5f;

            currentBowler = store.insertBowler(bowler);
            bowlerIds = new ArrayList();
            bowlerIds.add(currentBowler.getId());
            selectCurrentBowler();
        } else {
            // One bowler from each creator goes into a fixed slot from 0 to 4: two fast, one
            // medium, one leg spin and one off spin. The creators need the store opened above.
            int[] idArray = new int[5];
            currentBowler = createRandomFastBowler();
            idArray[0] = currentBowler.getId();
            currentBowler = createRandomFastBowlerAlt();
            idArray[1] = currentBowler.getId();
            currentBowler = createRandomMediumBowler();
            idArray[2] = currentBowler.getId();
            currentBowler = createRandomLegSpinBowler();
            idArray[3] = currentBowler.getId();
            currentBowler = createRandomOffSpinBowler();
            idArray[4] = currentBowler.getId();

            // Closed after the five inserts; selectCurrentBowler reopens it.
            store.close();

            bowlerIds = new ArrayList();
            if (randomAttack) {
                int lastIndex = -1;

                // Never let the same bowler bowl two overs in a row
                for (int i = 0; i < 50; i++) {
                    Random rand = new Random();
                    int randomInt = rand.nextInt(idArray.length);
                    // A repeated pick undoes the increment with i--, so the list always ends with
                    // exactly 50 ids and no two neighbours are equal.
                    if (randomInt == lastIndex) {
                        i--;
                    } else {
                        bowlerIds.add(idArray[randomInt]);
                        lastIndex = randomInt;
                    }
                }
            } else {
                // A ball limit from 1 to 60 gives each of the five bowlers one over in slot order.
                // Any other value, including 0, gives a ten-over cycle of slots 0, 1, 0, 1, 2, 3,
                // 4, 3, 4, 2, in which the two fast bowlers open.
                int overs = GameSettings.getBallLimit();
                if (overs > 0 && overs <= 60) {
                    for (int c = 0; c < 5; c++) {
                        bowlerIds.add(idArray[c]);
                    }
                } else {
                    bowlerIds.add(idArray[0]);
                    bowlerIds.add(idArray[1]);
                    bowlerIds.add(idArray[0]);
                    bowlerIds.add(idArray[1]);
                    bowlerIds.add(idArray[2]);
                    bowlerIds.add(idArray[3]);
                    bowlerIds.add(idArray[4]);
                    bowlerIds.add(idArray[3]);
                    bowlerIds.add(idArray[4]);
                    bowlerIds.add(idArray[2]);
                }
            }
            // Picks the bowler for the current over from the new order.
            selectCurrentBowler();
        }
    }

    /**
     * Reads the stored bowlers with no selection, within one open and close of the store.
     */
    public List loadBowlers() {
        List bowlers;

        store.open();

        bowlers = store.getBowlers(null, null);

        store.close();

        return bowlers;
    }

    public void setPendingReset(boolean pending) {
        pendingReset = pending;
    }

    /**
     * Loads the bowler for the over in progress. Overs bowled is the engine's ball count divided
     * by 6, or 0 when GameActivity has no engine, and the order list is indexed modulo its size so
     * it cycles. For example 14 balls give over 2, and with the ten-entry order that is slot 2,
     * the medium bowler. If no row has that id, currentBowler keeps its previous value.
     */
    public void selectCurrentBowler() {
        List bowlers;
        int oversBowled = 0;
        if (GameActivity.gameEngine != null) {
            oversBowled = GameActivity.gameEngine.getScoreState().getBallCount() / 6;
        }
        store.open();
        // The bowler changes every over, cycling through the attack
        int bowlerIndex = oversBowled % bowlerIds.size();

        // The id goes in as a string argument bound to the ? in the selection.
        String[] selArgs = {"" + bowlerIds.get(bowlerIndex)};
        bowlers = store.getBowlers("(_id=?)", selArgs);
        store.close();
        if (bowlers.size() > 0) {
            currentBowler = (Bowler) bowlers.get(0);
        }
    }

    /**
     * Picks the next ball type from a six-constant range that starts at a base ball type for the
     * bowler type. Leg spin and off spin have their own bases, and every other type starts from
     * BALLTYPE_FAST_FULL_OFFSIDE. A random offset of 0 to 5 is added to the base ordinal. A
     * current bowler must be set.
     */
    public BallType chooseBallType() {
        Random rand = new Random();
        BallType ballType = BallType.BALLTYPE_FAST_FULL_OFFSIDE;
        int ballTypeOrdinal = 0;
        int ballVariation = 6;
        BowlerType bowlerType = getCurrentBowler().type;

        if (BowlerType.BOWLER_LEG_SPIN.equals(bowlerType)) {
            ballType = BallType.BALLTYPE_LEG_SPIN_LENGTH_STUMPS;
        } else if (BowlerType.BOWLER_OFF_SPIN.equals(bowlerType)) {
            ballType = BallType.BALLTYPE_OFF_SPIN_LENGTH_STUMPS;
        } else if (BowlerType.BOWLER_FAST.equals(bowlerType)) {
            ballType = BallType.BALLTYPE_FAST_FULL_OFFSIDE;
        }

        ballTypeOrdinal = ballType.ordinal();

        // Pick one of the six ball types following the bowler type's first ball type
        ballType = BallType.values()[ballTypeOrdinal + rand.nextInt(ballVariation)];

        // The random draw still happens, but a set override replaces its result.
        if (overrideBallType != null) {
            ballType = overrideBallType;
        }

        Log.v("BowlerManager", "Bowling Random ball : " + ballType.getLabel());
        // Kept so getLastBallType can report the ball just chosen, whether override or random.
        lastBallType = ballType;
        return ballType;
    }

    public boolean isPendingReset() {
        return pendingReset;
    }

    public BallType getLastBallType() {
        return lastBallType;
    }

    public BallType getOverrideBallType() {
        return overrideBallType;
    }
}
