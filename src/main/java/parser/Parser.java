package parser;

import ch.aplu.turtle.Turtle;
import ch.aplu.turtle.TurtleFrame;

/*
    Ziel der Aufgabe:
    Rechenausdruck wird  in den Objektbaum transformiert
 */
public class Parser {

    public Tree baum = new Tree();
    private Turtle t;
    String term;		//Rechenausdruck
    int i;					//aktuelles Symbol

    public class Str { public String s; }				//Funktion des Strings (Begriff bei Str wird mit jedem neuen String neu angelegt)

    public class Node {
	private Node left;
	private Str value;
	private Node right;

        public Node(Node left, Str value, Node right) {
            this.left = left;
            this.value = value;
            this.right = right;
        }

    public Str getValue() {
        return this.value;
    }

    public void setValue(String v) {
        this.value.s = v;
    }

    public Node getLeft() {
        return left;
    }

    public Node getRight() {
        return right;
    }

    public boolean leaf() {
        return ((left==null)&&(right==null));
    }

    }					// Ende der Klasse Node

    public class Tree {

        private Node root;

        public Tree() {
            this.root = null;
        }


	public Tree( Str v ) { root = new Node(null, v, null); }
		
	public void newTree(Tree left, Str v, Tree right) { root = new Node(left.root, v, right.root); }
		

	public boolean isleaf() {
		if (root != null)
		    return root.leaf();
		else
		    return false;
	}
	public boolean isempty() { return (root == null); }
		
	public String value() {
		if (root != null)
		    return root.getValue().s;
		else
		    return "";
	}
		
	public Tree left() {
		Tree l = new Tree( );
		if (root != null)
		    l.root = root.getLeft();
        return l;
	}

	public Tree right() {
		Tree r = new Tree( );
		if (root != null)
		    r.root = root.getRight();
		return r;
	}

    } //Ende der Klasse Tree

	

	// Konstruktor
    public Parser(String s) { 
		 		//Eingabestring -> Ausdruck
		term = s;
				//blank Wurzel
		Str wurzel = new Str();		//Typ des String
		wurzel.s = scan_Token(); 	// Zugriff auf Termelement im String		

				//blank Baum
		Tree Baum = new Tree( wurzel ); //Wurzel mit erstem Token und keinem linken und rechten Teilbaum	
		
		parse_term(Baum, wurzel);
	    
		baum = Baum;
       }

    /**
     * startet die Berechnung der Funktion für eine Variable (rekursiv)
     */
    public double rechne(double x, double a) {
        double y;
        if (baum != null) {
            y = rechne(baum, x, a);
            if (y == y) {
                return y;
            }
            else {
                return 0;
            }
        }
        else {
            return 0;
        }
    }

    /**
     * Rechnet den Syntaxbaum rekursive zu einer Variabel
     */
    private double rechne(Tree B,double x,double a) {
        try {
            if (B.isleaf()) {
                if (B.value().equals("x")) {
                        return x;}
				  else if (B.value().equals("a")) {
                        return a;
                    }
                else if (B.value().equals("e")){
                    return Math.E;
                }
                else {
                    return Double.parseDouble(B.value());
                }
            }
            switch (B.value()) {
                case "+":
                    return rechne(B.left(), x, a) + rechne(B.right(), x, a);
                case "-":
                    return rechne(B.left(), x, a) - rechne(B.right(), x, a);
                case "*":
                    return rechne(B.left(), x, a) * rechne(B.right(), x, a);
                case "/":
                    return rechne(B.left(), x, a) / rechne(B.right(), x, a);
                case "sin":
                    return Math.sin(rechne(B.right(), x, a));
                case "cos":
                    return Math.cos(rechne(B.right(), x, a));
                case "tan":
                    return Math.tan(rechne(B.right(), x, a));
                case "log":
                    return Math.log(rechne(B.right(), x, a));
                case "sqrt":
                    return Math.sqrt(rechne(B.right(), x, a));
                case "^":
                    return Math.pow(rechne(B.left(), x, a), rechne(B.right(), x, a));

            }

        }
        catch (Exception e) {
            System.out.println("Term-Fehler");
        }
         return 0;
    }

