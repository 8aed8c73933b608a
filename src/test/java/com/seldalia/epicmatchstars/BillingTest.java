/*
 * Checks the SDK's billing calls against a BillingClient whose products, purchases and setup
 * response code each test sets through static calls. Answers are read under the name "pay", taking
 * the latest one each time. The tests cover readiness of the page and of a Cocos game, catalog
 * lookup, a cancelled and a completed purchase, and listing, consuming and history.
 */
package com.seldalia.epicmatchstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.gameanalytics.sdk.GameAnalytics;
import com.seldalia.play68appsdk.Play68SdkCocos;
import com.seldalia.play68appsdk.Play68SdkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BillingTest extends AppTestBase {
    private static final String OPTIONS = "{\"cbName\":\"pay\"}";

    /**
     * Runs both before and after each test, so what one test adds to the store is reset for the
     * next.
     */
    @Before
    @After
    public void emptyStore() {
        BillingClient.reset();
    }

    private static void sell() throws Exception {
        // price_amount_micros 1990000 is $1.99. Divided by 10000 it gives 199, the amount expected
        // later in the business event.
        BillingClient.addProduct(new SkuDetails("{\"productId\":\"gems\",\"type\":\"inapp\",\"title\":\"Gems\","
                + "\"description\":\"100 gems\",\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}"));
    }

    private static JSONObject answer() throws Exception {
        // answers() idles first, so queued billing callbacks have run before the latest answer is
        // taken.
        return answers("pay").get(answers("pay").size() - 1);
    }

    /** A game whose billing client is still connecting. */
    private static void startCocosGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Play68SdkCocos.init(game, new Play68SdkManager.JavascriptJavaBridge() {
            @Override
            public void evalString(String script) {
                RecordingWebView.scripts.add(script);
            }
        });
    }

    @Test
    public void readyAnswersOnceSetupFinished() throws Exception {
        page.onReady(OPTIONS);
        // The page's client finished setup while the activity started, so onReady answers success
        // at once.
        assertEquals("success", statuses("pay"));

        RecordingWebView.scripts.clear();
        startCocosGame();
        Play68SdkCocos.getCatalogAsync(OPTIONS, "gems");
        Play68SdkCocos.onReady("{\"cbName\":\"ready\"}");
        // A catalog call made while the Cocos client is still connecting answers error, while
        // onReady answers success once setup finishes.
        assertEquals("error", statuses("pay"));
        assertEquals("success", statuses("ready"));

        BillingClient.setSetupResponseCode(3);
        startCocosGame();
        Play68SdkCocos.onReady("{\"cbName\":\"failed\"}");
        // A setup response code of 3 is passed on as the code of the ready answer.
        assertEquals(3, answers("failed").get(0).getInt("code"));
    }

    @Test
    public void catalogListsTheStoresProducts() throws Exception {
        sell();
        page.getCatalogAsync(OPTIONS, "");
        // An empty id list answers error. Of "gems,coins", only the product the store sells comes
        // back.
        assertEquals("error", answer().getString("status"));
        page.getCatalogAsync(OPTIONS, "gems,coins");
        JSONArray products = answer().getJSONArray("data");
        assertEquals(1, products.length());
        JSONObject gems = products.getJSONObject(0);
        assertEquals("gems", gems.getString("productID"));
        assertEquals("Gems", gems.getString("title"));
        assertEquals("100 gems", gems.getString("description"));
        assertEquals("$1.99", gems.getString("price"));
        assertEquals("USD", gems.getString("priceCurrencyCode"));
    }

    @Test
    public void purchaseThenListConsumeAndHistory() throws Exception {
        sell();
        page.purchaseAsync(OPTIONS, "gems", "level-3");
        assertEquals("error", answer().getString("status"));
        // With no purchase queued, the store answers with the USER_CANCELED code.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, answer().getInt("code"));

        Purchase bought = new Purchase("{\"productId\":\"gems\",\"purchaseToken\":\"t-1\",\"orderId\":\"GPA.1\","
                + "\"purchaseTime\":1700000000000,\"acknowledged\":false}", "sig");
        BillingClient.addPurchase(bought);
        page.purchaseAsync(OPTIONS, "gems", "level-3");
        // The queued purchase completes. Its data maps orderId to paymentID and passes the payload
        // through.
        JSONObject purchase = answer().getJSONObject("data");
        assertEquals("gems", purchase.getString("productID"));
        assertEquals("t-1", purchase.getString("purchaseToken"));
        assertEquals("GPA.1", purchase.getString("paymentID"));
        assertEquals(1700000000000L, purchase.getLong("purchaseTime"));
        // signedRequest begins with the signature followed by a dot.
        assertTrue(purchase.getString("signedRequest").startsWith("sig."));
        assertEquals("level-3", purchase.getString("developerPayload"));
        // The purchase is acknowledged, and a GameAnalytics business event records currency,
        // amount, type and product.
        assertTrue(bought.isAcknowledged());
        assertEquals("USD:199:inapp:gems", GameAnalytics.businessEvents.get(GameAnalytics.businessEvents.size() - 1));

        page.getPurchasesAsync(OPTIONS);
        assertEquals("t-1", answer().getJSONArray("data").getJSONObject(0).getString("purchaseToken"));
        page.consumePurchaseAsync(OPTIONS, "t-1");
        assertEquals("success", answer().getString("status"));
        page.consumePurchaseAsync(OPTIONS, "t-1");
        // Consuming the same token a second time gives ITEM_NOT_OWNED.
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, answer().getInt("code"));
        page.getPurchasesAsync(OPTIONS);
        // After consumption the token is gone from the current purchases but still appears in the
        // history.
        assertEquals(0, answer().getJSONArray("data").length());
        page.getPurchasesHistoryAsync(OPTIONS);
        assertEquals("t-1", answer().getJSONArray("data").getJSONObject(0).getString("purchaseToken"));
    }
}
