/*
 * Opens the pay-for list directly and checks it against every seeded video that carries a pay
 * field. It then checks that the back key finishes the screen and the menu key does not.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talnelin.heartstoneyp.AppHost.settleUntil;

import android.view.KeyEvent;
import android.widget.ListView;
import com.google.gson.JsonElement;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the pay-for list, which the start command opens by name. */
@RunWith(RobolectricTestRunner.class)
public class GMYPayforCentreTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void listsThePaidVideosAndBackCloses() {
        // A video counts as paid when it has a pay property, whatever its value; the list must
        // have exactly that many rows and show every such title.
        List<String> paid = new ArrayList<>();
        for (JsonElement v : AppHost.server().state().getAsJsonArray("videos")) {
            if (v.getAsJsonObject().has("pay")) {
                paid.add(v.getAsJsonObject().get("title").getAsString());
            }
        }
        GMYPayforCentre centre = Robolectric.buildActivity(GMYPayforCentre.class).setup().get();
        ListView list = centre.findViewById(R.id.payfor_list);
        settleUntil(() -> list.getAdapter() != null);
        assertEquals(paid.size(), list.getAdapter().getCount());
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.containsAll(paid));

        // Key events are passed straight to onKeyDown, not dispatched through the window.
        centre.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(centre.isFinishing());
        centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(centre.isFinishing());
    }
}
