package com.elvavex.guilds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elvavex.AntalyaGardi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuildsAppTest {

    @Test
    public void applicationIsCreatedFromTheManifestWithItsResources() {
        GuildsApp app = (GuildsApp) RuntimeEnvironment.getApplication();
        assertSame(app, GuildsApp.getInstance());
        assertEquals("آنتالیا گردی", app.getString(R.string.app_name));
        assertEquals(1, GuildsApp.getVersionCode());
    }
}
