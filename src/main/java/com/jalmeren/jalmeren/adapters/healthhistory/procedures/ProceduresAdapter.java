/*
 * Fills one procedures list row from a JSON record, as a BaseAdapter subclass. setElements asks
 * getElements for the row's views, then writes the record's condition, procedure and date strings
 * into them unchanged.
 */
package com.jalmeren.jalmeren.adapters.healthhistory.procedures;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.BaseAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.procedures.ProceduresViewHolderAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProceduresAdapter extends BaseAdapter{

	public ProceduresAdapter(Activity contextIn, int resourceIdIn, ArrayList<RestfulResource> arrayListIn){
		super(contextIn, resourceIdIn, arrayListIn);
	}

	@Override
	public void setElements(View view, JSONObject resource){
		ProceduresViewHolderAdapter viewHolder = new ProceduresViewHolderAdapter();

		// getElements runs fresh findViewById lookups on every call, so each bind finds the row's
		// views again.
		viewHolder = (ProceduresViewHolderAdapter)getElements(view);

		// getString throws JSONException for a missing key, which stops the remaining fields of
		// this row from being set.
		try
		{
			viewHolder.condition.setText(resource.getString("condition"));
			viewHolder.procedure.setText(resource.getString("procedure"));
			viewHolder.date.setText(resource.getString("date"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the three text views and the chevron image by id; an id that is absent from the row
	 * layout leaves that holder field null.
	 */
	@Override
	public ViewHolderAdapter getElements(View view)
	{
		ProceduresViewHolderAdapter viewHolder = new ProceduresViewHolderAdapter();

		viewHolder.condition = (TextView)view.findViewById(R.id.condition);
		viewHolder.procedure = (TextView)view.findViewById(R.id.procedure);
		viewHolder.date = (TextView)view.findViewById(R.id.date);
		viewHolder.chevron = (ImageView)view.findViewById(R.id.chevron);

		return viewHolder;
	}
}
