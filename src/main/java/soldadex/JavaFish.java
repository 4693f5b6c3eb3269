/*
 * Gives Java code a fixed set of hardware and timing calls from the native library "javaFish",
 * which a static initializer loads once per class load. Each public method forwards to a private
 * native method; a few convert values on the way, such as lamp state to 1/0 and analog readings to
 * true/false. The public emergencyHalt flag is shared with the pause and finish methods, which
 * poll it along with the native escape check and, optionally, an input. openInterface clears that
 * flag, so a halt set earlier stops waiting only until the next open.
 */
package soldadex;

// Verwende Bibliothek: JavaFish

public class JavaFish {

    private int iNr;

    static {
        try {
            // If loading fails the error is only printed, so the class still loads and the first
            // native call then throws UnsatisfiedLinkError.
            System.loadLibrary("javaFish");
        } catch (UnsatisfiedLinkError ex) {
            System.out.println("javaFish.DLL konnte nicht geladen werden");
        }
    }

    // Methoden aus der DLL
    private native int jcOpenInterface(String port);

    private native int jcCloseInterface();

    private native boolean jcGetInput( int inputNr );

    private native boolean jcGetKeyState(int code);

    private native int jcGetTickCount();

    private native int jcGetInputs();

    private native int jcSetMotors( int mode );

    private native int jcSetLamp(int lampNr, int onOff);

    private native int jcSetMotor(int motorNr, int direction );

    private native int jcGetAnalog(int analogNr);

    private native int jcClearCounter(int counterNr);

    private native int jcGetCounter(int counterNr);
    
    private native int jcClearMotors();

    private native int jcxStepperV(int speed);

    private native int jcxStepperZ(int speed);

    private native int jcyStepperV(int speed);

    private native int jcyStepperZ(int speed);


    private native void jcSleep(int millis);

    private native boolean jcEscape();

    /**
     * Any code holding this object can set this to true so that running pause loops end on their
     * next pass and finish reports true.
     */
    public volatile boolean emergencyHalt = false;

    /**
     * Meldet eine Verbindung zum Interface an.
     * Setzt dabei emergencyHalt zurück.
     * extern
     * @param Port Portname
     * @return int
     */
    public int openInterface(String Port) {
        // The flag is cleared before the native open and whatever it returns, so it is reset even
        // when opening does not succeed.
        emergencyHalt = false;
        return jcOpenInterface(Port);
    }

    /**
     * Meldet eine Verbindung zum Interface ab.
     * extern
     * kein Paramter
     * @return int
     */
    public int closeInterface() {
        return jcCloseInterface();
    }


    /**
     * Liest einen Analogeingang aus.
     * extern
     * <p>
     * 1 Paramter: Eingangsnummer
     *
     * @param analogNr Eingangsnummer
     * @return true, wenn der Wert ungleich 0 ist
     */
    public boolean getAnalog(int analogNr) {
        // Only zero versus nonzero survives: a reading of 0 gives false, while readings such as 1
        // or 200 both give true.
        return jcGetAnalog(analogNr) != 0;
    }

    /**
     * Liest einen Eingang aus.
     * extern
     * <p>
     * 1 Paramter: Eingangsnummer
     *
     * @param inputNr Eingangsnummer
     * @return boolean
     */
    public boolean getInput(int inputNr) {
        return jcGetInput(inputNr);
    }

    /**
     * Liest einen Tastenzustand aus.
     * extern
     * <p>
     * 1 Parameter: Tastencode
     *
     * @param code Tastencode
     * @return boolean
     */
    public boolean getKeyState(int code) {
        return jcGetKeyState(code);
    }

    /**
     * Gibt die aktuelle Systemzeit zurück.
     * extern
     *
     * @return int (ms)
     */
    public int getTickCount() {
        return jcGetTickCount();
    }

    /**
     * gibt die Eingänge gesammelt als Zahl zurück
     * extern
     *
     * @return kollektiver Eingang
     */
    public int getInputs() {
        return jcGetInputs();
    }


    /**
     * Setzt einen Motor.
     * extern
     * 2 Parameter: Motornummer, Richtung
     *
     * @param motorNr   Motornummer
     * @param direction Richtung
     * @return int
     */
    public int setMotor(int motorNr, int direction) {
        return jcSetMotor(motorNr, direction);
    }

    /**
     * Setzt alle Motoren gleichzeitig.
     * extern
     *
     * @param mode Zustand aller Motoren als int-Wert
     * @return int
     */
    public int setMotors(int mode) {
        return jcSetMotors(mode);
    }

