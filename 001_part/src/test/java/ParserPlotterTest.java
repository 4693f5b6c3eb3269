import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.aplu.turtle.Playground;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ParserPlotterTest {

    static final Color[] FARBEN = {Color.BLACK, Color.BLUE, Color.CYAN, Color.GREEN, Color.GRAY,
                                   Color.MAGENTA, Color.ORANGE, Color.PINK, Color.RED};
    static final int SCHWARZ = 0;
    static ParserPlotter pp;

    @BeforeAll
    static void starte() {
        pp = new ParserPlotter();
    }

    static void klick(JMenuItem eintrag) throws Exception {
        SwingUtilities.invokeAndWait(eintrag::doClick);
    }

    static void eingabe(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            pp.eingabeFeld.setText(text);
            pp.eingabeFeld.postActionEvent();
        });
    }

    static String ausgabe(JMenuItem eintrag) throws Exception {
        PrintStream alt = System.out;
        ByteArrayOutputStream puffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(puffer, true, "UTF-8"));
        try {
            klick(eintrag);
        } finally {
            System.setOut(alt);
        }
        return puffer.toString("UTF-8");
    }

    static BufferedImage bild() {
        return pp.t.getPlayground().getTraceBuffer();
    }

    // Farbe des Stifts Nummer k, wie zeichneGraph sie von 1 bis 8 durchläuft
    static int farbe(int k) {
        return FARBEN[(k - 1) % 8 + 1].getRGB() & 0xffffff;
    }

    // Punkte der Farbe rgb im Rechteck von (x0, y0) bis ausschließlich (x1, y1)
    static int zaehle(BufferedImage b, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((b.getRGB(x, y) & 0xffffff) == rgb) n++;
        return n;
    }

    @Test
    void p1_termMitGrenzen() throws Exception {
        eingabe("x^2 -3 3 -1 9");
        assertEquals(9, pp.rechne(3));
        assertArrayEquals(new String[] {"x^2", "-3", "3", "-1", "9"}, pp.wahl);
    }

    @Test
    void p2_zeigeTermbaum() throws Exception {
        eingabe("x+1");
        klick(pp.zeigeTermbaum);
        Frame[] fenster = Frame.getFrames();
        JFrame baum = (JFrame) Arrays.stream(fenster).filter(f -> f.getTitle().equals("Turtle"))
                                     .reduce((a, b) -> b).orElseThrow();
        BufferedImage b = ((Playground) baum.getContentPane().getComponent(0)).getTraceBuffer();
        assertTrue(zaehle(b, 340, 14, 350, 25, SCHWARZ) > 0); // "+" als Wurzel
        assertTrue(zaehle(b, 190, 44, 200, 55, SCHWARZ) > 0); // "x" links darunter
        assertTrue(zaehle(b, 490, 44, 500, 55, SCHWARZ) > 0); // "1" rechts darunter
    }

    @Test
    void p3_koordinatensystemMitGraph() throws Exception {
        eingabe("x^2 -3 3 -1 9");
        klick(pp.loeschen);
        int pc = pp.pc;
        klick(pp.koordinatensystem);
        BufferedImage b = bild();
        assertEquals(SCHWARZ, b.getRGB(340, 100) & 0xffffff); // y-Achse bei x = 0
        assertEquals(SCHWARZ, b.getRGB(100, 378) & 0xffffff); // x-Achse bei y = 0
        assertEquals(SCHWARZ, b.getRGB(453, 382) & 0xffffff); // Strich bei x = 1
        assertTrue(zaehle(b, 453, 393, 462, 404, SCHWARZ) > 0); // "1" darunter
        assertTrue(zaehle(b, 565, 205, 569, 216, farbe(pc)) > 0); // Parabel bei (2 / 4)

        eingabe("x");
        klick(pp.koordinatensystem);
        assertArrayEquals(new double[] {-5, 5, -2.92, 2.92},
                          new double[] {pp.xmin, pp.xmax, pp.ymin, pp.ymax});
    }

    @Test
    void p4_maleGraphMitUndOhneParameter() throws Exception {
        eingabe("a*x");
        klick(pp.loeschen);
        int pc = pp.pc;
        klick(pp.nurGraph);
        for (int j = 0; j < 3; j++)
            assertTrue(zaehle(bild(), 0, 0, 680, 420, farbe(pc + j)) > 0);

        eingabe("x");
        klick(pp.loeschen);
        pc = pp.pc;
        klick(pp.nurGraph);
        assertTrue(zaehle(bild(), 0, 0, 680, 420, farbe(pc)) > 0);
        assertEquals(0, zaehle(bild(), 0, 0, 680, 420, farbe(pc + 1)));
    }

    @Test
    void p5_speichereBild() throws Exception {
        eingabe("x");
        klick(pp.nurGraph);
        File datei = new File("bild.png");
        datei.delete();
        klick(pp.speichern);
        BufferedImage b = bild();
        BufferedImage gespeichert = ImageIO.read(datei);
        assertArrayEquals(b.getRGB(0, 0, 680, 420, null, 0, 680),
                          gespeichert.getRGB(0, 0, 680, 420, null, 0, 680));
    }

    @Test
    void p6_loescheBild() throws Exception {
        eingabe("x");
        klick(pp.nurGraph);
        klick(pp.loeschen);
        assertEquals(680 * 420, zaehle(bild(), 0, 0, 680, 420, 0xffffff));
    }

    @Test
    void p7_benutzerhinweise() throws Exception {
        assertTrue(ausgabe(pp.faq).contains("Term-Beispiel: 2^x*(a+1,5)+sin(x^~2)"));
    }

    @Test
    void p8_hinweiseZuParser() throws Exception {
        assertTrue(ausgabe(pp.about).contains("Parser(String Term) erzeugt aus dem Funktionsterm"));
    }

    @Test
    void p13_schliessenBeendetDasProgramm() throws Exception {
        JFrame fenster = pp.t.getFrame();
        Ausgang ausgang = Ausgang.sperren();
        try {
            SwingUtilities.invokeAndWait(() ->
                fenster.dispatchEvent(new WindowEvent(fenster, WindowEvent.WINDOW_CLOSING)));
        } catch (InvocationTargetException e) { // System.exit, abgefangen
        } finally {
            ausgang.freigeben();
        }
        assertEquals(0, ausgang.status);
    }
}
