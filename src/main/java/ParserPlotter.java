/*
 * Plots a function term in a turtle window and, on request, on an external pen plotter reached
 * through ftPlotter. The constructor builds the frame, the menus and an input field. Pressing
 * Enter in the field splits the text at spaces: the first token becomes the term for a new Parser,
 * and the rest are kept as optional axis bounds. Menu clicks go to actionPerformed, which starts
 * drawing, saving, clearing or plotter work. Drawing the coordinate system sets xmin through ymax,
 * records tick positions in xachse and yachse, and then draws the graph. The plotter commands
 * reuse those bounds and tick lists, so plotteKoordinatensystem first draws the system while skala
 * is still false.
 */
import ch.aplu.turtle.GBitmap;
import ch.aplu.turtle.Playground;
import ch.aplu.turtle.Turtle;
import ch.aplu.turtle.TurtleFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import parser.Parser;

import alraren.ftPlotter;

public class ParserPlotter implements ActionListener {

    /**
     * Plotter connection, created only in ftplotteran; every use is guarded by ftplot.
     */
    ftPlotter ftp;

    JFrame applikation;
    Container container;
    JMenuBar menueLeiste;
    JMenu datei;
    JMenu hilfe;
    JMenu ftPlotter;
    JMenu fischertechnik;
    JMenuItem zeigeTermbaum;
    JMenuItem koordinatensystem;
    JMenuItem nurGraph;
    JMenuItem speichern;
    JMenuItem loeschen;
    JMenuItem ft_Plotter;
    JMenuItem ftGraph;
    JMenuItem ftKoordinatensystem;
    JMenuItem ft_Plotter_aus;
    JMenuItem faq;
    JMenuItem about;
    Turtle t;

    // Achsenmaße
    class  List   {double x; double y;}

    /**
     * Its run method only revalidates the turtle frame's layout.
     */
    class DemoThread extends Thread {
    public void run () {
        t.getFrame().revalidate();
    }
    }

    /**
     * The constructor replaces this with the turtle's own playground.
     */
    Playground pg = new Playground ();
    // Parser
    String funktionsTerm = "0,5*x"; //Funktionsterm muss sein
    /**
     * Parser for the current term, rebuilt on each entry; rechne and zeige both delegate to it.
     */
    Parser p;

    // Koordinaten
    // diese Begrenzung sind möglichen Einstellungen
    double xmin = -5;
    /**
     * Current world window; xp, yp, ftxp and ftyp read these bounds, and each coordinate-system
     * draw overwrites them.
     */
    double xmax = 5;
    double ymin = -2.92;
    double ymax = 2.92;

    // Koordinatendaten
    double h = 420;
    /**
     * Drawing area size, matching the 680 by 420 frame; together with the bounds it fixes the
     * scale of every mapping.
     */
    double w = 680;
    /**
     * Pixel length of one unit, used as tick spacing; with the default bounds dx = 680/10 = 68 and
     * dy = 420/5.84 ≈ 71.9.
     */
    double dx;
    double dy;

    FrameMain window;
    JTextField eingabeFeld;
    JPanel panel;
    /**
     * Colours cycled per graph; index 0 (BLACK) is left for the axes because pc wraps from 8 back
     * to 1.
     */
    String[] stiftfarben = {"BLACK","BLUE","CYAN","GREEN","GRAY","MAGENTA","ORANGE","PINK","RED"};
    int pc = 1;
    /**
     * Tokens of the last entry: the term, then xmin, xmax, ymin and ymax; it starts as five empty
     * strings.
     */
    String wahl[] = {"","","","",""};
    /**
     * Tick positions as pixel offsets from the left or bottom edge, that is turtle coordinate plus
     * 340 or 210; the lists ending in 0 collect the negative half, which is reversed into xachse
     * and yachse so those run from low to high.
     */
    ArrayList<Integer> xachse0 = new ArrayList<Integer> ();
    ArrayList<Integer> yachse0 = new ArrayList<Integer> ();
    ArrayList<Integer> xachse = new ArrayList<Integer> ();
    ArrayList<Integer> yachse = new ArrayList<Integer> ();


