/*
 * Stand-in for GBitmap of the turtle graphics library ch.aplu.turtle, which no registry here
 * serves: an image of w x h pixels, and save, which writes an image to a file with ImageIO.
 */
package ch.aplu.turtle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GBitmap extends BufferedImage {

    public GBitmap(int w, int h) {
        super(w, h, TYPE_INT_ARGB);
    }

    public static boolean save(BufferedImage image, String file, String format) {
        try {
            return ImageIO.write(image, format, new File(file));
        } catch (IOException e) {
            return false;
        }
    }
}
