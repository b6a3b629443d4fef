package com.landarel.szgm;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.landarel.szgm.ContentListsTest.drawer;
import static com.landarel.szgm.ContentListsTest.screen;
import static com.landarel.szgm.Screens.home;
import static com.landarel.szgm.Screens.tapAndFollow;
import static org.junit.Assert.assertTrue;

/** E-services, suggestions and the virtual tour open their web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void eServicesOnAPhoneGetTheSitePrefix() throws Exception {
        // The trailing newline ends the match at the address, so a phone address that carried
        // extra query parameters would fail.
        assertTrue(screen(tapAndFollow(home(false), "gridItem4Button")).contains("[web] http://m.mosque-center.example/en/E-Services\n"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void eServicesOnAnArabicTabletTakeThatVariant() throws Exception {
        // The tablet qualifiers together with home(true) are what select the ar path and the lang
        // and device parameters expected here.
        assertTrue(screen(tapAndFollow(home(true), "gridItem4Button")).contains("[web] http://m.mosque-center.example/ar/E-Services?lang=ar&device=tablet\n"));
    }

    @Test
    public void suggestionsOpenTheSiteForm() throws Exception {
        assertTrue(screen(tapAndFollow(home(false), "suggestionsButton")).contains("[web] https://www.mosque-center.example/en/suggestion-complaint\n"));
    }

    @Test
    public void virtualTourOpensFromTheDrawer() throws Exception {
        Activity main = drawer(false, "virtualTour");
        assertTrue(screen(main).contains("[web] http://m.mosque-center.example/en/virtual-tour\n"));
    }
}
