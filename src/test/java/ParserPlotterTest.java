/*
 * Drives one ParserPlotter, shared by all tests through pp, the way a user would. Text goes into
 * its input field and menu items are clicked on the Swing event thread. Results are then read back
 * from its fields, from pixels of the main turtle's trace buffer, and from console lines captured
 * with Konsole. Pixels are compared with the alpha byte masked off, against black or a pen colour
 * from FARBEN, and plotter runs are followed through printed lines such as "Lampe 9 an" and "Stift
 * bei x / y". State carries over between tests, so each test sets the term it needs, and the last
 * one ends the program with System.exit caught by Ausgang.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.aplu.turtle.Playground;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Name order runs p01 to p13 in sequence, and p13 has to come last because it closes the main
 * window and asks the program to end.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ParserPlotterTest {

    /**
     * Index 0 is black for axes and text, and indexes 1 to 8 are the pen colours that farbe cycles
     * through.
     */
    static final Color[] FARBEN = {Color.BLACK, Color.BLUE, Color.CYAN, Color.GREEN, Color.GRAY,
                                   Color.MAGENTA, Color.ORANGE, Color.PINK, Color.RED};
    /**
     * Black's RGB once the alpha byte is masked off, which is how the pixel checks compare it.
     */
    static final int SCHWARZ = 0;
    /**
     * Matches a whole printed line such as "Stift bei 68 / 203", with x in group 1 and y in group
     * 2.
     */
    static final Pattern STIFT = Pattern.compile("Stift bei (\\d+) / (\\d+)");
    static ParserPlotter pp;

    /**
     * A single plotter is built once for the class, so its window, term, pen counter and plotter
     * state carry from one test to the next.
     */
    @BeforeAll
    static void starte() {
        pp = new ParserPlotter();
    }

    static void klick(JMenuItem eintrag) throws Exception {
        // invokeAndWait returns only after the item's listeners have run on the event thread, so
        // the caller sees their effects at once.
        SwingUtilities.invokeAndWait(eintrag::doClick);
    }

    static void eingabe(String text) throws Exception {
        // Setting the text and posting an action event lets the field's listeners read the term as
        // if Enter had been pressed.
        SwingUtilities.invokeAndWait(() -> {
            pp.eingabeFeld.setText(text);
            pp.eingabeFeld.postActionEvent();
        });
    }

    static String ausgabe(JMenuItem eintrag) throws Exception {
        return Konsole.mitschreiben(() -> klick(eintrag));
    }

    static void ftAn() throws Exception {
        // Clicks the item only while the plotter is off, so a second click cannot open it twice.
        if (!pp.ftplot) klick(pp.ft_Plotter);
    }

    // Wählt eintrag: der Plotter wartet mit Lampe lampe, bis Taster 6 (F6) gedrückt ist, und plottet dann.
    static String mitF6(JMenuItem eintrag, int lampe) throws Exception {
        Robot robot = new Robot();
        String aus = Konsole.mitschreiben(() -> {
            // Uses invokeLater because the listener waits for F6 on the event thread;
            // invokeAndWait would block this thread before F6 could be pressed.
            SwingUtilities.invokeLater(eintrag::doClick);
            // Gives the listener time to switch its lamp on, and that line is printed before the
            // quiet check below.
            Thread.sleep(500);
            try {
                // The inner capture keeps its lines out of aus, so a plotter that did not wait for
                // F6 would print here and fail.
                assertEquals("", Konsole.mitschreiben(() -> Thread.sleep(300))); // wartet noch
                robot.keyPress(KeyEvent.VK_F6);
                // An empty task queued behind the click runs only once the listener has finished
                // plotting, so aus holds the whole run.
                SwingUtilities.invokeAndWait(() -> { });
            } finally {
                // Released in finally so a failed check does not leave F6 held down for later
                // tests.
                robot.keyRelease(KeyEvent.VK_F6);
            }
        });
        assertTrue(aus.startsWith("Lampe " + lampe + " an"), aus);
        return aus;
    }

    static BufferedImage bild() {
        // The main turtle's drawing, which the checks below treat as 680 by 420 pixels.
        return pp.t.getPlayground().getTraceBuffer();
    }

    // Farbe des Stifts Nummer k, wie zeichneGraph sie von 1 bis 8 durchläuft
    static int farbe(int k) {
        // For k = 1 the index is 1 (blue), for k = 8 it is 8 (red), and k = 9 wraps back to 1; the
        // mask drops alpha to match zaehle.
        return FARBEN[(k - 1) % 8 + 1].getRGB() & 0xffffff;
    }

    // Punkte der Farbe rgb im Rechteck von (x0, y0) bis ausschließlich (x1, y1)
    static int zaehle(BufferedImage b, int x0, int y0, int x1, int y1, int rgb) {
        // x1 and y1 are excluded, so a box from (0, 0) to (680, 420) covers the whole image.
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((b.getRGB(x, y) & 0xffffff) == rgb) n++;
        return n;
    }

    @Test
    void p01_termMitGrenzen() throws Exception {
        // The term is followed by four bounds, and wahl keeps all five parts split at spaces;
        // rechne(3) gives 3^2 = 9.
        eingabe("x^2 -3 3 -1 9");
        assertEquals(9, pp.rechne(3));
        assertArrayEquals(new String[] {"x^2", "-3", "3", "-1", "9"}, pp.wahl);
    }

    @Test
    void p02_zeigeTermbaum() throws Exception {
        eingabe("x+1");
        klick(pp.zeigeTermbaum);
        Frame[] fenster = Frame.getFrames();
        // Keeps the last frame titled Turtle in getFrames order, because the main window may carry
        // the same title.
        JFrame baum = (JFrame) Arrays.stream(fenster).filter(f -> f.getTitle().equals("Turtle"))
                                     .reduce((a, b) -> b).orElseThrow();
        // The tree window's playground is the first component of its content pane.
        BufferedImage b = ((Playground) baum.getContentPane().getComponent(0)).getTraceBuffer();
        assertTrue(zaehle(b, 340, 14, 350, 25, SCHWARZ) > 0); // "+" als Wurzel
        assertTrue(zaehle(b, 190, 44, 200, 55, SCHWARZ) > 0); // "x" links darunter
        assertTrue(zaehle(b, 490, 44, 500, 55, SCHWARZ) > 0); // "1" rechts darunter
    }

    @Test
    void p03_koordinatensystemMitGraph() throws Exception {
        eingabe("x^2 -3 3 -1 9");
        klick(pp.loeschen);
        // The pen number is read before the click because the graph is expected in farbe(pc).
        int pc = pp.pc;
        klick(pp.koordinatensystem);
        BufferedImage b = bild();
        // With x from -3 to 3 over 680 pixels, x = 0 lies at 340; with y from -1 to 9 over 420
        // pixels, y = 0 lies at 420 - 42 = 378.
        assertEquals(SCHWARZ, b.getRGB(340, 100) & 0xffffff); // y-Achse bei x = 0
        assertEquals(SCHWARZ, b.getRGB(100, 378) & 0xffffff); // x-Achse bei y = 0
        // x = 1 maps to 340 + 680 / 6, about 453.
        assertEquals(SCHWARZ, b.getRGB(453, 382) & 0xffffff); // Strich bei x = 1
        assertTrue(zaehle(b, 453, 393, 462, 404, SCHWARZ) > 0); // "1" darunter
        // The point (2 / 4) maps to about (567, 378 - 4 * 42 = 210), which is inside this box.
        assertTrue(zaehle(b, 565, 205, 569, 216, farbe(pc)) > 0); // Parabel bei (2 / 4)

        eingabe("x");
        klick(pp.koordinatensystem);
        // With no bounds after the term, these default bounds are expected.
        assertArrayEquals(new double[] {-5, 5, -2.92, 2.92},
                          new double[] {pp.xmin, pp.xmax, pp.ymin, pp.ymax});
    }

    @Test
    void p04_maleGraphMitUndOhneParameter() throws Exception {
        eingabe("a*x");
        // Clears first so that graphs from earlier tests cannot be counted.
        klick(pp.loeschen);
        int pc = pp.pc;
        klick(pp.nurGraph);
        // The term with parameter a is drawn three times, in the colours of pens pc, pc + 1 and pc
        // + 2.
        for (int j = 0; j < 3; j++)
            assertTrue(zaehle(bild(), 0, 0, 680, 420, farbe(pc + j)) > 0);

        eingabe("x");
        klick(pp.loeschen);
        pc = pp.pc;
        klick(pp.nurGraph);
        assertTrue(zaehle(bild(), 0, 0, 680, 420, farbe(pc)) > 0);
        // Without a parameter only one graph is drawn, so the next pen colour must be absent.
        assertEquals(0, zaehle(bild(), 0, 0, 680, 420, farbe(pc + 1)));
    }

    @Test
    void p05_speichereBild() throws Exception {
        eingabe("x");
        klick(pp.nurGraph);
        File datei = new File("bild.png");
        // Removes a file left from an earlier run, so that only this save can make the read
        // succeed.
        datei.delete();
        klick(pp.speichern);
        BufferedImage b = bild();
        BufferedImage gespeichert = ImageIO.read(datei);
        // Every pixel of the saved image must equal the trace buffer.
        assertArrayEquals(b.getRGB(0, 0, 680, 420, null, 0, 680),
                          gespeichert.getRGB(0, 0, 680, 420, null, 0, 680));
    }

    @Test
    void p06_loescheBild() throws Exception {
        eingabe("x");
        klick(pp.nurGraph);
        klick(pp.loeschen);
        // After clearing, all 680 * 420 pixels must be white.
        assertEquals(680 * 420, zaehle(bild(), 0, 0, 680, 420, 0xffffff));
    }

    @Test
    void p07_benutzerhinweise() throws Exception {
        assertTrue(ausgabe(pp.faq).contains("Term-Beispiel: 2^x*(a+1,5)+sin(x^~2)"));
    }

    @Test
    void p08_hinweiseZuParser() throws Exception {
        assertTrue(ausgabe(pp.about).contains("Parser(String Term) erzeugt aus dem Funktionsterm"));
    }

    @Test
    void p09_ftPlotterAn() throws Exception {
        // Switches the plotter off first, so the click below really opens it and its lamp output
        // can be checked.
        if (pp.ftplot) klick(pp.ft_Plotter_aus);
        String aus = ausgabe(pp.ft_Plotter);
        assertTrue(pp.ftPlotter.isVisible());
        // (?s) lets .* cross line ends; lamp 12 must go on and then off while the plotter opens.
        assertTrue(aus.matches("(?s).*Lampe 12 an\\R+Lampe 12 aus.*"), aus);
    }

    @Test
    void p10_ftKoordinatensystem() throws Exception {
        eingabe("0,5*x");
        klick(pp.koordinatensystem); // Standardgrenzen
        ftAn();
        // The ft coordinate system waits for F6 with lamp 10 lit.
        String aus = mitF6(pp.ftKoordinatensystem, 10);
        // With x from -5 to 5, ticks lie 68 plotter steps apart from 0 to 680, all at y 203, and k
        // = 5 is left out.
        for (int k = 0; k <= 10; k++)
            if (k != 5) assertTrue(aus.contains("Stift bei " + 68 * k + " / 203"), "Strich bei " + 68 * k);
        // The limit -1 keeps a trailing empty part, so the part count less one is the number of
        // moves to x 334, one per entry of yachse.
        assertEquals(pp.yachse.size(), aus.split("Stift bei 334 / ", -1).length - 1);
    }

    @Test
    void p11_ftGraph() throws Exception {
        eingabe("0,5*x");
        klick(pp.koordinatensystem);
        ftAn();
        String aus = mitF6(pp.ftGraph, 11);
        // die Punkte bei gesenktem Stift liegen auf einer Geraden der Steigung 0,5 * (420 / 5,84) / 68
        List<int[]> punkte = new ArrayList<>();
        // Lamp 9 marks the pen as down, so ab switches on and off with its lines.
        boolean ab = false;
        for (String zeile : aus.split("\\R")) {
            if (zeile.equals("Lampe 9 an")) ab = true;
            if (zeile.equals("Lampe 9 aus")) ab = false;
            Matcher m = STIFT.matcher(zeile);
            if (ab && m.matches()) punkte.add(new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))});
        }
        // More than 300 points means the line was plotted in many small steps.
        assertTrue(punkte.size() > 300, aus);
        // About 0.5 * 71.9 / 68, roughly 0.529 steps in y for each step in x.
        double steigung = 0.5 * 420 / 5.84 / 68;
        int[] p0 = punkte.get(0);
        for (int[] p : punkte)
            assertEquals(p0[1] + steigung * (p[0] - p0[0]), p[1], 2.0);
    }

    @Test
    void p12_ftPlotterAus() throws Exception {
        ftAn();
        // Lamp 10 is set directly so that its switching off can be seen below.
        pp.ftp.setLamp(10, true);
        String aus = ausgabe(pp.ft_Plotter_aus);
        assertFalse(pp.ftPlotter.isVisible());
        assertTrue(aus.contains("Lampe 10 aus")); // das Interface schaltet beim Schließen alles ab
    }

    @Test
    void p13_schliessenBeendetDasProgramm() throws Exception {
        ftAn();
        pp.ftp.setLamp(10, true);
        JFrame fenster = pp.t.getFrame();
        // From here on System.exit throws instead of ending the JVM, and Ausgang records the
        // status.
        Ausgang ausgang = Ausgang.sperren();
        String aus;
        try {
            aus = Konsole.mitschreiben(() -> {
                try {
                    // Closes the window on the event thread; the SecurityException from
                    // System.exit comes back wrapped by invokeAndWait.
                    SwingUtilities.invokeAndWait(() ->
                        fenster.dispatchEvent(new WindowEvent(fenster, WindowEvent.WINDOW_CLOSING)));
                } catch (InvocationTargetException e) { // System.exit, abgefangen
                }
            });
        } finally {
            // Removed in finally so the exit trap does not outlast this test.
            ausgang.freigeben();
        }
        // The program must have asked to end with status 0.
        assertEquals(0, ausgang.status);
        assertTrue(aus.contains("Lampe 10 aus")); // das Interface ist geschlossen
    }
}
