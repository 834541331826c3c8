/*
 * Runs one InsuranceProvider call on a worker thread. GET_ALL (1) calls all(), SEARCH (2) calls
 * search with the provider's own search term, and other codes make no call.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.InsuranceProvider;

public class InsuranceProviderController extends Thread {
    public static final int GET_ALL = 1;
    public static final int SEARCH = 2;

    private int action;
    private InsuranceProvider provider;

    public InsuranceProvider getProvider() {
        return provider;
    }

    public void setProvider(InsuranceProvider provider) {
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
        switch (action) {
            case GET_ALL:
                provider.all();
                break;

            case SEARCH:
                // The term is taken from the provider when run() executes, so it must be set on
                // the provider before start().
                provider.search(provider.getSearchTerm());
                break;

            default:
                break;
        }
    }

}
