/*
 * Shows the pre-game screen for one mission and launches the matching mini-game. onCreate reads a
 * MissionVO and planet name from the "BUNDLE" extra and resolves the language from shared
 * preferences. When the database has no instructions, it seeds them from an encrypted raw JSON
 * resource. It then fills the mission images, high score, difficulty radar, up to three benefits
 * and a two-column score table. The play listener shows a one-time help dialog per mission type
 * before starting the game, and it needs a network connection unless the mission's access type is
 * 1; onBackPressed relies on planetCode and languageId set in onCreate.
 */
package solratro.learnenglish.game.mission;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.FontLoader.FontType;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.game.assembleshuttle.AssembleShuttleActivity;
import solratro.learnenglish.game.backtohome.BackToHomeActivity;
import solratro.learnenglish.game.balastronaut.BalancingAstronautActivity;
import solratro.learnenglish.game.blackhole.BlackHoleAttackActivity;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.LessonRecord;
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.model.ProgressItem;
import solratro.learnenglish.game.exploreplanet.ExplorePlanetActivity;
import solratro.learnenglish.game.flyinspace.FlyInSpaceActivity;
import solratro.learnenglish.game.gettoship.GetToShipActivity;
import solratro.learnenglish.game.help.HelpDialogFragment;
import solratro.learnenglish.game.planetconquest.PlanetConquestActivity;
import solratro.learnenglish.game.rainyisland.RainyIslandActivity;
import solratro.learnenglish.game.targetplanet.TargetPlanetActivity;

public class MissionPlayActivity extends BaseActivity {

	/**
	 * Created in onCreate and used by both click listeners to log user events.
	 */
	private FirebaseAnalytics analytics;

	/**
	 * Shared preferences file that holds the "LANG_ID" language choice and the per-mission help
	 * flags below.
	 */
	private final String prefsName = "APP_PREF";
	/**
	 * Help flag keys, one per mission type 1 to 10 in the play switch's order. A missing or "N"
	 * value means the help dialog has not been shown for that type yet; the play listener stores
	 * "Y" when it shows it.
	 */
	private final String launchHelpKey = "APP_LAUNCH_HELP";
	private final String targetHelpKey = "APP_TARGET_HELP";
	private final String flyHelpKey = "APP_FLY_HELP";
	private final String exploreHelpKey = "APP_EXPLORE_HELP";
	private final String rainyHelpKey = "APP_RAINY_HELP";
	private final String conquestHelpKey = "APP_CONQUEST_HELP";
	private final String balanceHelpKey = "APP_BALANCE_HELP";
	private final String getToShipHelpKey = "APP_GETTOSHIP_HELP";
	private final String blackHoleHelpKey = "APP_BLACKHOLE_HELP";
	private final String backHelpKey = "APP_BACK_HELP";

	/**
	 * Stays 0 until onCreate replaces it with the R.string.english value or the stored "LANG_ID"
	 * preference.
	 */
	private int languageId = 0;
	private int missionType = 0;
	/**
	 * Stays 0 unless the bundle's "fromLearn" is "Y"; in that case it is forwarded to the game as
	 * a string extra.
	 */
	private int subMissionCode = 0;

	/**
	 * Copied from the MissionVO in onCreate so that onBackPressed can look up the planet to return
	 * to.
	 */
	private int planetCode = 0;

