/*
 * Checks the values Parser computes for terms. The cases cover precedence and brackets, the
 * functions sin, cos, tan, log and sqrt, the constant e and a parameter a. They also cover decimal
 * commas, ~ as a sign, and the value 0 for an unreadable term or a NaN result.
 */
package parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ParserTest {

    private static double wert(String term, double x) {
        return new Parser(term).rechne(x);
    }

    @Test
    void rangfolgeUndKlammern() {
        assertEquals(7, wert("1+2*3", 0));
        assertEquals(18, wert("2*3^2", 0));
        // Evaluates left to right: (8 - 2) - 1 = 5 and (8 / 2) / 2 = 2, whereas grouping from the
        // right would give 7 and 8.
        assertEquals(5, wert("8-2-1", 0));
        assertEquals(2, wert("8/2/2", 0));
        assertEquals(9, wert("(1+2)*3", 0));
        assertEquals(-1, wert("x-(1+x)", 4));
    }

    @Test
    void funktionenUndE() {
        assertEquals(2, wert("2*sin(x)", Math.PI / 2), 1e-12);
        assertEquals(-1, wert("cos(x)", Math.PI), 1e-12);
        assertEquals(1, wert("tan(x)", Math.PI / 4), 1e-12);
        // log is the natural logarithm here, since log(e) gives 1.
        assertEquals(1, wert("log(e)", 0), 1e-12);
        assertEquals(5, wert("sqrt(x*x+9)", 4), 1e-12);
        assertEquals(Math.E * Math.E, wert("e^2", 0), 1e-12);
    }

    @Test
    void parameterKommaUndVorzeichen() {
        // rechne with two arguments also passes a value for a, and 2 * 3 = 6.
        assertEquals(6, new Parser("a*x").rechne(2, 3));
        assertEquals(2, wert("0,5*x", 4));
        // ~ acts as a minus sign, so x^~2 at x = 2 is 2^-2 = 0.25.
        assertEquals(0.25, wert("x^~2", 2));
        assertEquals(-1.75, wert("x+~0,25", -1.5));
        assertEquals(6, wert("x*3,", 2)); // Komma am Termende
        // At x = 1 and a = 2, 2^1 * (2 + 1.5) = 7, plus sin(1^-2) = sin(1).
        assertEquals(7 + Math.sin(1), new Parser("2^x*(a+1,5)+sin(x^~2)").rechne(1, 2), 1e-12);
    }

    @Test
    void falscherTerm() {
        PrintStream alt = System.out;
        ByteArrayOutputStream puffer = new ByteArrayOutputStream();
        // Term errors are printed to System.out, so it is captured here.
        System.setOut(new PrintStream(puffer, true));
        try {
            assertEquals(0, wert("", 1));
            assertEquals(0, wert("2*y", 1));
        } finally {
            System.setOut(alt);
        }
        assertTrue(puffer.toString().contains("Term-Fehler"));
        // Checked outside the capture, so only the value 0 is tested here and no message.
        assertEquals(0, wert("sqrt(~1)", 0)); // NaN wird 0
    }
}
