package sk.minotra.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sliding buttons and panels: a label moves one step a frame up to its end. */
public class LabelTest {

    @Test
    public void aSlidingLabelMovesOneStepAFrameAndStopsAtItsEnd() {
        Label label = new Label(60, 10, 20, 10);
        label.startMotion(label.x + 25, 10);
        label.updateMotion();
        assertEquals(60, label.x);
        label.updateMotion();
        assertEquals(70, label.x);
        label.updateMotion();
        label.updateMotion();
        assertEquals(75, label.x);
    }
}
