/*
 * Runs FoodInteraction.all() on a worker thread when the action is GET_ALL (1); any other code,
 * including the unset 0, makes no call.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.FoodInteraction;

public class FoodInteractionsController extends Thread {
    public static final int GET_ALL = 1;

    private int action;
    private FoodInteraction foodInteraction;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public FoodInteraction getFoodInteraction() {
        return foodInteraction;
    }

    public void setFoodInteraction(FoodInteraction foodInteraction) {
        this.foodInteraction = foodInteraction;
    }

    @Override
    public void run() {
        switch (action) {
            case GET_ALL:
                // Needs setFoodInteraction before start(); a null model here throws
                // NullPointerException on the worker thread.
                foodInteraction.all();
                break;

            default:
                break;
        }
    }

}
