/*
 * Logs in a member, opens the material order screen from home and exercises its order list.
 * Invalid additions must only raise toasts, and valid ones must add rows and a running total.
 * Submitting must store the order through the backend and show a confirmation dialog. The second
 * clear control must empty and hide the list. The add helper picks a product by its spinner label,
 * types a quantity and taps add, idling the main looper around it so posted selection and click
 * work has run before the next assertion.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static smarter.com.kyokushin.Backend.text;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import smarter.com.kyokushin.activity.Home;
import smarter.com.kyokushin.activity.material_order.MaterialOrder;

/** Order lines kept in the local table, their total, clearing, and submitting the order. */
@RunWith(RobolectricTestRunner.class)
public class MaterialOrderTest {

    @Test
    public void linesAddUpAndAreClearedOrSubmitted() throws Exception {
        Intent toHome = Backend.login("member", "member123");
        // Location permission is granted before Home is built, so the home screen's setup already
        // sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        home.findViewById(R.id.id_material_ll).performClick();
        Intent toOrder = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialOrder.class.getName(), toOrder.getComponent().getClassName());
        MaterialOrder order = Robolectric.buildActivity(MaterialOrder.class, toOrder).setup().get();
        Spinner spinner = order.findViewById(R.id.id_spinner);
        // Waits for the product list to load with five entries, one of them the placeholder.
        Backend.waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 5);
        RecyclerView lines = order.findViewById(R.id.id_recyclerview);
        assertEquals(View.GONE, lines.getVisibility());

        // Three invalid adds: no product picked, an empty quantity, and the placeholder picked
        // after a real product; each raises a toast and the list stays hidden.
        add(order, null, "2");
        assertEquals(" Select Product and Quantity! ", ShadowToast.getTextOfLatestToast());
        add(order, "Belt", "");
        add(order, "-Products-", "2"); // the placeholder picked again after a product
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(View.GONE, lines.getVisibility());

        // Totals: 2 Belts give 700 USD (350 each); adding one Hand Pads line worth 900 makes 700 +
        // 900 = 1600.
        add(order, "Belt", "2");
        assertEquals("700 USD", text(order, R.id.id_total));
        add(order, "Hand Pads", "1");
        assertEquals("1600 USD", text(order, R.id.id_total));
        assertEquals(2, lines.getAdapter().getItemCount());
        View second = lines.getChildAt(1);
        assertEquals("Hand Pads", text(second, R.id.id_product));
        assertEquals("1 pcs", text(second, R.id.id_qty));
        assertEquals("900 USD", text(second, R.id.id_amt));

        order.findViewById(R.id.id_submit).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Your Order was submitted successfully!", text(done.getWindow().getDecorView(), R.id.id_title));
        // The last stored order must name the member and carry one numbered value entry per line,
        // in the order the lines were added.
        JSONArray orders = new JSONArray(Backend.stored("orders"));
        JSONObject placed = orders.getJSONObject(orders.length() - 1);
        assertEquals("PRSMEM10003", placed.getString("PersonCode"));
        JSONObject sent = new JSONObject(placed.getString("jsonString")).getJSONObject("JsonValues").getJSONObject("values");
        assertEquals(Arrays.asList("Belt 2 pcs", "Hand Pads 1 pcs"), Arrays.asList(line(sent, "value1"), line(sent, "value2")));
        done.findViewById(R.id.id_confirm).performClick();
        assertEquals(View.GONE, lines.getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.id_total_ll).getVisibility());

        // After confirming, the list starts over: 3 Shin Guards alone give 3600, so the earlier
        // lines no longer count in the total.
        add(order, "Shin Guards", "3");
        assertEquals("3600 USD", text(order, R.id.id_total));
        order.findViewById(R.id.id_click_two).performClick();
        assertEquals(View.GONE, lines.getVisibility());
        assertEquals(View.INVISIBLE, order.findViewById(R.id.id_click_two).getVisibility());
    }

    /** Picks the product by its shown name (none: leaves the spinner as it is), types the quantity, taps Add. */
    private static void add(MaterialOrder order, String product, String quantity) {
        Spinner spinner = order.findViewById(R.id.id_spinner);
        for (int i = 0; product != null && i < spinner.getAdapter().getCount(); i++)
            if (product.equals(String.valueOf(spinner.getAdapter().getItem(i)))) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) order.findViewById(R.id.id_qty)).setText(quantity);
        order.findViewById(R.id.id_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rebuilds a line's text from one numbered entry of the sent values; for example, ProductName
     * Belt with Quantity 2 gives "Belt 2 pcs".
     */
    private static String line(JSONObject lines, String key) throws Exception {
        return lines.getJSONObject(key).getString("ProductName") + " " + lines.getJSONObject(key).getString("Quantity") + " pcs";
    }
}
