/*
 * Drives each calculator screen and checks its displayed text, first with the screen's own
 * defaults and then after writing signed-in user preferences so the screen loads a server profile.
 * Calculators are reached by clicking a row on the Calculations screen and building the activity
 * it starts. Profile-based results arrive asynchronously, so those checks wait for a field to fill
 * before asserting. The UV test searches by zip, by city and by an unknown zip, and checks the
 * alert view's visibility.
 */
package com.jalmeren.jalmeren;

import static com.jalmeren.jalmeren.HealthContentTest.clickRow;
import static com.jalmeren.jalmeren.HealthContentTest.fromGrid;
import static com.jalmeren.jalmeren.HealthContentTest.next;
import static com.jalmeren.jalmeren.HealthContentTest.open;
import static com.jalmeren.jalmeren.HealthContentTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.calculations.BodyFatPercentageActivity;
import com.jalmeren.jalmeren.activities.calculations.BodyMassIndexActivity;
import com.jalmeren.jalmeren.activities.calculations.CalculationsActivity;
import com.jalmeren.jalmeren.activities.calculations.DailyCaloricIntakeActivity;
import com.jalmeren.jalmeren.activities.calculations.MaximumHeartRateActivity;
import com.jalmeren.jalmeren.activities.calculations.UVIndexActivity;

