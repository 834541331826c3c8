/*
 * Holds a user's profile and derives display values from it: age, BMI, and height and weight
 * strings in either unit system. Every numeric field is a String parsed on demand through toFloat,
 * which turns missing or bad text into 0, so the helpers return zeros instead of throwing. Height
 * is converted to centimetres or inches as needed and rounded only at the end. As a resource it is
 * loaded from a path built on the inherited userId, and create and update go to the same endpoint.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The profile of a user, kept on the server under the user id. measurementSystem "1" is metric
 * (kg, cm); any other value or none is US units (weight in lbs, height in inches). birthDate is epoch
 * milliseconds. gender is "0" male or "1" female; pregnant is "1" or "0".
 */
public class UserProfile extends RestfulResource {

	/**
	 * Used in both directions: inches are multiplied by it to get centimetres, and centimetres are
	 * divided by it to get inches.
	 */
	private static final float CM_PER_INCH = 2.54f;

	private String firstName;
	private String lastName;
	private String screenName;
	private String birthDate;
	private String bloodType;
	private String gender;
	private String pregnant;
	private String zipCode;
	private String weight;
	private String height;
	private String measurementSystem;
	private String imageURL;
	private String email;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPregnant() {
		return pregnant;
	}

	public void setPregnant(String pregnant) {
		this.pregnant = pregnant;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMeasurementSystem() {
		return measurementSystem;
	}

	public void setMeasurementSystem(String measurementSystem) {
		this.measurementSystem = measurementSystem;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	private boolean isUs() {
		return !"1".equals(measurementSystem);
	}

	private static float toFloat(String value) {
		// Catches the NullPointerException from a null value as well as NumberFormatException, so
		// "", null and "abc" all give 0.
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean isBlank(String value) {
		// Text that holds only whitespace also counts as blank.
		return value == null || value.trim().equals("");
	}

	private float getHeightInCm() {
		// US profiles store inches, so 70 gives 177.8 cm; metric values pass through unchanged.
		return isUs() ? toFloat(height) * CM_PER_INCH : toFloat(height);
	}

	private int getHeightInInches() {
		// Rounded to the nearest whole inch, so 178 cm gives 70.08 and then 70.
		return Math.round(isUs() ? toFloat(height) : toFloat(height) / CM_PER_INCH);
	}

	/**
	 * Whole years since birthDate; 0 when there is no valid birth date.
	 */
	public int getAge() {
		Calendar birth = Calendar.getInstance();
		try {
			// Any parse failure, including a null or empty birthDate, returns 0 before the date is
			// used.
			birth.setTimeInMillis(Long.parseLong(birthDate));
		} catch (Exception e) {
			return 0;
		}
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts one when this year's birthday has not come yet: born on day 200, with today
		// being day 150 thirty years later, gives 29.
		if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		// A birth date in the future would give a negative count, so it is clamped to 0.
		return Math.max(age, 0);
	}

	/**
	 * Body mass index from weight and height in the profile's units; "0" without a height.
	 */
	public String getBMI() {
		float heightValue = toFloat(height);
		// This early return avoids dividing by zero and gives "0". A missing weight gives "0.0"
		// from the float instead.
		if (heightValue <= 0) {
			return "0";
		}
		float bmi;
		if (isUs()) {
			// The factor 703 turns pounds per square inch into kg per square metre: 150 lbs at 70
			// in gives 703 × 150 / 4900 ≈ 21.52.
			bmi = 703 * toFloat(weight) / (heightValue * heightValue);
		} else {
			// Converts centimetres to metres first: 70 kg at 175 cm gives 70 / 3.0625 ≈ 22.86.
			float meters = heightValue / 100;
			bmi = toFloat(weight) / (meters * meters);
		}
		// Float.toString keeps all the digits, for example "22.857143".
		return bmi + "";
	}

	/**
	 * Height in metres, e.g. 175 cm gives 1.75.
	 */
	public float getHeightAsMeterAndCm() {
		// A US profile is converted first, so 70 inches gives 1.778.
		return getHeightInCm() / 100;
	}

	/**
	 * Height as "feet.inches", e.g. 70 inches gives "5.10".
	 */
	public String getHeightAsFeetAndInches() {
		int inches = getHeightInInches();
		// A metric profile goes through rounded inches, so 178 cm gives 70 and then "5.10". Note
		// that 61 inches gives "5.1".
		return (inches / 12) + "." + (inches % 12);
	}

	/**
	 * Height as feet and inches for display, e.g. 5' 10".
	 */
	public String getHeightAsFeetAndInchesWithMask() {
		int inches = getHeightInInches();
		return (inches / 12) + "' " + (inches % 12) + "\"";
	}

	public String getHeightAsCmWithMask() {
		// Rounded to whole centimetres: 70 inches gives 177.8, which is shown as "178 cm".
		return Math.round(getHeightInCm()) + " cm";
	}

	public String getWeightWithMask() {
		// The stored value is shown without conversion; only the unit label follows the
		// measurement system.
		return weight + (isUs() ? " lbs" : " kg");
	}

	/**
	 * Name of the profile image, taken from the file name in imageURL without its extension; used
	 * to name the cached copy. Empty without an image.
	 */
	public String getImageName() {
		if (!hasProfileImage()) {
			return "";
		}
		// Keeps everything after the last slash. With no slash, lastIndexOf gives -1 and the whole
		// string is kept, so "images/a1.jpg" gives "a1".
		String name = imageURL.substring(imageURL.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// The dot > 0 test keeps a name whose only dot is its first character, such as ".png",
		// whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public boolean hasProfileImage() {
		return !isBlank(imageURL);
	}

	/**
	 * True when every field the profile screen asks for is filled, with weight and height above 0.
	 */
	public boolean isFull() {
		// The names, pregnant, email and the image are not required. Weight and height must parse
		// as numbers above 0.
		return !isBlank(screenName) && !isBlank(birthDate) && !isBlank(zipCode) && !isBlank(bloodType)
				&& !isBlank(gender) && !isBlank(measurementSystem) && toFloat(weight) > 0 && toFloat(height) > 0;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			// userID fills the inherited userId field, which primaryKeyName and loadUri also use.
			attributesMap.put("userID", "userId");
			attributesMap.put("firstName", "firstName");
			attributesMap.put("lastName", "lastName");
			attributesMap.put("screenName", "screenName");
			attributesMap.put("birthDate", "birthDate");
			attributesMap.put("bloodType", "bloodType");
			attributesMap.put("gender", "gender");
			attributesMap.put("pregnant", "pregnant");
			attributesMap.put("zipCode", "zipCode");
			attributesMap.put("weight", "weight");
			attributesMap.put("height", "height");
			attributesMap.put("measurementSystem", "measurementSystem");
			attributesMap.put("imageURL", "imageURL");
			attributesMap.put("email", "email");
		}
		return attributesMap;
	}

	/**
	 * The profile is keyed by the user id, so a profile with its user set is always saved as an
	 * update.
	 */
	@Override
	public String primaryKeyName() {
		return "userId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "userID";
	}

	@Override
	public String loadUri() {
		// userId must be set first, since it is concatenated as is.
		return "UserProfile/" + userId;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String getAllUri() {
		return null;
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		// Uses the same endpoint as updateUri, so creating and updating a profile send the same
		// request path.
		return "UserProfile/Update";
	}

	@Override
	public String updateUri() {
		return "UserProfile/Update";
	}

	@Override
	public String destroyUri() {
		return null;
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		return null;
	}

	@Override
	public RestfulResource getNewInstance() {
		return new UserProfile();
	}

}
