/*
 * Runs the main menu screen. It builds or restores one fragment per menu page in a shared
 * container, and its public handlers, each taking the clicked View, swap between those pages and
 * slide the header and footer away for some pages. Game-mode buttons either start GameLoadActivity
 * with extras describing the mode or, when InAppPurchaseHelper reports the mode locked, show the
 * in-app purchase page instead. PlayServicesHelper is connected in onStart and disconnected in
 * onStop, and its connection callbacks arrive here, switching the footer login buttons and
 * flushing pending achievements. The static currentScreen tag records the visible page so back
 * navigation knows where it is.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameLoadActivity;
import com.hookedonplay.smashandslogcricket.app.GameStyle;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.audio.SoundManager;
import com.hookedonplay.smashandslogcricket.storage.Achievement;
import com.hookedonplay.smashandslogcricket.storage.AchievementDao;

import java.util.Iterator;
import java.util.List;

/* 
 * Activity for the main screen of the app.
 */

public class MainmenuActivity extends Activity implements
		com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Tag of the page last shown by showFragment. It is static, so it outlives a recreated
	 * activity, and onCreate sets it to the body tag when it is null or empty so onBackPressed
	 * always has a value to compare.
	 */
	private static String currentScreen;
	/**
	 * Public and static, and replaced with a new SettingsManager on every onCreate.
	 */
	public static SettingsManager settings;
	public SoundManager soundPlayer;

	private static final String LOGTAG = "MainmenuActivity";
	
	/**
	 * When true, onCreate installs StrictMode thread and VM policies that log disk, network,
	 * leaked SQLite and leaked closable objects.
	 */
	public static boolean strictMode = false;
	
	/**
	 * The five menu pages are all added to R.id.containerBody in onCreate, and showFragment leaves
	 * only the requested one shown.
	 */
	private MenuBodyFragment mainFragment;
	private MenuAboutFragment aboutFragment;
	private MenuOptionsFragment optionsFragment;
	private MenuInAppFragment inAppFragment;
	private MenuStatsFragment statsFragment;

	/**
	 * Stays null when its constructor throws in onCreate; the handlers that check for null then do
	 * nothing.
	 */
	private InAppPurchaseHelper billing;
	/**
	 * Created in onCreate after the fragments; onStart, onStop, onActivityResult and the
	 * connection callbacks forward to it.
	 */
	private PlayServicesHelper playServices;

	/**
	 * Show another fragment in the main area of the screen
	 * 
	 * @param showFragment
	 *            Fragment to be shown
	 */
	private void showFragment(Fragment showFragment, String logTag) {
		// When hideLoginDialogIfShown reports that a dialog was shown, this call only dismisses it
		// and the page does not change.
		if (!mainFragment.hideLoginDialogIfShown(true)) {
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			// Every page but the target is hidden in one transaction. The target instead gets its
			// entry animation or refresh, so showing the current page again replays it.
			if (mainFragment != showFragment) {
				fragmentTransaction.hide(mainFragment);
			} else {
				mainFragment.animateMenuButtons(mainFragment.getView());
			}
			if (aboutFragment != showFragment) {
				fragmentTransaction.hide(aboutFragment);
			} else {
				aboutFragment.showVersion();
				aboutFragment.startHomeAnimation();
			}
			if (optionsFragment != showFragment) {
				fragmentTransaction.hide(optionsFragment);
			} else {
				optionsFragment.startHomeAnimation();
				optionsFragment.refreshOptions();
			}
			if (inAppFragment != showFragment) {
				fragmentTransaction.hide(inAppFragment);
			} else {
				inAppFragment.startHomeAnimation();
			}
			if (statsFragment != showFragment) {
				fragmentTransaction.hide(statsFragment);
			} else {
				statsFragment.startHomeAnimation();
			}
			fragmentTransaction.show(showFragment);
			fragmentTransaction.commit();
			// onBackPressed compares this tag with the body tag to choose between closing submenus
			// and going home.
			currentScreen = logTag;
		}
	}

	/**
	 * manage fading out header and footer when displaying a modal screen
	 * 
	 * @param visible
	 *            Make header and footer visible
	 * @param animate
	 *            Allow the header to be hidden when not visible
	 */
	private void setHeaderFooterVisible(boolean visible, boolean animate) {
		// The header is hidden with a slide only when visible is false and animate is true. The
		// else branch covers the other three combinations, so with animate false the header is
		// shown even when visible is false.
		final MenuHeaderFragment headerFragment = (MenuHeaderFragment) getFragmentManager()
				.findFragmentById(R.id.fragmentHeader);
		FragmentTransaction headerTransaction = getFragmentManager()
				.beginTransaction();
		if (!visible && animate) {
			headerTransaction.setCustomAnimations(
					R.anim.anim_frag_show_slidedown,
					R.anim.anim_frag_hide_slideup);
			headerTransaction.hide(headerFragment);
		} else if (visible || !animate) {
			headerTransaction.setCustomAnimations(
					R.anim.anim_frag_show_slidedown,
					R.anim.anim_frag_hide_slideup);
			headerTransaction.show(headerFragment);
		}
		headerTransaction.commit();
		// The footer follows visible alone, sliding in or out whatever animate says.
		final MenuFooterFragment footerFragment = (MenuFooterFragment) getFragmentManager()
				.findFragmentById(R.id.fragmentFooter);
		FragmentTransaction footerTransaction = getFragmentManager()
				.beginTransaction();
		if (visible) {
			footerTransaction.setCustomAnimations(
					R.anim.anim_frag_show_slideup,
					R.anim.anim_frag_show_slideup);
			footerTransaction.show(footerFragment);
		} else {
			footerTransaction.setCustomAnimations(
					R.anim.anim_frag_hide_slidedown,
					R.anim.anim_frag_hide_slidedown);
			footerTransaction.hide(footerFragment);
		}
		footerTransaction.commit();
	}

	/**
	 * Passes animate false, so only the footer really changes. For example, setMenuVisible(false)
	 * on the about and options pages hides the footer but leaves the header showing.
	 */
	private void setMenuVisible(boolean visible) {
		setHeaderFooterVisible(visible, false);
	}

	/**
	 * Same as tapping home.
	 */
	public void OnMainMenu(View view) {
		OnClickHome(view);
	}

	/**
	 * Spins the pressed icon, switches to the about page and hides the footer. It starts the
	 * letter and credit animations only after the page has been shown.
	 */
	public void OnClickAbout(View view) {
		if (!mainFragment.hideLoginDialogIfShown(false)) {
			try {
				view.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.anim_spin));
			} catch (Resources.NotFoundException notFoundException) {
				Log.e(LOGTAG, "Animation not found in resources");
			}
			showFragment(aboutFragment, MenuAboutFragment.getFragmentTag());
			setMenuVisible(false);
			aboutFragment.playLetterAnimations();
			aboutFragment.startCredits();
		}
	}

	/**
	 * The shake is cosmetic: a missing animation is logged and the feedback email is still sent.
	 */
	public void OnEmailUs(View view) {
		try {
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.anim_shake));
		} catch (Resources.NotFoundException notFoundException) {
			Log.e(LOGTAG, "Animation not found in resources");
		}
		GenericFunctions.sendFeedbackEmail(this);
	}

	/**
	 * Home is ignored while any of the other four pages reports isAnimating. When it goes ahead,
	 * setMenuVisible(true) brings the footer back.
	 */
	public void OnClickHome(View view) {
		if (!mainFragment.hideLoginDialogIfShown(true)) {
			if (!optionsFragment.isAnimating()
					&& !aboutFragment.isAnimating() && !inAppFragment.isAnimating()
					&& !statsFragment.isAnimating()) {
				showFragment(mainFragment, MenuBodyFragment.getLogTag());
				setMenuVisible(true);
			}
		}
	}

	/**
	 * Does nothing.
	 */
	public void OnClickBackground(View view) {
	}

	/**
	 * Forwards to the billing helper, or does nothing when billing could not be created.
	 */
	public void OnPurchase(View view) {
		if (billing != null) {
			billing.OnPurchase(view);
		}
	}

	/**
	 * OnClickInnings and OnClickBack run the same toggle, so Back reverses whatever the innings
	 * button opened.
	 */
	public void OnClickInnings(View view) {
		mainFragment.toggleInningsMenu();
		mainFragment.animateMenuButtons(mainFragment.getView());
	}


	public void OnClickBack(View view) {
		mainFragment.toggleInningsMenu();
		mainFragment.animateMenuButtons(mainFragment.getView());
	}


	/**
	 * The style is sent as an extra keyed by the GameStyle name with value 1. BALLS and whether
	 * Play Services is signed in are added, and FLAG_ACTIVITY_NO_ANIMATION suppresses the window
	 * transition.
	 */
	public void OnClickInningsFive(View view) {
		Bundle extras = new Bundle();
		extras.putInt(GameStyle.GAME_SINGLE_INNINGS_5.toString(), 1);
		extras.putInt("BALLS", 30);
		extras.putBoolean("PLAY_SERVICES",
				playServices != null && playServices.isSignedIn());
		Intent intent = new Intent(this, GameLoadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * A locked mode does not start a game. It loads the prices of this item and of the bundle into
	 * the in-app page, shows that page and slides the header and footer away. With billing null
	 * nothing happens at all.
	 */
	public void OnClickInningsTen(View view) {
		Bundle extras;
		Intent intent;
		if (billing != null) {
			if (billing.isTenOversUnlocked()) {
				extras = new Bundle();
				extras.putInt(GameStyle.GAME_SINGLE_INNINGS_10.toString(), 1);
				extras.putInt("BALLS", 60);
				extras.putBoolean("PLAY_SERVICES",
						playServices != null && playServices.isSignedIn());
				intent = new Intent(this, GameLoadActivity.class);
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			} else {
				inAppFragment.setInAppItemImage(InAppItem.INAPP_10_OVER_INNINGS, billing.getPrice10Overs());
				inAppFragment.setInAppItemImage(InAppItem.INAPP_GAME_BUNDLE, billing.getPriceGamePack());
				showFragment(inAppFragment, MenuInAppFragment.getLogTag());
				setHeaderFooterVisible(false, true);
			}
		}
	}

	public void OnClickInningsUnlimited(View view) {
		Bundle extras;
		Intent intent;
		if (billing != null) {
			if (billing.isUnlimitedUnlocked()) {
				extras = new Bundle();
				extras.putInt(GameStyle.GAME_SINGLE_INNINGS_UNLIMITED.toString(), 1);
				// -1 is sent in place of a ball count for this style.
				extras.putInt("BALLS", -1);
				extras.putBoolean("PLAY_SERVICES",
						playServices != null && playServices.isSignedIn());
				intent = new Intent(this, GameLoadActivity.class);
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			} else {
				inAppFragment.setInAppItemImage(InAppItem.INAPP_UNLIMITED_OVER_INNINGS, billing.getPriceUnlimited());
				inAppFragment.setInAppItemImage(InAppItem.INAPP_GAME_BUNDLE, billing.getPriceGamePack());
				showFragment(inAppFragment, MenuInAppFragment.getLogTag());
				setHeaderFooterVisible(false, true);
			}
		}
	}

	public void OnClickCountdown(View view) {
		mainFragment.toggleCountdownMenu();
		mainFragment.animateMenuButtons(mainFragment.getView());
	}

	/**
	 * Same unlock-or-offer flow as the innings modes, with SECONDS instead of BALLS.
	 */
	public void OnClickCountdown30(View view) {
		Bundle extras;
		Intent intent;
		if (billing.is30SecUnlocked()) {
			extras = new Bundle();
			extras.putInt(GameStyle.GAME_TIMED_30.toString(), 1);
			extras.putInt("SECONDS", 30);
			extras.putBoolean("PLAY_SERVICES",
					playServices != null && playServices.isSignedIn());
			intent = new Intent(this, GameLoadActivity.class);
			intent.putExtras(extras);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} else {
			inAppFragment.setInAppItemImage(InAppItem.INAPP_30_SEC_COUNTDOWN, billing.getPrice30Sec());
			inAppFragment.setInAppItemImage(InAppItem.INAPP_GAME_BUNDLE, billing.getPriceGamePack());
			showFragment(inAppFragment, MenuInAppFragment.getLogTag());
			setHeaderFooterVisible(false, true);
		}
	}

	/**
	 * This mode has no unlock check and always starts a game.
	 */
	public void OnClickCountdown60(View view) {
		Bundle extras;
		Intent intent;
		extras = new Bundle();
		extras.putInt(GameStyle.GAME_TIMED_60.toString(), 1);
		extras.putInt("SECONDS", 60);
		extras.putBoolean("PLAY_SERVICES",
				playServices != null && playServices.isSignedIn());
		intent = new Intent(this, GameLoadActivity.class);
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	public void OnClickCountdown120(View view) {
		Bundle extras;
		Intent intent;
		if (billing.is120SecUnlocked()) {
			extras = new Bundle();
			extras.putInt(GameStyle.GAME_TIMED_120.toString(), 1);
			extras.putInt("SECONDS", 120);
			extras.putBoolean("PLAY_SERVICES",
					playServices != null && playServices.isSignedIn());
			intent = new Intent(this, GameLoadActivity.class);
			intent.putExtras(extras);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} else {
			inAppFragment.setInAppItemImage(InAppItem.INAPP_120_SEC_COUNTDOWN, billing.getPrice120Sec());
			inAppFragment.setInAppItemImage(InAppItem.INAPP_GAME_BUNDLE, billing.getPriceGamePack());
			showFragment(inAppFragment, MenuInAppFragment.getLogTag());
			setHeaderFooterVisible(false, true);
		}
	}

	public void OnClickCountdownBack(View view) {
		mainFragment.toggleCountdownMenu();
		mainFragment.animateMenuButtons(mainFragment.getView());
	}

	/**
	 * Challenge sends neither BALLS nor SECONDS, and is skipped when the tap only closes the login
	 * dialog.
	 */
	public void OnClickChallenge(View view) {
		if (!mainFragment.hideLoginDialogIfShown(true)) {
			Bundle extras;
			Intent intent;
			extras = new Bundle();
			extras.putInt(GameStyle.GAME_CHALLENGE.toString(), 1);
			extras.putBoolean("PLAY_SERVICES",
					playServices != null && playServices.isSignedIn());
			intent = new Intent(this, GameLoadActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	/**
	 * Practice sends no PLAY_SERVICES flag and does not check the login dialog.
	 */
	public void OnClickPractice(View view) {
		Bundle extras;
		Intent intent;
		extras = new Bundle();
		extras.putInt(GameStyle.GAME_PRACTICE.toString(), 1);
		intent = new Intent(this, GameLoadActivity.class);
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	public void OnClickOptions(View view) {
		if (!mainFragment.hideLoginDialogIfShown(false)) {

			try {
				view.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.anim_spin));
			} catch (Resources.NotFoundException notFoundException) {
				Log.e(LOGTAG, "Animation not found in resources");
			}

			showFragment(optionsFragment, MenuOptionsFragment.getLogTag());
			setMenuVisible(false);
		}
	}

	public void OnClickSound(View view) {
		try {
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.anim_shake));
		} catch (Resources.NotFoundException notFoundException) {
			Log.e(LOGTAG, "Animation not found in resources");
		}

		// cycleSound advances the stored setting. A confirmation sound plays unless the new value
		// is mute, and the options page redraws to show the change.
		Sound newsound = settings.cycleSound();
		if (newsound != Sound.SOUND_MUTE) {
			soundPlayer.playSound(11);
		}
		optionsFragment.refreshOptions();
	}

	public void OnClickScoreFormat(View view) {
		try {
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.anim_shake));
		} catch (Resources.NotFoundException notFoundException) {
			Log.e(LOGTAG, "Animation not found in resources");
		}
		// The stored format is advanced first, so the redraw shows the new value.
		settings.cycleScoreFormat();
		optionsFragment.refreshOptions();
	}

	public void OnClickVibrate(View view) {
		try {
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.anim_shake));
		} catch (Resources.NotFoundException notFoundException) {
			Log.e(LOGTAG, "Animation not found in resources");
		}

		// A vibration confirms the change only when vibration has just been switched on.
		Vibrate newVibrate = settings.toggleVibrate();
		if (newVibrate == Vibrate.VIBRATE_ON) {
			GenericFunctions.vibrate(this, 200);
		}
		optionsFragment.refreshOptions();
	}

	/**
	 * When showLeaderboards returns false the login dialog is shown instead. Any exception from
	 * Play Services is logged rather than left to crash the menu.
	 */
	public void OnClickAllLeaderboards(View view) {

		if (!mainFragment.hideLoginDialogIfShown(false)) {
			if (playServices != null) {
				try {
					view.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.anim_spin));
				} catch (Resources.NotFoundException notFoundException) {
					Log.e(LOGTAG, "Animation not found in resources");
				}
				try {
					if (!playServices.showLeaderboards()) {
						mainFragment.setLoginDialogVisible(true);
					}
				} catch (Exception e) {
					Log.e(LOGTAG, "Unable to show leaderboards");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same flow as OnClickAllLeaderboards, for achievements.
	 */
	public void OnClickAchievements(View view) {

		if (!mainFragment.hideLoginDialogIfShown(false)) {
			if (playServices != null) {
				try {
					view.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.anim_spin));
				} catch (Resources.NotFoundException notFoundException) {
					Log.e(LOGTAG, "Animation not found in resources");
				}
				try {
					if (!playServices.showAchievements()) {
						mainFragment.setLoginDialogVisible(true);
					}
				} catch (Exception e) {
					Log.e(LOGTAG, "Unable to show achievements");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stats are refreshed before the page is shown, then the header and footer slide away.
	 */
	public void OnClickShowStats(View view) {

		if (!mainFragment.hideLoginDialogIfShown(false)) {
			try {
				view.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.anim_spin));
			} catch (Resources.NotFoundException notFoundException) {
				Log.e(LOGTAG, "Animation not found in resources");
			}
			statsFragment.updateStats();
			showFragment(statsFragment, MenuStatsFragment.getFragmentTag());
			setHeaderFooterVisible(false, true);
		}
	}

	/**
	 * A tap that closes the login dialog still goes on to sign in. After signIn the footer keeps
	 * the login button only while isSignedIn still reports false; onConnected hides it once the
	 * connection completes.
	 */
	public void OnPlayServicesLogin(View view) {
		Log.e(LOGTAG, "OnPlayServicesLogin");
		if (mainFragment.hideLoginDialogIfShown(true)) {
			Log.v(LOGTAG, "Closing play services login dialog");
		}
		if (playServices != null) {

			MenuFooterFragment footerFragment = (MenuFooterFragment) getFragmentManager()
					.findFragmentById(R.id.fragmentFooter);

			if (playServices.isSignedIn()) {
				Log.e(LOGTAG, "Already signed In!");
				footerFragment.setLoginVisible(false);
			} else {
				playServices.signIn();
				footerFragment
						.setLoginVisible(!playServices.isSignedIn());
			}
		}
	}

	public void OnPlayServicesCancel(View view) {
		mainFragment.setLoginDialogVisible(false);
	}

	public void OnPlayServicesLogout(View v) {
		signOut();
	}

	/**
	 * Shows the login button again straight after signing out, which also hides logout.
	 */
	public void signOut() {
		playServices.signOut();
		((MenuFooterFragment) getFragmentManager().findFragmentById(R.id.fragmentFooter)).setLoginVisible(true);
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.v(LOGTAG, "onConnectionSuspended(): attempting to connect");
		if (playServices != null) {
			playServices.onConnectionSuspended(i);
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		Log.v(LOGTAG, "onConnected(): connected to Google APIs");
		try {
			((MenuFooterFragment) getFragmentManager().findFragmentById(R.id.fragmentFooter)).setLoginVisible(false);
			submitPendingAchievements();
		} catch (NullPointerException e) {
			Log.e(LOGTAG, "Unable to hide signin button");
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
		Log.v(LOGTAG, "onConnectionFailed(): attempting to resolve " + result);
		try {
			if (playServices != null) {
				if (playServices.onConnectionFailed(result)) {
					((MenuFooterFragment) getFragmentManager().findFragmentById(R.id.fragmentFooter)).setLoginVisible(true);
				}
			}
		} catch (NullPointerException e) {
			Log.e(LOGTAG, "Unable to show signin button");
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the innings and countdown buttons and the about version. With animate true it also
	 * runs onBackPressed, which goes home from any other page.
	 */
	public void refreshMenus(boolean animate) {
		mainFragment.updateInningsImages();
		mainFragment.updateCountdownImages();
		aboutFragment.showVersion();
		if (animate) {
			onBackPressed();
		}
	}

	/**
	 * Reads achievements that are gained but not yet processed, unlocks each on Play Services when
	 * signed in, marks it processed and saves it. At most five are handled per call: count starts
	 * at 5 and drops after each non-null entry, so the fifth one breaks the loop and the rest wait
	 * for a later call.
	 */
	public void submitPendingAchievements() {
		try {
			AchievementDao achieveDao = new AchievementDao(
					getApplicationContext());
			achieveDao.open();

			List<Achievement> achieveList = achieveDao
					.getAchievements(
							"achieve_gained!=? AND achieve_processed=?",
							new String[] { "0", "0" });
			Log.v(LOGTAG, "Found " + achieveList.size()
					+ " achievements which are awaiting processing");
			Iterator<Achievement> achieveIterator = achieveList.iterator();
			int count = 5;
			while (achieveIterator.hasNext()) {
				Achievement achieve = achieveIterator.next();
				if (achieve == null) {
					continue;
				}
				Log.v(LOGTAG, "Achievement " + achieve.type + " "
						+ achieve.value + " awaiting processing");
				// Achievement can be updated if user has already signed in
				if (playServices.isSignedIn()) {
					com.google.android.gms.games.Games.Achievements.unlock(playServices.getApiClient(),
							achieve.playServicesId);
					achieve.processed = true;
				}
				// Saved even when not signed in, and processed then keeps the value it was loaded
				// with.
				achieveDao.updateAchievement(achieve);

				if (0 >= --count) {
					break;
				}
			}
			achieveDao.close();
		} catch (Exception e) {
			Log.e(LOGTAG, "Unable to check and submit pending achievements");
			e.printStackTrace();
		}
	}

	/**
	 * Null when billing could not be created.
	 */
	public InAppPurchaseHelper getBilling() {
		return this.billing;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(LOGTAG, "onStart(): connecting");
		if (playServices != null) {
			playServices.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(LOGTAG, "onStop(): disconnecting");
		if (playServices != null) {
			playServices.disconnectIfConnected();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(LOGTAG, "MainmenuActivity created");
		setContentView(R.layout.activity_menu);

		GenericFunctions.refreshDisplay(this.getApplicationContext());

		if (strictMode) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	    			.detectDiskReads()
	                .detectDiskWrites()
	                .detectNetwork()
	                .penaltyLog()
	                .build());			
			
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				    .detectLeakedSqlLiteObjects()
				    .detectLeakedClosableObjects()
		            .penaltyLog()
		            .build());
		}

		// Runs only on a fresh launch, not when the activity is recreated, so the rate prompt is
		// set up and checked once per launch.
		if (savedInstanceState == null) {
			// Configure the prompt library and let it check its conditions
			hotchemi.android.rate.AppRate.with(this).setInstallDays(10).setLaunchTimes(12).setRemindInterval(2).setShowLaterButton(true).setDebug(false)
					.setOnClickButtonListener(new ResultLogger(this)).monitor();
			hotchemi.android.rate.AppRate.showRateDialogIfMeetsConditions(this);
		}
		
		// The settings and the screen tag are set before the fragments, because showFragment on
		// restore writes the tag and the pages may read the settings.
		soundPlayer = new SoundManager();
		soundPlayer.initialize(getBaseContext());

		settings = new SettingsManager(getApplicationContext());

		if ((currentScreen == null) || (currentScreen.isEmpty())) {
			currentScreen = MenuBodyFragment.getLogTag();
		}

		// On a fresh launch the five pages are added under their tags, with the body visible and
		// the others hidden. On recreation the framework restores them and they are found by the
		// same tags, so the tags used to add and to look up must match.
		if (savedInstanceState == null) {
			// Create the fragment layout

			getFragmentManager()
					.beginTransaction()
					.setTransitionStyle(
							R.anim.anim_bounce).commit();

			mainFragment = new MenuBodyFragment();
			getFragmentManager()
					.beginTransaction()
					.add(R.id.containerBody, mainFragment,
							MenuBodyFragment.getLogTag()).commit();

			aboutFragment = new MenuAboutFragment();
			getFragmentManager()
					.beginTransaction()
					.add(R.id.containerBody, aboutFragment,
							MenuAboutFragment.getFragmentTag()).hide(aboutFragment)
					.commit();

			optionsFragment = new MenuOptionsFragment();
			getFragmentManager()
					.beginTransaction()
					.add(R.id.containerBody, optionsFragment,
							MenuOptionsFragment.getLogTag())
					.hide(optionsFragment).commit();
			
			inAppFragment = new MenuInAppFragment();
			getFragmentManager().beginTransaction()
					.add(R.id.containerBody, inAppFragment, MenuInAppFragment.getLogTag())
					.hide(inAppFragment).commit();

			statsFragment = new MenuStatsFragment();
			getFragmentManager().beginTransaction()
					.add(R.id.containerBody, statsFragment, MenuStatsFragment.getFragmentTag())
					.hide(statsFragment).commit();
		} else {
			// get the fragment layout
			mainFragment = (MenuBodyFragment) getFragmentManager()
					.findFragmentByTag(MenuBodyFragment.getLogTag());
			aboutFragment = (MenuAboutFragment) getFragmentManager()
					.findFragmentByTag(MenuAboutFragment.getFragmentTag());
			optionsFragment = (MenuOptionsFragment) getFragmentManager()
					.findFragmentByTag(MenuOptionsFragment.getLogTag());
			inAppFragment = (MenuInAppFragment) getFragmentManager()
					.findFragmentByTag(MenuInAppFragment.getLogTag());
			statsFragment = (MenuStatsFragment) getFragmentManager()
					.findFragmentByTag(MenuStatsFragment.getFragmentTag());
			// After a restore the menu always reopens on the body page, and showFragment resets
			// currentScreen to match.
			showFragment(mainFragment, MenuBodyFragment.getLogTag());
		}

		playServices = new PlayServicesHelper(this);

		// A billing failure is tolerated: billing stays null and the menu runs without purchases.
		try {
			billing = new InAppPurchaseHelper(this);
		} catch (Exception e) {
			Log.e(LOGTAG, "Unable to create in app billing. Disabling service");
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Back first closes the login dialog. On the body page it closes an open innings or
		// countdown submenu before leaving the activity, and on any other page it goes home.
		if (!mainFragment.hideLoginDialogIfShown(true)) {
			if (MenuBodyFragment.getLogTag().compareTo(currentScreen) == 0) {
				View layout = findViewById(R.id.layoutInningsLength);
				if ((layout != null) && (layout.getVisibility() == View.VISIBLE)) {
					mainFragment.toggleInningsMenu();
					mainFragment.animateMenuButtons(mainFragment.getView());
				} else {
					layout = findViewById(R.id.layoutCountdownLength);
					if ((layout != null)
							&& (layout.getVisibility() == View.VISIBLE)) {
						mainFragment.toggleCountdownMenu();
						mainFragment
								.animateMenuButtons(mainFragment.getView());
					} else {
						super.onBackPressed();
					}
				}
			} else {
				// OnClickHome never reads its view, so null is passed.
				OnClickHome(null);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Billing gets the result first. Play Services sees it only when billing is absent or
		// reports that it did not handle the request.
		if ((billing == null)
				|| (!billing.handleActivityResult(requestCode, resultCode,
						intent))) {
			if (playServices != null) {
				playServices.onActivityResult(requestCode, resultCode, intent);
			}
		}
		
	}

}
