/*
 * Lists planets from the local database in a one-column grid and sends a tapped planet either
 * straight to MissionActivity or through an unlock flow. A planet whose count is 1 opens at once.
 * A count of 0 offers a gem purchase when the user has at least the planet's level in gems, and a
 * rewarded video otherwise. The rewarded-video callbacks share state with the selection handler
 * through selectedPlanet, lAdLoadInProgress and lRewardEarned: onRewarded stores the unlock, then
 * onRewardedVideoAdClosed opens the mission. openMission fills the planet's music video rows from
 * an encrypted raw resource when none exist, then starts the mission screen and finishes this
 * activity.
 */
package solratro.learnenglish.game.planet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.game.model.ChapterEntry;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.mission.MissionActivity;
import solratro.learnenglish.model.ItemInfo;

public class PlanetActivity extends BaseActivity  implements RewardedVideoAdListener {
	//Rewarded video ad specific
	private RewardedVideoAd rewardedVideoAd;
	/**
	 * Set in onCreate. openMission and every click handler use it, so none of them may run before
	 * onCreate.
	 */
	private LearnDatabase db;
	/**
	 * Drives the gem counter in the purchase dialog. It is kept as a field so that a second
	 * purchase or onDestroy can strip its listeners and cancel it.
	 */
	private ValueAnimator gemsAnimator;
	private Button watchVideoButton;
	/**
	 * Planet from the latest tap. The reward callbacks read it instead of a captured value, so
	 * each new tap replaces the planet a finished video will unlock.
	 */
	private ExerciseItem selectedPlanet;
	/**
	 * Created during construction on the main thread. It carries the one-second delay after the
	 * gem animation, and onDestroy clears its queue so that delayed mission launch cannot fire
	 * later.
	 */
	private Handler handler = new Handler();
	private Dialog UnlockPlanetDialog;
	/**
	 * True from a loadAd call until the loaded or failed callback. It stops onResume from stacking
	 * a second request and picks the "please wait" text on a tap.
	 */
	private boolean lAdLoadInProgress = false;
	/**
	 * Set by onRewarded and cleared by onRewardedVideoAdClosed. It decides whether closing the ad
	 * opens the mission or requests a fresh ad.
	 */
	private boolean lRewardEarned = false;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Makes sure the planet's music video rows of type 2 exist, then launches MissionActivity and
	 * finishes this activity. A failure while reading or decoding the resource is printed and the
	 * launch still goes ahead. A failure in the query or in the launch is printed and the user
	 * stays on this screen.
	 */
	private void openMission(final ExerciseItem planet) {
		try {
			List<?> missions = db.getPlanetMusicVideos(planet.getIndex(), 2);

			// Seeding runs only when the query returns null or an empty list, so once rows are
			// inserted later calls skip the resource entirely.
			if(missions == null || missions.isEmpty()) {
				//Need to decrypt the file(to read the music video questions) here
				int idPlanet = getResources().getIdentifier("raw/planet_info_" + planet.getIndex(), null, getString(R.string.packageName));
				InputStream is = getResources().openRawResource(idPlanet);
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				try {
					// Copies the stream into memory one byte at a time. An IOException is printed,
					// and whatever bytes were read still go on to decryption.
					int next = 0;
					while ((next = is.read()) != -1) {
						os.write(next);
					}

					is.close();
				} catch(IOException e) {
					e.printStackTrace();
				}

				try {

					// The key is built at run time. Two Base64 resource strings are decoded and
					// XORed byte by byte, and the result, read as a String, is the key handed to
					// AesDecryptor.
					byte[] _w1 = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
					byte[] _w2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);
					byte[] w = new byte[_w1.length];

					for(int i = 0; i < _w2.length; i++)
						w[i] = (byte)(_w1[i] ^ _w2[i]);

					String plainText = AesDecryptor.decrypt(os.toByteArray(), new String(w));

					// The decrypted text must parse as a JSON object holding a "video" array. Each
					// usable element supplies musicVideoCode, musicVideoTitle and musicVideoLink.
					JSONObject jObject = new JSONObject(plainText);
					JSONArray musicVideos = jObject.getJSONArray("video");

					List<ChapterEntry> chapters = new ArrayList<>();

					for(int j = 0; j < musicVideos.length(); j++) {

						// Elements that read as the text "null" are skipped and produce no row.
						if(!musicVideos.getString(j).equals("null")) {

							int chapterId = musicVideos.getJSONObject(j).getInt("musicVideoCode");
							String chapterTitle = musicVideos.getJSONObject(j).getString("musicVideoTitle");
							String chapterLink = musicVideos.getJSONObject(j).getString("musicVideoLink");

							// Each entry becomes a ChapterEntry for this planet with type 2, the
							// same type the lookup above queries.
							chapters.add(new ChapterEntry(chapterId, planet.getIndex(), chapterTitle, chapterLink, 2));
						}
					}

					// An exception anywhere before this call skips the insert. The next
					// openMission for this planet then finds no rows and tries the resource again.
					db.insertPlanetMusicVideos(chapters);

				} catch(Exception e) {

					e.printStackTrace();
				}
			}

			// Extras are all strings: the index as decimal text, the title, the subtitle under
			// planetImage and the image URL under planetBackground.
			Intent intent = new Intent(getApplicationContext(), MissionActivity.class);
			intent.putExtra("planetCode", String.valueOf(planet.getIndex()));
			intent.putExtra("planetName", planet.getTitle());
			intent.putExtra("planetImage", planet.getSubtitle());
			intent.putExtra("planetBackground", planet.getImageUrl());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
			// Finishing here means this list does not stay underneath the mission screen.
			finish();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Returns true if any network is connected
	private boolean isNetworkConnected() {
		// A null manager or a null network array counts as offline. Only the reported CONNECTED
		// state is checked, not whether the network reaches the internet.
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
			if (allNetworkInfo != null) {
				for (NetworkInfo info : allNetworkInfo) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds the shared video-unlock dialog and the ad object before the list, so watchVideoButton
	 * already exists when an ad callback arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.planet);
		//Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// One unlock dialog is built here and reused for every video unlock. watchVideoButton is its button,
		// and the ad callbacks update that button.
		UnlockPlanetDialog = new Dialog(PlanetActivity.this);
		UnlockPlanetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		UnlockPlanetDialog.setContentView(R.layout.planet_unlock_video_popup);
		watchVideoButton = (Button)UnlockPlanetDialog.findViewById(R.id.btnWatchVideo);
		//Rewarded video ad specific
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(PlanetActivity.this);
		rewardedVideoAd.setRewardedVideoAdListener(this);

		// An ad is requested only when online. Otherwise onResume or a video-unlock tap requests
		// one later.
		if(isNetworkConnected()) {
			rewardedVideoAd.loadAd(getString(R.string.planetUnlockAd), new AdRequest.Builder().build());
			lAdLoadInProgress = true;
		}

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		// The language starts as the number in R.string.english and is replaced by the "LANG_ID"
		// preference when that key is present.
		int langId = Integer.valueOf(getResources().getString(R.string.english));
		SharedPreferences pref = getBaseContext().getSharedPreferences("APP_PREF", 0); // 0 - for private mode
		String langCode = pref.getString("LANG_ID", null); // getting String

		if(langCode != null)
			langId = Integer.valueOf(langCode);

		db = LearnDatabase.getInstance(PlanetActivity.this);
		// The planets for the chosen language feed the adapter, which calls back with the tapped
		// item.
		ArrayList<ExerciseItem> exerciseList = db.getPlanets(langId);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

		// A span count of 1 makes the grid a single column.
		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
		recyclerView.setLayoutManager(mLayoutManager);

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(new PlanetListAdapter(exerciseList, new PlanetListAdapter.OnPlanetSelectedListener() {
			@Override
			public void onPlanetSelected(final ExerciseItem planet) {
				// Every tap is logged to analytics with the planet title before the lock check.
				Bundle extras0 = new Bundle();
				extras0.putString(getString(R.string.eventsection), getString(R.string.playevent));
				extras0.putString(getString(R.string.eventscreen), getString(R.string.planethome));
				extras0.putString(getString(R.string.eventaction), getString(R.string.planetselect));
				extras0.putString(getString(R.string.keyplanet), planet.getTitle());
				mFirebaseAnalytics.logEvent(getString(R.string.userevent), extras0);

				//Setting the selected planet for future use
				selectedPlanet = planet;

				//If the planet is locked
                    if (planet.getCount() == 0) {
						//Providing the alternate option to the user to unlock it with gems
						final ItemInfo userInfo = db.getItemInfo();

						// Balance after paying the planet's level as the price. With 30 gems and
						// level 25 this gives 5, which takes the gem dialog below. With 20 gems it
						// gives -5, which falls through to the video option.
						final int newGems = userInfo.getGems() - planet.getLevel();

						//If a user has gems more than or equal to the level of planet
						if (newGems >= 0) {
							Bundle extras = new Bundle();
							extras.putString(getString(R.string.eventsection), getString(R.string.playevent));
							extras.putString(getString(R.string.eventscreen), getString(R.string.planethome));
							extras.putString(getString(R.string.eventaction), getString(R.string.unlockplanet));
							extras.putString(getString(R.string.eventlabel), getString(R.string.step1popupstart) + " gems");
							extras.putString(getString(R.string.keyplanet), planet.getTitle());
							mFirebaseAnalytics.logEvent(getString(R.string.conversionevent), extras);

							// A new gem dialog is built for each tap, unlike the shared video
							// dialog. Its button keeps this planet, userInfo and newGems as they
							// were at tap time.
							final Dialog popBuyGemsDialog = new Dialog(PlanetActivity.this);
							popBuyGemsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							popBuyGemsDialog.setContentView(R.layout.planet_unlock_gems_popup);
							ImageView imgUnlockPlanet = (ImageView) popBuyGemsDialog.findViewById(R.id.imgUnlockPlanet);
							Glide.with(getApplicationContext()).load("file:///android_asset/planet/" + planet.getSubtitle()).into(imgUnlockPlanet);

							TextView txtPlanetName = (TextView) popBuyGemsDialog.findViewById(R.id.txtPlanetName);
							txtPlanetName.setText(planet.getTitle());
							txtPlanetName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

							TextView txtPlanetDesc = (TextView) popBuyGemsDialog.findViewById(R.id.txtPlanetDesc);
							// The description is chosen by planet index. Only indexes 3 to 9 set a
							// text; any other index keeps the layout's default.
							switch(planet.getIndex()) {
								case 3: txtPlanetDesc.setText(getString(R.string.unlockAsteroid)); break;
								case 4: txtPlanetDesc.setText(getString(R.string.unlockJupiter)); break;
								case 5: txtPlanetDesc.setText(getString(R.string.unlockSaturn)); break;
								case 6: txtPlanetDesc.setText(getString(R.string.unlockStars)); break;
								case 7: txtPlanetDesc.setText(getString(R.string.unlockGalaxy)); break;
								case 8: txtPlanetDesc.setText(getString(R.string.unlockNebula)); break;
								case 9: txtPlanetDesc.setText(getString(R.string.unlockBlackHole)); break;
							}
							txtPlanetDesc.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

							TextView txtUnlock = (TextView) popBuyGemsDialog.findViewById(R.id.txtUnlock);
							txtUnlock.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
							txtUnlock.setText(getString(R.string.unlock) + " " + planet.getTitle() + " " + getString(R.string.unlockText3));

							TextView txtUnlockGems = (TextView) popBuyGemsDialog.findViewById(R.id.txtUnlockGems);
							txtUnlockGems.setText(String.valueOf(planet.getLevel()));
							txtUnlockGems.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

							final TextView txtUserGems = (TextView) popBuyGemsDialog.findViewById(R.id.txtUserGems);
							txtUserGems.setText("[" + getString(R.string.availableGems) + " " + userInfo.getGems() + "]");
							txtUserGems.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));

							// Copies the dialog window's current attributes and changes only width
							// and height to fill the screen, so the other attributes stay as they
							// were.
							WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
							layoutParams.copyFrom(popBuyGemsDialog.getWindow().getAttributes());
							layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
							layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
							popBuyGemsDialog.getWindow().setAttributes(layoutParams);

							Button btnBuy = (Button) popBuyGemsDialog.findViewById(R.id.btnUnlock);
							btnBuy.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
							btnBuy.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Bundle extras = new Bundle();
									extras.putString(getString(R.string.eventsection), getString(R.string.playevent));
									extras.putString(getString(R.string.eventscreen), getString(R.string.planethome));
									extras.putString(getString(R.string.eventaction), getString(R.string.unlockplanet));
									extras.putString(getString(R.string.eventlabel), getString(R.string.step2unlockgems));
									extras.putString(getString(R.string.keyplanet), planet.getTitle());
									mFirebaseAnalytics.logEvent(getString(R.string.conversionevent), extras);
									//Updating the user's gems
									db.updateGems(newGems, userInfo.getUserId());
									// The new gem balance is written before the planet status is
									// set to 1, and both writes happen before any animation
									// starts.
									db.updatePlanetStatus(planet.getIndex(), 1);

                                    // Any previous counter is stripped of its listeners before it
                                    // is cancelled, so its end callback cannot queue a second
                                    // mission launch.
                                    if (gemsAnimator != null) {
                                        gemsAnimator.setRepeatCount(1);
                                        gemsAnimator.removeAllListeners();
                                        gemsAnimator.cancel();
                                        gemsAnimator = null;
                                    }

                                    // Counts the shown balance from the old total down to newGems
                                    // over 500 ms, for example from 30 to 5.
                                    gemsAnimator = ValueAnimator.ofInt(userInfo.getGems(), newGems);
                                    gemsAnimator.setDuration(500);

                                    gemsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            txtUserGems.setText("[" + getString(R.string.availableGems) + " " + (int)animation.getAnimatedValue() + "]");
                                        }
                                    });

                                    gemsAnimator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // After the counter ends, a one-second pause leaves
                                            // the new balance on screen. The final step is then
                                            // logged, the mission opened and the dialog dismissed.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Bundle extras = new Bundle();
                                                    extras.putString(getString(R.string.eventsection), getString(R.string.playevent));
                                                    extras.putString(getString(R.string.eventscreen), getString(R.string.planethome));
                                                    extras.putString(getString(R.string.eventaction), getString(R.string.unlockplanet));
                                                    extras.putString(getString(R.string.eventlabel), getString(R.string.step3planetunlockedgems));
                                                    extras.putString(getString(R.string.keyplanet), planet.getTitle());
                                                    mFirebaseAnalytics.logEvent(getString(R.string.conversionevent), extras);
													openMission(planet);
													popBuyGemsDialog.dismiss();
												}
											}, 1000);
										}

										@Override
										public void onAnimationCancel(Animator animation) {

                                    	}

                                    	@Override
                                    	public void onAnimationRepeat(Animator animation) {

                                    	}
                                });

                                gemsAnimator.start();
                            }
                        });
                        popBuyGemsDialog.show();
                    }
                    //Providing option to unlock locked planet by watching a video
                    else {
						Bundle extras = new Bundle();
						extras.putString(getString(R.string.eventsection), getString(R.string.playevent));
						extras.putString(getString(R.string.eventscreen), getString(R.string.planethome));
						extras.putString(getString(R.string.eventaction), getString(R.string.unlockplanet));
						extras.putString(getString(R.string.eventlabel), getString(R.string.step1popupstart) + " video");
						extras.putString(getString(R.string.keyplanet), planet.getTitle());
						mFirebaseAnalytics.logEvent(getString(R.string.conversionevent), extras);

						// The video option needs a network. Without one, a NoInternetDialog
						// fragment is shown instead of the unlock dialog.
						if (isNetworkConnected()) {
							//Showing the dialog which will ask permission to show the ad
							Log.d("LevelActivity", "Connected...");
							// Button text follows the ad state. A loaded ad shows continue, and a
							// pending request shows please wait. With neither, a new load starts
							// and the button also shows please wait.
							if (rewardedVideoAd.isLoaded()) {
								Log.d("in first..", "isloaded()...");
								watchVideoButton.setText(getString(R.string.continues));
								watchVideoButton.setVisibility(View.VISIBLE);
							} else if (lAdLoadInProgress) {
								Log.d("in second..", "lAdLoadInProgress..." + lAdLoadInProgress);
								watchVideoButton.setText(getString(R.string.pleaseWait));
								watchVideoButton.setVisibility(View.VISIBLE);
							} else {
								Log.d("in third..", "else...not loaded...now requesting ad");
								watchVideoButton.setText(getString(R.string.pleaseWait));
								watchVideoButton.setVisibility(View.VISIBLE);
								lAdLoadInProgress = true;
								rewardedVideoAd.loadAd(getString(R.string.planetUnlockAd), new AdRequest.Builder().build());
							}

							// The shared dialog's views are filled again on every tap, so it
							// always shows the planet tapped last.
							TextView txtWatchVideo = (TextView) UnlockPlanetDialog.findViewById(R.id.txtWatchVideo);
							txtWatchVideo.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

							ImageView unlockLevelImage = (ImageView) UnlockPlanetDialog.findViewById(R.id.imgUnlockPlanet);
							Glide.with(getApplicationContext()).load("file:///android_asset/planet/" + planet.getSubtitle()).into(unlockLevelImage);

							TextView txtPlanetName = (TextView) UnlockPlanetDialog.findViewById(R.id.txtPlanetName);
							txtPlanetName.setText(planet.getTitle());
							txtPlanetName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

							TextView txtPlanetDesc = (TextView) UnlockPlanetDialog.findViewById(R.id.txtPlanetDesc);
							switch(planet.getIndex()) {
								case 3: txtPlanetDesc.setText(getString(R.string.unlockAsteroid)); break;
								case 4: txtPlanetDesc.setText(getString(R.string.unlockJupiter)); break;
								case 5: txtPlanetDesc.setText(getString(R.string.unlockSaturn)); break;
								case 6: txtPlanetDesc.setText(getString(R.string.unlockStars)); break;
								case 7: txtPlanetDesc.setText(getString(R.string.unlockGalaxy)); break;
								case 8: txtPlanetDesc.setText(getString(R.string.unlockNebula)); break;
								case 9: txtPlanetDesc.setText(getString(R.string.unlockBlackHole)); break;
							}
							txtPlanetDesc.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

							TextView txtUnlock = (TextView) UnlockPlanetDialog.findViewById(R.id.txtUnlock);
							txtUnlock.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
							txtUnlock.setText(getString(R.string.unlock) + " " + planet.getTitle() + " " + getString(R.string.unlockText1));

							TextView txtUnlockGems = (TextView) UnlockPlanetDialog.findViewById(R.id.txtUnlockGems);
							txtUnlockGems.setText(String.valueOf(planet.getLevel()));
							txtUnlockGems.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

							TextView txtOr = (TextView) UnlockPlanetDialog.findViewById(R.id.txtOr);
							txtOr.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

							WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
							layoutParams.copyFrom(UnlockPlanetDialog.getWindow().getAttributes());
							layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
							layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
							UnlockPlanetDialog.getWindow().setAttributes(layoutParams);

							watchVideoButton.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
							// The click listener is replaced on every tap. It uses the captured
							// planet only for analytics; the reward path relies on selectedPlanet.
							watchVideoButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Bundle extras = new Bundle();
									extras.putString(getString(R.string.eventsection), getString(R.string.playevent));
									extras.putString(getString(R.string.eventscreen), getString(R.string.planethome));
									extras.putString(getString(R.string.eventaction), getString(R.string.unlockplanet));
									extras.putString(getString(R.string.eventlabel), getString(R.string.step2unlockwatchvideo));
									extras.putString(getString(R.string.keyplanet), planet.getTitle());
									mFirebaseAnalytics.logEvent(getString(R.string.conversionevent), extras);
									// A click before the ad has loaded does nothing. The button
									// only becomes useful once onRewardedVideoAdLoaded or a later selection sets it to
									// continue.
									if (rewardedVideoAd.isLoaded()) {
										rewardedVideoAd.show();
									}
								}
							});
							UnlockPlanetDialog.show();
						} else {
							FragmentManager m = getSupportFragmentManager();
							NoInternetDialog n = NoInternetDialog.newInstance();
							n.show(m, "NoInternetConnectionDialog");
						}
					}
				}
				// Runs after the lock check, so a planet with count 1 opens at once. A count other
				// than 0 or 1 only logs the tap and sets selectedPlanet.
				if(planet.getCount() == 1) {
					openMission(planet);
				}

			}
		}));
	}

	/**
	 * Runs the default back handling first, then explicitly starts MainActivity with a fade and
	 * finishes this activity.
	 */
	@Override
	public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

	@Override
	public void onRewardedVideoCompleted() {}
	/**
	 * Looks up the button again from the shared dialog and marks it continue. It then clears
	 * lAdLoadInProgress, so a later tap treats the ad as ready rather than pending.
	 */
	@Override
	public void onRewardedVideoAdLoaded() {
		Log.d("LevelActivity", "Ad Load COMPLETED...Now changing the button...");
		watchVideoButton = (Button)UnlockPlanetDialog.findViewById(R.id.btnWatchVideo);
		watchVideoButton.setText(getString(R.string.continues));
		watchVideoButton.setVisibility(View.VISIBLE);
		lAdLoadInProgress = false;
	}

	@Override
	public void onRewardedVideoAdOpened() {

	}

	/**
	 * Reads the flag set by onRewarded. A close after a completed reward opens the mission, and
	 * any other close requests a replacement ad.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		Log.d("onRewarded...", "closed...");
		//In case if the reward has been earned by the
		//user, then dismiss the dialog and call on click
		if(lRewardEarned) {
			//Resetting the lRewardEarned flag to false
			lRewardEarned = false;
			//Adding the event of successful completion of Ad
			Bundle bundle = new Bundle();
			bundle.putString(getString(R.string.eventsection), getString(R.string.playevent));
			bundle.putString(getString(R.string.eventscreen), getString(R.string.planethome));
			bundle.putString(getString(R.string.eventaction), getString(R.string.unlockplanet));
			bundle.putString(getString(R.string.eventlabel), getString(R.string.step3planetunlockedad));
			bundle.putString(getString(R.string.keyplanet), selectedPlanet.getTitle());
			mFirebaseAnalytics.logEvent(getString(R.string.conversionevent), bundle);
			// The dialog is dismissed before openMission, because openMission finishes this
			// activity.
			UnlockPlanetDialog.dismiss();
			openMission(selectedPlanet);
		}
		//If the rewards were not earned by the user, load the ad with the same Ad Unit
		//Please see onRewarded method as well...
		else {
			// The same ad unit is requested again, so the next tap can offer a fresh video.
			rewardedVideoAd.loadAd(getString(R.string.planetUnlockAd), new AdRequest.Builder().build());
		}
	}

	@Override
	public void onRewardedVideoStarted() {

	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	/**
	 * Logs the failure and shows "try later" on the button. Clearing the in-progress flag lets the
	 * next video-unlock tap or onResume start a new request.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {
		Log.d("MainActivity", "Ad Failed to Load...Changing the button...");
		//Adding the event of failing to load the Ad
		Bundle bundle = new Bundle();
		bundle.putString(getString(R.string.eventsection), getString(R.string.playevent));
		bundle.putString(getString(R.string.eventscreen), getString(R.string.planethome));
		bundle.putString(getString(R.string.eventaction), getString(R.string.unlockplanet));
		bundle.putString(getString(R.string.eventlabel), getString(R.string.trylater));
		mFirebaseAnalytics.logEvent(getString(R.string.conversionevent), bundle);

		// i is the error code reported by the ad SDK.
		Log.d("Rewardedfail", "i = " + i);
		watchVideoButton.setVisibility(View.VISIBLE);
		watchVideoButton.setText(R.string.trylater);
		lAdLoadInProgress = false;

	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		// The unlock is stored as soon as the reward arrives. Opening the mission waits for onRewardedVideoAdClosed,
		// which reads lRewardEarned.
		db.updatePlanetStatus(selectedPlanet.getIndex(), 1);
		//Setting rewardEarned check to true, it is read when the ad is closed
		lRewardEarned = true;
	}

	/**
	 * Detaches the listener and destroys the ad, drops every pending handler post and cancels the
	 * gem counter. This keeps the delayed mission launch and the animation listeners from running
	 * after destruction.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		rewardedVideoAd.setRewardedVideoAdListener(null);
		rewardedVideoAd.destroy(getApplicationContext());

		handler.removeCallbacksAndMessages(null);

		if(gemsAnimator != null) {
			gemsAnimator.setRepeatCount(1);
			gemsAnimator.removeAllListeners();
			gemsAnimator.cancel();
			gemsAnimator = null;
		}

	}

	/**
	 * Pauses the ad along with the activity; onResume resumes it.
	 */
	@Override
	public void onPause() {
		super.onPause();

		//Rewarded video ad (app lifecycle)
		rewardedVideoAd.pause(getApplicationContext());
	}

	/**
	 * After resuming the ad, requests a new one when online and none is loaded or pending, for
	 * example after a failed load or a start without network.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//Rewarded video ad (app lifecycle)
		rewardedVideoAd.resume(getApplicationContext());

		if (isNetworkConnected() && !rewardedVideoAd.isLoaded() && !lAdLoadInProgress) {
			lAdLoadInProgress = true;
			rewardedVideoAd.loadAd(getString(R.string.planetUnlockAd), new AdRequest.Builder().build());
		}
	}

}
