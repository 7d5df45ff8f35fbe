/*
 * Under Robolectric, the test writes the login flag through ApplicationUtil's context, checks that
 * HUtils reads it back, and checks that clearLoginInfo resets it. This passes only if both use the
 * same preferences.
 */
package com.fenrimex.team.lexbst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The registered application gives the app its context: logging out clears the stored login. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilTest {

    @Test
    public void logoutClearsTheLoginThroughTheApplicationContext() {
        // The flag is set directly so the test needs no login flow.
        SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "isLogin", true);
        assertTrue(HUtils.isLogin());
        HUtils.clearLoginInfo();
        assertFalse(HUtils.isLogin());
    }
}
