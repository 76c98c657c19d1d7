package sk.minotra.screen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testkit.Phone;

public class StartTest {
    @Test
    public void splashLanguageMenu() {
        Phone.start("sk.minotra.MainMidlet", Piano.JAD, 240, 298);
        Piano.waitForState(0);
        Phone.key(-5);
        Piano.waitForState(1);
        Phone.key(-5);
        Piano.waitForState(3);
        assertEquals(3, Piano.state());
    }
}
