package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void coachLogsInWithPhoneAndPassword() {
        TestBackend.loginCoach();
        assertEquals("10001", XCBPreference.getEMPID());
    }
}
