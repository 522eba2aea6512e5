/*
 * Stand-in for the account server's share image (part of StandInServer): image/share.png, which
 * init/index names as the image to share, is a plain placeholder drawn here, one solid blue shape.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public final class ImageEndpoints {

    private ImageEndpoints() {
    }

    static void register() {
        StandInServer.route("/image/share.png", r -> {
            BufferedImage image = new BufferedImage(120, 63, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x1e, 0x88, 0xe5));
            g.fillRect(0, 0, 120, 63);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StandInServer.Reply(200, "image/png", png.toByteArray());
        });
    }
}
