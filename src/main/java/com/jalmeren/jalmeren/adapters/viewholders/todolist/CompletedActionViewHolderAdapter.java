/*
 * Four text references for an action's name, status, notes and time, plus its undo button; it has
 * no logic.
 */
package com.jalmeren.jalmeren.adapters.viewholders.todolist;

import android.widget.Button;
import android.widget.TextView;

/**
 * Holder for completed or skipped action rows.
 */
public class CompletedActionViewHolderAdapter {
   public TextView actionName;
   public TextView actionStatus;
   public TextView actionNotes;
   public TextView actionTime;
   public Button undobutton;
}
