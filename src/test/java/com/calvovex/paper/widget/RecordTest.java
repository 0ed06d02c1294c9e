package com.calvovex.paper.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecordTest {

    @Test
    public void degreesRiseTowardEitherEdgeAndTheMiddleBandGivesTen() {
        Record record = new Record();
        // Each case is {x, expected degrees} on a width of 400.
        float[][] cases = {
                {5, 10}, {395, 10},            // both edges
                {15, 9}, {75, 3}, {95, 2},     // toward the first quarter mark
                {200, 10}, {305, 10},          // the middle band, to just past three quarters
                {315, 2}, {325, 3}, {385, 9},  // from the three-quarter mark to the edge
        };
        for (float[] c : cases) {
            // The message names x, so a failure shows which case broke.
            assertEquals("x=" + c[0], (int) c[1], record.getDegrees(c[0], 400));
        }
    }
}
