/*
 * Stand-in for Playground of the turtle graphics library ch.aplu.turtle, which no registry here
 * serves: the drawing area. What the turtles draw stays in the trace buffer; the turtles that are
 * shown are painted above it. Turtle coordinates have (0, 0) in the centre and y upwards.
 */
package ch.aplu.turtle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class Playground extends JPanel {

    private final BufferedImage trace;
    private final List<Turtle> turtles = new ArrayList<>();

    public Playground() {
        this(400, 400);
    }

    Playground(int w, int h) {
        trace = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        setPreferredSize(new Dimension(w, h));
        clear();
    }

    public BufferedImage getTraceBuffer() {
        return trace;
    }

    void add(Turtle turtle) {
        turtles.add(turtle);
    }

    void line(double x1, double y1, double x2, double y2, Color color, int width) {
        Graphics2D g = trace.createGraphics();
        g.setColor(color);
        g.setStroke(new BasicStroke(width));
        g.draw(new Line2D.Double(px(x1), py(y1), px(x2), py(y2)));
        g.dispose();
        repaint();
    }

    void text(String text, double x, double y, Color color) {
        Graphics2D g = trace.createGraphics();
        g.setColor(color);
        g.drawString(text, (float) px(x), (float) py(y));
        g.dispose();
        repaint();
    }

    void clear() {
        Graphics2D g = trace.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, trace.getWidth(), trace.getHeight());
        g.dispose();
        repaint();
    }

    private double px(double x) {
        return trace.getWidth() / 2.0 + x;
    }

    private double py(double y) {
        return trace.getHeight() / 2.0 - y;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(trace, 0, 0, null);
        for (Turtle t : turtles) {
            if (!t.isShown()) continue;
            Polygon shape = new Polygon();
            for (int corner : new int[] {0, 140, 220}) {
                double angle = Math.toRadians(t.heading() + corner);
                double length = corner == 0 ? 10 : 7;
                shape.addPoint((int) Math.round(px(t.getX() + length * Math.sin(angle))),
                               (int) Math.round(py(t.getY() + length * Math.cos(angle))));
            }
            g.setColor(Color.GREEN.darker());
            g.fillPolygon(shape);
        }
    }
}
