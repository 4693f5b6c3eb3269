import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

// Schreibt mit, was während einer Aktion auf System.out erscheint, auch die Zeilen des javaFish-Stand-ins.
class Konsole {

    interface Aktion {
        void run() throws Exception;
    }

    static String mitschreiben(Aktion aktion) throws Exception {
        PrintStream alt = System.out;
        ByteArrayOutputStream puffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(puffer, true, StandardCharsets.UTF_8));
        try {
            aktion.run();
        } finally {
            System.setOut(alt);
        }
        return puffer.toString(StandardCharsets.UTF_8);
    }
}
