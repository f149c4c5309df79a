package valroro.reverse.imagesearch;

import android.app.Application;

import com.inapppurchase.SkuDetails;

/**
 * The application. It keeps the details of the owned subscription that the splash or purchase
 * screen found, for as long as the process lives.
 */
public class App extends Application {
    private static App instance;
    private SkuDetails skuDetails;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
