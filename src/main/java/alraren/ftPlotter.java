/*
 * Drives a two-axis stepper plotter through a JavaFish interface opened on LPT1 and keeps the pen
 * position, counted in steps, in ftpx and ftpy. A constructor opens the interface and throws if
 * that fails. home drives both axes backward until inputs 7 and 8 report the end switches, then
 * zeroes the position. moveto moves x fully and then y, while lineto interleaves single steps so
 * the path approximates a straight line. pd and pu switch a lamp output, and every motion loop
 * stops early once ui.finish() is true.
 */
package alraren;

import soldadex.JavaFish;

public class ftPlotter {
    // Die Wege werden in Schritten (Pixel) angegeben.

    class List {
        double x;
        double y;
    }

    int w=700;  // Breite
    int h=420;  // Hoehe
    private JavaFish ui = new JavaFish();
    int stepperdelay=4;  // Verzoegerungswert
    int ftpx=0;  // letzte aktuelle Stift-Plotter-Koordinaten
    int ftpy=0;
    boolean ftplot=true;  // Plottermechanik vorhanden ja/nein

    /**
     * stepperdelay is replaced only when strictly between 6 and 16, so 10 is taken but 16 keeps
     * the default of 4.
     */
    public ftPlotter(int sdelay){
        if(sdelay>6 && sdelay<16){
            stepperdelay=sdelay;
        }
        try{
            ui.openInterface("LPT1");
        }catch(RuntimeException e){
              ftplot=false;
              throw new RuntimeException("InterfaceProblem.openInterface");
        }
    }

    /**
     * w and h are replaced only when strictly inside their ranges, so w=700 keeps the default 700,
     * and stepperdelay stays 4.
     */
    public ftPlotter(int w,int h){
        if(w>100 && w<700){
            this.w=w;
        }
        if(h>60 && h<420){
            this.h=h;
        }
        try{
            ui.openInterface("LPT1");
        }catch(RuntimeException e){
              ftplot=false;
              throw new RuntimeException("InterfaceProblem.openInterface");
        }
    }

    ///////////Plottermechanik///////////////////////////////////

    public void home() {
      // If finish() interrupts either loop, the method returns before the zeroing, so the position
      // keeps the counted steps.
      if(ftplot){
          // fahre den Stift bis Sensor x
          while (!ui.getInput(7) && !ui.finish()){
              xz();
              if(ui.finish()) return;
          }
          xaus();
          ftpx=0;
          // fahre den Stift bis Sensor y
          while (!ui.getInput(8)&& !ui.finish()){
              yz();
              if(ui.finish()) return;
          }
          yaus();
          ftpy=0;
      }
    }
    public boolean finish(int Taster){
        return ui.finish(Taster);
    }
    public void setLamp(int lampNr, boolean onOff){
        ui.setLamp(lampNr, onOff);
    }
    public void pause(int mSek){
        ui.pause(mSek);
    }


    ////// Private FTP- Methoden für Output, Step, Anschlag, Aus
    private void xaus(){
        ui.setMotor(1, 0);
        ui.setMotor(2, 0);
    }
    private void yaus(){
        ui.setMotor(3, 0);
        ui.setMotor(4, 0);
    }
    private void xv(){
        ui.xStepperV(stepperdelay);
        ftpx++;
    }
    // x taster abfrage
    private void xz(){
        // At the end switch no step is made and ftpx is not decremented, so the counted position
        // never passes the stop.
        if (!ui.getInput(7)){
            ui.xStepperZ(stepperdelay);
            ftpx--;
        }
        else{
            xaus();
        }
    }
    private void yv(){
        ui.yStepperV(stepperdelay);
        ftpy++;
    }
    // y taster abfrage
    private void yz(){
        if (!ui.getInput(8)){
            ui.yStepperZ(stepperdelay);
            ftpy--;
        }
        else{
            yaus();
        }
    }

    public void moveto(int x, int y){  // absolut zum Nullpunkt
    // x ändern dann y ändern
        if(ftplot){
            // Moving from (10,5) to (4,9) gives dx=-6, so six xz calls, then dy=4, so four yv
            // calls.
            int dx=x-ftpx;
            int dy=y-ftpy;
            if(dx>0){
                for(int k=0;k<dx;k++){
                    xv();
                    if(ui.finish()) return;
                }
            }
            if(dx<0){
                for(int k=0;k<-dx;k++){
                    xz();
                    if(ui.finish()) return;
                }
            }
            if(dy>0){
                for(int k=0;k<dy;k++){
                    yv();
                    if(ui.finish()) return;
                }
            }
            if(dy<0){
                for(int k=0;k<-dy;k++){
                    yz();
                    if(ui.finish()) return;
                }
            }
            // ftpx/ftpy are counted by the steps made, so a step skipped at a switch is not
            // counted.
            xaus();
            yaus();
        }
    }

    private List mul(int k, List u){
        List op= new List();
        op.x=k*u.x;
        op.y=k*u.y;
        return op;
    }

    // Anzahl der Schritte: |dx|+|dy|, mindestens 1
    private int zahl(List p, List z){
        // Steps are summed over both axes. A zero distance yields 1, so the division in richtung
        // never divides by zero.
        double dx=z.x-p.x;
        double dy=z.y-p.y;
        double r=Math.abs(dx)+Math.abs(dy);
      if(r==0) r=1;
      return (int)r;
    }

    private List richtung(List p, List z){
        int n = zahl(p,z);
        List op= new List();
        op.x=(z.x-p.x)/n;
        op.y=(z.y-p.y)/n;
        return op;
    }

    public void lineto(int x, int y){
        if(ftplot){
            List u= new List();
            List v= new List();
            List z= new List();
            z.x=x;
            z.y=y;
            List aktp= new List();
            aktp.x=ftpx;
            aktp.y=ftpy;
            u = richtung(aktp, z);

            int vxalt=0;
            int vyalt=0;
            int vx=0;
            int vy=0;
            // From (0,0) to (3,1) there are 4 iterations with u=(0.75,0.25). The rounded targets
            // are (1,0), (2,1), (2,1) and (3,1), giving three x steps and one y step. Because each
            // component of u is at most 1, one step per axis per iteration keeps up.
            for(int n=1;n<=zahl(aktp, z) ;n++ ){
                if(ui.finish()) return;

                v=mul(n, u);
                vx=(int)Math.round(v.x);
                vy=(int)Math.round(v.y);

                if(vxalt<vx){
                    xv();
                    vxalt++;
                }
                if(vxalt>vx){
                    xz();
                    vxalt--;
                }
                if(vyalt<vy){
                    yv();
                    vyalt++;
                }
                if(vyalt>vy){
                    yz();
                    vyalt--;
                }
            }
            xaus();
            yaus();
        }
    }
    public void pd(int lampNr){
        if(ftplot){
            ui.setLamp(lampNr,true);
            // After the lamp is switched on, ui.pause(60) runs before returning, whereas pu does
            // not wait.
            ui.pause(60);
        }
    }
    public void pu(int lampNr){
        if(ftplot){
            ui.setLamp(lampNr,false);
        }
    }
    public void close(){
        ui.closeInterface();
    }
}
