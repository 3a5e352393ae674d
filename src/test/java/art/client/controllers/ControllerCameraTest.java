/*
 * Checks that a snapshot of the first camera in the model comes back as a decodable image of the
 * asked 320 by 180 size, and that getImage with null options returns the same bytes; before that
 * it waits up to 10 s for cameras to load.
 */
package art.client.controllers;

import art.client.StandIns;
import art.client.models.Shared;
import art.library.model.devices.cctv.camera.Camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

public class ControllerCameraTest {

    @Test
    public void snapshotComesBackAsAnImage() throws Exception {
        StandIns.start();
        for (int i = 0; i < 100 && Shared.model.modelDevices.getDevices(Camera.class.getName()).isEmpty(); i++) {
            Thread.sleep(100);
        }
        Camera camera = (Camera) Shared.model.modelDevices.getDevices(Camera.class.getName()).get(0);
        ControllerCamera controller = (ControllerCamera) Shared.model.getController(camera);
        // ImageIO.read returns null for bytes no registered reader can decode, which would make
        // the size checks below throw a NullPointerException.
        byte[] taken = controller.takeImage(camera.getIdentifier(), "Main", 320, 180, true);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(taken));
        assertEquals(320, image.getWidth());
        assertEquals(180, image.getHeight());
        // With all options null, getImage must give back exactly the bytes that takeImage
        // returned.
        assertArrayEquals(taken, controller.getImage(camera.getIdentifier(), null, null, null));
    }
}
