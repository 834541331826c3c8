/*
 * Sorts UserAllergy resources by category id, using the remapped order from defineNewOrder.
 * compare parses each id with Integer.parseInt, so a non-numeric id throws NumberFormatException.
 * Any resource that is not a UserAllergy throws ClassCastException.
 */
package com.jalmeren.jalmeren.adapters.allergies;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import java.util.Comparator;

public class UserAllergiesAdapter implements Comparator<RestfulResource> {

	public TextView allergyTitle;
	public Button deleteButton;
	public UserAllergy userAllergy;
	public View allergyView;
	public ImageView deletePointer;

	@Override
	public int compare(RestfulResource left, RestfulResource right) {
		int result = 0;
		UserAllergy userAllergyLeft  = (UserAllergy) left;
		UserAllergy userAllergyRigth = (UserAllergy) right;
		
		final int leftCategoryAllergy = defineNewOrder(Integer.parseInt(userAllergyLeft .getCategoryId()));	
		final int rightCategoryAllergy = defineNewOrder(Integer.parseInt(userAllergyRigth .getCategoryId()));
		
		if(leftCategoryAllergy < rightCategoryAllergy){
			result = -1;
		}else if(leftCategoryAllergy == rightCategoryAllergy){
			result = 0;
		}else{
			result = 1;
		}
		return result;
		
		
	}
	
	/**
	 * Ids 4, 1, 3 and 2 map to 1, 2, 3 and 4, and any other id keeps its own value. For example,
	 * id 0 sorts first, id 4 sorts before id 2, and id 5 sorts after id 2.
	 */
	public int defineNewOrder(int oldValue){
		switch (oldValue) {
		case 4:
			return 1;
		case 1:
			return 2;
		case 3:
			return 3;
		case 2:
			return 4;
		default:
			return oldValue;
		}
		
		
	}


}
