/*
 * Drives a two-axis pen plotter through a JavaFish interface opened on "LPT", with a small Swing
 * window that shows status, pen position and inputs 7 and 8. Action polls the keyboard in a loop.
 * Numpad keys step the axes one step per pass, letter keys plot a digit, minus or comma, and
 * numpad 5 drives back to the switches on inputs 7 and 8. px and py are the shared pen coordinates
 * in steps, updated by xv, xz, yv and yz, which moveto, lineto and the digit routines all build
 * on. Each digit routine lays a point grid at the pen with raster, draws through it, then moves
 * the pen right for the next character.
 */
import soldadex.JavaFish;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

 public class gFaceRB{
 Frame frmMain;

  JavaFish ui = new JavaFish();

  JLabel    Com        = new JLabel();
  JLabel    lblStatus  = new JLabel("Universal Interface -> FT-Plotter", SwingConstants.CENTER);
  private JLabel    lblPosition = new JLabel(" ", SwingConstants.CENTER);
  JLabel lblFarbe   = new JLabel(" ", SwingConstants.CENTER);
  JLabel lblSpur   = new JLabel("Ziffern: Q..P, M,K ", SwingConstants.CENTER);
  JLabel lblDist     = new JLabel(" ", SwingConstants.CENTER);
  JLabel lblTaster   = new JLabel(" ", SwingConstants.CENTER);
  JLabel lblgps     = new JLabel(" ", SwingConstants.CENTER);
  JLabel lblHinweis   = new JLabel(" ", SwingConstants.CENTER);
  JLabel lblHinweis1  = new JLabel(" ", SwingConstants.CENTER);
  JLabel lblHinweis2  = new JLabel(" ", SwingConstants.CENTER);
  JButton butUrsprung  = new JButton      ("setze Ursprung");

  int stepperdelay = 12;
  // die Position des Stifts relativ zum Ursprung
  int px = 0,py = 0;  //  negative Werte sind zulässig


  // die Ziffern :
  List[] ziffer = new List[7];
  // 0 :  links unten
  // 1 :  rechts unten
  // 2 :  links mitte unten
  // 3 :  rechts mitte unten
  // 4 :  links oben
  // 5 :  rechts oben
  // 6 :  komma


  double sg = 9.0;
  /**
   * While false, moveto and lineto do nothing, but the digit routines still lower and raise the
   * pen.
   */
  boolean ftplot = true;

/**
 * The seven grid points are created first because raster writes into their fields.
 */
public gFaceRB() {
    //ziffern erzeugen
    for(int k = 0; k < 7; k++)
        ziffer[k] = new List();

     frmMain    = new JFrame  ();
     frmMain.setLayout     (new GridLayout(0,1,12,24) );
     frmMain.setSize       (300,450);
     // Declares the current pen position as origin (0 / 0) without moving anything.
     butUrsprung.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // stiftposition := Ursprung
                    px=0;
                    py=0;
            }});
     butUrsprung.addActionListener(new UrsprungPause(this));

     frmMain.setTitle      ("FT-Plotter");
     frmMain.add(Com);          // alle Strings sollen angezeigt werden
     frmMain.add(butUrsprung);
     frmMain.add(lblStatus);            // ist auch ein String, muß angezeigt werden
     frmMain.add(lblPosition);          // string im label ausgeben
     frmMain.add(lblDist);              //  ebenfalls
     frmMain.add(lblTaster);            //  ebenfalls
     frmMain.add(lblSpur);              //  ebenfalls
     frmMain.add(lblgps);
     frmMain.add(lblHinweis);            //  ebenfalls
     frmMain.add(lblHinweis1);
     frmMain.add(lblHinweis2);
     frmMain.setVisible (true);          // Gui lebendig machen
    }

