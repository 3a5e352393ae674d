package art.client.GUI.components.devices.window.transcoder;

import art.client.GUI.components.devices.window.PanelDeviceConfiguration;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;

public class PanelTranscoderConfiguration extends PanelDeviceConfiguration {

    PanelTranscoderConfiguration(VideoTranscoder transcoder) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
