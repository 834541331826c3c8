/*
 * Runs one Device operation on a worker thread, picked by an action code from 1 to 4. The
 * controller also holds three strings: a redirect URL, a request token and a request secret. Only
 * the user-service authorization case uses them; the other cases call the device with no
 * arguments.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Device;

public class DeviceController extends Thread {

    public static final int AUTHORIZE = 1;
    public static final int AUTHORIZE_USER_SERVICE = 2;
    public static final int SYNC_DATA = 3;
    public static final int DESTROY = 4;

    private Device device;
    private int action;

    /**
     * The caller sets these three before start(), and run() does not clear them after use.
     */
    private String redirectUrl;
    private String requestSecret;
    private String requestToken;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String url) {
        this.redirectUrl = url;
    }

    public String getRequestSecret() {
        return requestSecret;
    }

    public void setRequestSecret(String requestSecret) {
        this.requestSecret = requestSecret;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    @Override
    public void run() {
        // Codes outside 1 to 4 fall through to default and make no call.
        switch (action) {
            case AUTHORIZE:
                device.authorize();
                break;

            case AUTHORIZE_USER_SERVICE:
                // The arguments go in the order URL, token, secret, which is not the order in
                // which the fields are declared.
                device.authorizeUserService(this.redirectUrl, this.requestToken, this.requestSecret);
                break;

            case SYNC_DATA:
                device.syncData();
                break;

            case DESTROY:
                device.destroy();
                break;

            default:
                break;
        }
    }

}