public static void main(String[] args){
  gFaceRB gf=new gFaceRB();    // instantiation of the object
  gf.Action();                 // call a method
}

    private void Action(){ // Schnittstelle zum Benutzer:
    butUrsprung.requestFocus();
    try{
       // Any exception from here on is shown in lblStatus, and the finally block still shuts down.
       ui.openInterface("LPT");

      Com.setForeground(Color.BLUE);
      Com.setText("   Universal-Interface über LPT1 verbunden");
      lblHinweis.setText("Plotten: '1 2 3 4  6 7 8 9' ");
      lblHinweis1.setText("Stiftab: ','  Stifthoch: '0' ");
      lblHinweis2.setText("Home: '5'  Ende: ESC");

      int Spurl=0,Spurr=0;
      // Each pass refreshes the labels, then acts on at most one key of the else-if chain, earlier
      // keys winning. A held numpad key therefore gives one step per pass, and a diagonal steps x
      // then y in the same pass. With no matching key, all four motor outputs are set to zero.
      do{
        lblPosition.setText("Stift-Position: ( " + px + " / " + py + " )");
        lblTaster.setText("Taster I7 / I8 : " + ui.getInput(7) + " / " + ui.getInput(8) );

        // Pen down and up are tested outside the chain, so they can combine with a move in the
        // same pass.
        if(ui.getKeyState(KeyEvent.VK_DECIMAL))ui.setLamp(9, true);
        if(ui.getKeyState(KeyEvent.VK_NUMPAD0))ui.setLamp(9, false);

        if (ui.getKeyState (KeyEvent.VK_NUMPAD6)) xv();
        else if (ui.getKeyState (KeyEvent.VK_NUMPAD4)) xz();
        else if (ui.getKeyState (KeyEvent.VK_NUMPAD2)) yz();
        else if (ui.getKeyState (KeyEvent.VK_NUMPAD8)) yv();
        else if (ui.getKeyState (KeyEvent.VK_NUMPAD1)){ xz(); yz();}
        else if (ui.getKeyState (KeyEvent.VK_NUMPAD7)){ xz(); yv();}
        else if (ui.getKeyState (KeyEvent.VK_NUMPAD9)){ xv(); yv();}
        else if (ui.getKeyState (KeyEvent.VK_NUMPAD3)){ xv(); yz();}

        else if (ui.getKeyState (KeyEvent.VK_NUMPAD5)) home();

        else if(ui.getKeyState(KeyEvent.VK_P)) { Null(sg); }             // Ziffernplotten
        else if(ui.getKeyState(KeyEvent.VK_M)) { Minus(sg); }
        else if(ui.getKeyState(KeyEvent.VK_Q)) { Eins(sg); }
        else if(ui.getKeyState(KeyEvent.VK_K)) { Komma(sg); }
        else if(ui.getKeyState(KeyEvent.VK_W)) { Zwei(sg);  }
        else if(ui.getKeyState(KeyEvent.VK_E)) { Drei(sg);  }
        else if(ui.getKeyState(KeyEvent.VK_R)) { Vier(sg);  }
        else if(ui.getKeyState(KeyEvent.VK_T)) { Fuenf(sg); }
        else if(ui.getKeyState(KeyEvent.VK_Z)) { Sechs(sg); }
        else if(ui.getKeyState(KeyEvent.VK_U)){ Sieben(sg); }
        else if(ui.getKeyState(KeyEvent.VK_I)){ Acht(sg);  }
        else if(ui.getKeyState(KeyEvent.VK_O)){ Neun(sg);  }
        else if(ui.getKeyState(KeyEvent.VK_Y))Zahl(String.valueOf(-3.14));
        
        else {xaus(); yaus();}
       }while ( !ui.finish() );
    } catch( Exception eft ) {
        lblStatus.setText( eft.toString() );
    } finally {
          // Runs after ESC and after an error alike: "Finito" stays visible for two seconds, then
          // the interface is closed and the JVM exits.
          lblHinweis.setForeground(Color.RED);
          lblHinweis.setText("Finito");
          try {Thread.sleep(2000);} catch(InterruptedException e){}
          ui.closeInterface();
          System.exit( 0 );
    }
 }

 /**
  * Sets motor outputs 1 and 2 to zero; called after x motion, as in home where the motors are left
  * without current.
  */
 private void xaus(){  ui.setMotor(1, 0); ui.setMotor(2, 0); }

 private void yaus(){ ui.setMotor(3, 0); ui.setMotor(4, 0); }

 private void xv(){ ui.xStepperV(stepperdelay); px++;}

/**
 * Input 7 acts as the x limit switch: while it is closed no negative step is taken and px becomes
 * 0, so the switch defines x = 0 even after the origin was set elsewhere.
 */
private void xz(){if ( !ui.getInput(7))  {ui.xStepperZ(stepperdelay); px--;} else {xaus(); px = 0;}}

private void yv(){ ui.yStepperV(stepperdelay); py++;  }

/**
 * Same rule for y with input 8.
 */