import kankan.wheel.widget.WheelView;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The calculators from the code's defaults and, signed in, from the seeded profile of
 * user 170 (female, 130 lbs, 5' 4", born 1990); the UV index and allergy forecast.
 */
public class CalculationsTest extends AppTestSupport {

	/** The view's text, or "" until the screen (the UV index sets its content late) shows it. */
	private static String text(Activity activity, int id) {
		// findViewById returns null while the layout that holds the view has not been set, which
		// is why null maps to "".
		TextView view = (TextView) activity.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	private static <T extends Activity> T calculator(int row, Class<T> type) {
		// Reopens the Calculations screen on every call, so each calculator starts from a fresh
		// activity that reads the current preferences.
		CalculationsActivity calculations = fromGrid(7, CalculationsActivity.class);
		clickRow(calculations, R.id.bmiTableView, row);
		// next returns the intent the Calculations screen started for the expected type, and open
		// builds that activity from it.
		return open(type, next(calculations, type));
	}

	private static void signIn() {
		// Marking the user as logged in with userId 170 is what makes the calculators load that
		// user's profile instead of their defaults.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("fbScreenName", "")
				.putString("email", "calc.user@mail.example").putString("password", "PASSWORD_PLACEHOLDER_170")
				.putString("userId", "170").putBoolean("logged", true).commit();
	}

	@Test
	public void bodyMassIndexAndBodyFatFromDefaultsThenFromProfile() throws Exception {
		BodyMassIndexActivity bmi = calculator(0, BodyMassIndexActivity.class);
		// The expected text matches 703 × pounds / inches², and the range matches BMI 18.5 to 25
		// rounded to whole pounds. For example, with 68 in, 703 × 150 / 68² ≈ 22.8, and 18.5 and
		// 25 give about 122 and 164 lbs.
		assertEquals("22.8 Normal 122 lbs-164 lbs", text(bmi, R.id.bmiValueTextView) + " " + text(bmi, R.id.statusTextView)
				+ " " + text(bmi, R.id.minRangeWeight) + "-" + text(bmi, R.id.maxRangeWeight));
		bmi.findViewById(R.id.more).performClick();
		assertEquals("Body Mass Index", next(bmi, WebViewActivity.class).getStringExtra("title"));

		BodyFatPercentageActivity fat = calculator(1, BodyFatPercentageActivity.class);
		assertEquals("150.0 lbs", text(fat, R.id.weightBodyFat));
		// No result until the waist is given.
		((EditText) fat.findViewById(R.id.waist)).setText("");
		// Clearing the waist shows the prompt instead of a number, so the result follows each edit
		// of the field.
		assertEquals("Please specify all parameters.", text(fat, R.id.bfpResult));
		((EditText) fat.findViewById(R.id.waist)).setText("34");
		assertEquals("22.9% Fitness:  Average", text(fat, R.id.bfpResult) + " " + text(fat, R.id.bfpSubResult));
		// A later waist edit takes the weight picked on the wheel.
		fat.findViewById(R.id.weightBodyFat).performClick();
		// The wheel dialog's content view has the WheelView as its first child. Item 200 shows as
		// 200.0 lbs once confirmed.
		AlertDialog wheel = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) ((ViewGroup) shadowOf(wheel).getView()).getChildAt(0)).setCurrentItem(200);
		wheel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The weight label updates after the positive button's handler has run on the main looper,
		// so the test waits instead of asserting at once.
		waitFor(() -> text(fat, R.id.weightBodyFat).equals("200.0 lbs"));
		((EditText) fat.findViewById(R.id.waist)).setText("38");
		// The body fat result comes from the 200 lb wheel weight together with the new 38 in
		// waist, not from the default 150 lbs.
		assertEquals("23.4%", text(fat, R.id.bfpResult));

		signIn();
		BodyMassIndexActivity mine = calculator(0, BodyMassIndexActivity.class);
		// An empty status means the profile has not been applied yet. Asserting before it fills
		// would compare against the defaults.
		waitFor(() -> text(mine, R.id.statusTextView).length() > 0);
		// 703 × 130 / 64² ≈ 22.3. At 64 in, BMI 18.5 and 25 give about 107.8 and 145.7, which show
		// as 108 and 146 lbs.
		assertEquals("22.3 Normal 108 lbs-146 lbs", text(mine, R.id.bmiValueTextView) + " " + text(mine, R.id.statusTextView)
				+ " " + text(mine, R.id.minRangeWeight) + "-" + text(mine, R.id.maxRangeWeight));
	}

	/** A profile with no unit system is read in US units, as the screens read it. */
	@Test
	public void bodyMassIndexOfProfileWithoutUnitSystem() throws Exception {
		UserProfile profile = new UserProfile();
		profile.setUserId("132");
		profile.setWeight("180.0");
		profile.setHeight("69");
		// update stores the profile on the server before the screen is opened, so the screen's
		// asynchronous load sees it.
		assertTrue(profile.update());
		// No e-mail or password is written here, only the userId and the logged flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("userId", "132")
				.putBoolean("logged", true).commit();
		BodyMassIndexActivity bmi = calculator(0, BodyMassIndexActivity.class);
		waitFor(() -> text(bmi, R.id.statusTextView).length() > 0);
		// 703 × 180 / 69² ≈ 26.6, which lands in Overweight. At 69 in, BMI 18.5 and 25 give about
		// 125 and 169 lbs.
		assertEquals("26.6 Overweight 125 lbs-169 lbs", text(bmi, R.id.bmiValueTextView) + " " + text(bmi, R.id.statusTextView)
				+ " " + text(bmi, R.id.minRangeWeight) + "-" + text(bmi, R.id.maxRangeWeight));
	}

	@Test
	public void heartRateAndCaloricNeeds() throws Exception {
		MaximumHeartRateActivity heart = calculator(2, MaximumHeartRateActivity.class);
		// 185 is 220 − 35. The zones match truncated percentages of it: 50% and 70% give 92.5 → 92
		// and 129.5 → 129, and 85% gives 157.25 → 157.
		assertEquals("185 92-129 129-157", text(heart, R.id.maximumHeartRate) + " " + text(heart, R.id.moderate1) + "-"
				+ text(heart, R.id.moderate2) + " " + text(heart, R.id.vigorous1) + "-" + text(heart, R.id.vigorous2));

		DailyCaloricIntakeActivity calories = calculator(3, DailyCaloricIntakeActivity.class);
		// Clearing the age leaves the previous 1951 in place. Setting 45 then lowers the result by
		// 81.
		assertEquals("1951", text(calories, R.id.cals));
		// An empty age leaves the last result.
		((EditText) calories.findViewById(R.id.age)).setText("");
		((EditText) calories.findViewById(R.id.age)).setText("45");
		assertEquals("1870", text(calories, R.id.cals));

		signIn();
		// The age is computed from the current date, so the expected values move with the
		// calendar, the same way the screen's own computation does.
		int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
		MaximumHeartRateActivity mine = calculator(2, MaximumHeartRateActivity.class);
		// The expected value is 220 − age. Matching it proves the profile's birth date replaced
		// the default age.
		waitFor(() -> text(mine, R.id.maximumHeartRate).equals(String.valueOf(220 - age)));
		DailyCaloricIntakeActivity myCalories = calculator(3, DailyCaloricIntakeActivity.class);
		// The age field fills only after the profile loads, so its being non-empty marks the point
		// where the result is final.
		waitFor(() -> !text(myCalories, R.id.age).equals(""));
		// Female: 655 + 4.35 x 130 lbs + 4.7 x 64 in - 4.7 x age, times 1.2.
		assertEquals(age + " " + Math.round((655 + 4.35 * 130 + 4.7 * 64 - 4.7 * age) * 1.2),
				text(myCalories, R.id.age) + " " + text(myCalories, R.id.cals));
	}

	@Test
	public void uvIndexByZipAndByCityAndAllergyForecast() throws Exception {
		CalculationsActivity calculations = fromGrid(7, CalculationsActivity.class);
		// Row 1 of the UV table opens a WebView with a fixed title and url, and does not open a
		// calculator.
		clickRow(calculations, R.id.uvTableView, 1);
		Intent allergy = next(calculations, WebViewActivity.class);
		assertEquals("Allergy Forecast http://www.Pollen.com/m", allergy.getStringExtra("title") + " " + allergy.getStringExtra("url"));
		clickRow(calculations, R.id.uvTableView, 0);
		// Row 0 opens the UV screen, which shows nothing until a search answers.
		UVIndexActivity uv = open(UVIndexActivity.class, next(calculations, UVIndexActivity.class));

		// search is shared with HealthContentTest. Each wait below outlasts the screen's own delay
		// before it searches.
		search(uv, "10001");
		waitFor(() -> text(uv, R.id.uvindex).equals("UV Index 6"));
		// With an index of 6 the alert stays hidden. The search for a city that follows returns 11
		// and shows it.
		assertEquals(android.view.View.GONE, uv.findViewById(R.id.uvalert).getVisibility());
		search(uv, "Phoenix, AZ");
		waitFor(() -> text(uv, R.id.uvindex).equals("UV Index 11"));
		assertEquals(android.view.View.VISIBLE, uv.findViewById(R.id.uvalert).getVisibility());
		search(uv, "99999");
		// A zip the service does not know yields this text instead of a number.
		waitFor(() -> text(uv, R.id.uvindex).equals("UV Index not available"));
	}
}
