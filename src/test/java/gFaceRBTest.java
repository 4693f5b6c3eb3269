/*
 * Runs one gFaceRB with a Robot at the keyboard while its private Action loop polls the keys on a
 * daemon thread. Each test presses keys and checks the pen position px / py, labels on the window
 * and lines printed to the console. The tests build on each other in name order because the pen
 * stays where the last one left it. g8 ends the loop with ESC while Ausgang catches System.exit.
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// gFaceRB läuft wie aus main: Fenster, dann die Schleife Action, die die Tasten abfragt.
@TestMethodOrder(MethodOrderer.MethodName.class)
class gFaceRBTest {

    static gFaceRB gf;
    static Thread schleife;
    static Robot robot;

    @BeforeAll
    static void starte() throws Exception {
        robot = new Robot();
        gf = new gFaceRB();
        // Action is private, so it is looked up and opened by reflection.
        Method action = gFaceRB.class.getDeclaredMethod("Action");
        action.setAccessible(true);
        schleife = new Thread(() -> {
            try {
                // An exit caught by Ausgang arrives here as an InvocationTargetException and ends
                // the thread quietly.
                action.invoke(gf);
            } catch (ReflectiveOperationException e) { // System.exit, abgefangen
            }
        });
        // As a daemon, the thread does not keep the JVM alive if the loop is still running when
        // the tests end.
        schleife.setDaemon(true);
        schleife.start();
    }

    static void warte(BooleanSupplier bedingung) throws InterruptedException {
        // Polls every 50 ms for at most 600 rounds, that is 30 seconds; the final assert makes a
        // condition that never held fail the test.
        for (int i = 0; i < 600 && !bedingung.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(bedingung.getAsBoolean());
    }

    // hält die Taste ms Millisekunden und wartet, bis der Stift 700 ms lang stillsteht
    // (alle 50 ms geprüft, denn eine Ziffer kommt nach 700 ms wieder am selben Punkt vorbei)
    static void halte(int taste, int ms) throws InterruptedException {
        robot.keyPress(taste);
        Thread.sleep(ms);
        robot.keyRelease(taste);
        int x = gf.px, y = gf.py;
        for (int still = 0; still < 14; still++) {
            Thread.sleep(50);
            if (x != gf.px || y != gf.py) {
                x = gf.px;
                y = gf.py;
                // -1 becomes 0 after the loop's increment, so the count of quiet checks starts
                // over after any move.
                still = -1;
            }
        }
    }

    static String position() {
        // The position label is taken to be the fourth component of the main frame's content pane.
        return ((JLabel) ((JFrame) gf.frmMain).getContentPane().getComponent(3)).getText();
    }

    @Test
    void g1_startZeigtHinweiseUndZustand() throws Exception {
        warte(() -> gf.Com.getText().contains("Universal-Interface über LPT1 verbunden"));
        assertEquals("Home: '5'  Ende: ESC", gf.lblHinweis2.getText());
        // Moves off the switches, so both inputs read false.
        halte(VK_NUMPAD9, 300);
        warte(() -> gf.lblTaster.getText().equals("Taster I7 / I8 : false / false"));
        // The loop updates the label from px and py some time later, hence the wait.
        warte(() -> position().equals("Stift-Position: ( " + gf.px + " / " + gf.py + " )"));
    }

    @Test
    void g2_zifferntastenFahrenBisZuDenSchaltern() throws Exception {
        // Moves well away from the switches first, so that moves back in x and y are not stopped
        // at 0.
        halte(VK_NUMPAD9, 800);
        // Each row holds the key, the expected sign of the change in x and the expected sign of
        // the change in y.
        int[][] tasten = {{VK_NUMPAD6, 1, 0}, {VK_NUMPAD4, -1, 0}, {VK_NUMPAD8, 0, 1}, {VK_NUMPAD2, 0, -1},
                          {VK_NUMPAD9, 1, 1}, {VK_NUMPAD7, -1, 1}, {VK_NUMPAD3, 1, -1}, {VK_NUMPAD1, -1, -1}};
        for (int[] t : tasten) {
            int x = gf.px;
            int y = gf.py;
            halte(t[0], 150);
            assertEquals(t[1], Integer.signum(gf.px - x), "x bei Taste " + getKeyText(t[0]));
            assertEquals(t[2], Integer.signum(gf.py - y), "y bei Taste " + getKeyText(t[0]));
        }
        robot.keyPress(VK_NUMPAD1); // rückwärts bis an beide Endschalter
        try {
            warte(() -> gf.lblTaster.getText().equals("Taster I7 / I8 : true / true"));
        } finally {
            // Holding for 0 ms releases the key and waits for a standstill, even when the wait
            // above fails.
            halte(VK_NUMPAD1, 0);
        }
        // Reaching both switches puts the position back to 0 / 0.
        assertEquals(0, gf.px);
        assertEquals(0, gf.py);
    }

    @Test
    void g3_referenzfahrt() throws Exception {
        halte(VK_NUMPAD9, 300);
        // Key 5 drives back to the origin, and the capture keeps the lines it prints.
        String aus = Konsole.mitschreiben(() -> halte(VK_NUMPAD5, 100));
        assertEquals(0, gf.px);
        assertEquals(0, gf.py);
        // The pen must report 0 / 0 before lamp 12 goes on and off.
        assertTrue(aus.matches("(?s).*Stift bei 0 / 0\\R+Lampe 12 an\\R+Lampe 12 aus.*"), aus);
    }

    @Test
    void g4_stiftAbUndHoch() throws Exception {
        // The decimal key lowers the pen, which lights lamp 9, and key 0 raises it again.
        assertTrue(Konsole.mitschreiben(() -> halte(VK_DECIMAL, 100)).contains("Lampe 9 an"));
        assertTrue(Konsole.mitschreiben(() -> halte(VK_NUMPAD0, 100)).contains("Lampe 9 aus"));
    }

    @Test
    void g5_ziffernMinusUndKomma() throws Exception {
        // Taste und Vorschub: Eins und Komma 0,7 * sg, die anderen 1,5 * sg (sg = 9)
        int[][] tasten = {{VK_Q, 6}, {VK_W, 14}, {VK_E, 14}, {VK_R, 14}, {VK_T, 14}, {VK_Z, 14},
                          {VK_U, 14}, {VK_I, 14}, {VK_O, 14}, {VK_P, 14}, {VK_M, 14}, {VK_K, 6}};
        for (int[] t : tasten) {
            int x = gf.px;
            int y = gf.py;
            String aus = Konsole.mitschreiben(() -> halte(t[0], 80));
            // Each character moves x on by its advance and leaves y unchanged.
            assertEquals(x + t[1], gf.px, getKeyText(t[0]));
            assertEquals(y, gf.py, getKeyText(t[0]));
            // Each character is drawn with the pen down; the check expects printed lines to end in
            // \n.
            assertTrue(aus.contains("Lampe 9 an\n"), getKeyText(t[0]));
        }
    }

    @Test
    void g6_zahlMinus314() throws Exception {
        int x = gf.px;
        String aus = Konsole.mitschreiben(() -> halte(VK_Y, 80));
        assertEquals(x + 14 + 14 + 6 + 6 + 14, gf.px); // - 3 , 1 4
        // Five characters mean five pen-down lines, and limit -1 keeps a trailing empty part so a
        // match at the very end is still counted.
        assertEquals(5, aus.split("Lampe 9 an", -1).length - 1);
    }

    @Test
    void g7_setzeUrsprung() throws Exception {
        halte(VK_NUMPAD9, 200);
        long start = System.nanoTime();
        // invokeAndWait returns only after the button's listeners have run, so the measured time
        // includes their pause.
        SwingUtilities.invokeAndWait(gf.butUrsprung::doClick);
        assertTrue(System.nanoTime() - start >= 190_000_000L); // UrsprungPause: Pause am Interface
        assertEquals(0, gf.px);
        assertEquals(0, gf.py);
        // The loop updates the label some time later, hence the wait.
        warte(() -> position().equals("Stift-Position: ( 0 / 0 )"));
    }

    @Test
    void g8_escapeBeendet() throws Exception {
        // The loop's exit is caught and its status recorded.
        Ausgang ausgang = Ausgang.sperren();
        try {
            robot.keyPress(VK_ESCAPE);
            Thread.sleep(100);
            robot.keyRelease(VK_ESCAPE);
            // Waits up to 10 s for the loop thread to end after ESC.
            schleife.join(10000);
        } finally {
            ausgang.freigeben();
        }
        assertEquals("Finito", gf.lblHinweis.getText());
        assertEquals(0, ausgang.status);
    }
}