    // FT-Parameter
    int stepperdelay = 12;
    int ftpx = 0; // aktuelle Stift-Position
    int ftpy = 0;
    /**
     * Pen number passed to every ftp.pd and ftp.pu call.
     */
    int stiftNr = 9;
    /**
     * True only while the plotter connection is open.
     */
    boolean ftplot = false;
    boolean roboaktiv = false;
    /**
     * Set once a coordinate system has been drawn, so plotteKoordinatensystem can reuse its tick
     * lists.
     */
    boolean skala = false;
    /**
     * Make sure the "1" label is written only at the first tick of each positive half-axis.
     */
    boolean firstx;
    boolean firsty;
    double xpos;
    double ypos;
    int px = 0; // Wert für Graph
    int py = 0;


    /**
     * Help text printed by information.
     */
    String[] info = {"Der Termstring darf alle gängigen mathematischen Operatoren sowie Klammern ()",
                     "enthalten.",
                     "Für Potenzieren wird ^ verwendet. Die Funktionen sin, cos, tan, log und sqrt",
                     "sind möglich.",
                     "Für die Multiplikation bzw. Division muss * bzw. / verwendet werden ",
                     "Es können Kommazahlen, die Zahl e, die Variable x und eventuell der Parameter",
                     "a verwendet werden. Minus-Vorzeichen muss mit ~ geschreiben werden z.B. ~0,25",
                     "Term-Beispiel: 2^x*(a+1,5)+sin(x^~2)", "Leerzeichen im String sind nicht zulässig.",
                     "Neue Terme können im Textfeld eingegeben werden.",
                     "Mögliche Methoden sind zeige() zur Kontrolle des Termbaums, rechne (double x)",
                     "bzw. rechne (double x,double a) berechnet Funktionswerte.", " ",
                     "Mit 'Koordinatensystem mit Graph' können neben dem Term noch Werte für xmin,",
                     "xmax, ymin und ymax festgelegt werden.",
                     "Stehen hinter dem Term keine Zahlen, dann werden die Grenzen -5, 5, -2.92, ",
                     "2.92 verwendet.",
                     "male Graph zeichnet einen neuen Graph in das vorhandene Koordinatensystem.",
                     "speichere Bild speichert das Bild als png-File."};