private void yz(){ if ( !ui.getInput(8))  {ui.yStepperZ(stepperdelay); py--;} else {yaus(); py = 0;} }

// stift senken
private void pd(){ ui.setLamp(9, true);}

// stift lupfen
private void pu(){ ui.setLamp(9, false);}

// referenzfahrt
private void home(){
      // Y returns first, then x. Each loop ends at its switch or when finish(6) is true, and
      // holding Q returns at once, leaving that axis without a new zero.
      while (!ui.getInput(8) && ! ui.finish(6)){ // y-achse zurück, bis schalter betaetigt
          if ( ui.getKeyState (KeyEvent.VK_Q)) return;
          yz();
          lblPosition.setText("Stift-Position: ( " + px + " / " + py + " )");

        }
        py=0;                                  // und koord-nullpunkt setzen
        while (!ui.getInput(7) && ! ui.finish(6)){ // x- achse zurück bis schalter betätigt
          if ( ui.getKeyState (KeyEvent.VK_Q)) return;
          xz();
          lblPosition.setText("Stift-Position: ( " + px + " / " + py + " )");
        }
        xaus();                                // die motoren werden stromlos geschaltet
        px=0;                                  // und koord-nullpunkt setzen
        // Lamp output 12 flashes for 500 ms to mark the end of the reference drive.
        ui.setLamp(12, true);ui.pause(500); ui.setLamp(12, false);
}


 /**
  * Moves without interpolation: all x steps first, then all y steps. Example from (2,5) to (5,1):
  * three xv, four yz, then px/py = (5,1).
  */
 public void moveto (int x, int y){
  if ( ftplot ){
	int dx = x-px;
	int dy = y-py;
	if ( dx > 0 )
	  {
		for ( int k = 0; k < dx; k++ )
		  {
			xv();
			if ( ui.finish() ) return;
		  }
	  }
	if ( dx < 0 )
	  {
		for( int k = 0; k < -dx; k++ )
		  {
			xz();
			if ( ui.finish() ) return;
		  }
	  }
	if ( dy > 0 )
	  {
		for ( int k = 0; k < dy; k++ )
		  {
			yv();
			if ( ui.finish() ) return;
		  }
	  }
	if ( dy < 0 )
	  {
		for ( int k = 0; k < -dy; k++ )
		  {
			yz();
			if ( ui.finish() ) return;
		  }
	  }
	px = x;
	py = y;
	xaus();
	yaus();
  }
}

 /**
  * Scales u by k; lineto uses it for the n-th point along the line.
  */
 private List mul ( int k, List u  ){
  List op = new List();
  op.x = k*u.x; op.y = k*u.y;
  return op;
}

 /**
  * Manhattan distance |dx|+|dy| truncated to int and at least 1, so richtung never divides by
  * zero. Example p=(0,0), z=(3,-4) gives 7.
  */
 private int zahl ( List p, List z ){
  // die Anzahl der Stapfen, die man von p nach z braucht
  double dx = z.x-p.x;
  double dy = z.y-p.y;
  double r = Math.abs(dx)+Math.abs(dy);
  if ( r == 0.0 ) r = 1.0;
  return (int) r;
}

 /**
  * Per-step vector (z-p)/n; for (0,0) to (3,-4) it is about (0.43, -0.57).
  */
 private List richtung ( List p, List z ){
  int n = zahl ( p, z );
  List op = new List();
  op.x = (z.x-p.x)/n;
  op.y = (z.y-p.y)/n;
  return op;
}

 /**
  * Walks n = 1..zahl steps, rounds n*u, and moves each axis at most one step toward it. Trace
  * (0,0) to (3,-4): n=1 (0,-1) yz, n=2 (1,-1) xv, n=3 (1,-2) yz, n=4 (2,-2) xv, n=5 (2,-3) yz, n=6
  * (3,-3) xv, n=7 (3,-4) yz. The loop bound stays 7 because aktp and z do not change.
  */
 public void lineto( int x, int y ){
  if ( ftplot ){
	List u = new List();
	List v = new List();
	List z = new List(); z.x = x; z.y = y;
	List aktp = new List(); aktp.x = px; aktp.y = py;
	u = richtung( aktp, z );
	int vxalt = 0, vyalt = 0;
	for ( int n = 1; n <= zahl(aktp,z); n++ )
	  {
                  if(ui.finish()) return;
		v = mul ( n, u );
		int vx = (int)Math.round(v.x);
		int vy = (int)Math.round(v.y);
		if ( vxalt < vx ){ xv(); vxalt++; }
		if ( vxalt > vx ){ xz(); vxalt--; }
		if ( vyalt < vy ){ yv(); vyalt++; }
		if ( vyalt > vy ){ yz(); vyalt--; }
	  }
	xaus();
	yaus();
	px = x; py = y;
  }
}

