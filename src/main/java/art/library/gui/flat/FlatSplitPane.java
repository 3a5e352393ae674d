package art.library.gui.flat;

import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane whose proportional divider location may be set before it has a size
 * (values above 1 mean fully collapsed to the right or bottom).
 */
public class FlatSplitPane extends JSplitPane {

    private double pending = -1;

    public FlatSplitPane() {
        this(HORIZONTAL_SPLIT);
    }

    public FlatSplitPane(int orientation) {
        super(orientation);
        setBorder(BorderFactory.createEmptyBorder());
        setContinuousLayout(true);
    }

    @Override
    public void setDividerLocation(double proportionalLocation) {
        double location = Math.max(0, Math.min(1, proportionalLocation));
        // the proportion holds as the pane is resized
        setResizeWeight(location);
        if (getWidth() == 0 || getHeight() == 0) {
            pending = location;
        } else {
            pending = -1;
            super.setDividerLocation(location);
        }
    }

    @Override
    public void doLayout() {
        if (pending >= 0 && getWidth() > 0 && getHeight() > 0) {
            int size = getOrientation() == HORIZONTAL_SPLIT ? getWidth() : getHeight();
            setDividerLocation((int) ((size - getDividerSize()) * pending));
            pending = -1;
        }
        super.doLayout();
    }

    public void changeDividerSize(int size) {
        setDividerSize(size);
    }

    /**
     * Puts the divider back where it was before the last collapse.
     */
    public void expand() {
        int last = getLastDividerLocation();
        if (last > 0 && last != getDividerLocation()) {
            setDividerLocation(last);
        } else {
            resetToPreferredSizes();
        }
    }

    public void setOneTouchExpandable() {
        setOneTouchExpandable(true);
    }

    /**
     * One-touch arrow on one side only (0 left/top, 1 right/bottom).
     */
    public void setOneTouchExpandable(int side) {
        setOneTouchExpandable(true);
        if (getUI() instanceof BasicSplitPaneUI) {
            Component[] buttons = ((BasicSplitPaneUI) getUI()).getDivider().getComponents();
            if (buttons.length == 2) {
                buttons[side == 0 ? 1 : 0].setVisible(false);
            }
        }
    }
}
