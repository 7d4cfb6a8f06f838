/*
 * Checks that CheckUtil's unit conversions round to whole units. It also checks that each picker
 * entry from AppUtil survives a round trip through the stored metric value.
 */
package com.lorretra.applib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorretra.niyajia.common.AppUtil;

import org.junit.Test;

import java.util.Arrays;

/**
 * Height and weight are stored metric; imperial values are only shown and picked (UserActivity).
 */
public class CheckUtilTest {
    @Test
    public void conversions() {
        // 175 cm is 68.9 in, which rounds to 69; 69 in is 175.26 cm, which rounds back to 175.
        assertEquals(69, CheckUtil.cmToIn(175));
        assertEquals(175, CheckUtil.inToCm(69));
        // 60 kg is 132.28 lb, which gives 132; 132 lb is 59.87 kg, which rounds back to 60.
        assertEquals(132, CheckUtil.kgToLb(60));
        assertEquals(60, CheckUtil.lbToKg(132));
        // 10 km is about 6.21 mi, which is within the 0.05 tolerance.
        assertEquals(6.2, CheckUtil.kmToMi(10), 0.05);
    }

    @Test
    public void pickedInchesComeBackAfterStoringCentimetres() {
        // Every inch entry in the imperial list must convert to centimetres and back to the same
        // text.
        for (String in : AppUtil.getHeightData(1)) {
            int cm = CheckUtil.inToCm(Double.parseDouble(in));
            assertEquals(in, CheckUtil.cmToIn(cm) + "");
        }
    }

    @Test
    public void storedValuesAreInTheImperialPickerLists() {
        for (String cm : AppUtil.getHeightData(0)) {
            assertTrue(Arrays.asList(AppUtil.getHeightData(1)).contains(CheckUtil.cmToIn(Integer.parseInt(cm)) + ""));
        }
        for (String kg : AppUtil.getWeightData(0)) {
            int lb = CheckUtil.kgToLb(Integer.parseInt(kg));
            assertTrue(Arrays.asList(AppUtil.getWeightData(1)).contains(lb + ""));
            // Every kilogram entry must also come back unchanged from pounds, so rounding never
            // moves a stored weight by one.
            assertEquals(kg, CheckUtil.lbToKg(lb) + "");
        }
    }
}
