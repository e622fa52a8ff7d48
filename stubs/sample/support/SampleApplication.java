/*
 * The sample host app of the support SDK: its Application initialises the SDK, as a host's does.
 * The back end's address comes from the setting "ujet.endpoint" (a system property).
 */
package sample.support;

import android.app.Application;

import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetOption;
import co.lorbemex.android.UjetRequestListener;

import java.util.Map;

public class SampleApplication extends Application implements UjetRequestListener {
    @Override
    public void onCreate() {
        super.onCreate();
        Ujet.init(this, new UjetOption.Builder()
                .setCompanyKey("sample-company")
                .setCompanyName("Sample Company")
                .setEndpointUrl(System.getProperty("ujet.endpoint"))
                .build());
    }

    @Override
    public void onSignPayloadRequest(Map<String, Object> payload, TokenCallback tokenCallback) {
        tokenCallback.onToken(SampleSignIn.sign(payload));
    }
}
