/*
 * Checks the coach's deposit screens with Robolectric against the shared backend. They cover the
 * balance read from the seeded deposit record, the recharge counter that counts shares of ¥500
 * between 1 and 10, and a fractional balance shown unrounded.
 */
package com.wellano.carfriend_enterprise.enroll;

import static com.wellano.carfriend_enterprise.enroll.EnrollSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coach's guarantee deposit: the balance, and a recharge of 1 to 10 shares of ¥500 (no payment is made). */
@RunWith(RobolectricTestRunner.class)
public class MyDepositActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        TestBackend.loginCoach();
    }

    @Test
    public void coachSeesDepositAndChoosesRechargeAmountWithinBounds() {
        XCBPreference.setString("Identity", "2");
        PayDepositActivity pay = Robolectric.buildActivity(PayDepositActivity.class).setup().get();
        pay.findViewById(R.id.card_commit).performClick();
        MyDepositActivity deposit = next(pay, MyDepositActivity.class);
        // The balance loads asynchronously, and 1500 is the seeded amount for this coach.
        TestBackend.waitFor(() -> "¥ 1500".equals(text(deposit, R.id.tv_money_deposit)));
        deposit.findViewById(R.id.card_commit1).performClick();
        RechargeDepositActivity recharge = next(deposit, RechargeDepositActivity.class);
        // Pressing minus at the starting count of 1 leaves it at 1, the lower bound.
        recharge.findViewById(R.id.iv_jian).performClick();
        assertEquals("1 ¥ 500", text(recharge, R.id.tv_num) + " " + text(recharge, R.id.tv_money_deposit));
        // Twelve presses from 1 would reach 13, but the count stops at 10; the single minus after
        // the loop gives 9, and 9 × 500 = 4500.
        for (int i = 0; i < 12; i++) {
            recharge.findViewById(R.id.iv_jia).performClick();
        }
        recharge.findViewById(R.id.iv_jian).performClick();
        recharge.findViewById(R.id.iv_zhifubao1).performClick();
        assertEquals("9 ¥ 4500", text(recharge, R.id.tv_num) + " " + text(recharge, R.id.tv_money_deposit));
        recharge.findViewById(R.id.card_commit1).performClick();
        // Choosing this payment method and committing starts no activity.
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void aDepositWithAFractionIsShownInFull() {
        // The seeded deposit is changed inside the store before the screen loads it.
        stored("deposits", "phone", "13800000001").addProperty("money", 99.9);
        MyDepositActivity deposit = Robolectric.buildActivity(MyDepositActivity.class).setup().get();
        // 99.9 must appear as is, not cut to a whole number.
        TestBackend.waitFor(() -> "¥ 99.9".equals(text(deposit, R.id.tv_money_deposit)));
    }
}
