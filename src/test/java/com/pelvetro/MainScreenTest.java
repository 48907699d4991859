package com.pelvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.map.LocationSearchFragment;

import org.junit.Test;

/**
 * MainActivity: the start, the tabs and the drawer.
 */
public class MainScreenTest extends AppTest {

    @Test
    public void validStoredTokenOpensMainOnMapTab() throws Exception {
        MainActivity main = startLoggedIn("anna@example.com", "secret1");
        assertTrue(main.getCurrentFragment() instanceof LocationSearchFragment);
    }
}