// Ziffern zeichnen
private void raster ( int x, int y, double sg ){
      // Grid for one character about 2.1*sg tall, anchored at (x,y). Points 0/1 lie on the
      // baseline, 2/3 at mid height and 4/5 at the top, each row shifted 0.1*sg further right for
      // a slant. Point 6 lies below and left for the comma tail. With sg = 9 at (0,0), point 5 is
      // (10.8, 18.9).
      ziffer[0].x = x;        ziffer[0].y = y;
      ziffer[1].x = x+sg;     ziffer[1].y = y;
      ziffer[2].x = x+sg*0.1; ziffer[2].y = y+sg*1.05;
      ziffer[3].x = x+sg*1.1; ziffer[3].y = y+sg*1.05;
      ziffer[4].x = x+sg*0.2; ziffer[4].y = y+sg*2.10;
      ziffer[5].x = x+sg*1.2; ziffer[5].y = y+sg*2.10;
      ziffer[6].x = x-sg*0.5; ziffer[6].y = y-sg*0.8;
}

// die overloadings
 private void lineto ( List p ){ lineto((int)p.x,(int)p.y); }
 /**
  * Both overloads cast with (int), truncating toward zero: (10.8, 18.9) becomes (10, 18) and comma
  * point (-4.5, -7.2) becomes (-4, -7).
  */
 private void moveto ( List p ){ moveto((int)p.x,(int)p.y); }


