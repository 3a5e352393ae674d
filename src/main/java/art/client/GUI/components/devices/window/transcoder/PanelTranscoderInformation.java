package art.client.GUI.components.devices.window.transcoder;

import art.client.GUI.components.devices.window.PanelDeviceInformation;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;

public class PanelTranscoderInformation extends PanelDeviceInformation {

    PanelTranscoderInformation(VideoTranscoder transcoder) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
