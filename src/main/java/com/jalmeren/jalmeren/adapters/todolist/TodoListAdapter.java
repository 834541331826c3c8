package com.jalmeren.jalmeren.adapters.todolist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.ActionStatusController;
import br.com.rentevia.jalmeren.api.models.ActionStatus;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.adapters.viewholders.todolist.CompletedActionViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.todolist.ScheduledReminderViewHolderAdapter;
import com.jalmeren.jalmeren.adapters.viewholders.todolist.TodoHeaderViewHolderAdapter;
import com.hb.views.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Rows live in this class's own list rather than in ArrayAdapter's storage, which is why the
 * count, item and view-type lookups are overridden to read that list.
 */
public class TodoListAdapter extends ArrayAdapter<RestfulResource> implements PinnedSectionListView.PinnedSectionListAdapter {

	
	/**
	 * These codes choose a layout and a binder only; getItemViewType reports positions, not these
	 * values.
	 */
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_TODO = 2;
	private static final int TYPE_COMPLETED = 3;
	/**
	 * This is the same list object the constructor receives, so the caller's changes appear once
	 * the adapter is notified.
	 */
	protected List<RestfulResource> list;
	protected Activity context;



	public TodoListAdapter(Activity context, ArrayList<RestfulResource> result, Calendar cal){
		// The layout id given to the superclass is never inflated, because getView builds every
		// row itself.
		super(context, android.R.layout.simple_list_item_1);
		this.context = context;
		this.list = result;

	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){

		// The position indexes the adapter's list directly, so an out-of-range position throws.
		RestfulResource resource = this.list.get(position);
		View view = null;

		// Reusing convertView works with the differing layouts because each position is its own
		// view type, so a recycled view always belongs to this same row.
		if(convertView == null){

			LayoutInflater inflater = context.getLayoutInflater();
			int resourceType = resourceType(resource);
			switch(resourceType){
			case TYPE_HEADER:
				view = inflater.inflate(R.layout.header_list_view, null);
				TodoHeaderViewHolderAdapter viewHolder1 = getHeaderElements(view);
				view.setTag(viewHolder1);
				break;

			case TYPE_TODO:
				view = inflater.inflate(R.layout.scheduled_reminder_item, null);
				ScheduledReminderViewHolderAdapter viewholder2 = getScheduledElements(view);
				view.setTag(viewholder2);
				break;

			case TYPE_COMPLETED:
				// Finished rows whose status id is "1" get a separate layout and no holder tag;
				// setCompletedElements then binds only if that layout has an action_name view.
				if(((ActionStatus)resource).getActionStatusId().equals("1")){
					view = inflater.inflate(R.layout.select_as_needed_medication, null);
				} else {
					view = inflater.inflate(R.layout.completed_action_item, null);
					CompletedActionViewHolderAdapter viewholder3 = getCompletedElements(view);
					view.setTag(viewholder3);
				}
				break;

			}
		} else {
			view = convertView;

		}
		// Binding runs for both new and recycled views, and the set methods look their views up
		// again with findViewById instead of reading the tag.
		int resourceType = resourceType(resource);
		switch(resourceType){
		case TYPE_HEADER:
			setHeaderElements(view, resource);
			break;
		case TYPE_TODO:
			setScheduledElements(view, resource);
			break;
		case TYPE_COMPLETED:
			setCompletedElements(view, resource);
		}

		return view;
	}

	public TodoHeaderViewHolderAdapter getHeaderElements(View v){
		TodoHeaderViewHolderAdapter viewHolder = new TodoHeaderViewHolderAdapter();
		viewHolder.header = (TextView) v.findViewById(R.id.header);
		return viewHolder;
	}

	public CompletedActionViewHolderAdapter getCompletedElements(View v){
		CompletedActionViewHolderAdapter viewHolder = new CompletedActionViewHolderAdapter();
		viewHolder.actionName = (TextView) v.findViewById(R.id.action_name);
		viewHolder.actionStatus = (TextView) v.findViewById(R.id.action_status);
		viewHolder.undobutton = (Button) v.findViewById(R.id.undo_button);
		viewHolder.actionNotes = (TextView) v.findViewById(R.id.action_notes);
		viewHolder.actionTime =(TextView) v.findViewById(R.id.action_time);
		return viewHolder;
	}

	public ScheduledReminderViewHolderAdapter getScheduledElements(View v){
		ScheduledReminderViewHolderAdapter viewHolder = new ScheduledReminderViewHolderAdapter();
		viewHolder.reminderName = (TextView) v.findViewById(R.id.reminder_name);
		viewHolder.time = (TextView) v.findViewById(R.id.time);
		viewHolder.completeButton = (Button) v.findViewById(R.id.complete_button);
		viewHolder.skipButton = (Button) v.findViewById(R.id.skip_button);
		return viewHolder;
	}