// Ziffern Plotten
 private void Null(double sg){
  // Starts pen-down at the current position, which is point 0, and draws the closed outline
  // 0-4-5-1-0.
  raster(px,py, sg);
  pd();
  lineto(ziffer[4]);
  lineto(ziffer[5]);
  lineto(ziffer[1]);
  lineto(ziffer[0]);
  ui.pause(40);
  pu();
  // Advances 1.5*sg rounded, 14 steps for sg = 9, the cell width used by every digit except Eins.
  moveto(px + (int)Math.round(1.5*sg),py);
  xaus();
  yaus();
}

 /**
  * Shifts 0.2*sg right (2 steps at sg = 9) before rasterizing, draws one stroke to point 6, and
  * ends 0.7*sg (6 steps) right of the saved start, a narrow cell.
  */
 private void Komma(double sg){
  // The start is saved so the final advance is measured from it, not from where the stroke ended.
  int x = px,y = py;
  moveto(x+ (int)Math.round(0.2*sg),y);
  raster(px,py,sg);
  pd();
  lineto(ziffer[6]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(0.7*sg),y);
  xaus();
  yaus();
}

 /**
  * Moves pen-up to point 2, then draws to 3 and back to 2.
  */
 private void Minus(double sg){
  int x = px,y = py;
  raster(px,py, sg);
  moveto(ziffer[2]);
  pd();
  lineto(ziffer[3]);
  lineto(ziffer[2]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(1.5*sg),y);
  xaus();
  yaus();
}

 private void Eins(double sg){
  int x = px,y = py;
  // Same narrow cell as Komma, with a single slanted stroke 2-4 after the shift.
  moveto(x+ (int)Math.round(0.2*sg),y);
  raster(px,py, sg);
  pd();
  lineto(ziffer[2]);
  lineto(ziffer[4]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(0.7*sg),y);
  xaus();
  yaus();
}

 private void Zwei(double sg){
  int x = px,y = py;
  raster(px,py, sg);
  // Moves pen-up to its first point, so no stroke is drawn from the cell origin; draws
  // 4-5-3-2-0-1.
  moveto(ziffer[4]);
  pd();
  lineto(ziffer[5]);
  lineto(ziffer[3]);
  lineto(ziffer[2]);
  lineto(ziffer[0]);
  lineto(ziffer[1]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(1.5*sg),y);
  xaus();
  yaus();
}

 private void Drei(double sg){
  int x = px,y = py;
  raster(px,py, sg);
  // Draws 4-5-3-2, retraces 2-3, then down 3-1-0.
  moveto(ziffer[4]);
  pd();
  lineto(ziffer[5]);
  lineto(ziffer[3]);
  lineto(ziffer[2]);
  lineto(ziffer[3]);
  lineto(ziffer[1]);
  lineto(ziffer[0]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(1.5*sg),y);
  xaus();
  yaus();
}

 private void Vier(double sg){
  int x = px,y = py;
  raster(px,py, sg);
  // Draws 4-2-3-5-1: upper left stroke, middle bar, then the full right side.
  moveto(ziffer[4]);
  pd();
  lineto(ziffer[2]);
  lineto(ziffer[3]);
  lineto(ziffer[5]);
  lineto(ziffer[1]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(1.5*sg),y);
  xaus();
  yaus();
}

 private void Fuenf(double sg){
  int x = px,y = py;
  raster(px,py, sg);
  // Draws 5-4-2-3-1-0, top bar from right to left.
  moveto(ziffer[5]);
  pd();
  lineto(ziffer[4]);
  lineto(ziffer[2]);
  lineto(ziffer[3]);
  lineto(ziffer[1]);
  lineto(ziffer[0]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(1.5*sg),y);
  xaus();
  yaus();
}

 private void Sechs(double sg){
  int x = px,y = py;
  raster(px,py, sg);
  // Draws 5-4-0-1-3-2, closing the lower loop at mid height.
  moveto(ziffer[5]);
  pd();
  lineto(ziffer[4]);
  lineto(ziffer[0]);
  lineto(ziffer[1]);
  lineto(ziffer[3]);
  lineto(ziffer[2]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(1.5*sg),y);
  xaus();
  yaus();
}

 private void Sieben(double sg){
  int x = px,y = py;
  raster(px,py, sg);
  // Draws 2-4-5-1.
  moveto(ziffer[2]);
  pd();
  lineto(ziffer[4]);
  lineto(ziffer[5]);
  lineto(ziffer[1]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(1.5*sg),y);
  xaus();
  yaus();
}

 /**
  * Like Null, starts pen-down at point 0; the retrace 3-2 brings the pen back to the left side
  * before descending to 0.
  */
 private void Acht(double sg){
  int x = px,y = py;
  raster(px,py, sg);
  pd();
  lineto(ziffer[1]);
  lineto(ziffer[5]);
  lineto(ziffer[4]);
  lineto(ziffer[2]);
  lineto(ziffer[3]);
  lineto(ziffer[2]);
  lineto(ziffer[0]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(1.5*sg),y);
  xaus();
  yaus();
}

 private void Neun(double sg){
  int x = px,y = py;
  raster(px,py, sg);
  pd();
  // Draws 0-1-5-4-2-3, ending on the middle bar.
  lineto(ziffer[1]);
  lineto(ziffer[5]);
  lineto(ziffer[4]);
  lineto(ziffer[2]);
  lineto(ziffer[3]);
  ui.pause(40);
  pu();
  moveto(x+ (int)Math.round(1.5*sg),y);
  xaus();
  yaus();
}

 /**
  * Char codes 48 to 57 are '0' to '9'; any other character is skipped without moving the pen.
  */
 private void druckeInt(String is){
  for(int j=0; j<is.length(); j++){
  int ascii = is.charAt(j);
  switch( ascii){
    case 48: Null(sg); break;
    case 49: Eins(sg); break;
    case 50: Zwei(sg); break;
    case 51: Drei(sg); break;
    case 52: Vier(sg); break;
    case 53: Fuenf(sg); break;
    case 54: Sechs(sg); break;
    case 55: Sieben(sg); break;
    case 56: Acht(sg); break;
    case 57: Neun(sg); break;
    }
  }
}

 /**
  * A leading '-' is plotted with Minus and stripped; a '.' after index 0 splits into integer part,
  * Komma and fraction. String.valueOf(-3.14) is "-3.14", giving Minus, 3, Komma, 1, 4. ".5" has
  * its point at index 0, so druckeInt skips it and plots only 5. An empty string throws at
  * charAt(0).
  */
 public void Zahl(String zs){
  if(zs.charAt(0)=='-') {Minus(sg); zs = zs.substring(1);}
  if(zs.indexOf('.')>0){
    int k = zs.indexOf('.');
    druckeInt(zs.substring(0,k)); Komma(sg);
    druckeInt(zs.substring(k+1));
  }
  else druckeInt(zs);
}

}
