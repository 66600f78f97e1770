package com.welnotia;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: each starts from a clean host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void cleanHost() {
        AppHost.forgetEarlierTests();
    }
}
