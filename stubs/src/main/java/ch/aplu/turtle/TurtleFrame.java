/*
 * Stand-in for TurtleFrame of the turtle graphics library ch.aplu.turtle, which no registry here
 * serves: a window that shows itself at once, with a Playground of w x h pixels in its centre.
 */
package ch.aplu.turtle;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;

public class TurtleFrame extends JFrame {

    private final Playground playground;

    public TurtleFrame(String title, int w, int h) {
        super(title);
        playground = new Playground(w, h);
        add(playground, BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setVisible(true);
    }

    Playground getPlayground() {
        return playground;
    }

    // What is added beside the playground later (a menu bar, a text field) must not shrink it.
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (isDisplayable()) pack();
    }
}
