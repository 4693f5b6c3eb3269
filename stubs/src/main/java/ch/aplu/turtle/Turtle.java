/*
 * Stand-in for Turtle of the turtle graphics library ch.aplu.turtle, which no registry here
 * serves: a turtle on the playground of a TurtleFrame. It starts at (0, 0), the centre, heading
 * north (0 degrees, rt turns clockwise), pen down, width 1, black. fd and bk draw while the pen is
 * down; setPos, setX and setY move without drawing.
 */
package ch.aplu.turtle;

import java.awt.Color;

public class Turtle {

    private final TurtleFrame frame;
    private double x;
    private double y;
    private double heading;
    private boolean penDown = true;
    private boolean shown = true;
    private Color color = Color.BLACK;
    private int penWidth = 1;

    public Turtle(TurtleFrame frame) {
        this.frame = frame;
        getPlayground().add(this);
    }

    public TurtleFrame getFrame() {
        return frame;
    }

    public Playground getPlayground() {
        return frame.getPlayground();
    }

    public void fd(double distance) {
        double nx = x + distance * Math.sin(Math.toRadians(heading));
        double ny = y + distance * Math.cos(Math.toRadians(heading));
        if (penDown) getPlayground().line(x, y, nx, ny, color, penWidth);
        x = nx;
        y = ny;
    }

    public void bk(double distance) {
        fd(-distance);
    }

    public void rt(double angle) {
        heading += angle;
    }

    public void lt(double angle) {
        heading -= angle;
    }

    public void setH(double heading) {
        this.heading = heading;
    }

    double heading() {
        return heading;
    }

    public void setPos(double x, double y) {
        this.x = x;
        this.y = y;
        getPlayground().repaint();
    }

    public void setX(double x) {
        setPos(x, y);
    }

    public void setY(double y) {
        setPos(x, y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double towards(double x, double y) {
        return Math.toDegrees(Math.atan2(x - this.x, y - this.y));
    }

    public double distance(double x, double y) {
        return Math.hypot(x - this.x, y - this.y);
    }

    public void pd() {
        penDown = true;
    }

    public void pu() {
        penDown = false;
    }

    // The names of java.awt.Color's constants, such as "BLUE"; an unknown name keeps the colour.
    public void setPenColor(String name) {
        try {
            color = (Color) Color.class.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
        }
    }

    public void setPenWidth(int width) {
        penWidth = width;
    }

    public void label(String text) {
        getPlayground().text(text, x, y, color);
    }

    public void clean() {
        getPlayground().clear();
    }

    public void ht() {
        shown = false;
        getPlayground().repaint();
    }

    public void st() {
        shown = true;
        getPlayground().repaint();
    }

    boolean isShown() {
        return shown;
    }
}
