/*
 * Runs one Product operation on a worker thread, picked by action codes 1 to 4. Each case takes
 * its input from a different place: the drug id and the package product id come from the product
 * itself, while the app version is held on this controller.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Product;

public class ProductController extends Thread {
    public static final int SEARCH = 1;
    public static final int GET_PRICE_SEARCH_URL = 2;
    public static final int LOAD = 3;
    public static final int GET_REFILL_WALGREENS = 4;

    private int action;
    private Product product;

    /**
     * Used only by the fourth action, and passed as set, or null if it was never given.
     */
    private String appVersion;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public void run() {
        switch (this.action) {
            case SEARCH:
                this.product.search(this.product.getDrugId());
                break;

            case GET_PRICE_SEARCH_URL:
                // Takes the package product id, not the drug id that SEARCH uses.
                this.product.getPriceSearchURL(this.product.getPackageProductId());
                break;

            case LOAD:
                this.product.load();
                break;

            case GET_REFILL_WALGREENS:
                this.product.contactWalgreens(appVersion);
                break;

            default:
                break;
        }
    }
}