	public void setHeaderElements(View v, RestfulResource	resource){
		final ActionStatus actionStatus = (ActionStatus) resource;
		TodoHeaderViewHolderAdapter holder = new TodoHeaderViewHolderAdapter();
		holder = getHeaderElements(v);
		holder.header.setText(actionStatus.getName());
	}

	public void setScheduledElements(View v, RestfulResource	resource){
		final ActionStatus actionStatus = (ActionStatus) resource;
		ScheduledReminderViewHolderAdapter holder = new ScheduledReminderViewHolderAdapter();
		try {
			holder = getScheduledElements(v);
			holder.reminderName.setText(actionStatus.getName());
			holder.time.setText(actionStatus.getTime());
			// The listener is replaced on every bind, so it always captures this row's current
			// ActionStatus.
			holder.completeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A due item goes to the completion choices. Any other item must be confirmed
					// first, and it is then stamped with the current clock.
					if(actionStatus.isDue()){
						showCompleteOptions(actionStatus);
					} else {
						new AlertDialog.Builder(context)
						.setMessage("This action is not due. Are you sure you want to complete it now?")
						.setPositiveButton("yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ToDoListActivity todoActivity = (ToDoListActivity)context;
								todoActivity.showLoading("Updating...");
								// The activity's flag is set before the request starts, so it is
								// already in place when the activity is called back as listener.
								todoActivity.reloadCompletedCount = 1;
								Calendar cal = Calendar.getInstance();
								// Clearing before adding leaves the activity as the item's only
								// listener, so repeated taps on a row do not register it more than
								// once.
								actionStatus.clearResourceListeners();
								actionStatus.setCompleted(true);
								actionStatus.setTimeTaken(cal.getTimeInMillis() + "");
								actionStatus.addResourceListener((RestfulResourceListener)context);
								ActionStatusController actionStatusController = new ActionStatusController();
								actionStatusController.setActionStatus(actionStatus);
								// COMPLETE is used by every completion path in this adapter.
								actionStatusController.setAction(ActionStatusController.COMPLETE);
								actionStatusController.start();
							}
						})
						.setNegativeButton("no", null)
						.show();
					}
				}

			});
			
			// Skipping asks for a free-text reason and sends it as notes with completed set to
			// false. Unlike completion, it shows no loading indicator and sets no reload flag.
			holder.skipButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.VERTICAL);
					TextView tv = new TextView(context);
					tv.setGravity(Gravity.CENTER);
					tv.setText("Enter a reason");
					ll.addView(tv);
					// The field is final so the dialog's Ok handler can read the typed text when
					// it runs.
					final EditText et = new EditText(context);
					ll.addView(et);
					new AlertDialog.Builder(context)
					.setTitle("JalmeRen")
					.setView(ll)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							actionStatus.clearResourceListeners();
							actionStatus.setCompleted(false);
							actionStatus.setNotes(et.getText().toString());
							actionStatus.addResourceListener((RestfulResourceListener)context);
							ActionStatusController actionStatusController = new ActionStatusController();
							actionStatusController.setActionStatus(actionStatus);
							// SKIP is used only for this skip request.
							actionStatusController.setAction(ActionStatusController.SKIP);
							actionStatusController.start();
							
						}
					})
					.setNegativeButton("Cancel", null)
					.show();
				}
			});
		} catch (Exception e) {
			// Any exception while binding or wiring listeners is printed and swallowed, which can
			// leave the row partly bound instead of failing getView.
			e.printStackTrace();
		}
	}
	
	/**
	 * Decides between completing at once and offering completion-time choices, based on how far
	 * the current time is past the scheduled action time in milliseconds.
	 */
	private void showCompleteOptions(final ActionStatus actionStatus) {
		Calendar currentCalendar = Calendar.getInstance();
		long actionTime = Long.parseLong(actionStatus.getActionTime());
		long now = currentCalendar.getTimeInMillis();
		// For example, being 45 minutes past the schedule gives 2,700,000 ms, which is 2,700 s;
		// that is within 3,600, so the item completes directly. Being 90 minutes past gives 5,400
		// s and opens the options dialog. A current time before the schedule gives a negative
		// difference, which also completes directly.
		int diffInterval = (int)(now - actionTime);
		// Within an hour of the scheduled time the action is completed directly
		if(diffInterval/1000 <= 60*60){
			ToDoListActivity todoActivity = (ToDoListActivity)context;
			todoActivity.showLoading("Updating...");
			todoActivity.reloadCompletedCount = 1;
			actionStatus.clearResourceListeners();
			actionStatus.setCompleted(true);
			// This uses the current clock, as the other branches do.
			actionStatus.setTimeTaken(Calendar.getInstance().getTimeInMillis() + "");
			actionStatus.addResourceListener((RestfulResourceListener)context);
			ActionStatusController actionStatusController = new ActionStatusController();
			actionStatusController.setActionStatus(actionStatus);
			actionStatusController.setAction(ActionStatusController.COMPLETE);
			actionStatusController.start();
		} else {

			// Index 0 stamps the current clock, index 1 stamps the scheduled action time, and
			// index 2 opens a wheel time picker. The labels come from the completed_options array
			// resource.
			new AlertDialog.Builder(context).setItems(R.array.completed_options, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialoginterface, int index) {
					ToDoListActivity todoActivity = (ToDoListActivity)context;
					// The reload flag and loading indicator are set before the switch, except for
					// the time picker, which sets them when Done is pressed.
					if(index != 2){
						todoActivity.showLoading("Updating...");
						todoActivity.reloadCompletedCount = 1;
					}
					switch(index){
					case 0:
						actionStatus.clearResourceListeners();
						actionStatus.setCompleted(true);
						actionStatus.setTimeTaken(Calendar.getInstance().getTimeInMillis() + "");
						actionStatus.addResourceListener((RestfulResourceListener)context);
						ActionStatusController actionStatusController = new ActionStatusController();
						actionStatusController.setActionStatus(actionStatus);
						actionStatusController.setAction(ActionStatusController.COMPLETE);
						actionStatusController.start();
						break;
					case 1:
						actionStatus.clearResourceListeners();
						actionStatus.setCompleted(true);
						actionStatus.addResourceListener((RestfulResourceListener)context);
						// Reuses the scheduled time string, so the recorded completion time equals
						// the time the action was due.
						actionStatus.setTimeTaken(actionStatus.getActionTime());
						ActionStatusController actionStatusController2 = new ActionStatusController();
						actionStatusController2.setActionStatus(actionStatus);
						actionStatusController2.setAction(ActionStatusController.COMPLETE);
						actionStatusController2.start();
						break;
					case 2:
						// The picker edits the activity's own calendar object, so the chosen hour,
						// minute and AM/PM stay on it after the dialog closes. Its date fields are
						// not changed.
						final Calendar calendar = getCalendar();
						View timePickerView = LayoutInflater.from(context).inflate(R.layout.hour, null);
						final WheelView hours= (WheelView) timePickerView.findViewById(R.id.hour);
						// Wheel items 0 to 11 show the hours 1 to 12, so an item index is the hour
						// minus one.
						NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 1, 12);
						hourAdapter.setItemResource(R.layout.wheel_text_item);
						hourAdapter.setItemTextResource(R.id.text);
						hours.setViewAdapter(hourAdapter);
						hours.setCyclic(false);

						final WheelView mins = (WheelView) timePickerView.findViewById(R.id.mins);
						NumericWheelAdapter minAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
						minAdapter.setItemResource(R.layout.wheel_text_item);
						minAdapter.setItemTextResource(R.id.text);
						mins.setViewAdapter(minAdapter);
						mins.setCyclic(false);

						final WheelView ampm = (WheelView) timePickerView.findViewById(R.id.ampm);
						ArrayWheelAdapter<String> ampmAdapter = 
								new ArrayWheelAdapter<String>(context, new String[] {"AM", "PM"});
						ampmAdapter.setItemResource(R.layout.wheel_text_item);
						ampmAdapter.setItemTextResource(R.id.text);
						ampm.setViewAdapter(ampmAdapter);
						// Calendar.HOUR runs from 0 to 11 with twelve o'clock as 0, so twelve
						// gives -1 here and becomes item 11, shown as 12. At 3 PM, HOUR is 3,
						// which gives item 2, shown as 3.
						int hour = calendar.get(Calendar.HOUR)-1;
						int min = calendar.get(Calendar.MINUTE);
						int am_pm = calendar.get(Calendar.AM_PM);
						if(hour < 0){
							hour = 11;
						}
						hours.setCurrentItem(hour);
						mins.setCurrentItem(min);
						// AM_PM is 0 for AM and 1 for PM, which matches the order of the two wheel
						// items.
						ampm.setCurrentItem(am_pm);
						new AlertDialog.Builder(context).setView(timePickerView)
						.setTitle("Completion Time")
						.setPositiveButton("Done", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 11 sets HOUR to 12, which is outside its 0 to 11 range. The
								// checks below therefore set HOUR_OF_DAY to 0 for 12 AM and to 12
								// for 12 PM; for example, items 11, 30 and AM give 00:30.
								calendar.set(Calendar.HOUR, hours.getCurrentItem() + 1);
								calendar.set(Calendar.MINUTE, mins.getCurrentItem());
								calendar.set(Calendar.AM_PM, ampm.getCurrentItem());
								if(ampm.getCurrentItem() == 0 && hours.getCurrentItem()== 11){
									calendar.set(Calendar.HOUR_OF_DAY, 0);
								} else if(ampm.getCurrentItem()== 1 && hours.getCurrentItem() == 11){
									calendar.set(Calendar.HOUR_OF_DAY, 12);
								}
								((ToDoListActivity)context).showLoading("Updating...");
								((ToDoListActivity)context).reloadCompletedCount = 1;
								actionStatus.clearResourceListeners();
								actionStatus.setCompleted(true);
								// The recorded time is the picked clock time in epoch
								// milliseconds, on whatever date the activity's calendar holds.
								actionStatus.setTimeTaken(calendar.getTimeInMillis() + "");
								actionStatus.addResourceListener((RestfulResourceListener)context);
								ActionStatusController actionStatusController = new ActionStatusController();
								actionStatusController.setActionStatus(actionStatus);
								actionStatusController.setAction(ActionStatusController.COMPLETE);
								actionStatusController.start();
							}
						})

						.setNegativeButton("Cancel", null)
						.show();
						break;
					}
				}

			}).setNegativeButton("Cancel", null).show();
		}
	}

	/**
	 * Binds a finished row: the label tells completed from skipped, and the shown time comes from
	 * timeTaken.
	 */
	public void setCompletedElements(View v, RestfulResource	resource){
		final ActionStatus actionStatus = (ActionStatus) resource;
		CompletedActionViewHolderAdapter holder = new CompletedActionViewHolderAdapter();
		holder = getCompletedElements(v);
		// findViewById returns null when the inflated layout has no action_name view. In that case
		// nothing is bound and no undo listener is set.
		if(holder.actionName != null){
			holder.actionName.setText(actionStatus.getName());
			holder.actionStatus.setText((actionStatus.isCompleted())?"Completed at: ":"Skipped at: ");
			holder.actionNotes.setText(actionStatus.getNotes());
			// timeTaken must parse as epoch milliseconds; a value at 14:05 local time prints as
			// "02:05 PM". A non-numeric value throws NumberFormatException, which this method does
			// not catch.
			holder.actionTime.setText(new SimpleDateFormat("hh:mm a").format(new Date(Long.parseLong(actionStatus.getTimeTaken()))));
			holder.undobutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setTitle("JalmeRen")
					.setMessage("Are you sure?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ToDoListActivity todoActivity = (ToDoListActivity)context;
							todoActivity.showLoading("Updating...");
							// Undo sets reloadRemovedCount rather than reloadCompletedCount, and
							// it sends the request without changing the item's completed state,
							// notes or time.
							todoActivity.reloadRemovedCount = 1;
							actionStatus.clearResourceListeners();
							actionStatus.addResourceListener((RestfulResourceListener)context);
							ActionStatusController actionStatusController = new ActionStatusController();
							actionStatusController.setActionStatus(actionStatus);
							// REMOVE is used only for this undo request.
							actionStatusController.setAction(ActionStatusController.REMOVE);
							actionStatusController.start();
						}
					}).setNegativeButton("No", null).show();
				}
			});
		}
	}

	//Maps the resource to its view type
	private int resourceType(RestfulResource item){
		// The cast requires every list item to be an ActionStatus; any other RestfulResource
		// throws ClassCastException.
		ActionStatus actionItem = (ActionStatus) item;
		int intToReturn = 0;

		if(actionItem.isHeader()){
			intToReturn = TYPE_HEADER;
		} else if(!actionItem.getActionStatusId().isEmpty()){
			intToReturn = TYPE_COMPLETED;
		} else {
			intToReturn = TYPE_TODO;
		}
		return intToReturn;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Because getItemViewType returns the position, the viewType passed in here is a list
		// index, so this checks the item at that position.
		ActionStatus item = (ActionStatus) this.list.get(viewType);
		return item.isHeader();
	}

	@Override
	public int getViewTypeCount(){
		// Having one view type per row keeps each recycled view tied to its own position, so a
		// layout of one kind is never handed to a row of another kind.
		return this.list.size();
	}

	@Override
	public int getCount(){
		return this.list.size();
	}

	@Override
	public RestfulResource getItem(int position){
		return this.list.get(position);
	}

	@Override
	public int getItemViewType(int position){
		return position;
	}
	
	private Calendar getCalendar(){
		// Returns the activity's calendar field itself, which the time picker then changes in
		// place.
		return ((ToDoListActivity)context).cal;
	}

}
