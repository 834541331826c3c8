/*
 * Holds only the header text of one section row.
 */
package com.jalmeren.jalmeren.adapters.viewholders.todolist;

import android.widget.TextView;

/**
 * Holder for section header rows.
 */
public class TodoHeaderViewHolderAdapter {
   public TextView header;
}
