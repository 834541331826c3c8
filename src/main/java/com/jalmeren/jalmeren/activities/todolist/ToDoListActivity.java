/*
 * Shows one day's to-do list of medication actions: scheduled actions built from the user's
 * reminders for the selected day, followed by actions already completed that day, under an
 * always-present "As needed" entry. Each fetch starts two controllers, one for reminders and one
 * for action statuses. Their results come back through batchLoaded, which switches to the UI
 * thread and sets one loaded flag per kind. fillList only replaces the adapter once both flags are
 * true, then clears them. The field cal holds the selected day; action-bar buttons, date entry and
 * pull-to-refresh move it or refetch it, and the bulk complete/undo dialog counts outstanding
 * requests so it can reload once they finish.
 */
package com.jalmeren.jalmeren.activities.todolist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.ActionStatusController;
import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.models.ActionStatus;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.ActionStatusListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.dorritia.pulltorefresh.PullRefreshContainerView;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.medications.SelectMedicationActivity;
import com.jalmeren.jalmeren.activities.reminders.RemindersSetupActivity;
import com.jalmeren.jalmeren.adapters.todolist.TodoListAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.todolist.ToDoListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ToDoListActivity extends ToDoListView implements
		ActionBarSherlock.OnCreateOptionsMenuListener, ActionStatusListener {

  /**
   * Lets onActivityResult recognise the result of the as-needed medication picker started from the
   * list's second row.
   */
  private static final int REQUEST_CODE_SELECT_AS_NEEDED_MEDICATION = 100;

  /**
   * Rebuilt on every fetch: scheduled entries come from Reminder.getAsActionListByDateTime(cal),
   * not from the raw reminder batch.
   */
  private ArrayList<RestfulResource> scheduledActions;
  private ArrayList<RestfulResource> completedActions;

  /**
   * fillList draws the Scheduled and Completed sections only when both flags are true, and then
   * clears both, so the next redraw waits for a fresh pair of responses.
   */
  private boolean scheduledActionsLoaded = false;
  private boolean completedActionsLoaded = false;

  private TextView todayActionBar;
  private TextView minorActionBar;
  private TextView dateActionBar;
  private TextView majorActionBar;
  private ImageView moreActionBar;

  /**
   * Selected day. Fetch filters clone it, so their hour and minute changes never leak back into
   * it.
   */
  public Calendar cal;

  /**
   * Number of bulk complete/remove responses still expected; completed() and removed() count down
   * and reload at zero.
   */
  public int reloadCompletedCount;
  public int reloadRemovedCount;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    scheduledActions = new ArrayList<RestfulResource>();
    completedActions = new ArrayList<RestfulResource>();

    // //Apply custom view for Action Bar
    ActionBar actionBar = getSherlock().getActionBar();
    // The tablet and phone layouts are expected to supply the same view ids.
    if (Utility.isTablet(this)) {
      actionBar.setCustomView(R.layout.todo_actionbar_top_tablet);
    } else {
      actionBar.setCustomView(R.layout.todo_actionbar_top);
    }

    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
        | ActionBar.DISPLAY_SHOW_HOME);

    // instances
    Button reminderLink = (Button) findViewById(R.id.reminders);

    // /listeners
    reminderLink.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        startActivity(new Intent(ToDoListActivity.this, RemindersSetupActivity.class));
      }
    });

    // Starts on the current moment, including its time of day; only the date part matters to the
    // fetch filters.
    cal = Calendar.getInstance();

    mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
      public void onChangeState(PullRefreshContainerView container, int state) {
        switch (state) {
          case 0:
          case 1:
            mRefreshHeader.setText("Pull to refresh...");
            break;
          case 2:
            mRefreshHeader.setText("Release to refresh...");
            break;
          // State 3 clears both flags so partial data cannot draw. It then waits 5000 ms, ends the
          // refresh animation and refetches with a loading message.
          case 3:
            mRefreshHeader.setText("Loading...");
            scheduledActionsLoaded = false;
            completedActionsLoaded = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
              public void run() {
                ToDoListActivity.this.runOnUiThread(new Runnable() {
                  public void run() {
                    mContainerView.completeRefresh();
                    fetchTodo(true);
                  }
                });
              }
            }, 5000);
            break;
        }
      }
    });

    todoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Position 1 is the "Select Medication" row that fillList always adds second, after the
        // "As needed" header at position 0. Only the day of month is passed, not the month or
        // year.
        if (position == 1) {
          Intent i = new Intent(ToDoListActivity.this, SelectMedicationActivity.class);
          i.putExtra("as_needed", true);
          i.putExtra("current_day", cal.get(Calendar.DATE));
          startActivityForResult(i, REQUEST_CODE_SELECT_AS_NEEDED_MEDICATION);
        }
      }
    });

  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs after onCreate as well as on every return to the foreground, so the list is always
    // refetched when the screen becomes visible.
    scheduledActionsLoaded = false;
    completedActionsLoaded = false;
    fetchTodoFirstTime();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_SELECT_AS_NEEDED_MEDICATION && resultCode == RESULT_OK) {
      data.getStringExtra("reminder_actions");
      scheduledActions = new ArrayList<RestfulResource>();
    }
  }

  /**
   * Same two requests as fetchTodo, but always with the initial "Loading Actions..." message.
   */
  private void fetchTodoFirstTime() {
    fetchReminders();
    fetchCompletedActions();

    showLoading("Loading Actions...");
  }

  /**
   * Bulk-action callbacks pass false because their own "Updating..." dialog is still open.
   * fillList's dismissLoading closes it once both lists arrive.
   */
  private void fetchTodo(Boolean showLoading) {
    fetchReminders();
    fetchCompletedActions();
    if (showLoading) {
      showLoading("Updating...");
    }
  }

  private void fetchReminders() {
    // A new list rather than clear(): the adapter already shown holds its own batch list, so the
    // visible rows stay until fillList replaces the adapter.
    scheduledActions = new ArrayList<RestfulResource>();
    scheduledActionsLoaded = false;
    Reminder reminder = new Reminder();
    reminder.setUser(user);
    reminder.addResourceListener(this);

    ReminderController reminderController = new ReminderController();
    reminderController.setAction(ReminderController.GET_ALL);
    reminderController.setReminder(reminder);
    reminderController.start();
  }

  private void fetchCompletedActions() {
    completedActions = new ArrayList<RestfulResource>();
    completedActionsLoaded = false;

    ActionStatus action = new ActionStatus();
    action.setUser(user);
    action.addResourceListener(this);

    // Filter start is 00:00:01 local time on the selected day. The zone offset is then added to
    // the epoch millis. Example at UTC+2 (offset 7,200,000 ms): local 00:00:01 is 22:00:01 UTC on
    // the previous day, and adding two hours gives the millis of 00:00:01 UTC on the selected
    // date.
    Calendar cFrom = (Calendar) cal.clone();
    cFrom.setTime(cal.getTime());
    cFrom.set(Calendar.HOUR, 0);
    cFrom.set(Calendar.HOUR_OF_DAY, 0);
    cFrom.set(Calendar.MINUTE, 0);
    cFrom.set(Calendar.SECOND, 1);
    cFrom.set(Calendar.MILLISECOND, 0);
    cFrom.set(Calendar.AM_PM, Calendar.AM);
    String dateFilterFrom = (cFrom.getTimeInMillis() + cFrom.getTimeZone().getOffset(
        cFrom.getTimeInMillis()))
        + "";
    action.setStartDateFilter(dateFilterFrom);

    // Filter end is 23:59:59 with a millisecond field of 59, shifted by the same zone offset as
    // the start.
    Calendar cTo = (Calendar) cal.clone();
    cTo.setTime(cal.getTime());
    cTo.set(Calendar.HOUR, 11);
    cTo.set(Calendar.HOUR_OF_DAY, 23);
    cTo.set(Calendar.MINUTE, 59);
    cTo.set(Calendar.SECOND, 59);
    cTo.set(Calendar.MILLISECOND, 59);
    cTo.set(Calendar.AM_PM, Calendar.PM);
    String dateFilterTo = (cTo.getTimeInMillis() + cTo.getTimeZone().getOffset(cTo.getTimeInMillis()))
        + "";
    action.setEndDateFilter(dateFilterTo);

    ActionStatusController actionController = new ActionStatusController();
    actionController.setActionStatus(action);
    actionController.setAction(ActionStatusController.GET_ALL);
    actionController.start();
  }

  /**
   * For reminders, the batch size only decides whether to rebuild. An empty batch leaves the fresh
   * empty list from fetchReminders. Either way the matching flag is set, so an empty result still
   * lets the list draw.
   */
  public void batchLoaded(final RestfulResource resource, final ArrayList<RestfulResource> resources) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (resource instanceof Reminder) {
          if (resources.size() > 0) {
            scheduledActions.clear();
            scheduledActions.addAll(((Reminder) resource).getAsActionListByDateTime(cal));
          }
          scheduledActionsLoaded = true;
        }
        if (resource instanceof ActionStatus) {
          if (resources.size() > 0) {
            completedActions.clear();
            completedActions.addAll(resources);
          }
          completedActionsLoaded = true;
        }
        // Names are copied before fillList runs, so removeCompletedReminders only drops completed
        // entries that are still nameless after matching.
        setCompletedActionNames();
        fillList();
      }
    });
  }

  /***
   * Checks if a completed reminder is part of the list of scheduled reminders
   * and if so, removes it from the scheduled list. Also removes scheduled
   * actions dated before their reminder was created, and completed actions
   * without a name.
   * */
  private void removeCompletedReminders(ArrayList<RestfulResource> scheduledActions,
      ArrayList<RestfulResource> completedActions) {

    // A scheduled entry is dropped when a completed entry has the same action id and its time
    // equals the scheduled time with timezone, both compared case-insensitively. The same entry
    // can be queued twice; removeAll handles that.
    if (scheduledActions.size() > 0) {
      ArrayList<RestfulResource> scheduledToRemove = new ArrayList<RestfulResource>();
      for (int i = 0; i < scheduledActions.size(); i++) {
        ActionStatus scheduleAction = (ActionStatus) scheduledActions.get(i);
        for (int j = 0; j < completedActions.size(); j++) {
          ActionStatus completedAction = (ActionStatus) completedActions.get(j);
          if (scheduleAction.getActionId().equalsIgnoreCase(completedAction.getActionId())
              && scheduleAction.getActionTimeWithTimezone().equalsIgnoreCase(
                  completedAction.getActionTime())) {
            scheduledToRemove.add(scheduledActions.get(i));
          }
        }

        // Drops occurrences that fall before their reminder existed. Example: action time 1000 and
        // reminder created 2000 gives 1000 < 2000, so it is removed. parseLong throws if either
        // string is not numeric.
        if (Long.parseLong(scheduleAction.getActionTimeWithTimezone()) < Long.parseLong(scheduleAction
            .getReminderCreatedAtWithTimezone())) {
          scheduledToRemove.add(scheduledActions.get(i));
        }

      }
      if (scheduledToRemove.size() > 0) {
        scheduledActions.removeAll(scheduledToRemove);
      }
    }
    // Completed entries whose name is still an empty string are dropped.
    if (completedActions.size() > 0) {
      ArrayList<RestfulResource> completedToRemove = new ArrayList<RestfulResource>();
      for (int x = 0; x < completedActions.size(); x++) {
        ActionStatus completedAction = (ActionStatus) completedActions.get(x);
        if (completedAction.getName().equalsIgnoreCase("")) {
          completedToRemove.add(completedActions.get(x));
        }
      }
      if (completedToRemove.size() > 0) {
        completedActions.removeAll(completedToRemove);
      }
    }
  }

  /**
   * The two fixed rows are always built. When only one list has arrived, the batch is discarded
   * and the current adapter stays on screen.
   */
  private void fillList() {
    ArrayList<RestfulResource> batch = new ArrayList<RestfulResource>();

    ActionStatus empty1 = new ActionStatus();
    empty1.setHeader(true);
    empty1.setName("As needed");
    batch.add(empty1);

    ActionStatus as1 = new ActionStatus();
    as1.setName("Select Medication");
    as1.setActionStatusId("1");
    batch.add(as1);

    if (completedActionsLoaded && scheduledActionsLoaded) {
      removeCompletedReminders(scheduledActions, completedActions);

      ActionStatus empty2 = new ActionStatus();
      empty2.setHeader(true);
      empty2.setName("Scheduled");
      batch.add(empty2);
      if (scheduledActions.size() > 0) {
        batch.addAll(scheduledActions);
      }

      ActionStatus empty3 = new ActionStatus();
      empty3.setHeader(true);
      empty3.setName("Completed");
      batch.add(empty3);
      if (completedActions.size() > 0) {
        batch.addAll(completedActions);
      }

      ArrayAdapter<RestfulResource> adapter = new TodoListAdapter(ToDoListActivity.this, batch, cal);
      todoList.setAdapter(adapter);

      dismissLoading();

      // Cleared so that a single later response cannot redraw with one list stale.
      completedActionsLoaded = false;
      scheduledActionsLoaded = false;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = new MenuInflater(this);
    inflater.inflate(R.menu.menu_todo, menu);

    // Apply custom view for Action Bar
    RelativeLayout relativeLayout = (RelativeLayout) menu.findItem(R.id.layout_item).getActionView();
    View inflatedView;
    // Same tablet/phone choice as the top action bar in onCreate.
    if (Utility.isTablet(this)) {
      inflatedView = getLayoutInflater().inflate(R.layout.todo_actionbar_bottom_tablet, null);
    } else {
      inflatedView = getLayoutInflater().inflate(R.layout.todo_actionbar_bottom, null);
    }
    relativeLayout.addView(inflatedView);

    // set custom for action bar buttons
    todayActionBar = (TextView) inflatedView.findViewById(R.id.today);
    minorActionBar = (TextView) inflatedView.findViewById(R.id.minor);
    dateActionBar = (TextView) inflatedView.findViewById(R.id.date);
    majorActionBar = (TextView) inflatedView.findViewById(R.id.major);
    moreActionBar = (ImageView) inflatedView.findViewById(R.id.more);
    // Can only run after the five views above are bound, since setDateText writes to
    // dateActionBar.
    setDateText();

    // set action listeners for action-bar buttons
    todayActionBar.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Today jumps back to the current moment, discarding any earlier date entry.
        cal = Calendar.getInstance();
        setDateText();
        fetchTodo(true);
      }
    });

    minorActionBar.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Calendar.add rolls across month and year boundaries, so stepping back from the first of
        // a month lands on the previous month's last day.
        cal.add(Calendar.DATE, -1);
        setDateText();
        fetchTodo(true);
      }
    });

    dateActionBar.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // handleDateEntry below applies a chosen calendar the same way the arrow buttons do.
        birthDateEntry(false, cal, "Date Entry");
      }
    });

    majorActionBar.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        cal.add(Calendar.DATE, 1);
        setDateText();
        fetchTodo(true);
      }
    });

    moreActionBar.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // new more popup menu when clicked
        showDialog();
      }
    });

    return super.onCreateOptionsMenu(menu);
  }

  private void setDateText() {
    // Pattern gives a short month name, a two-digit day and a four-digit year in the device's
    // default locale.
    dateActionBar.setText(new SimpleDateFormat("MMM dd, yyyy").format(cal.getTimeInMillis()));
  }

  /**
   * Every completed entry gets the current user's id. An empty name is filled from the scheduled
   * entry with the same reminder id and action id. After the first match fills the name, later
   * matches are skipped because the name is no longer empty.
   */
  private void setCompletedActionNames() {
    for (RestfulResource as : completedActions) {
      ActionStatus actionStatus = (ActionStatus) as;
      actionStatus.setUserId(user.getUserId());
      for (RestfulResource r : scheduledActions) {
        ActionStatus scheduled = (ActionStatus) r;
        if (actionStatus.getReminderId().equals(scheduled.getReminderId())
            && actionStatus.getActionId().equals(scheduled.getActionId())
            && actionStatus.getName().isEmpty()) {

          actionStatus.setName(scheduled.getName());
        }
      }
    }
  }

  private void showDialog() {
    new AlertDialog.Builder(this).setItems(R.array.todo_options, new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialoginterface, int index) {
        // Index 0 completes every scheduled action and index 1 removes every completed one. Each
        // asks for confirmation and does nothing when its list is empty.
        switch (index) {
          case 0:
            if (scheduledActions.size() > 0) {
              new AlertDialog.Builder(ToDoListActivity.this)
                  .setTitle("JalmeRen")
                  .setMessage("Are you sure you want to complete all Actions?")
                  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                      showLoading("Updating...");
                      // One request is started per scheduled action, and the counter ends equal to
                      // the number of requests. Listeners are cleared first so each response
                      // reaches this activity once.
                      reloadCompletedCount = 0;
                      for (RestfulResource resource : scheduledActions) {
                        reloadCompletedCount++;
                        ActionStatus scheduledAction = (ActionStatus) resource;
                        scheduledAction.clearResourceListeners();
                        // Time taken is stored as the current epoch milliseconds in string form.
                        scheduledAction.setTimeTaken(System.currentTimeMillis() + "");
                        scheduledAction.setCompleted(true);
                        scheduledAction.addResourceListener(ToDoListActivity.this);

                        ActionStatusController actionStatusController = new ActionStatusController();
                        actionStatusController.setActionStatus(scheduledAction);
                        actionStatusController.setAction(ActionStatusController.COMPLETE);
                        actionStatusController.start();
                      }
                    }
                  }).setNegativeButton("No", null).show();
            }
            break;

          case 1:
            if (completedActions.size() > 0) {
              new AlertDialog.Builder(ToDoListActivity.this)
                  .setTitle("JalmeRen")
                  .setMessage("Are you sure you want to undo all Actions?")
                  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                      showLoading("Updating...");
                      // Mirrors the complete-all branch, counting REMOVE requests in
                      // reloadRemovedCount.
                      reloadRemovedCount = 0;
                      for (RestfulResource resource : completedActions) {
                        reloadRemovedCount++;
                        ActionStatus scheduledAction = (ActionStatus) resource;
                        scheduledAction.clearResourceListeners();
                        scheduledAction.setCompleted(true);
                        scheduledAction.addResourceListener(ToDoListActivity.this);

                        ActionStatusController actionStatusController = new ActionStatusController();
                        actionStatusController.setActionStatus(scheduledAction);
                        actionStatusController.setAction(ActionStatusController.REMOVE);
                        actionStatusController.start();
                      }
                    }
                  }).setNegativeButton("No", null).show();
            }
            break;

          default:
            break;
        }
      }
    }).setNegativeButton("Cancel", null).show();

  }

  @Override
  protected void handleDateEntry(Calendar calendar) {
    // The passed calendar becomes the selected day, followed by the same date-text update and
    // refetch as the arrow buttons.
    this.cal = calendar;
    setDateText();
    fetchTodo(true);
  }

  @Override
  public void completed(ActionStatus action) {
    // Reloads only after the last outstanding completion responds. It passes false because the
    // bulk action's "Updating..." dialog is already showing.
    reloadCompletedCount--;
    if (reloadCompletedCount == 0) {
      fetchTodo(false);
    }
  }

  @Override
  public void skipped(ActionStatus action) {
    // A skip is a single action, so it reloads at once and shows its own loading message.
    fetchTodo(true);
  }

  @Override
  public void removed(ActionStatus action) {
    // Same countdown as completed(), for the undo-all requests.
    reloadRemovedCount--;
    if (reloadRemovedCount == 0) {
      fetchTodo(false);
    }
  }

}