    /**
     * The Parser is created with the default term, so rechne works before anything is entered.
     */
    public ParserPlotter () {

      // The frame equals w by h, so the turtle origin sits at the centre: x runs from -340 to 340
      // and y from -210 to 210.
      t = new Turtle
          ( new TurtleFrame ("Funktionsplotter", 680, 420));
      pg = t.getPlayground ();
      JFrame applikation = t.getFrame ();
      // Closing the window also closes an open plotter connection before the JVM exits.
      applikation.addWindowListener (new WindowAdapter () {
            public void windowClosing (WindowEvent ev) {
               if (ftplot) ftp.close ();
               System.exit (0);
            }
      });

      // Menueleiste konstruieren
      container = applikation.getContentPane();
      menueLeiste = new JMenuBar();
      datei = new JMenu("Aktion");
      hilfe = new JMenu("Info");
      ftPlotter = new JMenu("FT-Plotter");
      fischertechnik = new JMenu("ft -> verbunden");
      zeigeTermbaum = new JMenuItem("zeige Termbaum");
      zeigeTermbaum.addActionListener(this);
      koordinatensystem = new JMenuItem("Koordinatensystem mit Graph");
      koordinatensystem.addActionListener (this);
      nurGraph = new JMenuItem ("male Graph");
      nurGraph.addActionListener (this);
      speichern = new JMenuItem ("speichere Bild");
      speichern.addActionListener (this);
      loeschen = new JMenuItem ("lösche Bild");
      loeschen.addActionListener (this);
      ft_Plotter = new JMenuItem ("FT-Plotter an");
      ft_Plotter.addActionListener (this);
      ft_Plotter_aus = new JMenuItem ("FT-Plotter aus");
      ft_Plotter_aus.addActionListener (this);
      ftKoordinatensystem = new JMenuItem ("FT-Plot: Koordinatensystem");
      ftKoordinatensystem.addActionListener (this);
      ftGraph = new JMenuItem ("FT-Plot: Graph");
      ftGraph.addActionListener (this);
      faq = new JMenuItem ("Benutzerhinweise");
      faq.addActionListener (this);
      about = new JMenuItem ("Hinweise zu Parser.jar");
      about.addActionListener (this);
      menueLeiste.add (datei);
      menueLeiste.add (hilfe);
      menueLeiste.add (ftPlotter);
      menueLeiste.add (fischertechnik);
      // The plotter menus stay hidden until ftplotteran succeeds.
      ftPlotter.setVisible (false);
      fischertechnik.setVisible (false);
      datei.add (zeigeTermbaum);
      datei.add (koordinatensystem);
      datei.add (nurGraph);
      datei.add (speichern);
      datei.add (loeschen);
      datei.add (ft_Plotter);
      hilfe.add (faq);
      hilfe.add (about);
      ftPlotter.add (ftKoordinatensystem);
      ftPlotter.add (ftGraph);
      ftPlotter.add (ft_Plotter_aus);
      applikation.add (menueLeiste, "North");
      applikation.setVisible (true);

      // Textfeld zur Eingabe des Funktionsterms
      panel = new JPanel(new BorderLayout());
      p = new Parser (funktionsTerm);
      eingabeFeld = new JTextField (3);
      panel.add ( eingabeFeld );
      applikation.add (panel, "South");

      // Refreshes the frame's look after the menu bar and text field were added to the already
      // visible frame.
      SwingUtilities.updateComponentTreeUI (t.getFrame ());
      eingabeFeld.requestFocus();
      eingabeFeld.setText (funktionsTerm);

      window = new FrameMain();
      // For example, the entry "2*x ~3 3 ~1 1" would give the term "2*x" with bounds in
      // wahl[1..4]; the bounds take effect only when the coordinate system is drawn next.
      eingabeFeld.addActionListener (new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                String Eingabe = eingabeFeld.getText ();
                wahl = Eingabe.split (" "); // Parameter aus Term lesen
                funktionsTerm = wahl[0];
                p = new Parser (funktionsTerm);
              }
      });
    }


    /**
     * Helper frame used only through toggleVisible.
     */
    public class FrameMain extends JFrame {
      private final JFrame mainFrame = t.getFrame ();
      /**
       * Each call flips visibility. When the frame becomes visible, it is raised and the Robot
       * clicks near the top of the main frame, then moves the cursor back. Callers hide the frame
       * right after, so what remains is that click on the main frame. Any exception ends the
       * attempt, and finally clears always-on-top.
       */
      private void toggleVisible () {
        setVisible (!isVisible ());
        if (isVisible ()) {
          toFront ();
          requestFocus ();
          setAlwaysOnTop (true);
          try {
            Point oldMouseLocation = MouseInfo.getPointerInfo ().getLocation ();
            Robot robot = new Robot ();
                                    // The click lands 100 pixels right of and 5 below the main
                                    // frame's corner.
                                    robot.mouseMove (mainFrame.getX () + 100,mainFrame.getY () + 5);
                                    robot.mousePress (InputEvent.BUTTON1_DOWN_MASK);
                                    robot.mouseRelease (InputEvent.BUTTON1_DOWN_MASK);
                                    // cursor zurück auf altes Ziel setzen
                                    robot.mouseMove ((int) oldMouseLocation.getX (), (int) oldMouseLocation.getY ());
          } catch (Exception e) { // Cursor geht nicht
            return;
          } finally {
                setAlwaysOnTop (false);
          }
        }
      }
    }


    /**
     * Compares the event source with each menu item in turn; each check is a separate if, so only
     * the matching item acts.
     */
    public void actionPerformed (ActionEvent object) {
      if (object.getSource () == zeigeTermbaum) {
        zeige();
      }
      if (object.getSource () == koordinatensystem) {
        koordinatensystemMitGraph();
      }

      if (object.getSource () == nurGraph) {
        t.getFrame ().requestFocus ();
        maleGraph();
      }

      if (object.getSource () == faq) {
        System.out.print ('\f');
        information();
      }

      if (object.getSource () == about) {
        for (int j=0;j<50;j++) System.out.println (""); //Konsole löschen
        String basis[] = {"Dynamische Datenstruktur für binäre Bäume (aus Parser.jar):",
                          " ",
                          "class Str  {public String s; }",
                          "class Node {private Node left; private Str value; private Node right; …}",
                          "class Tree {private Node root; public Tree() {root = null;}",
                          "void newTree(Tree left, Str v, Tree right) {",
                          "   root = new Node(left.root, v, right.root);}…}",
                          " ",
                          "Parser(String Term) erzeugt aus dem Funktionsterm einen binären Termbaum."};
        for (String str : basis) System.out.println(str);
      }
      if (object.getSource () == speichern) {
        save();
        // Toggle then hide, as in maleGraph and clean, which leaves only the Robot click on the
        // main frame.
        window.toggleVisible ();
        window.setVisible (false);
      }
      if (object.getSource () == loeschen) {
        // The input panel is hidden and shown again around the clear, with the layout revalidated
        // each time.
        panel.setVisible (false);
        t.getFrame ().revalidate ();
        clean();
        panel.setVisible (true);
        t.getFrame ().revalidate ();
        window.toggleVisible ();
        window.setVisible (false);
      }
      if (object.getSource () == ft_Plotter) {
        ftplotteran();
      }
      if (object.getSource () == ft_Plotter_aus) {
        // Closes only an open connection, then hides the plotter menu again.
        if (ftplot) {
          ftp.close ();
          ftplot = false;
          ftPlotter.setVisible (false);
        }
      }
      if (object.getSource () == ftKoordinatensystem) {
        if (ftplot) {
          plotteKoordinatensystem();
        }
      }
      if (object.getSource () == ftGraph) {
        if (ftplot) plotteGraph();
      }
    }


    /**
     * ftplot is set before the plotter is built, so any RuntimeException during setup resets it
     * and its message is printed. When a connection exists, new or already open, the plotter is
     * sent home and its menu is shown.
     */
    public void ftplotteran() {
      if (!ftplot) {
        try {
          ftplot = true;
          ftp = new ftPlotter (stepperdelay);
          ftp.home ();
          ftp.setLamp (12, true);
          ftp.pause (200);
          ftp.setLamp (12, false);
        } catch (RuntimeException e) {
          ftplot = false;
          System.out.println (e.getMessage ());
        }
      }
      if (ftplot) {
        ftp.home ();
        ftPlotter.setVisible (true);
      }
    }


    /**
     * Maps world x to plotter steps from 0 at xmin to w at xmax; with -5..5, x = 0 gives
     * round(680*5/10) = 340.
     */
    private int ftxp (double x) { // Umrechnung Koordinate x nach Pixelposition x
      return (int) Math.round (w*(x-xmin)/(xmax-xmin));
    }


    /**
     * Same for y, with 0 at ymin; with the defaults, y = 0 gives round(420*2.92/5.84) = 210.
     */
    private int ftyp (double y) { // Umrechnung Koordinate y nach Pixelposition y
      return (int) Math.round (h*(y-ymin)/(ymax-ymin));
    }


    /**
     * Turtle x is centred, hence the minus 340: with the defaults, x = -5 gives -340 and x = 5
     * gives 340.
     */
    private double xp (double x) { // Umrechnung Koordinate x nach Turtleposition
      return (w*(x-xmin)/(xmax-xmin) - 340);
    }


    /**
     * Same with minus 210; y values outside ymin..ymax land beyond ±210.
     */
    private double yp (double y) { // Umrechnung Koordinate y nach Turtleposition
      return (h*(y-ymin)/(ymax-ymin) - 210);
    }


    /**
     * Writes the turtle's trace buffer to bild.png in the working directory and returns
     * GBitmap.save's result.
     */
    public boolean save () {
      new GBitmap (680, 420);
      BufferedImage outImg = t.getPlayground ().getTraceBuffer ();
      return GBitmap.save (outImg, "bild.png", "png");
    }


    public void information () {
      for (int j=0;j<50;j++) System.out.println (""); //Konsole löschen
      for (String str : info) System.out.println(str);
    }


    /**
     * Uses the four bounds from the last entry when it had exactly five tokens; otherwise the
     * defaults. A bound that isn't a number makes parseDouble throw NumberFormatException.
     */
    public void koordinatensystemMitGraph () {  // Koordinatensystem defaults or specified with term
      if (wahl.length==5 && wahl[1] != "") {
        //koordinatensystemMitGraph () mit den Parametern xmin,xmax,ymin,ymax
        koordinatensystemMitGraph (Double.parseDouble(wahl[1]),Double.parseDouble(wahl[2]),
               Double.parseDouble( wahl[3]),Double.parseDouble(wahl[4]));
      } else {
        koordinatensystemMitGraph (-5.0,5.0,-2.92,2.92); //defaults -5 5 -2.92 2.92
      }
      skala=true;
    }


    /**
     * Draws the axes with a tick every unit. The turtle walks out from the origin in each
     * direction until it passes the frame edge, recording each tick position, and then the graph
     * is drawn.
     */
    private void koordinatensystemMitGraph (double a, double b, double c, double d) {
      //Eckdaten

      xachse0.clear (); xachse.clear (); yachse0.clear (); yachse.clear ();
      // The bounds must be set before dx and dy, since xp and yp read them.
      xmin = a; xmax = b; ymin = c; ymax = d;
      firstx = true;
      firsty = true;

      // Equals w/(xmax-xmin), whatever the origin.
      dx = xp (1)-xp (0);
      dy = yp (1)-yp (0);

      //Achsenbildung y-Achse
      t.ht(); //------------------ untere Hälfte
      t.setPos (xp (0), yp (0));
      t.pd();
      t.setPenColor ("BLACK");
      t.setPenWidth (2);
      t.setH (180);
      // Heading 180 moves down. Each step draws one unit of axis, then a 10-pixel tick centred
      // across it. The loop stops after the first tick at or below -210, so the last recorded tick
      // may lie just outside the frame.
      while (t.getY () > -h/2) { //----------- vor Achsenende 210 Pixel weg
        t.fd (dy);
        t.rt (90);
        t.fd (5); t.bk (10);
        t.fd (5);
        t.lt (90);
        // Adding 210 turns the centred turtle y into an offset from the bottom edge.
        yachse0.add ((int)t.getY ()+210);
      }
      // ----------------------------------- obere Hälfte
      for (int j=yachse0.size ()-1;j>=0;j--) {
        yachse.add (yachse0.get (j)); //umgedreht
      }
      t.setPos (xp (0), yp (0));
      t.setH (0);
      // Upper half, heading 0; the label is shifted 15 pixels left of the first tick and the
      // position is restored.
      while (t.getY () < h/2) {
        t.fd (dy);
        t.rt (90);
        t.fd (5); t.bk (10);
        if (firsty) {
          xpos = t.getX ();
          t.setX (xpos-15);
          t.label ("1"); //----------- y1 nur einmal schreiben
          firsty = false;
          t.setX (xpos);
        }
        t.fd (5);
        t.lt (90);
        yachse.add ((int)t.getY ()+210);
      }
      //x-Achse
      t.setPos (xp (0), yp (0));
      t.setH (270);
      // Left half with heading 270, recorded the same way with 340 added.
      while (t.getX () >-w/2) {
        t.fd(dx);
        t.rt (90);
        t.fd (5); t.bk (10);
        t.fd (5);
        t.lt (90);
        xachse0.add ((int)t.getX ()+340);
      }
      t.setPos (xp (0), yp (0));
      t.setH (90);
      // Reversed before the right half is appended, so xachse ends up ordered from left to right.
      for (int j=xachse0.size ()-1;j>=0;j--)
        xachse.add (xachse0.get (j)); //umgedreht
      while (t.getX () < w/2) {
        t.fd (dx);
        t.rt (90);
        t.fd (5);
        if (firstx) {
          ypos = t.getY ();
          t.setY (ypos-20);
          t.label ("1"); //------------ x1 nur einmal schreiben
          firstx = false;
          t.setY (ypos);
        }
        t.bk (10);
        t.fd (5);
        t.lt (90);
        xachse.add ((int)t.getX ()+340);
      }
      // After the last loop the heading is 90, so this turns back to north; the graph is then
      // drawn with a thinner pen.
      t.lt (90);
      t.setPenWidth (1);
      maleGraph ();
    }


    /**
     * Waits with lamp 10 on until ftp.finish(6) reports done. It then draws both axes from the
     * turtle's tick lists, which share ftxp's and ftyp's edge-based scale, with each tick as a
     * short stroke of 7 or 6 steps.
     */
    public void plotteKoordinatensystem () {
       if (ftplot) {
          while (!ftp.finish (6)) ftp.setLamp (10, true); // warte bis fertig / dann aus
          ftp.setLamp (10, false);
          if (!skala) koordinatensystemMitGraph (); //Koordinatensystem erzeugen, wenn es noch nicht vorhanden ist
          int ox = ftxp (0);
          int oy = ftyp (0);
          // The x axis starts at the left edge, at the height of y = 0.
          ftp.moveto (0, oy);
          ftp.pd (stiftNr);
          for (Integer xWert : xachse) {
            ftp.lineto (xWert, oy);
            ftp.lineto (xWert, oy-7); // -7 ersetzt label
            ftp.lineto (xWert, oy);
          }
          ftp.pu (stiftNr);
          ftp.moveto (ox, 0);
          ftp.pd (stiftNr);
          for (Integer yWert : yachse) {
            ftp.lineto (ox, yWert);
            ftp.lineto (ox-6, yWert); // markiere und zähle
            ftp.lineto (ox, yWert);
          }
          ftp.pu (stiftNr);
       }
    }


    /**
     * Removes "tan" before looking for "a", so only the parameter a triggers three graphs with a =
     * 1, 2 and 3. Each graph starts at xmin.
     */
    public void maleGraph () {
       double x = (xmin); // Start x-Achse mit Startpunkt ganz links
       double ai = 1;
       t.ht ();
       String replaceString = funktionsTerm.replace ("tan","");
       if (replaceString.contains ("a")) {
         for (int j=1; j<4; j++) {
            graph(x, ai * j); // drei Graphen: wenn a nicht vorhanden,
                              // würde es keinen Unterschied geben
         }
       } else {
         graph(x, ai); // nur ein Graph
       }
       window.toggleVisible ();
       window.setVisible (false);
       eingabeFeld.requestFocus ();
    }


    /**
     * With a parameter, it plots three curves stepping (xmax-xmin)/w, one plotter step each;
     * otherwise one curve stepping (xmax-xmin)/340.
     */
    public void plotteGraph () { //FT-Plotter
      double x = (xmin); // Start x-Achse mit Startpunkt ganz links
      double ai = 1;
      t.ht ();
      String replaceString = funktionsTerm.replace ("tan","");
      if (replaceString.contains ("a")) {
        for (int j=1;j<4;j++) {
          ftgraph(x, (xmax-xmin)/w, ai*j); //Schrittweite 1 Pixel
        }
      } else {
        ftgraph(x, (xmax-xmin)/340.0, ai); //Schrittweite 2 Pixel
      }
    }


    /**
     * Samples from x up to xmax in steps of d. Points outside 0..h, or exactly on ftyp(0), lift
     * the pen and break the line. The next point strictly inside moves there with the pen up and
     * then lowers it.
     */
    private void ftgraph(double x, double d, double a) { // FT-Plotter
      boolean penup = true; // Stift in x-Richtung, nach oben
      if (ftplot) {
        while (!ftp.finish (6)) ftp.setLamp (11, true); // warte bis fertig / dann aus
        ftp.setLamp (11, false);
      }
      while (x<xmax ) {
        // Hier wird der Graph gezeichnet:
        double y = rechne (x, a);
        int ftx = ftxp (x);
        int fty = ftyp (y);
        // For example, with the defaults y = 3 gives ftyp = round(420*5.92/5.84) = 426 > 420, so
        // the pen lifts.
        if (fty < 0 || fty > h || fty == ftyp (0)) { // außerhalb (420)/ oder Achse
          penup = true;
          if (ftplot) ftp.pu (stiftNr);
        } else {
          if (penup && ftplot && fty < h && fty > 0) {
             ftp.moveto (ftx, fty);
             ftp.pd (stiftNr);
             penup = false;
          }
        }
        // Strict bounds here: a point at exactly 0 or h neither lifts the pen above nor draws
        // here.
        if (ftplot && fty < h && fty > 0) ftp.lineto (ftx,fty);
        x = x + d;
      }
      if (ftplot) ftp.pu (stiftNr); // am Ende
    }


    /**
     * Clears the turtle drawing, then triggers the same Robot click on the main frame.
     */
    public void clean () {
      t.clean (); //Turtle löschen
      window.toggleVisible ();
      window.setVisible (false);
    }


    /**
     * Places the turtle at the first curve point before stepping along it.
     */
    private void graph(double x, double a) {
      t.setPos (xp (x), yp (rechne (x,a))); // Ausgangspunkt Terminalfläche
      zeichneGraph (x, (xmax-xmin)/w, a); //Schrittweite 1 Pixel
    }


    /**
     * Takes the next colour, cycling pc through 1..8, so graphs never use BLACK. It then steps x
     * by d: out-of-range or on-axis points lift the pen, and the first in-range point after a gap
     * is jumped to before lowering it. Each step turns toward the target and covers the distance
     * to it, which draws only with the pen down.
     */
    private void zeichneGraph(double x, double d, double a) { // mit Turtle
      boolean penup = true;
      t.setPenColor (stiftfarben[pc]);
      if (pc < 8)  pc++;
      else pc = 1;

      while (x<xmax ) {
        double px = xp (x);
        double y = rechne (x, a);
        double py = yp (y);
        // For example, with the defaults y = 3 maps to 420*5.92/5.84 - 210 ≈ 215.8 > 210, so the
        // pen lifts.
        if (py < -210 || py > 210 || py == yp (0)) {   // außerhalb von y-Terminal (420) / oder Achse
          t.pu (); // Stift nach oben
          penup = true;
        } else {
          if (penup) {
             t.setPos (px, py);
             t.pd ();
             penup = false;
          }
        }
        // These local px and py hide the fields of the same name.
        t.setH (t.towards (px,py));
        t.fd (t.distance (px,py)); //dx ist Steplänge
        x = x + d;
      }
      t.setH (0); //wieder nach Norden drehen.
    }


    /**
     * Evaluates the current term at x.
     */
    public double rechne (double x) {
        return p.rechne (x);
    }


    /**
     * Evaluates the current term at x with parameter a.
     */
    public double rechne (double x, double a) {
        return p.rechne (x, a);
    }


    /**
     * Delegates to the current parser; the help text names it as the check of the term tree.
     */
    public void zeige () {
        p.zeige ();
    }


    /**
     * The constructor builds and shows everything; the Swing listeners drive all later work.
     */
    public static void main(String[] args) {
          new ParserPlotter();
    }
}
