/**
 * Holds a binary node type that stores a string value and two child links; because it is a
 * non-static inner class, creating a node requires an enclosing Tree instance.
 */
public class Tree {

    public class tree {
        public String Wurzel;
        public Tree.tree links, rechts;

        // Konstruktor ohne Parameter
        public tree() {
            this.Wurzel = "";
            this.links = null;
            this.rechts = null;
        }
        // Konstruktor
        public tree(String w) {
            this.Wurzel = w;
            this.links = null;
            this.rechts = null;
        }


        public String value() {
            return this.Wurzel;
        }

        public boolean leaf() {
            return ((links==null) && (rechts==null));
        }

    }
}
