/*
 * Runs one Provider operation on a worker thread, chosen by action codes 1 to 10. The caller sets
 * the provider and the code, then calls start(). run() maps each code to a single no-argument
 * provider method and keeps nothing from it. Custom doctors and custom locales have their own
 * create and update codes, separate from plain CREATE and UPDATE.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Provider;

public class ProviderController extends Thread {

    public static final int CREATE = 1;
    public static final int UPDATE = 2;
    public static final int DESTROY = 3;
    public static final int GET_ALL = 4;
    public static final int MY_PROVIDERS_LIST = 5;
    /**
     * Codes 6 to 9 come in create/update pairs: 6 and 7 are for a custom doctor, and 8 and 9 are
     * for custom locales.
     */
    public static final int CREATE_CUSTOM_DOCTOR = 6;
    public static final int UPDATE_CUSTOM_DOCTOR = 7;
    public static final int CREATE_CUSTOM_LOCALES = 8;
    public static final int UPDATE_CUSTOM_LOCALES = 9;
    public static final int LOAD_TAXONOMY_TYPES = 10;

    private int action;
    private Provider provider;

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Codes outside 1 to 10, including the unset 0, fall to default and make no call.
        switch (this.action) {
            case CREATE:
                this.provider.create();
                break;

            case UPDATE:
                this.provider.update();
                break;

            case DESTROY:
                this.provider.destroy();
                break;

            case GET_ALL:
                this.provider.all();
                break;

            case MY_PROVIDERS_LIST:
                this.provider.listMyProviders();
                break;

            case CREATE_CUSTOM_DOCTOR:
                this.provider.createCustomDoctor();
                break;

            case UPDATE_CUSTOM_DOCTOR:
                this.provider.updateCustomDoctor();
                break;

            case CREATE_CUSTOM_LOCALES:
                this.provider.createCustomLocales();
                break;

            case UPDATE_CUSTOM_LOCALES:
                this.provider.updateCustomLocales();
                break;

            case LOAD_TAXONOMY_TYPES:
                this.provider.loadTaxonomyTypes();
                break;

            default:
                break;
        }
    }
}
