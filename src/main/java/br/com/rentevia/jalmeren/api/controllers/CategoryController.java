/*
 * Hands a Category to a worker thread that calls all() on it when the action is GET_ALL. The
 * caller sets the category and the action before start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Category;

/**
 * Lists the provider categories of the category's categoryType on its own thread.
 */
public class CategoryController extends Thread {

	public static final int GET_ALL = 1;

	private Category category;
	private int action;
	
	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * The default action 0 matches no case, so setAction(GET_ALL) is required.
	 */
	public void run() {
		switch (this.action) {
		case GET_ALL: this.category.all(); break;
		}
	}
	
}
