/*
 * Drives WallPaperSettings through its expandable list, checking coins stored under "Totalscore",
 * the chosen background under "bg", unlocked tags joined under "data", and the adapter's checked
 * flags. Purchases cost 1000 coins and are charged once; choosing a bought item again is free, and
 * too few coins gives a toast and no change. click turns a group and child into the list's flat
 * position and fires the row click, which WallpaperTest also uses to buy items.
 */
package com.calvovex.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calvovex.paper.adapter.ExAdapter;
import com.calvovex.paper.util.SharedPreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    static final String SHORT = "you must have more than 1000 coins";

    /** Clicks a row of the shop's list, as a tap on it does. */
    static void click(WallPaperSettings shop, int group, int child) {
        ExpandableListView list = shop.findViewById(R.id.expandableListView);
        // The group must be expanded first, or its children have no flat position in the list.
        list.expandGroup(group);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // performItemClick with a child's flat position reaches the list's child click handling,
        // as a tap on that row would.
        list.performItemClick(null, position, child);
    }

    private static int coins(WallPaperSettings shop) {
        // The default -1 tells a missing value apart from an empty purse of 0.
        return SharedPreUtil.getValue("Totalscore", -1, shop);
    }

    @Test
    public void buysAndSelectsWithCoinsAndRefusesWithout() {
        SharedPreUtil.setValue("Totalscore", 2500, RuntimeEnvironment.getApplication());
        ActivityController<WallPaperSettings> controller = Robolectric.buildActivity(WallPaperSettings.class).setup();
        WallPaperSettings shop = controller.get();
        ExAdapter adapter = (ExAdapter) ((ExpandableListView) shop.findViewById(R.id.expandableListView))
                .getExpandableListAdapter();
        assertEquals("You have 2500coins", ((TextView) shop.findViewById(R.id.coins)).getText().toString());
        // The first background starts checked without any purchase.
        assertTrue(adapter.getChild(0, 0).isCheck());

        // Group 1 child 4 costs 1000: 2500 becomes 1500, its tag is stored and its row checked; a
        // second click charges nothing.
        click(shop, 1, 4);
        assertEquals(1500, coins(shop));
        assertEquals("gray.png", SharedPreUtil.getValue("data", "", shop));
        assertTrue(adapter.getChild(1, 4).isCheck());
        click(shop, 1, 4);
        assertEquals(1500, coins(shop));

        // Buying background 1 costs another 1000, leaving 500, and moves the check off background
        // 0.
        click(shop, 0, 1);
        assertEquals(500, coins(shop));
        assertEquals(1, SharedPreUtil.getValue("bg", 0, shop));
        assertFalse(adapter.getChild(0, 0).isCheck());
        // Switching back to background 0 and again to the bought background 1 is free; the coin
        // label follows the stored 500.
        click(shop, 0, 0);
        assertEquals(0, SharedPreUtil.getValue("bg", 1, shop));
        click(shop, 0, 1);
        assertEquals(1, SharedPreUtil.getValue("bg", 0, shop));
        assertEquals(500, coins(shop));
        assertEquals("You have 500coins", ((TextView) shop.findViewById(R.id.coins)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With 500 coins the purchase is refused, leaving the row unchecked and the coins as they
        // were.
        click(shop, 1, 0);
        assertEquals(SHORT, ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.getChild(1, 0).isCheck());
        assertEquals(500, coins(shop));
        // Unlocked tags are appended in buying order: the fish's tag first, then the background's.
        assertEquals("gray.pngpagebg002.jpg", SharedPreUtil.getValue("data", "", shop));

        controller.pause();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // On pause the shop's last broadcast carries the package name as its action.
        assertEquals("com.calvovex.paper", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void theSecondBackgroundNeedsCoinsUntilBought() {
        // 999 coins is one short of the 1000 a purchase needs.
        SharedPreUtil.setValue("Totalscore", 999, RuntimeEnvironment.getApplication());
        WallPaperSettings shop = Robolectric.buildActivity(WallPaperSettings.class).setup().get();
        click(shop, 0, 1);
        assertEquals(SHORT, ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharedPreUtil.getValue("bg", 0, shop));
        assertEquals(999, coins(shop));
    }
}
