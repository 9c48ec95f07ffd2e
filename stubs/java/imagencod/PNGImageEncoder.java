// Stand-in for the imagencod image-to-PNG encoder, which no registry serves: ImageIO reads the
// source image and writes it as PNG.
package imagencod;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PNGImageEncoder {

    /** Writes the image at src as a PNG file at destPng; a failure is printed. */
    public static void encode(String src, String destPng) {
        try {
            BufferedImage image = ImageIO.read(new File(src));
            if (image == null) {
                System.out.println("Not an image: " + src);
                return;
            }
            ImageIO.write(image, "png", new File(destPng));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