	/**
	 * Goes back to MissionActivity for the same planet. The planet row is reloaded by planetCode
	 * and languageId, and its index, title, subtitle and image URL become the "planetCode",
	 * "planetName", "planetImage" and "planetBackground" extras, in that mapping.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Intent lIntent = new Intent(getApplicationContext(),
				MissionActivity.class);

		ExerciseItem exerciseItem = LearnDatabase.getInstance(MissionPlayActivity.this)
				.getPlanet(planetCode, languageId);

		lIntent.putExtra("planetCode", String.valueOf(exerciseItem.getIndex()));
		lIntent.putExtra("planetName", exerciseItem.getTitle());
		lIntent.putExtra("planetImage", exerciseItem.getSubtitle());
		lIntent.putExtra("planetBackground", exerciseItem.getImageUrl());

		lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle lBundle = ActivityOptionsCompat.makeCustomAnimation(
				getApplicationContext(), android.R.anim.fade_in,
				android.R.anim.fade_out).toBundle();
		// Starts with a fade in/out transition, then finish() removes this screen from the back
		// stack.
		startActivity(lIntent, lBundle);
		finish();
	}

	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A missing
	 * connectivity service or a null array both give false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager lConnManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (lConnManager != null) {
			NetworkInfo[] lNetInfo = lConnManager.getAllNetworkInfo();
			if (lNetInfo != null) {
				for (NetworkInfo netInfo : lNetInfo) {
					if (netInfo.getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission_play);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Shared by the benefit texts and every score cell built below.
		Typeface lContentTypeface = FontLoader.getTypeface(getApplicationContext(), FontType.CONTENT_FONT);

		analytics = FirebaseAnalytics.getInstance(getApplicationContext());

		Intent lCurrentIntent = getIntent();

		// get bundle
		Bundle lMissionBundle = lCurrentIntent.getBundleExtra("BUNDLE");

		// Only the exact string "Y" picks up subMissionCode; null or any other value leaves it at
		// 0.
		String lStrFromLearn = lMissionBundle.getString("fromLearn");
		if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
			subMissionCode = lMissionBundle.getInt("subMissionCode");
		}
		Log.d("lStrFromLearn...", "mission play..."+lStrFromLearn);

		String lStrPlanetName = lMissionBundle.getString("planetName");
		// A missing "BUNDLE" extra or "missionVO" entry makes the calls below throw
		// NullPointerException, so callers must supply both.
		final MissionVO lObjMissionVO = (MissionVO) lMissionBundle
				.getSerializable("missionVO");
		missionType = lObjMissionVO.getMissionType();
		planetCode = lObjMissionVO.getPlanetCode();

		SharedPreferences lObjSharedPref = getApplicationContext()
				.getSharedPreferences(prefsName, MODE_PRIVATE);
		// The default language is the R.string.english resource parsed as an integer, and a stored
		// "LANG_ID" overrides it. Either value must be numeric, or Integer.valueOf throws
		// NumberFormatException.
		languageId = Integer.valueOf(getResources().getString(
				R.string.english));
		if (lObjSharedPref.getString("LANG_ID", null)!=null) {
			languageId = Integer.valueOf(lObjSharedPref.getString("LANG_ID", null));
		}
		// Created once here and reused by the play listener to mark help dialogs as shown.
		SharedPreferences.Editor lObjEditor = lObjSharedPref.edit();

		LearnDatabase lObjLearnDatabase = LearnDatabase
				.getInstance(MissionPlayActivity.this);
		// The lookup uses the MissionVO's language id, while the seeding below picks the file and
		// tags the records with languageId from preferences.
		List<LessonRecord> lLstLessonRecords = lObjLearnDatabase.getInstructions(missionType, lObjMissionVO.getLanguageId());
		// Seeding runs only when no instructions exist for this mission type and language. The
		// whole decrypted file is inserted, covering every mission type it contains, not just the
		// current one.
		if(lLstLessonRecords == null || lLstLessonRecords.isEmpty()) {
			InputStream inputStream;
			// Language id 1 selects the English instruction file; every other id uses
			// instruction_hnd.
			if(languageId == 1) {
				inputStream = getResources().openRawResource(R.raw.instruction_eng);
			} else {
				inputStream = getResources().openRawResource(R.raw.instruction_hnd);
			}
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();


			// Copies the raw resource one byte at a time until read() returns -1. On IOException
			// the stack trace is printed, and the bytes already copied still go on to decryption.
			int i;
			try {
				i = inputStream.read();
				while (i != -1) {
					byteArrayOutputStream.write(i);
					i = inputStream.read();
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Any failure while decoding, decrypting, parsing or inserting is caught and only
			// printed, so the screen still opens. If nothing was stored, the next onCreate finds
			// the table empty and repeats the attempt.
			try {
				// Two string resources are Base64-decoded and combined byte by byte. The result is
				// passed to AesDecryptor as a String built with the platform default charset.
				String lStrW1binary = getResources().getString(R.string.w1);
				byte[] lBytW1 = Base64.decode(lStrW1binary, Base64.DEFAULT);
				String lStrW2binary = getResources().getString(R.string.w2);
				byte[] lBytW2 = Base64.decode(lStrW2binary,Base64.DEFAULT);

				// the key is the XOR of the two decoded resource strings
				byte[] keyBytes = new byte[lBytW1.length];
				int j = 0;
				while (j < lBytW2.length) {
					keyBytes[j] = (byte) (lBytW1[j] ^ lBytW2[j]);
					j++;
				}
				// The decrypted text is JSON whose "instructions" array holds one object per
				// instruction, with instructionCode, instruction, imagePath and missionType
				// fields.
				String decryptData = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), new String(keyBytes));
				JSONObject jsonObject1 = new JSONObject(decryptData);
				JSONArray lObjJSONArray = jsonObject1.getJSONArray("instructions");
				List<LessonRecord> lLstLesson_Insert = new ArrayList<LessonRecord>();
				for (int lIntCnt = 0; lIntCnt < lObjJSONArray.length(); lIntCnt++) {
					// getString turns a JSON null entry into the text "null", so such entries are
					// skipped rather than failing in getJSONObject.
					if (!(lObjJSONArray.getString(lIntCnt).equals("null"))) {
						int lIntInstructionCode = lObjJSONArray.getJSONObject(
								lIntCnt).getInt("instructionCode");
						String lStrInstruction = lObjJSONArray.getJSONObject(
								lIntCnt).getString("instruction");
						String lStrImagePath = lObjJSONArray
								.getJSONObject(lIntCnt).getString("imagePath");
						int lIntMissionType = lObjJSONArray.getJSONObject(
								lIntCnt).getInt("missionType");

						// Each record is tagged with the preference languageId, so later
						// getInstructions calls can find it by language.
						LessonRecord lObjLessonRecord = new LessonRecord(lIntInstructionCode,
								lStrInstruction, lStrImagePath, lIntMissionType, languageId);
						lLstLesson_Insert.add(lObjLessonRecord);
					}
				}

				// The list is inserted only after the whole array parses, so a malformed entry
				// aborts the loop before anything is written.
				lObjLearnDatabase.insertInstructions(lLstLesson_Insert);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		ImageView lImgMission = (ImageView) findViewById(R.id.imgMission);
		ImageView lImgBackground = (ImageView) findViewById(R.id.imgMissionBg);

		// Picks the mission logo and background by mission type 1 to 10. Types 7 and 8 share the
		// get-to-ship background, and any other type leaves both image views as the layout defines
		// them.
		switch (lObjMissionVO.getMissionType()) {
		case 1:
			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/logo_thelaunch_512.png")
					.into(lImgMission);
			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_the_launch.png")
					.into(lImgBackground);

			break;
		case 2:
			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/logo_location_planet_512.png")
					.into(lImgMission);
			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_locating_planet.png")
					.into(lImgBackground);

			break;
		case 3:

			Glide.with(getApplicationContext())
					.load(R.drawable.spaceship)
					.into(lImgMission);

			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_fly_in_space.png")
					.into(lImgBackground);
			break;
		case 4:

			Glide.with(getApplicationContext())
					.load(R.drawable.boat_life)
					.into(lImgMission);

			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_explore_planet.png")
					.into(lImgBackground);

			break;
		case 5:
			Glide.with(getApplicationContext())
					.load(R.drawable.rainyisland)
					.into(lImgMission);

			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_rainy_island.png")
					.into(lImgBackground);

			break;
		case 6:
			Glide.with(getApplicationContext())
					.load(R.drawable.logo_alienassualt)
					.into(lImgMission);

			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_planet_conquest.png")
					.into(lImgBackground);

			break;
		case 7:
			Glide.with(getApplicationContext())
					.load(R.drawable.astronaut)
					.into(lImgMission);

			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_get_to_ship.png")
					.into(lImgBackground);
			break;
		case 8:
			Glide.with(getApplicationContext())
					.load(R.drawable.soyuz)
					.into(lImgMission);

			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_get_to_ship.png")
					.into(lImgBackground);

			break;
		case 9:
			Glide.with(getApplicationContext())
					.load("file:///android_asset/planet/ic_pln_blackhole_256.png")
					.into(lImgMission);

			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_blackhole_attack.png")
					.into(lImgBackground);

			break;
		case 10:
			Glide.with(getApplicationContext())
					.load(R.drawable.spaceshuttle)
					.into(lImgMission);

			Glide.with(getApplicationContext())
					.load("file:///android_asset/mission/bg_back_to_home.png")
					.into(lImgBackground);
			break;
		}

		TextView lTxtMissionName = (TextView) findViewById(R.id.txtMissionName);
		lTxtMissionName.setText(lObjMissionVO.getMissionName());
		lTxtMissionName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontType.SUB_TITLE_FONT));

		TextView lTxtHighScore = (TextView) findViewById(R.id.txtHighScore);
		lTxtHighScore.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontType.SUB_TITLE_FONT));

		// The high score is read by mission code, not by mission type.
		int lIntHighScore = lObjLearnDatabase.getHighScore(lObjMissionVO.getMissionCode());
		TextView lTxtHighScoreValue = (TextView) findViewById(R.id.txtHighScoreValue);
		lTxtHighScoreValue.setText(String.valueOf(lIntHighScore));
		lTxtHighScoreValue.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontType.CONTENT_DARK_FONT));

		TextView lTxtDifficulty = (TextView) findViewById(R.id.txtDifficulty);
		lTxtDifficulty.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontType.SUB_TITLE_FONT));

		ImageView lImgDifficulty = (ImageView) findViewById(R.id.imgDifficulty);
		// Difficulty 1–3 shows the easy radar, 4–6 medium and 7–10 hard. Values outside 1–10 leave
		// the layout's image unchanged.
		if (lObjMissionVO.getDifficulty() == 1 || lObjMissionVO.getDifficulty() == 2
				|| lObjMissionVO.getDifficulty() == 3) {
			lImgDifficulty.setImageResource(R.drawable.easyradar);
		} else if (lObjMissionVO.getDifficulty() == 4 || lObjMissionVO.getDifficulty() == 5
				|| lObjMissionVO.getDifficulty() == 6) {
			lImgDifficulty.setImageResource(R.drawable.mediumradar);
		} else if (lObjMissionVO.getDifficulty() == 7 || lObjMissionVO.getDifficulty() == 8
				|| lObjMissionVO.getDifficulty() == 9 || lObjMissionVO.getDifficulty() == 10) {
			lImgDifficulty.setImageResource(R.drawable.hardradar);
		}

		TextView lTxtBenefit = (TextView) findViewById(R.id.txtBenefit);
		lTxtBenefit.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontType.TITLE_FONT));

		TextView lTxtTop10scores = (TextView) findViewById(R.id.txtTop10scores);
		lTxtTop10scores.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontType.TITLE_FONT));

		// Only the first three benefits are shown, each in a fixed slot. Extra items fall through
		// the switch, and fewer items leave the remaining slots as laid out. Image paths are
		// relative to the missionbenefit asset folder.
		List<ProgressItem> lLstprogressItems = lObjLearnDatabase
				.getBenefits(lObjMissionVO.getBenefitCode(), languageId);
		for (int lIntCnt = 0; lIntCnt < lLstprogressItems.size(); lIntCnt++) {
			ProgressItem lObjProgressItem = lLstprogressItems.get(lIntCnt);
			switch (lIntCnt) {
            case 0:
                ImageView lImgBenefit1 = (ImageView) findViewById(R.id.imgBenefit1);
                Glide.with(getApplicationContext()).load("file:///android_asset/missionbenefit/" + lObjProgressItem.getImagePath())
                        .into(lImgBenefit1);
                TextView lTxtBenefit1 = (TextView) findViewById(R.id.txtBenefit1);
                lTxtBenefit1.setText(lObjProgressItem.getDescription());
                lTxtBenefit1.setTypeface(lContentTypeface);
                break;
            case 1:
                ImageView lImgBenefit2 = (ImageView) findViewById(R.id.imgBenefit2);
                Glide.with(getApplicationContext()).load("file:///android_asset/missionbenefit/" + lObjProgressItem.getImagePath())
                        .into(lImgBenefit2);
                TextView lTxtBenefit2 = (TextView) findViewById(R.id.txtBenefit2);
                lTxtBenefit2.setText(lObjProgressItem.getDescription());
                lTxtBenefit2.setTypeface(lContentTypeface);
                break;
            case 2:
                ImageView lImgBenefit3 = (ImageView) findViewById(R.id.imgBenefit3);
                Glide.with(getApplicationContext()).load("file:///android_asset/missionbenefit/" + lObjProgressItem.getImagePath())
                        .into(lImgBenefit3);
                TextView lTxtBenefit3 = (TextView) findViewById(R.id.txtBenefit3);
                lTxtBenefit3.setText(lObjProgressItem.getDescription());
                lTxtBenefit3.setTypeface(lContentTypeface);
                break;
			}
		}

		TextView lTxtPlayGame = (TextView) findViewById(R.id.txtPlayGame);
		lTxtPlayGame.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontType.SUB_TITLE_FONT));

		// Scores are laid out two per row, in the order getMissionScores returns them.
		final List<MissionScore> lLstMissionScores = lObjLearnDatabase
				.getMissionScores(lObjMissionVO.getMissionCode());

		TableLayout lTblScore = (TableLayout) findViewById(R.id.tblScore);
		int lIntTableRawCnt = 0;
		// Steps by two: the first cell holds the score at lInt, and the second holds lInt + 1 when
		// it exists, otherwise "-". With five scores the rows are (1st, 2nd), (3rd, 4th), (5th,
		// -).
		for (int lInt = 0; lInt < lLstMissionScores.size(); lInt = lInt + 2) {
			MissionScore lObjMissionScore_1 = lLstMissionScores.get(lInt);

			TableRow lObjTableRow = new TableRow(getApplicationContext());

			TextView lTxtScore_1 = new TextView(getApplicationContext());
			lTxtScore_1.setText(String.valueOf(lObjMissionScore_1.getScore()));
			// Padding is left 12sdp, top 8sdp, right 4sdp and bottom 8sdp, the same for every
			// score cell here and in the filler loop.
			lTxtScore_1
					.setPadding(
							getResources().getDimensionPixelSize(
									R.dimen._12sdp),
							getResources().getDimensionPixelSize(
									R.dimen._8sdp),
							getResources().getDimensionPixelSize(
									R.dimen._4sdp),
							getResources().getDimensionPixelSize(
									R.dimen._8sdp));
			lTxtScore_1.setTypeface(lContentTypeface);
			lTxtScore_1.setTextColor(Color.WHITE);
			lTxtScore_1.setBackgroundResource(R.drawable.border_score);

			TextView lTxtScore_2 = new TextView(getApplicationContext());
			lTxtScore_2
					.setPadding(
							getResources().getDimensionPixelSize(
									R.dimen._12sdp),
							getResources().getDimensionPixelSize(
									R.dimen._8sdp),
							getResources().getDimensionPixelSize(
									R.dimen._4sdp),
							getResources().getDimensionPixelSize(
									R.dimen._8sdp));
			lTxtScore_2.setTextColor(Color.WHITE);
			lTxtScore_2.setBackgroundResource(R.drawable.border_score);
			lTxtScore_2.setTypeface(lContentTypeface);

			if ((lInt + 1) < lLstMissionScores.size()) {
				MissionScore lObjMissionScore_2 = lLstMissionScores
						.get(lInt + 1);
				lTxtScore_2.setText(String.valueOf(lObjMissionScore_2.getScore()));
			} else {
				lTxtScore_2.setText("-");
			}

			// Width 0 with weight 1 splits each row evenly between its two cells.
			lObjTableRow.addView(lTxtScore_1,
					new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			lObjTableRow.addView(lTxtScore_2,
					new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			// Each row is inserted at index lIntTableRawCnt, so rows keep score order and sit
			// ahead of any children already in tblScore.
			lTblScore.addView(lObjTableRow, lIntTableRawCnt);

			lIntTableRawCnt++;
		}

		// Pads the table to at least five rows of "-" cells. In the five-score example, two filler
		// rows bring the count to 5; ten or more scores add no padding and keep all their rows.
		if(lIntTableRawCnt < 5) {
			do {
				TableRow lObjTableRow = new TableRow(getApplicationContext());

				TextView lTxtScore_1 = new TextView(getApplicationContext());
				lTxtScore_1.setText("-");
				lTxtScore_1
						.setPadding(
								getResources().getDimensionPixelSize(
										R.dimen._12sdp),
								getResources().getDimensionPixelSize(
										R.dimen._8sdp),
								getResources().getDimensionPixelSize(
										R.dimen._4sdp),
								getResources().getDimensionPixelSize(
										R.dimen._8sdp));
				lTxtScore_1.setTypeface(lContentTypeface);
				lTxtScore_1.setTextColor(Color.WHITE);
				lTxtScore_1.setBackgroundResource(R.drawable.border_score);

				TextView lTxtScore_2 = new TextView(getApplicationContext());
				lTxtScore_2
						.setPadding(
								getResources().getDimensionPixelSize(
										R.dimen._12sdp),
								getResources().getDimensionPixelSize(
										R.dimen._8sdp),
								getResources().getDimensionPixelSize(
										R.dimen._4sdp),
								getResources().getDimensionPixelSize(
										R.dimen._8sdp));
				lTxtScore_2.setTextColor(Color.WHITE);
				lTxtScore_2.setBackgroundResource(R.drawable.border_score);
				lTxtScore_2.setTypeface(lContentTypeface);

				lTxtScore_2.setText("-");

				lObjTableRow.addView(lTxtScore_1,
						new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				lObjTableRow.addView(lTxtScore_2,
						new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

				lTblScore.addView(lObjTableRow, lIntTableRawCnt);

				lIntTableRawCnt++;

			} while (lIntTableRawCnt < 5);
		}

		Log.d("lIntTableRawCnt...", ""+lIntTableRawCnt);

		// Each tap logs a play event with the planet and mission name before any check. Taps that
		// only open help or the no-internet dialog are therefore logged too.
		lTxtPlayGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle lEventBundleMission = new Bundle();
				lEventBundleMission.putString(
						getResources().getString(R.string.eventsection),
						getResources().getString(R.string.playevent));
				lEventBundleMission.putString(
						getResources().getString(R.string.eventscreen),
						getResources().getString(R.string.missionplay));
				lEventBundleMission.putString(
						getResources().getString(R.string.eventaction),
						getResources().getString(R.string.playevent));
				lEventBundleMission.putString(getString(R.string.keyplanet),
						lStrPlanetName);
				lEventBundleMission.putString(getString(R.string.missionname),
						lObjMissionVO.getMissionName());
				analytics.logEvent(
						getResources().getString(R.string.userevent),
						lEventBundleMission);

				// Access type 1 lets the mission start offline. Any other access type needs
				// isNetworkConnected; otherwise the no-internet dialog is shown.
				if(lObjMissionVO.getAccessType() == 1 || isNetworkConnected()) {
					Bundle lBundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
							android.R.anim.fade_in, android.R.anim.fade_out).toBundle();

					// while a help flag is unset or "N", show the help dialog and set it to "Y"; otherwise start the game
					Intent lIntent = null;

					// The flag is written before the dialog is shown, and the listener returns, so
					// the game starts only on the next tap. An unknown mission type reaches
					// default and returns without launching anything.
					switch (missionType) {
						case 1:
							if(lObjSharedPref.getString(launchHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(launchHelpKey,null))) {
								lObjEditor.putString(launchHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager1 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog1 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog1.show(lObjFragmentManager1, "MissionHelpDialog");
								return;
							} else {
								lIntent = new Intent(
										getApplicationContext(),
										AssembleShuttleActivity.class);

								// fromLearn is forwarded as received, even when null, so the game
								// sees the same value this screen got.
								lIntent.putExtra("fromLearn", lStrFromLearn);

								if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
									lIntent.putExtra("subMissionCode",
											String.valueOf(subMissionCode));
								}
							}
							break;
						case 2:
							if(lObjSharedPref.getString(targetHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(targetHelpKey,null))) {
								lObjEditor.putString(targetHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager2 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog2 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog2.show(lObjFragmentManager2, "MissionHelpDialog");
								return;
							} else {
								lIntent = new Intent(
										getApplicationContext(),
										TargetPlanetActivity.class);

								lIntent.putExtra("fromLearn", lStrFromLearn);

								if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
									lIntent.putExtra("subMissionCode",
											String.valueOf(subMissionCode));
								}
							}
							break;
						case 3:
							if(lObjSharedPref.getString(flyHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(flyHelpKey,null))) {
								lObjEditor.putString(flyHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager3 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog3 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog3.show(lObjFragmentManager3, "MissionHelpDialog");
								return;
							} else {
								lIntent = new Intent(
										getApplicationContext(),
										FlyInSpaceActivity.class);

								lIntent.putExtra("fromLearn", lStrFromLearn);

								if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
									lIntent.putExtra("subMissionCode",
											String.valueOf(subMissionCode));
								}
							}
							break;
						case 4:
							if(lObjSharedPref.getString(exploreHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(exploreHelpKey,null))) {
								lObjEditor.putString(exploreHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager4 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog4 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog4.show(lObjFragmentManager4, "MissionHelpDialog");
								return;
							} else {
								lIntent = new Intent(
										getApplicationContext(),
										ExplorePlanetActivity.class);

								lIntent.putExtra("fromLearn", lStrFromLearn);

								if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
									lIntent.putExtra("subMissionCode",
											String.valueOf(subMissionCode));
								}
							}
							break;
						case 5:
							if(lObjSharedPref.getString(rainyHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(rainyHelpKey,null))) {
								lObjEditor.putString(rainyHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager5 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog5 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog5.show(lObjFragmentManager5, "MissionHelpDialog");
								return;
							} else {
								lIntent = new Intent(
										getApplicationContext(),
										RainyIslandActivity.class);

								lIntent.putExtra("fromLearn", lStrFromLearn);

								if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
									lIntent.putExtra("subMissionCode",
											String.valueOf(subMissionCode));
								}
							}
							break;
						case 6:
							if(lObjSharedPref.getString(conquestHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(conquestHelpKey,null))) {
								lObjEditor.putString(conquestHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager6 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog6 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog6.show(lObjFragmentManager6, "MissionHelpDialog");
								return;
							} else {
								lIntent = new Intent(
										getApplicationContext(),
										PlanetConquestActivity.class);

								lIntent.putExtra("fromLearn", lStrFromLearn);

								if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
									lIntent.putExtra("subMissionCode",
											String.valueOf(subMissionCode));
								}
							}
							break;
						case 7:
							if(lObjSharedPref.getString(balanceHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(balanceHelpKey,null))) {
								lObjEditor.putString(balanceHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager7 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog7 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog7.show(lObjFragmentManager7, "MissionHelpDialog");
								return;
							} else {
								lIntent = new Intent(
										getApplicationContext(),
										BalancingAstronautActivity.class);

								lIntent.putExtra("fromLearn", lStrFromLearn);

								if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
									lIntent.putExtra("subMissionCode",
											String.valueOf(subMissionCode));
								}
							}
							break;
						case 8:
							if(lObjSharedPref.getString(getToShipHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(getToShipHelpKey,null))) {
								lObjEditor.putString(getToShipHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager8 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog8 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog8.show(lObjFragmentManager8, "MissionHelpDialog");
								return;
							} else {
								// Mission type 8 checks the network again, so it needs a
								// connection even when access type 1 let it past the first check.
								if(isNetworkConnected()) {
									lIntent = new Intent(
											getApplicationContext(),
											GetToShipActivity.class);

									lIntent.putExtra("fromLearn", lStrFromLearn);

									if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
										lIntent.putExtra("subMissionCode",
												String.valueOf(subMissionCode));
									}
								} else {
									FragmentManager lObjFragmentManager =
											getSupportFragmentManager();
									NoInternetDialog lObjDialog = NoInternetDialog.newInstance();
									lObjDialog.show(lObjFragmentManager, "NoInternetConnectionDialog");
									return;
								}
							}
							break;
						case 9:
							if(lObjSharedPref.getString(blackHoleHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(blackHoleHelpKey,null))) {
								lObjEditor.putString(blackHoleHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager9 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog9 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog9.show(lObjFragmentManager9, "MissionHelpDialog");
								return;
							} else {
								lIntent = new Intent(
										getApplicationContext(),
										BlackHoleAttackActivity.class);

								lIntent.putExtra("fromLearn", lStrFromLearn);

								if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
									lIntent.putExtra("subMissionCode",
											String.valueOf(subMissionCode));
								}
							}
							break;
						case 10:
							if(lObjSharedPref.getString(backHelpKey, null) == null
									|| "N".equals(lObjSharedPref.getString(backHelpKey,null))) {
								lObjEditor.putString(backHelpKey, "Y");
								lObjEditor.apply();
								FragmentManager lObjFragmentManager10 = getSupportFragmentManager();
								HelpDialogFragment lObjHelpDialog10 = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
								lObjHelpDialog10.show(lObjFragmentManager10, "MissionHelpDialog");
								return;
							} else {
								lIntent = new Intent(
										getApplicationContext(),
										BackToHomeActivity.class);

								lIntent.putExtra("fromLearn", lStrFromLearn);

								if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
									lIntent.putExtra("subMissionCode",
											String.valueOf(subMissionCode));
								}
							}
							break;
						default:
							return;
					}

					// Every game activity gets the planet name and the same MissionVO. It is
					// started with NEW_TASK and a fade transition, and finish() closes this screen
					// once the game starts.
					lIntent.putExtra("planetName", lStrPlanetName);
					lIntent.putExtra("missionVO", lObjMissionVO);

					lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(lIntent, lBundle);
					finish();
				} else {
					// Reached only when the access type is not 1 and no network is connected.
					// Nothing is launched and no help flag changes.
					FragmentManager lObjFragmentManager =
							getSupportFragmentManager();
					NoInternetDialog lObjDialog = NoInternetDialog.newInstance();
					lObjDialog.show(lObjFragmentManager, "NoInternetConnectionDialog");
				}
			}
		});

		ImageView imgHelp = (ImageView) findViewById(R.id.imgHelp);
		// The help icon logs a help event and always opens the dialog without reading or changing
		// the help flags, so it can be reopened any number of times.
		imgHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle lEventBundleMission = new Bundle();
				lEventBundleMission.putString(
						getResources().getString(R.string.eventsection),
						getResources().getString(R.string.playevent));
				lEventBundleMission.putString(
						getResources().getString(R.string.eventscreen),
						getResources().getString(R.string.missionplay));
				lEventBundleMission.putString(
						getResources().getString(R.string.eventaction),
						getResources().getString(R.string.keyhelp));
				lEventBundleMission.putString(getString(R.string.keyplanet),
						lStrPlanetName);
				lEventBundleMission.putString(getString(R.string.missionname),
						lObjMissionVO.getMissionName());
				analytics.logEvent(
						getResources().getString(R.string.userevent),
						lEventBundleMission);

				FragmentManager lObjFragmentManager = getSupportFragmentManager();
				HelpDialogFragment lObjHelpDialog = HelpDialogFragment.newInstance(lObjMissionVO, lStrPlanetName, missionType);
				lObjHelpDialog.show(lObjFragmentManager, "MissionHelpDialog");
			}
		});

	}
}