    /**
     * Steuert eine Lampe
     * extern
     * <p>
     * 2 Paramter: Lampennummer, AN/AUS
     *
     * @param lampNr   Lampennummer
     * @param onOff    AN = true ; AUS = false
     * @return int
     */
    public int setLamp(int lampNr, boolean onOff) {
        // The native side takes an int, so true is sent as 1 and false as 0.
        return jcSetLamp(lampNr, onOff ? 1 : 0);
    }

    /**
     * Löscht einen Inkrementalzähler.
     * extern
     * <p>
     * 1 Parameter: Zählernummer (1 bis 4)
     *
     * @param counterNr Zählernummer (1 ... 4)
     */
    public void clearCounter(int counterNr) {
        // The native status result is dropped, so callers cannot tell whether clearing worked.
        jcClearCounter(counterNr);
    }

    /**
     * Liest einen Inkrementalzähler.
     * extern
     * <p>
     * 1 Parameter: Zählernummer (1 bis 4)
     *
     * @param counterNr Zählernummer (1 ... 4)
     * @return int
     */
    public int getCounter(int counterNr) {
        return jcGetCounter(counterNr);
    }

    /**
     * The four stepper methods pass the speed through unchanged and return the native result as
     * is.
     */
    public int xStepperV(int Speed) {
        return jcxStepperV(Speed);
    }

    public int xStepperZ(int Speed) {
        return jcxStepperZ(Speed);
    }

    public int yStepperV(int Speed) {
        return jcyStepperV(Speed);
    }

    public int yStepperZ(int Speed) {
        return jcyStepperZ(Speed);
    }

    /**
     * Setzt alle Motoren aus.
     * extern
     * kein Paramter
     */
    public void clearMotors() {
        jcClearMotors();
    }

    /**
     * Setzt alle Zähler (1 bis 4) zurück.
     * extern
     */
    public void clearCounters() {
        // The bound i < 5 covers counter numbers 1 through 4, matching the documented counter
        // range.
        for (int i = 1; i < 5; i++) {
            jcClearCounter(i);
        }
    }

    /**
     * Warte bis jcEscape oder emergencyHalt oder Zeit abgelaufen.
     * extern
     * Paramter Milisek.
     *
     * @param mSek int (ms)
     */
    public void pause(int mSek) {
        // Elapsed time is the difference from this start value, e.g. start 1000 and mSek 50 ends
        // once the tick count reaches 1050; int subtraction keeps the difference right even if the
        // counter wraps around.
        int sZeit = this.jcGetTickCount();
        while (true) {
            Thread.yield();
            // The stop checks come before the sleep and the time check comes last, so even mSek of
            // 0 or less makes one pass with a 5 ms sleep.
            if (emergencyHalt) break;
            if (jcEscape()) break;
            try {
                // The short sleep limits how often the native calls run; an interrupt only cuts
                // this sleep short and the loop keeps going.
                java.lang.Thread.sleep(5);
            }
            catch (InterruptedException e) {
            }
            if (this.jcGetTickCount() - sZeit >= mSek) break;
        }
    }

    /**
     * Warte bis jcEscape oder emergencyHalt oder Eingang gesetzt oder Zeit abgelaufen.
     * extern
     * 2 Paramter: Milisek., Eingangsnummer
     *
     * @param mSek    int (ms)
     * @param inputNr Eingang
     */
    public void pause(int mSek, int inputNr) {
        int sZeit = this.jcGetTickCount();
        while (true) {
            Thread.yield();
            if (emergencyHalt) break;
            if (this.jcEscape()) break;
            // The input is read through getInput before sleeping, so a set input ends the wait in
            // the same pass.
            if (this.getInput(inputNr)) break;
            try {
                java.lang.Thread.sleep(5);
            }
            catch (InterruptedException e) {
            }
            if (this.jcGetTickCount() - sZeit >= mSek) break;
        }
    }

    /**
     * Prüft, ob jcEscape, emergencyHalt oder der Eingang gesetzt ist.
     * extern
     * 1 Paramter: Eingangsnummer
     *
     * @param inputNr Eingang
     * @return boolean
     */
    public boolean finish(int inputNr) {
        // Checks run in order flag, escape, input, so the native calls are skipped once an earlier
        // check is true.
        if (emergencyHalt) return true;
        if (this.jcEscape()) return true;
        return this.getInput(inputNr);
    }

    /**
     * Prüft, ob jcEscape oder emergencyHalt gesetzt ist.
     * extern
     * <p>
     * kein Paramter
     *
     * @return boolean
     */
    public boolean finish() {
        // Same order as the input variant, without the input read.
        if (emergencyHalt) return true;
        if (this.jcEscape()) return true;
        return false;
    }


}
