/*
 * Shows a table of body areas, or of symptoms for one area, and drills down on taps. Without a
 * selection extra it requests the area list, and a tap reopens this same activity with the tapped
 * row's index as the selection. With a selection extra it requests symptoms for that body part,
 * and a tap opens the symptom's link in WebViewActivity. Results arrive in batchLoaded, which
 * fills the table and the parallel name and link lists that taps index into.
 */
package com.jalmeren.jalmeren.activities.symptoms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.SymptomController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Symptom;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.views.symptoms.SymptomAreaView;

import java.util.ArrayList;

public class SymptomAreaActivity extends SymptomAreaView {
	
	
	/**
	 * Row names in table order, so a tapped index maps straight to its entry.
	 */
	ArrayList<String> symptomsList = new ArrayList<String>();
	/**
	 * Filled only in selection mode, so it lines up with rows only there.
	 */
	ArrayList<String> symptomsLinks = new ArrayList<String>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.fillPerson();
		this.fillActivityTitle("title");			

		if(getIntent().hasExtra("selection")){
        	fetchSymptomsSelection();
        }else{
        	fetchSymptomsArea();
        }
		
		symptomTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				if(getIntent().hasExtra("selection")){
					startWebSelection(index);
				}else{
					startSelection(index);
				}
			}
		});
	}
	
	
	public void fetchSymptomsArea(){
		
		Symptom symptom = new Symptom();
        
        symptom.setUser(this.user);
        symptom.setListJsonKeyName(0);
        symptom.setRequestHeader(0);
        symptom.addResourceListener(this);
        
		SymptomController sc = new SymptomController();
		sc.setSymptom(symptom);
		sc.setAction(SymptomController.GET_ALL);
		sc.start();
		
		showLoading("Working...");
	}
	
	public void fetchSymptomsSelection(){
		
		Symptom symptom = new Symptom();
        
        symptom.setUser(this.user);
        // Requires a person extra, since the equals check below dereferences it. Age is "1" for
        // "A" and "2" for any other value, so "M" gives "2".
        symptom.setGender(getIntent().getExtras().getString("person"));
        
        if(getIntent().getExtras().getString("person").equals("A")){
        	symptom.setAge("1");
        }else{
        	symptom.setAge("2");
        }
        
        // The selection is the row index sent by startSelection; the third area row gives "2".
        symptom.setBodyPartId(getIntent().getExtras().getString("selection"));
        // Key and header set 1 select the symptom-list response; area lists use 0.
        symptom.setListJsonKeyName(1);
        symptom.setRequestHeader(1);
        symptom.addResourceListener(this);
        
		SymptomController sc = new SymptomController();
		sc.setSymptom(symptom);
		sc.setAction(SymptomController.GET_ALL);
		sc.start();
		
		showLoading("Working...");
	}
	
	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {
            public void run() {

            	dismissLoading();

            	for(RestfulResource r : resources){
	        		Symptom symptom = (Symptom)r;
	            	// The mode is re-read from the intent for each row and matches the mode chosen
	            	// in onCreate.
	            	if(getIntent().hasExtra("selection")){
	            		symptomTableView.addBasicItem(symptom.getTitle());
	            		symptomsList.add(symptom.getTitle());
	            		symptomsLinks.add(symptom.getLink());
		            }else{
		            	symptomTableView.addBasicItem(symptom.getBodyPartName());
		            	symptomsList.add(symptom.getBodyPartName());
		            }
	        	}
            	
            	symptomTableView.commit();
            	dismissLoading();
            }
        });
	}
	
	public void fillPerson(){
		
		if(getIntent().hasExtra("person")){
			String person = getIntent().getExtras().getString("person");
			if(person.equals("M")){
				personImage.setImageDrawable(this.cropImage(R.drawable.male_color));
			}else if(person.equals("F")){
				personImage.setImageDrawable(this.cropImage(R.drawable.female_color));
			}else if(person.equals("A")){
				personImage.setImageDrawable(this.cropImage(R.drawable.child_gray));
			}
			
	        // Applied whenever a person extra is present, even when its value matches none of the
	        // images.
	        symptomTableView.setPadding(0, -20, 0, 0);
		}
		
	}
	
	public BitmapDrawable cropImage(int imageID){
	    Bitmap originalImage = BitmapFactory.decodeStream(getResources().openRawResource(imageID));
	    // Keeps the top-left 125 by 100 pixels; a decoded image smaller than that makes
	    // createBitmap throw.
	    Bitmap cropedBitmap = Bitmap.createBitmap(originalImage, 0, 0, 125, 100);             
	    BitmapDrawable cropedDrawable = new BitmapDrawable(getResources(), cropedBitmap);
	    return cropedDrawable;
	}
	
	public void startSelection(int sel){
		Intent symptomIntent = new Intent(SymptomAreaActivity.this, SymptomAreaActivity.class);
		if(getIntent().hasExtra("person")){
			symptomIntent.putExtra("person", getIntent().getExtras().getString("person"));
		}
        // Passes the row position as a string, not an id from the response.
        symptomIntent.putExtra("selection", sel + "");
        symptomIntent.putExtra("title", symptomsList.get(sel));
        startActivity(symptomIntent);
	}
	
	public void startWebSelection(int sel){
		Intent i = new Intent(this, WebViewActivity.class);
	    // Index sel must be a row from selection mode, the only mode that fills symptomsLinks.
	    i.putExtra("url", symptomsLinks.get(sel));
	    i.putExtra("title", symptomsList.get(sel));
		i.putExtra("image", R.drawable.symptoms);
	    startActivity(i);
	}
	
}
