/*
 * Shows a medical summary page in a WebView and offers print and email from an overflow menu.
 * onCreate loads the URL from the "medicalSummary" extra, keeping the loading indicator up until
 * onPageFinished. Print captures the rendered page as a bitmap, saves it as a JPEG in app-private
 * storage, wraps it in a single-page PDF with iText and hands that file to PrintDialogActivity.
 * Email builds an HTML message linking to the same URL and opens a mailto: intent with it.
 */
package com.jalmeren.jalmeren.activities.healthhistory.medicalsummary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.PrintDialogActivity;
import com.jalmeren.jalmeren.views.healthhistory.medicalsummary.MedicalSummaryView;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import harmony.java.awt.Color;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MedicalSummaryActivity extends MedicalSummaryView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		showLoading("Loading...");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissLoading();
			}
		});
		
		if(getIntent().hasExtra("medicalSummary")) {
			
			String url = getIntent().getStringExtra("medicalSummary");
			
			webView.loadUrl(url);			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		hideKeyboard(webView);
	}
	
	
	@Override
	public void hideKeyboard(final View aView) {
		// Posting defers the hide until the view is attached and has a window token.
		aView.post(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) MedicalSummaryActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
			}
		});
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// onOptionsItemSelected skips any item whose title is empty, so this item does nothing
		// when chosen.
		menu.add(
				"")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		SubMenu submenu = menu.addSubMenu("More options");
			
		// Print, Email and Cancel use ids Menu.FIRST, FIRST+1 and FIRST+2; Cancel matches neither
		// branch in onOptionsItemSelected and so has no action.
		submenu.add(
				Menu.NONE, 
				Menu.FIRST,
				Menu.NONE, 
				"Print");
		submenu.add(
				Menu.NONE, 
				Menu.FIRST + 1,
				Menu.NONE, 
				"Email");
		submenu.add(
				Menu.NONE, 
				Menu.FIRST + 2,
				Menu.NONE, 
				"Cancel");
		// getItem returns the item that opens the submenu; it gets the overflow icon and is always
		// shown.
		MenuItem menuItem = submenu.getItem();
		menuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_light);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);		
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (!item.getTitle().toString().equalsIgnoreCase("")){
			
			if (item.getItemId() == Menu.FIRST) {

				//getScreenshot
				
				Picture picture = webView.capturePicture();
				  
		        // ARGB_8888 takes 4 bytes per pixel, so a 1000x5000 capture needs 20,000,000
		        // bytes.
		        Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		        Canvas c = new Canvas(b);
		        picture.draw(c);
		        
		        try {
		        	// The JPEG at quality 100 goes to the app's files directory, where the PDF
		        	// step below reads it back through getFilesDir.
		        	FileOutputStream fos = openFileOutput("MedicalSummary.jpg", Context.MODE_PRIVATE);
		          
		        	if (fos != null) {
		        		b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		          
		        		fos.close();
		        		fos.flush();
		        	}
		        	
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
				
				// Print		
		        Rectangle myPageSize = new Rectangle(100, 1200);
				myPageSize.setBackgroundColor(new Color(255, 255, 255));
				
				Document document = new Document(myPageSize);
				
				try {
					
					PdfWriter.getInstance(document, openFileOutput("MedicalSummary.pdf", Context.MODE_PRIVATE));
					
					document.open();

					document.setMargins(0, 0, 0, 0);					
					document.setMarginMirroring(true);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();					
					
					// The saved JPEG is decoded and re-encoded into a byte array, the form passed
					// to Image.getInstance.
					Bitmap bitmap = BitmapFactory.decodeFile(this.getFilesDir() + "/MedicalSummary.jpg");
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
										
					Image iTextImage = Image.getInstance(baos.toByteArray());										
					iTextImage.scaleToFit(100,1200);						
					iTextImage.setAlignment(com.lowagie.text.Image.ALIGN_CENTER);
					
					document.add(iTextImage);
					
				} catch (DocumentException de) {
					
				    System.err.println(de.getMessage());
				    
				} catch (IOException ioe) {
					
				    System.err.println(ioe.getMessage());
				}
				
				// close finishes writing the PDF and runs even after a DocumentException or
				// IOException, which are only printed.
				document.close();							

				Intent printIntent = new Intent(this, PrintDialogActivity.class);

				printIntent.setDataAndType(Uri.parse("file://" + this.getFilesDir() + "/MedicalSummary.pdf"), "application/pdf");

				printIntent.putExtra("title", "Medical Summary");

				startActivity(printIntent);			
				
			} else if (item.getItemId() == Menu.FIRST + 1){

				// The link uses the same extra as the page load; if it is missing, url is null and
				// the concatenation puts the text "null" into the link.
				String url = getIntent().getStringExtra("medicalSummary");
				
				openEmail(
						"Link To My Personal Health Data", 
						"<font color= red>CONFIDENTIAL MEDICAL INFORMATION" +
						"</font>" +
						"<br>" + "<br>" +
						"<a href='" +
						url +
						"'>" +
						"Click to View" +
						"</a>" +
						"<br>" + "<br>" +
						"<a href=" +
						"'http://www.carenote.example/'>" + 
						" This report was generated by CareNote. " +
						"</a>");
			} 
			
		}
		
		return false;
	}
	
	private void openEmail(String title, String message){
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		// Intent.setData resets any type set before it, so the intent ends up with the mailto:
		// URI, no MIME type, the subject and the HTML turned into styled text by Html.fromHtml.
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(emailIntent, 1);
	}	
}
