/*
 * Checks the local cart database through DBHelper alone: the single stored order id, and the
 * totals (quantity, subtotal, time) as items are added, increased, decreased, deleted and cleared.
 * The first assertions expect zeros, so each test depends on starting from an empty database.
 */
package com.app.dmellos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void open() {
        // A new helper is made before every test, on the application context that Robolectric
        // provides.
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    private void assertCart(int quantity, double subTotal, int time) {
        assertEquals(quantity, db.getTotalQuantity());
        assertEquals(subTotal, db.getSubTotal(), 1e-9);
        assertEquals(time, db.getTime());
    }

    @Test
    public void orderIdIsInsertedOnceThenOverwritten() {
        assertEquals(0, db.getOrderId());
        // The first addOrder inserts and returns a positive value. Later calls return 0 and
        // overwrite the one stored id, so getOrderId gives 1002.
        assertTrue(db.addOrder(1001) > 0);
        assertEquals(0, db.addOrder(1002));
        assertEquals(1002, db.getOrderId());
    }

    @Test
    public void totalsAddUpAndFollowIncreaseDecreaseDelete() {
        assertCart(0, 0.0, 0);
        // With an empty cart, increaseItem changes nothing, so the totals stay at zero.
        db.increaseItem(5000, 10);
        assertCart(0, 0.0, 0);
        db.addQuantity(2, 36000, 30);
        db.addQuantity(1, 5000.346, 10);
        // Here 36000 + 5000.346 = 41000.346 reads back as 41000.35 within 1e-9, so the subtotal is
        // rounded to two places. The time follows the latest call, 10.
        assertCart(3, 41000.35, 10);
        db.increaseItem(18000, 30);
        // One more unit of 18000 gives quantity 4 and 59000.35, and the time becomes 30.
        assertCart(4, 59000.35, 30);
        db.decreaseItem(18000, 25);
        assertCart(3, 41000.35, 25);
        db.deleteItem(2, 36000, 5);
        // Deleting the line of 2 at 36000 leaves quantity 1 and 5000.35, with time 5.
        assertCart(1, 5000.35, 5);
    }

    @Test
    public void clearTablesEmptiesTheCartAndTheNextAddStartsAfresh() {
        db.addOrder(1001);
        db.addQuantity(2, 30000, 30);
        db.clearTables();
        assertEquals(0, db.getOrderId());
        assertCart(0, 0.0, 0);
        // After clearTables the order row is gone, so addOrder inserts again and returns a
        // positive value.
        assertTrue(db.addOrder(1003) > 0);
        db.addQuantity(1, 5000, 10);
        assertCart(1, 5000.0, 10);
    }
}
