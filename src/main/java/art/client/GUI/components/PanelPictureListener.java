/*
 * Declares one abstract no-argument hook, saveAllImages, that concrete subclasses must implement.
 */
package art.client.GUI.components;

public abstract class PanelPictureListener {

    public abstract void saveAllImages();

}