    /**
     * startet die Berechnung der Funktion für eine Variable (rekursiv)
     */
    public double rechne(double x) {
        double y;
        if (baum != null) {
            y = rechne(baum, x);
            if (y == y) {
                return y;
            }
            else {
                return 0;
            }
        }
        else {
            return 0;
        }
    }

    /**
     * Rechnet den Syntaxbaum rekursive
     */
    private double rechne(Tree B,double x) {
        try {
            if (B.isleaf()) {
                if (B.value().equals("x")) {
                    return x;
                }
                else if (B.value().equals("e")){
                    return Math.E;
                }
                else {
                    return Double.parseDouble(B.value());
                }
            }
            switch (B.value()) {
                case "+":
                    return rechne(B.left(), x) + rechne(B.right(), x);
                case "-":
                    return rechne(B.left(), x) - rechne(B.right(), x);
                case "*":
                    return rechne(B.left(), x) * rechne(B.right(), x);
                case "/":
                    return rechne(B.left(), x) / rechne(B.right(), x);
                case "sin":
                    return Math.sin(rechne(B.right(), x));
                case "cos":
                    return Math.cos(rechne(B.right(), x));
                case "tan":
                    return Math.tan(rechne(B.right(), x));
                case "log":
                    return Math.log(rechne(B.right(), x));
                case "sqrt":
                    return Math.sqrt(rechne(B.right(), x));
                case "^":
                    return Math.pow(rechne(B.left(), x), rechne(B.right(), x));

            }

        }
        catch (Exception e) {
            System.out.println("Term-Fehler");
        }
         return 0;
    }


    /**
     * Darstellung des Syntaxbaums startet per rekursiven Methode
     */
    public void zeige() {
        if (baum != null){
            t = new Turtle( new TurtleFrame( "Turtle", 720, 420 ));
            t.ht();
            zeige(baum, 50, 1, 25); // Wurzelknoten Koordinaten (x,y), und Abstand zu den Kindern
        }
    }

    /**
     * zeichnet Syntaxdiagramm
     */
    private void zeige(Tree B, int x, int y, int abs) {
        if (!B.isempty()) {
            String T = B.value();
            t.setPos(x*6 -320,y*6 +180);
            t.st();
            t.label(T);
            t.ht();
            /**
             * Diagramm der linken und rechten Kindknoten
             */
            zeige(B.left(), (x-abs),(y-5),(abs/2));
            zeige(B.right(), (x+abs),(y-5),(abs/2));
        }
    }

    /**
     * Syntaxabfrage: Faktor -> (klAusdruck) | <double> |cos klAusdruck| log klAusdruck| sin klAusdruck|
     * tan klAusdruck| sqrt klAusdruck
     */
    private void parse_faktor(Tree  B, Str T)	{

        Str op = new Str();
        switch (T.s){
            case "(":  //token ist klammer auf
                T.s = scan_Token();
                parse_term(B,T);
                T.s = scan_Token(); //darf nur ")" sein, sonst Fehler
                break;
            case "cos": case "log": case "sin":  case "tan": case "sqrt":
                //sichern des aktuellen Terms, op ist T, weil T wird im folgenden Argument festgelegt
                op.s = T.s;
                T.s = scan_Token();
                if (T.s != "(") { } //nach cos, diese Funktionen..., kommet eine klammer auf
                T.s = scan_Token(); //Argument lesen
                Tree argument = new Tree();
                parse_term(argument, T);
                B.newTree(new Tree(),op,argument);
                T.s = scan_Token(); //token ")" lesen
                break;
            default:
                // eigene Kopie des Tokens, da T weiterverwendet wird
                Str TT = new Str();
                TT.s = T.s;
                B.newTree(new Tree(),TT,new Tree());
                T.s=scan_Token();
                break;
        }

    }

    /**
     * Syntaxabfrage: pow -> pow ^ Faktor | Faktor
     */
    private void parse_pow (Tree B, Str T) {
		Tree potel = new Tree();
		parse_faktor(B,T); // T wird in Faktor behandelt
		while (T.s.equals("^")) {
			Str op = new Str(); //operator: ^ (eigenes Objekt je Knoten)
			op.s = T.s;
			T.s = scan_Token();
			parse_faktor(potel,T);
			B.newTree(B,op,potel); // B wird Baum mit neuer Wurzel op
		}		
	}

