package sg.bigo.ads;

import android.content.Context;
import android.util.Log;

import sg.bigo.ads.api.AdConfig;

/**
 * Stand-in for the Bigo ads SDK (an ad service, not rebuilt here): initialize logs the app id under
 * the tag "BigoAdSdk" and reports that it is initialised.
 */
public class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        Log.i("BigoAdSdk", "initialize appId=" + config.getAppId());
        listener.onInitialized();
    }
}
