/*
 * Checks two things about ftPlotter: that its constructors keep only allowed values, and how home,
 * moveto and lineto drive the axes. The axes are watched through switch inputs 7 and 8 of a
 * JavaFish, read while the plotter moves.
 */
package alraren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import soldadex.JavaFish;

class ftPlotterTest {

    @Test
    void konstruktorenNehmenNurWerteInnerhalbDerGrenzen() {
        assertEquals(7, new ftPlotter(7).stepperdelay);
        assertEquals(15, new ftPlotter(15).stepperdelay);
        // Delays 6 and 16 are rejected and give 4, while 7 and 15 are kept.
        assertEquals(4, new ftPlotter(6).stepperdelay);
        assertEquals(4, new ftPlotter(16).stepperdelay);
        ftPlotter innen = new ftPlotter(101, 419);
        assertEquals(101, innen.w);
        assertEquals(419, innen.h);
        // h 60 is replaced by 420 while w 700 stays; below, w 100 is replaced by 700.
        ftPlotter rand = new ftPlotter(700, 60);
        assertEquals(700, rand.w);
        assertEquals(420, rand.h);
        rand = new ftPlotter(100, 420);
        assertEquals(700, rand.w);
        assertEquals(420, rand.h);
    }

    @Test
    void homeFaehrtBisAnDieSchalter() {
        ftPlotter f = new ftPlotter(7);
        f.home();
        f.moveto(20, 30);
        f.home();
        assertEquals(0, f.ftpx);
        assertEquals(0, f.ftpy);
        JavaFish fish = new JavaFish();
        assertTrue(fish.getInput(7) && fish.getInput(8));
        f.moveto(1, 1); // ein Schritt genügt, also hielt home genau am Schalter
        assertFalse(fish.getInput(7) || fish.getInput(8));
    }

    @Test
    void movetoFaehrtErstXDannY_linetoAbwechselnd() throws Exception {
        ftPlotter f = new ftPlotter(7);
        f.home();
        // moveto drives x first, so x stays off its switch while y is still on it for many
        // samples; lineto moves the axes in turns, so that state shows only briefly.
        assertTrue(nurXBewegt(() -> f.moveto(30, 30)) > 40);
        f.home();
        assertTrue(nurXBewegt(() -> f.lineto(30, 30)) < 10);
    }

    // zählt, wie oft während der Fahrt x schon vom Schalter weg ist, y aber noch nicht
    private static int nurXBewegt(Runnable fahrt) throws InterruptedException {
        JavaFish fish = new JavaFish();
        // The move runs on its own thread so that the switches can be sampled every 2 ms while it
        // lasts.
        Thread t = new Thread(fahrt);
        t.start();
        int n = 0;
        while (t.isAlive()) {
            if (!fish.getInput(7) && fish.getInput(8)) n++;
            Thread.sleep(2);
        }
        return n;
    }
}
