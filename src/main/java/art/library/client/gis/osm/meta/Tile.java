/*
 * Holds one map tile: the server sends its grid index and encoded image bytes as JSON, and the
 * reader fills the other, ignored fields before calling generateImage. Decoding turns the bytes
 * into a BufferedImage, or falls back to a shared placeholder image drawn once per class, and the
 * bytes are then cleared. hasInvalidImage tells callers when a placeholder has outlived the tile
 * timeout, and destroy releases the image.
 */
package art.library.client.gis.osm.meta;

import art.library.osm.OSM;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class Tile {

    @JsonProperty("X")
    public int X;

    @JsonProperty("Y")
    public int Y;

    /**
     * Encoded image bytes; empty means no image, and generateImage empties it after decoding.
     */
    @JsonProperty("Data")
    public byte[] data = new byte[0];

    /**
     * Placeholder shared by all tiles, built lazily by the first no-arg constructor;
     * hasInvalidImage compares against it by reference.
     */
    @JsonIgnore
    private static BufferedImage invalidImage = null;

    /**
     * Pixel position derived from X and Y by the reader; not part of the JSON.
     */
    @JsonIgnore
    public int x;

    @JsonIgnore
    public int y;

    @JsonIgnore
    public int zoom;

    @JsonIgnore
    public int width;

    @JsonIgnore
    public int height;

    @JsonIgnore
    public String map;

    @JsonIgnore
    public String[] layers = new String[0];

    @JsonIgnore
    public String[] urls = new String[0];

    @JsonIgnore
    public BufferedImage image = null;

    /**
     * Reference time in milliseconds for the timeout check in hasInvalidImage.
     */
    @JsonIgnore
    public long timestamp;

    /**
     * JSON deserialization uses this no-arg constructor, so each received tile starts out showing
     * the placeholder.
     */
    public Tile() {

        if (invalidImage == null) {
            invalidImage = new BufferedImage(OSM.tileSize, OSM.tileSize, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = (Graphics2D) invalidImage.getGraphics();
            g2.setBackground(new Color(241, 241, 237));
            g2.clearRect(0, 0, OSM.tileSize, OSM.tileSize);
            g2.setColor(Color.LIGHT_GRAY);
            g2.setFont(new Font("LITHOS PRO REGULAR", Font.BOLD, 52));
            FontMetrics metrics = g2.getFontMetrics();
            String txt = "X";
            int tamx = metrics.stringWidth(txt);
            int tamy = metrics.getHeight() - metrics.getDescent();
            // Centres the letter horizontally, e.g. tileSize 256 and text width 30 give xx = 113;
            // yy works out to tileSize / 2 + tamy / 4, placing the baseline a quarter of the text
            // height below the centre.
            float xx = (OSM.tileSize - tamx) / 2;
            float yy = (OSM.tileSize + tamy / 2) / 2;
            g2.drawString(txt, xx, yy);
            g2.dispose();
            g2 = null;
        }

        try {
            image.getGraphics().dispose();
        } catch (Exception e) {
        }
        try {
            image.flush();
        } catch (Exception e) {
        }

        image = null;
        image = this.invalidImage;

    }

    /**
     * This constructor leaves image null and does not build the placeholder.
     */
    public Tile(int X, int Y) {
        this.X = X;
        this.Y = Y;
    }

    /**
     * Denota si la imagen es la inválida y ha pasado el tiempo de espera.
     *
     * @return
     */
    @JsonIgnore
    public boolean hasInvalidImage() {

        // A placeholder is reported only once more than OSM.tileTimeout milliseconds have passed
        // since timestamp.
        boolean timeout = (System.currentTimeMillis() - timestamp) > OSM.tileTimeout;

        if ((image == invalidImage) && timeout) {
            return true;
        }
        return false;
    }

    @JsonIgnore
    public BufferedImage getImage() {
        return image;
    }

    @JsonIgnore
    public void generateImage() {

        // With no bytes the tile shows the placeholder and data stays empty.
        if (data.length == 0) {
            try {
                image.getGraphics().dispose();
            } catch (Exception e) {
            }
            try {
                image.flush();
            } catch (Exception e) {
            }
            image = null;
            image = this.invalidImage;
            return;
        }

        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(data);
            try {
                image.getGraphics().dispose();
            } catch (Exception e) {
            }
            try {
                image.flush();
            } catch (Exception e) {
            }
            image = null;
            // ImageIO.read returns null when no registered reader recognises the bytes, so that
            // case also falls back to the placeholder.
            image = ImageIO.read(bis);
            if (image == null) {
                image = this.invalidImage;
            }
        } catch (Exception e) {
            try {
                image.getGraphics().dispose();
            } catch (Exception f) {
            }
            try {
                image.flush();
            } catch (Exception f) {
            }
            image = null;
            image = this.invalidImage;
        } finally {
            try {
                bis.close();
            } catch (Exception e) {
            }
            bis = null;
        }
        // Drops the encoded bytes once handled, so a repeat call finds empty data and yields the
        // placeholder.
        data = new byte[0];

    }

    @JsonIgnore
    public void destroy() {
        // Releases the current image and clears the reference, so getImage returns null
        // afterwards.
        if (image != null) {
            image.getGraphics().dispose();
            image.flush();
            image = null;
        }
    }

}
