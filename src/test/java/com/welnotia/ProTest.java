package com.welnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;
import com.welnotia.activities.MainActivity;
import com.welnotia.data.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Go pro: without a billing service the app is unpaid (MainWindowTest, DashboardTest);
 * it becomes paid only through the test's own purchase.
 */
public class ProTest extends AppTest {
    /**
     * The product id of the pro purchase; the payload check and the purchase record both use it.
     */
    static final String PRO = "com.welnotia.propack";

    /** Plays the Play Store's billing service: nothing is owned until the test answers a purchase. */
    static class FakeBilling extends IInAppBillingService.Stub {
        /**
         * Holds the developer payload from the latest getBuyIntent call, so the test can echo it
         * in the purchase record; volatile because the binder calls and the test may run on
         * different threads.
         */
        volatile String payload;
        /**
         * Null until the test completes a purchase; getPurchases reports this JSON as the one
         * owned item.
         */
        volatile String ownedData;

        /**
         * RESPONSE_CODE 0 is the billing API's success code; every answer that carries data starts
         * from this bundle.
         */
        Bundle ok() {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            return answer;
        }

        /**
         * Returning 0 tells the app that in-app billing is supported for any type asked.
         */
        @Override public int isBillingSupported(int v, String pkg, String type) { return 0; }
        @Override public Bundle getPurchases(int v, String pkg, String type, String token) {
            ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
            // Only the "inapp" type reports a purchase, and one placeholder signature is added
            // with it, so the data and signature lists stay paired by index.
            if ("inapp".equals(type) && ownedData != null) { data.add(ownedData); signatures.add("signature"); }
            Bundle answer = ok();
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }
        /**
         * Records the payload and wraps a purchase intent in a PendingIntent. The app starts it
         * through an intent sender, which Robolectric records as the request read back in the
         * test.
         */
        @Override public Bundle getBuyIntent(int v, String pkg, String sku, String type, String developerPayload) {
            payload = developerPayload;
            Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
            Bundle answer = ok();
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(AppHost.app(), 0, buy, PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }
        @Override public Bundle getSkuDetails(int v, String pkg, String type, Bundle skus) { return null; }
        @Override public int consumePurchase(int v, String pkg, String token) { return 0; }
        @Override public int stub(int v, String pkg, String type) { return 0; }
        @Override public Bundle getBuyIntentToReplaceSkus(int v, String pkg, List<String> old, String sku, String type, String payload) { return null; }
        @Override public Bundle getBuyIntentExtraParams(int v, String pkg, String sku, String type, String payload, Bundle extras) { return null; }
        @Override public Bundle getPurchaseHistory(int v, String pkg, String type, String token, Bundle extras) { return null; }
        @Override public int isBillingSupportedExtraParams(int v, String pkg, String type, Bundle extras) { return 0; }
    }

    /** Installs the fake where the library looks for the Play Store's billing service. */
    static FakeBilling registerBillingService() {
        // The package-manager entry lets a lookup of the bind intent find the Play Store's billing
        // service. The bind entry hands this stub back as the binder when the app binds with that
        // intent.
        FakeBilling service = new FakeBilling();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
        return service;
    }

    static boolean proMenuVisible(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_pro).isVisible();
    }

    @Test
    public void paidThroughOwnPurchase() throws JSONException {
        // The fake must be registered before the main window starts, since billing binds during
        // start-up.
        FakeBilling billing = registerBillingService();
        MainActivity main = AppHost.startMain();
        LinearLayout banner = main.findViewById(R.id.linearBanner);
        // onBillingInitialized: nothing owned, so the banners are set up
        AppHost.waitUntil(() -> banner.getChildAt(0) instanceof AdView);
        // Without an owned purchase the app is unpaid and offers the pro item.
        assertFalse(new AppUtils(main).isPro());
        assertTrue(proMenuVisible(main));

        // Clicking the pro item calls getBuyIntent, which captures the payload; the assertion
        // checks that the payload names the product.
        shadowOf(main).clickMenuItem(R.id.action_pro);
        ShadowActivity.IntentSenderRequest buy = shadowOf(main).getLastIntentSenderRequest();
        assertTrue(billing.payload.contains(PRO));

        // the Play Store's answer
        String data = new JSONObject().put("orderId", "GPA.1").put("packageName", main.getPackageName())
                .put("productId", PRO).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", billing.payload).put("purchaseToken", "token-1").toString();
        // From here on getPurchases lists the purchase as owned, so a later query by the app also
        // sees it.
        billing.ownedData = data;
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "signature");
        // The result goes back under the request code of the recorded intent sender request, so it
        // reaches the handler that started the purchase.
        shadowOf(main).internalCallDispatchActivityResult(null, buy.requestCode, Activity.RESULT_OK, result);
        AppHost.idle();

        // After the purchase the app is pro, the banner container is gone, the thank-you toast
        // shows and the pro item is hidden.
        assertTrue(new AppUtils(main).isPro());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(main.getString(R.string.message_thank_you), ShadowToast.getTextOfLatestToast());
        assertFalse(proMenuVisible(main));
    }
}
