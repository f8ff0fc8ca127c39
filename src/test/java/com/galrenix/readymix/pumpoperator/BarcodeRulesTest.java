/*
 * Checks how User parses a delivery-note barcode: two digits of plant code, a delivery number,
 * then a volume "NN.NN" read as hundredths of a cubic metre. decodeBarcode, validatePlantCode and
 * validateDeliveryCode return 1 or 0 and leave the parts in User's fields. quanityCheck tests the
 * decoded volume against the 15 m3 limit.
 */
package com.galrenix.readymix.pumpoperator;

import com.galrenix.readymix.Models.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The delivery-note barcode rules: plant code (2 digits), delivery number, volume "NN.NN" of at most 15 m3. */
public class BarcodeRulesTest extends OperatorTest {

    @Test
    public void barcodeRules() {
        User user = User.getInstance();
        assertEquals(1, user.decodeBarcode("07123412.50"));
        assertEquals(1, user.validatePlantCode("07123412.50"));
        assertEquals(1, user.validateDeliveryCode("07123412.50"));
        assertEquals("07", user.getPlantcode());
        assertEquals("1234", user.getDeliveryNumber());
        // 12.50 becomes 1250 hundredths.
        assertEquals(1250, user.getIntquantity());
        assertEquals(1, user.quanityCheck());

        // every volume is kept to the hundredth
        String[] volumes = {"02.10", "04.20", "00.53", "15.00"};
        // Expected hundredths in the same order: 02.10 gives 210 and 00.53 gives 53.
        int[] hundredths = {210, 420, 53, 1500};
        for (int i = 0; i < volumes.length; i++) {
            assertEquals(1, user.decodeBarcode("071234" + volumes[i]));
            assertEquals(volumes[i], hundredths[i], user.getIntquantity());
        }

        // 16.00 is over 15 m3, so decoding fails, yet the volume string is still kept.
        assertEquals(0, user.decodeBarcode("0712316.00"));
        assertEquals("16.00", user.getQuantity());
        assertEquals(0, user.quanityCheck());
        // A zero volume is refused.
        assertEquals(0, user.decodeBarcode("0712300.00"));
        // A comma decimal is refused and resets the integer volume to 0.
        assertEquals(0, user.decodeBarcode("07123412,50"));
        assertEquals(0, user.getIntquantity());
        // Too short to hold a plant code, a delivery number and a volume.
        assertEquals(0, user.decodeBarcode("0712.50"));

        // Plant code 00 is refused and the stored plant code becomes "0", as it does after the
        // letters below.
        assertEquals(0, user.validatePlantCode("00123412.50"));
        assertEquals("0", user.getPlantcode());
        assertEquals(0, user.validatePlantCode("99123412.50"));
        assertEquals(0, user.validatePlantCode("AB123412.50"));
        assertEquals("0", user.getPlantcode());
        assertEquals(0, user.validateDeliveryCode("0712.50"));
    }
}
