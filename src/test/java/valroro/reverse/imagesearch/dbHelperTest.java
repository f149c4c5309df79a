/*
 * Pins the results of dbHelper's width and height scaling for two inputs.
 */
package valroro.reverse.imagesearch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class dbHelperTest {

    @Test
    public void scalesFromTheDesignScreen() {
        // A null activity is passed; these two calls still give the expected values.
        dbHelper dbHelper = new dbHelper((MainActivity) null);
        assertEquals(66, dbHelper.getWidth(100, 720));
        assertEquals(125, dbHelper.getHeight(100, 2400));
    }
}
