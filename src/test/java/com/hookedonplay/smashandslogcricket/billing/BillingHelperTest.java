/*
 * Checks BillingHelper against the static list of owned purchases that BillingService holds. The
 * first test signs purchase JSON with a fresh RSA key and expects the inventory to hold only
 * purchases whose signature verifies against the public key given to the helper. The second covers
 * a purchase before setup, a refused purchase flow and activity results the helper must not claim.
 * Listener results go into the shared one-slot arrays, and reset() clears the owned purchases
 * before and after each test.
 */
package com.hookedonplay.smashandslogcricket.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    /**
     * Slots the listener lambdas fill; setUp and query empty them first, so a value left over from
     * an earlier call cannot pass.
     */
    final IabResult[] result = new IabResult[1];
    final Inventory[] inventory = new Inventory[1];
    final Purchase[] purchase = new Purchase[1];

    @Before
    @After
    public void reset() {
        BillingService.clearOwnedPurchases();
    }

    /**
     * These exact bytes are what gets signed, so a different sku gives different bytes and a
     * signature that no longer matches.
     */
    static String json(String sku) {
        return "{\"productId\":\"" + sku + "\",\"developerPayload\":\"pay\"}";
    }

    /**
     * Each call builds a new helper with the given key; startSetup's result arrives only after the
     * main looper is idled.
     */
    BillingHelper setUp(String key) {
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), key);
        result[0] = null;
        helper.startSetup(r -> result[0] = r);
        assertNull(result[0]); // posted, not called in place
        ShadowLooper.idleMainLooper();
        assertTrue(result[0].isSuccess());
        return helper;
    }

    Inventory query(BillingHelper helper) {
        inventory[0] = null;
        // Asks about skus a, b and c; the listener runs on the main looper, which is idled before
        // reading.
        helper.queryInventoryAsync(true, Arrays.asList("a", "b", "c"), (r, inv) -> { result[0] = r; inventory[0] = inv; });
        ShadowLooper.idleMainLooper();
        assertTrue(result[0].isSuccess());
        return inventory[0];
    }

    @Test
    public void purchaseCountsOnlyWithSignatureFromGivenKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit RSA pair; only json("a") is signed, with SHA1withRSA over its UTF-8 bytes.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json("a").getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        BillingService.addOwnedPurchase(json("a"), signature);
        // b reuses a's signature, and c carries bytes that are no signature at all; both must be
        // left out of the inventory.
        BillingService.addOwnedPurchase(json("b"), signature); // tampered data
        BillingService.addOwnedPurchase(json("c"), Base64.encodeToString("forged".getBytes(), Base64.NO_WRAP));

        // The public key is passed as its standard encoded form in Base64, matching the pair that
        // signed a.
        Inventory owned = query(setUp(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP)));
        assertEquals("a", owned.getPurchase("a").getSku());
        assertEquals("pay", owned.getPurchase("a").getDeveloperPayload());
        assertNull(owned.getPurchase("b"));
        assertNull(owned.getPurchase("c"));
        assertNull(owned.getSkuDetails("a"));

        // A key that does not parse fails each check, not the helper
        for (String badKey : new String[]{"not a key", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A"}) {
            Inventory none = query(setUp(badKey));
            assertNull(none.getPurchase("a"));
        }
    }

    @Test
    public void purchaseFlowRefusalAndForeignResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnPurchaseFinishedListener listener = (r, p) -> { result[0] = r; purchase[0] = p; };
        // A helper that was never set up must throw IllegalStateException from launchPurchaseFlow.
        BillingHelper early = new BillingHelper(activity, "key");
        try {
            early.launchPurchaseFlow(activity, "a", 104001, listener, "pay");
            fail("purchase before setup");
        } catch (IllegalStateException expected) {
        }

        BillingHelper helper = setUp("key");
        helper.launchPurchaseFlow(activity, "a", 104001, listener, "pay");
        // The refusal reaches the listener straight away, with no looper idle, as RESULT_ERROR and
        // no Purchase, and no activity is started.
        assertEquals(BillingService.RESULT_ERROR, result[0].getResponse());
        assertTrue(result[0].isFailure());
        assertNull(purchase[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No flow waits on a result after a refusal, and a foreign request code is never claimed
        Intent data = new Intent().putExtra(BillingService.RESPONSE_CODE, BillingService.RESULT_OK);
        assertFalse(helper.handleActivityResult(104001, Activity.RESULT_OK, data));
        assertFalse(helper.handleActivityResult(9001, Activity.RESULT_OK, data));
        // A second purchase is not blocked by the refused one
        result[0] = null;
        helper.launchPurchaseFlow(activity, "b", 104001, listener, "pay");
        assertTrue(result[0].isFailure());
    }
}