    /**
     * Syntaxabfrage: Summand -> (Summand*pow | Summand/pow | pow)
     */
	private void parse_summand(Tree  B, Str T)	{
		
		Tree summand = new Tree();		
		parse_pow(B,T); // T wird in pow behandelt
		while (T.s.equals("*") || T.s.equals("/")) {
			Str op = new Str(); //operator: * oder / (eigenes Objekt je Knoten)
			op.s = T.s;
			T.s = scan_Token();
			parse_pow(summand,T);
			B.newTree(B,op,summand); // B wird Baum mit neuer Wurzel op	
		}		
	}
	
	//syntatk. Abfrage
	// Ausdruck -> Summand +- Ausdruck
	// Ausdruck -> Summand
	
    /**
     * Syntaxabfrage: term -> Summand +/- Summand | Summand
     */
    private void parse_term(Tree B,Str T)	{	// B: Referenz auf Baum, T: String wert an der Stelle i
		Tree term = new Tree();
		parse_summand(B,T);
		while (T.s.equals("+") || T.s.equals("-") ) {
			Str op = new Str(); //operator: + oder - (eigenes Objekt je Knoten)
			op.s = T.s;
			T.s = scan_Token();
			parse_summand(term,T);
			B.newTree(B,op,term); // B wird Baum mit neuer Wurzel op
		}		
	}
	
    /**
     * zerlegt Term in einzelne Token
     */
    private String scan_Token() {
        if (i == term.length()) return "undef";
        char c = term.charAt(i);
        String s = term.substring(i);
        if (!Character.isDigit(c) && (s.charAt(0) != '~')) {
            String function;
            if(term.substring(i).length()>=4){
                function = term.substring(i, i + 3);
                switch (function) {
                    case "sin":
                        i += 3;
                        return "sin";
                    case "cos":
                        i += 3;
                        return "cos";
                    case "tan":
                        i += 3;
                        return "tan";
                    case "log":
                        i += 3;
                        return "log";
                }
            }
            if (term.substring(i).length()>=5) {
                function = term.substring(i, i + 4);
                switch (function) {
                    case "sqrt":
                        i += 4;
                        return "sqrt";
                }
            }
            i++;
            return Character.toString(c);
        }
        else {
            s = Number(s);
            i += s.length();
            return s;
        }
    }
	
	/* Ausgehend von der Position i (nach scan, String s) wird String in Zahl umgewandelt
	    '~' steht für ein negatives Vorzeichen, ',' für das Dezimalkomma
	 */
    private String Number(String s){

        int j = 0; //index von Scanner sind hier zu Anfang von Number
        String num = "";
        if (s.length()>0 && s.charAt(j)=='~'){
            s = s.substring(1);
            num = "-";
        }
        char z = (j<s.length()) ? s.charAt(j) : ' '; // '~' am Termende: keine Ziffern

        while ((z > '/') && (z <':')&&(j<s.length()))
        {	num = num + z;
            j++;
            if (j<s.length()) { z = s.charAt(j);} // String-Ende könnte i.a. überschritten werden
            // im letzten Schleifendurchlauf wird aber die Schleife vor der Überprüfung verlassen -> OK
        }

        s = s.substring(j);
        if (s.length() >0 && s.charAt(0)==',') {
            num = num +'.';
            s = s.substring(1);
            j=0;
            z = (j<s.length()) ? s.charAt(j) : ' '; // Komma am Termende: keine Nachkommastellen
            while ((z > '/') && (z <':')&&(j<s.length()))
            {	num = num + z;
                j++;
                if (j<s.length()) { z = s.charAt(j);} // String-Ende könnte i.a. überschritten werden
                // im letzten Schleifendurchlauf wird aber die Schleife vor der Überprüfung verlassen -> OK
            }
            s = s.substring(j);
        }
        return num;
    }

}  //Ende der Klasse Parser
