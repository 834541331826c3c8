/*
 * Stateless static helpers grouped by concern: input checks, toasts, image decoding and rotation,
 * media and path lookups, device and version facts, foreground-activity checks and throttled usage
 * reports. The only shared state is the private "user" preferences file, which updateUserUsage
 * reads and writes. Image orientation flows from corretImageOrientation, which turns the EXIF tag
 * into degrees, into corretImageOrientationSamsung, which parses the degrees text and optionally
 * decodes through decodeFile, and ends in rotate.
 */
package com.jalmeren.jalmeren.managers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

public class Utility {

	/** Usage is reported at most once in this many milliseconds. */
	private static final long USER_USAGE_INTERVAL = 300000L;

	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

	/**
	 * Pairs of full name and postal code for the states, the District of Columbia and Puerto Rico;
	 * toStateCode searches it in order.
	 */
	private static final String[][] STATES = {
		{"Alabama", "AL"}, {"Alaska", "AK"}, {"Arizona", "AZ"}, {"Arkansas", "AR"},
		{"California", "CA"}, {"Colorado", "CO"}, {"Connecticut", "CT"}, {"Delaware", "DE"},
		{"District of Columbia", "DC"}, {"Florida", "FL"}, {"Georgia", "GA"}, {"Hawaii", "HI"},
		{"Idaho", "ID"}, {"Illinois", "IL"}, {"Indiana", "IN"}, {"Iowa", "IA"}, {"Kansas", "KS"},
		{"Kentucky", "KY"}, {"Louisiana", "LA"}, {"Maine", "ME"}, {"Maryland", "MD"},
		{"Massachusetts", "MA"}, {"Michigan", "MI"}, {"Minnesota", "MN"}, {"Mississippi", "MS"},
		{"Missouri", "MO"}, {"Montana", "MT"}, {"Nebraska", "NE"}, {"Nevada", "NV"},
		{"New Hampshire", "NH"}, {"New Jersey", "NJ"}, {"New Mexico", "NM"}, {"New York", "NY"},
		{"North Carolina", "NC"}, {"North Dakota", "ND"}, {"Ohio", "OH"}, {"Oklahoma", "OK"},
		{"Oregon", "OR"}, {"Pennsylvania", "PA"}, {"Puerto Rico", "PR"}, {"Rhode Island", "RI"},
		{"South Carolina", "SC"}, {"South Dakota", "SD"}, {"Tennessee", "TN"}, {"Texas", "TX"},
		{"Utah", "UT"}, {"Vermont", "VT"}, {"Virginia", "VA"}, {"Washington", "WA"},
		{"West Virginia", "WV"}, {"Wisconsin", "WI"}, {"Wyoming", "WY"}
	};

	public static boolean checkEmail(String email) {
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * Must be called on the UI thread.
	 */
	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showNoResultsMessage(Context context) {
		showToastMessage(context, "No results found.");
	}

	/**
	 * Decodes the image scaled down by a power of two until either side is close to
	 * requiredSize. Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(File file, int requiredSize) {
		if (file == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels; for a file that
		// cannot be decoded the sizes are -1, so the loop does not run and the second pass returns
		// null.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

		int width = bounds.outWidth;
		int height = bounds.outHeight;
		int scale = 1;
		// Halves while both halves stay at least requiredSize, so requiredSize must be positive
		// for the loop to end; 1600x1200 with 200 stops at scale 4 (400x300), because 300/2 is
		// below 200.
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	public static float getXdpi(Context context) {
		return context.getResources().getDisplayMetrics().xdpi;
	}

	public static boolean isTablet(Context context) {
		// Large and xlarge screen size classes count as tablets; small and normal do not.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isSamsung() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * Galaxy S3: model GT-I9300 and its variants, devices "m0" (international) and "d2" (US).
	 */
	public static boolean isS3() {
		// Null fields become empty and case is normalized, so a lower-case model or device name
		// still matches.
		String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
		String device = Build.DEVICE == null ? "" : Build.DEVICE.toLowerCase();
		return isSamsung() && (model.contains("I9300") || device.startsWith("m0") || device.startsWith("d2"));
	}

	/**
	 * Decodes the file (scaled down when scale is true) and rotates it by orientation, the
	 * MediaStore orientation in degrees as text.
	 */
	public static Bitmap corretImageOrientationSamsung(File file, boolean scale, String orientation) {
		// With scale, the shorter side is brought down toward 200 pixels through decodeFile;
		// without it, the full image is decoded.
		Bitmap bitmap = scale ? decodeFile(file, 200) : BitmapFactory.decodeFile(file.getAbsolutePath());
		int degrees = 0;
		try {
			// An orientation of "90" rotates by 90 degrees; null or non-numeric text is caught and
			// leaves 0, so the bitmap comes back unrotated.
			degrees = Integer.parseInt(orientation.trim());
		} catch (Exception e) {
		}
		return rotate(bitmap, degrees);
	}

	/**
	 * As corretImageOrientationSamsung, with the angle read from the file's EXIF data.
	 */
	public static Bitmap corretImageOrientation(File file, boolean scale) {
		int degrees = 0;
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			// Only the three pure rotations are mapped; a missing tag, a mirrored orientation or
			// an unreadable file leaves 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (Exception e) {
		}
		// Passed as text so that both entry points share one parse, decode and rotate path.
		return corretImageOrientationSamsung(file, scale, String.valueOf(degrees));
	}

