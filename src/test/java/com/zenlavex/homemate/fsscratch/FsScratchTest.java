package com.zenlavex.homemate.fsscratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.StandInSession;
import com.zenlavex.homemate.user.family.position.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FsScratchTest {
    StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void screens() throws Exception {
        server = StandInSession.login("Home");
        Family family = FamilyManager.getInstance().getFamily(FamilyManager2.getCurrentFamilyId());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        FamilyMapActivity map = Robolectric.buildActivity(FamilyMapActivity.class, new Intent().putExtra("family", family)).setup().get();
        try { StandInSession.waitFor(() -> false); } catch (Throwable e) {}
        System.out.println("SCRATCH map pos=" + ((TextView) map.findViewById(R.id.tv_position)).getText() + " toast=" + ShadowToast.getTextOfLatestToast());
        Address a = new Address(Locale.US); a.setLocality("Springfield");
        OverseaFamilyMapActivity o = Robolectric.buildActivity(OverseaFamilyMapActivity.class, new Intent().putExtra("family", family)).setup().get();
        try { StandInSession.waitFor(() -> false); } catch (Throwable e) {}
        System.out.println("SCRATCH oversea pos=" + ((TextView) o.findViewById(R.id.tv_position)).getText() + " toast=" + ShadowToast.getTextOfLatestToast());
    }
}
