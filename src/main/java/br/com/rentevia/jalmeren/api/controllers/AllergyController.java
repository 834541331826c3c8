/*
 * Runs one Allergy operation off the calling thread. The caller sets the allergy, the action code
 * and, for lookups, a category and a term, then calls start(). run() picks one model call from the
 * code, and only GET_ALL uses the category and term.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Allergy;
import br.com.rentevia.jalmeren.api.models.AllergyCategory;

public class AllergyController extends Thread {

    public static final int CREATE = 1;
    public static final int UPDATE = 2;
    public static final int DESTROY = 3;
    public static final int GET_ALL = 4;

    private Allergy allergy;
    private int action;
    private AllergyCategory allergyCategory;
    private String term;

    public Allergy getAllergy() {
        return allergy;
    }

    public void setAllergy(Allergy allergy) {
        this.allergy = allergy;
    }

    public int getAction() {
        return action;
    }

    public void setAllergyCategory(AllergyCategory allergyCategory) {
        this.allergyCategory = allergyCategory;
    }

    public AllergyCategory getAllergyCategory() {
        return allergyCategory;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Fields set before start() are visible here, because Thread.start() orders the caller's
        // earlier writes ahead of run().
        switch (this.action) {
            case CREATE:
                this.allergy.save();
                break;

            case UPDATE:
                this.allergy.update();
                break;

            case DESTROY:
                this.allergy.destroy();
                break;

            // Passes the category and term exactly as set, or null if their setters were never
            // called; the lookup runs on the allergy object held here.
            case GET_ALL:
                this.allergy.findByCategoryAndTerm(getAllergyCategory(), getTerm());
                break;

            default:
                break;
        }
    }
}
