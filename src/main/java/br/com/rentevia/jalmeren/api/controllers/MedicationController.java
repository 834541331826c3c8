/*
 * Runs one Medication operation on a worker thread, chosen by action codes 1 to 5. The codes cover
 * listing, creating, removing or updating a batch, and fetching the monograph link. The caller
 * sets the medication and the code, then calls start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Medication;

public class MedicationController extends Thread {

    public static final int GET_ALL = 1;
    public static final int CREATE_BATCH = 2;
    public static final int DESTROY_BATCH = 3;
    public static final int UPDATE_BATCH = 4;
    public static final int GET_MONOGRAPH = 5;

    private int action;
    private Medication medication;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Medication getMedication() {
        return medication;
    }

    public void setMedication(Medication medication) {
        this.medication = medication;
    }

    @Override
    public void run() {
        // The unset value 0, and any code outside 1 to 5, make no call.
        switch (this.action) {
            case GET_ALL:
                this.medication.all();
                break;

            case CREATE_BATCH:
                this.medication.createBatch();
                break;

            case DESTROY_BATCH:
                this.medication.destroyBatch();
                break;

            case UPDATE_BATCH:
                this.medication.updateBatch();
                break;

            case GET_MONOGRAPH:
                // run() discards whatever this call returns; the controller stores no result.
                this.medication.getDrugInformationUrl();
                break;

            default:
                break;
        }
    }
}