	private static Bitmap rotate(Bitmap bitmap, int degrees) {
		// Null and multiples of 360, including 0, return the input bitmap itself; other angles,
		// negative ones too, build a rotated copy.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// With filter set to true the resampled pixels are smoothed; the source bitmap is left as
		// it is and is not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap as a JPEG file in the cache directory and returns its file Uri, so only a
	 * path has to be passed on.
	 */
	public static Uri getImageUri(Context context, Bitmap bitmap) {
		// The name comes from the current time in milliseconds; the file stays in the cache
		// directory and is not deleted here.
		File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure opening or writing the file returns null.
			return null;
		}
		return Uri.fromFile(file);
	}

	/**
	 * The file path of a file or content Uri; for a content Uri without a DATA column the Uri
	 * path is returned.
	 */
	public static String getRealPathFromURI(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			// Only the DATA column is requested; a provider that lacks it, refuses the query or
			// throws leaves path null.
			cursor = activity.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (column >= 0) {
					path = cursor.getString(column);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The fallback is the Uri's own path, which for a content Uri is a provider path rather
		// than a file on disk.
		return path != null ? path : uri.getPath();
	}

	public static Bitmap readBitmap(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				// Decodes at full size with no sampling, so a large image needs memory for every
				// pixel; any failure, including a Uri that cannot be opened, returns null.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * File path of the newest image or video in the media store, or "" when there is none.
	 */
	public static String getLastPhotoOrVideo(Context context) {
		String path = "";
		String[] projection = { MediaStore.MediaColumns.DATA };
		// Restricts the external files table to images and videos; sorting by DATE_ADDED
		// descending puts the newest first.
		String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
				+ MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ","
				+ MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
					selection, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
			// Only the first row is read; a null DATA value keeps the empty string.
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	public static String getSdCardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	public static String getCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath() + "/";
	}

	/**
	 * "mm:ss", for example 83000 gives "01:23".
	 */
	public static String formatAudioLength(long millis) {
		// Fractions of a second are dropped and minutes are not capped at 59: 3723000 gives
		// "62:03".
		long seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Two-letter code of a US state name; anything else (such as a code) is returned unchanged.
	 */
	public static String toStateCode(String state) {
		if (state == null) {
			return state;
		}
		for (String[] pair : STATES) {
			// Matching is trimmed and case-insensitive, so " new york " gives "NY"; "NY" itself
			// matches no name and comes back unchanged, as does any unmatched input, untrimmed.
			if (pair[0].equalsIgnoreCase(state.trim())) {
				return pair[1];
			}
		}
		return state;
	}

	public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException rather than returning null when the package cannot be
		// found.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker: manufacturer "abc" with model "ABC 1" gives "ABC 1", and
		// with model "Z2" gives "abc Z2".
		if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
			return model;
		}
		return manufacturer + " " + model;
	}

	public static boolean isEmulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.PRODUCT.contains("sdk");
	}

	/**
	 * True when the intent starts the activity with the given simple class name.
	 */
	public static boolean currentActivityFromIntent(Intent intent, String simpleName) {
		if (intent == null || intent.getComponent() == null) {
			return false;
		}
		String className = intent.getComponent().getClassName();
		// Compares the text after the last dot, case-sensitive, so "com.x.HomeActivity" matches
		// "HomeActivity"; a name without a dot is compared whole.
		return className.substring(className.lastIndexOf('.') + 1).equals(simpleName);
	}

	/**
	 * Class name of the activity on top of the front task, or "" when it is not known.
	 */
	public static String getCurrentActivityFromSystem(Context context) {
		ComponentName top = topActivity(context);
		return top == null ? "" : top.getClassName();
	}

	/**
	 * True when the activity in front belongs to another application.
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ComponentName top = topActivity(context);
		// An unknown top activity gives false, so the app is not treated as backgrounded when the
		// system reports nothing.
		return top != null && !top.getPackageName().equals(context.getPackageName());
	}

	private static ComponentName topActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task, the most recent; on newer platform releases the list may hold only
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity;
	}

	/**
	 * Reports app usage for the signed-in user, at most once every five minutes. The time of the
	 * last report is the "userUsageTimestamp" preference, which sign-in sets five minutes back so
	 * the first screen reports at once. Nothing is sent when nobody is signed in.
	 */
	public static void updateUserUsage(Context context, User user) {
		SharedPreferences settings = context.getSharedPreferences("user", 0);
		// user must not be null; an id that is null or empty is replaced by the stored one, which
		// changes the passed object.
		if (user.getUserId() == null || user.getUserId().equals("")) {
			user.setUserId(settings.getString("userId", ""));
		}
		if (user.getUserId().equals("")) {
			return;
		}

		long now = System.currentTimeMillis();
		long last = 0;
		try {
			// Stored as text; a missing or unparsable value counts as 0, so the next call reports.
			last = Long.parseLong(settings.getString("userUsageTimestamp", "0"));
		} catch (NumberFormatException e) {
		}
		// With last at 1000000 and now at 1200000, the gap of 200000 is under 300000 and nothing
		// is sent; at now 1300000 the report is sent.
		if (now - last < USER_USAGE_INTERVAL) {
			return;
		}
		// The timestamp is committed before the request starts, so a failed request is not retried
		// for five minutes.
		settings.edit().putString("userUsageTimestamp", "" + now).commit();

		UserController userController = new UserController();
		userController.setUser(user);
		userController.setAction(UserController.UPDATE_USER_USAGE);
		userController.start();
	}
}
