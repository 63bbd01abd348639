/*
 * Tests the coin screen opened from the main menu. It covers the one-off rewards of the three link
 * buttons, video rewards that count only when successful, and coin packs bought through a billing
 * service. Store is a Binder that a test registers for the billing bind intent. It prices packs,
 * records which pack was asked for and ends the purchase paid or cancelled. earnCoins builds a
 * fresh EarnCoins each time, so rewards already stored are read again.
 */
package uk.co.telrovo.thenumbersgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.telrovo.thenumbersgame.Player.*;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Earning and buying coins. */
@RunWith(RobolectricTestRunner.class)
public class EarnCoinsTest {

	/** The test's own store: it prices each pack and answers unpaid unless the test sets it paid. */
	static class Store extends IInAppBillingService.Stub {
		/**
		 * Sets the result finish reports: RESULT_OK when true, RESULT_CANCELED when false.
		 */
		boolean paid;
		/**
		 * The last pack passed to getBuyIntent. finish puts it in the purchase data so the screen
		 * credits that same pack.
		 */
		String asked;

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
			ArrayList<String> details = new ArrayList<>();
			ArrayList<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
			for (String sku : ids) {
				// The price is "£" plus the id's length plus ".99", so packs can be told apart.
				// "numbersgame_500coins" has 20 characters and gives £20.99.
				details.add("{\"productId\":\"" + sku + "\",\"price\":\"£" + sku.length() + ".99\"}");
			}
			Bundle answer = new Bundle();
			// Response code 0 is success in the in-app billing API, so the screen uses the details
			// list.
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			asked = sku;
			Bundle answer = new Bundle();
			// The screen only sends this intent; finish answers with the request code the screen
			// used.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String token) {
			// Returns 0, so every consume succeeds.
			return 0;
		}

		/** Ends the purchase that the screen started, as the store's buy screen would. */
		void finish(EarnCoins screen) {
			// Reuses the request code of the screen's last intent sender, so its onActivityResult
			// takes the result as its purchase.
			ShadowActivity.IntentSenderRequest request = shadowOf(screen).getLastIntentSenderRequest();
			Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + asked + "\"}");
			shadowOf(screen).callOnActivityResult(request.requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		}
	}

	MainMenu menu;

	@Before
	public void startApp() {
		menu = start();
	}

	/**
	 * Opens the coin screen from the menu's coins button. waitSeconds(0) runs whatever setup
	 * posted to the main looper before the test looks at the buttons.
	 */
	ActivityController<EarnCoins> earnCoins() {
		tap(menu, R.id.bnCoins2);
		ActivityController<EarnCoins> screen = open(EarnCoins.class, next(EarnCoins.class));
		waitSeconds(0);
		return screen;
	}

	@Test
	public void likeFollowAndRatingPayOnce() {
		// Each of the three buttons opens its page once and pays; together they give 110 coins.
		EarnCoins earn = earnCoins().get();
		tap(earn, R.id.bnFacebookLike);
		assertTrue(shadowOf(earn).getNextStartedActivity().getDataString().contains("facebook"));
		tap(earn, R.id.bnTwitterLike);
		assertTrue(shadowOf(earn).getNextStartedActivity().getDataString().contains("twitter"));
		tap(earn, R.id.bnFiveStar);
		assertEquals("market://details?id=uk.co.telrovo.thenumbersgame", shadowOf(earn).getNextStartedActivity().getDataString());
		assertEquals("110", text(earn, R.id.tvNumCoin3));
		assertFalse(earn.findViewById(R.id.bnFacebookLike).isEnabled());

		// A second screen reads the paid flags from the database, so all three are disabled and
		// tapping them pays nothing more.
		EarnCoins again = earnCoins().get();
		for (int id : new int[] {R.id.bnFacebookLike, R.id.bnTwitterLike, R.id.bnFiveStar}) {
			assertFalse(again.findViewById(id).isEnabled());
			tap(again, id);
		}
		assertEquals(R.drawable.coin_grey, shadowOf(((ImageView) again.findViewById(R.id.ivTwitterCoin)).getDrawable()).getCreatedFromResId());
		assertEquals(110, user().getCoins());
		tap(again, R.id.bnBack2);
		assertTrue(again.isFinishing());
	}

	@Test
	public void onlyASuccessfulVideoRewardIsAdded() {
		ActivityController<EarnCoins> screen = earnCoins();
		tap(screen.get(), R.id.bnVideoAd);
		// An unsuccessful reward adds nothing. The pause and resume are what make the screen apply
		// a pending reward.
		screen.get().onAdColonyV4VCReward(new AdColonyV4VCReward(false, 20));
		screen.pause().resume();
		assertEquals(0, user().getExtCoins());
		// A successful 20 is added to ext coins and to the shown total when the screen resumes.
		screen.get().onAdColonyV4VCReward(new AdColonyV4VCReward(true, 20));
		screen.pause().resume();
		assertEquals(20, user().getExtCoins());
		assertEquals("20", text(screen.get(), R.id.tvNumCoin3));
	}

	@Test
	public void coinPacksStayDisabledWithoutAStore() {
		// With no billing service bound, no prices arrive and all four packs stay disabled.
		EarnCoins earn = earnCoins().get();
		for (int id : new int[] {R.id.bnLevel1, R.id.bnLevel2, R.id.bnLevel3, R.id.bnLevel4}) {
			assertFalse(earn.findViewById(id).isEnabled());
		}
	}

	@Test
	public void aBoundStorePricesThePacksAndOnlyAPaidPurchaseCredits() {
		Store store = new Store();
		// Registers Store for the billing bind intent, so the screen's bindService connects to it.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "Billing"), store);
		EarnCoins earn = earnCoins().get();
		assertTrue(earn.findViewById(R.id.bnLevel1).isEnabled());
		assertEquals("£22.99", text(earn, R.id.bnLevel1));
		// Prices come from Store's id-length rule: the fourth pack, "numbersgame_500coins", is
		// £20.99.
		assertEquals("£20.99", text(earn, R.id.bnLevel4));

		tap(earn, R.id.bnLevel4);
		assertEquals("numbersgame_500coins", store.asked);
		// A cancelled purchase credits nothing.
		store.finish(earn);
		assertEquals("0", text(earn, R.id.tvNumCoin3));

		store.paid = true;
		tap(earn, R.id.bnLevel3);
		store.finish(earn);
		// A paid purchase of the 1250 pack adds 1250 to ext coins, updates the total and shows a
		// toast.
		assertEquals(1250, user().getExtCoins());
		assertEquals("1250", text(earn, R.id.tvNumCoin3));
		assertEquals("You have bought the numbersgame_1250coins , Excellent choice!", ShadowToast.getTextOfLatestToast());
	}
}
