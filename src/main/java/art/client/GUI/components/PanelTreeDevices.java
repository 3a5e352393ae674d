/*
 * Shows a list of device records as a tree, grouped by one or two getter names picked in a combo
 * box, with status- and alarm-tinted icons on the nodes. The first reload builds the FlatTree
 * inside the FlatTreeFilter, with its renderer, key and mouse listeners and leaf popup. Every
 * later reload only empties the root, and each reload then refills from the last list given to
 * fill. fill splits records recursively: at each depth it takes the distinct sorted values of the
 * current getter, makes a group node per value and recurses on the matching records until the
 * getters run out, where records become leaves. Centring by Shift/Space, double-click or the popup
 * hands a device leaf's user object to each of the tree's FlatTreeListeners through doubleClick.
 */
package art.client.GUI.components;

import art.client.GUI.GuiManager;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatTree;
import art.library.gui.flat.FlatTreeFilter;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceGraphics;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PanelTreeDevices extends FlatPanel {

	/**
	 * Its selected index picks the row of lGroupFieldNames that drives grouping; item order
	 * matches row order.
	 */
	private FlatComboBox comboboxGroupBy = null;

	/**
	 * Holds the tree, its scroll pane, the last mouse position and the timer; its reload override
	 * calls back into this panel's reload.
	 */
	public FlatTreeFilter treeFilter = null;

	private ImageIcon iconNodeRight;
	/**
	 * Indexed by device status, each entry tinted with the DeviceGraphics.COLOR_STATUS colour at
	 * the same index.
	 */
	private ImageIcon[] iconNodeRightState;
	/**
	 * Indexed by alarm severity, each entry tinted with the DeviceGraphics.COLOR_ALARM colour at
	 * the same index.
	 */
	private ImageIcon[] iconNodeRightAlarm;

	/**
	 * Created in the first reload; stays null if that reload throws before creating it, and clear
	 * and fill then fail.
	 */
	private DefaultMutableTreeNode root = null;
	private ImageIcon iconNodeDown;
	private ImageIcon[] iconNodeDownState;
	private ImageIcon[] iconNodeDownAlarm;

	private ImageIcon iconNodeSquare;
	private ImageIcon[] iconNodeSquareState;
	private ImageIcon[] iconNodeSquareAlarm;

	public List<String> lgroupField = null;

	/**
	 * Last non-empty list passed to fill, kept so a regrouping or reload rebuilds from the same
	 * records; while it is null, reload's fill call adds nothing.
	 */
	private List<Object> lrecord = null;

	/**
	 * Each row is one grouping, its getter names applied in order, one tree level per name:
	 * {"getGroup","getClassName"} gives group nodes, then class-name nodes, then devices as
	 * leaves, while {"getClassName"} gives a single level.
	 */
	public  String[][]lGroupFieldNames = {{"getGroup","getClassName"},{"getClassName","getGroup"},{"getClassName"}};
	/**
	 * Active grouping row; while it is the empty array, fill would put every record directly under
	 * the root.
	 */
	public  String[] currentGroupFieldNames = new String[0];

	public PanelTreeDevices() {
		initialise();
		reload();
		// The timer is attached only after reload has built the tree that its listener queries; it
		// is not started here.
		treeFilter.timer = new Timer(1000, new MyTimerActionListener());
	}

	public void grants() {
	}
	
	public void print() {
	}

	public void help() {
	}

	public void timer() {
	}

	public void edit(boolean value) {
	}

	public void clear() {
		// Empties the tree but leaves lrecord, so a later reload or regrouping brings the same
		// records back.
		this.root.removeAllChildren();
		this.treeFilter.filter();
	}

	private void initialise() {
		this.setLayout(new BorderLayout());

		// Group by mesasage ///////
		this.currentGroupFieldNames = this.lGroupFieldNames[0];
		this.comboboxGroupBy = new FlatComboBox();
		this.comboboxGroupBy.getLook().border = false;
		this.comboboxGroupBy.setPreferredSize(new Dimension(24, 25));
		List<String> lgroupDescription = new ArrayList<String>();
		// Each item's message key is its getter names joined, e.g. {"getClassName","getGroup"}
		// gives "getClassNamegetGroup", translated through Shared.getMessage.
		for (String[] lGroupFieldName : this.lGroupFieldNames) {
			StringBuilder currentDescription = new StringBuilder();
			for (String string : lGroupFieldName) {
				currentDescription.append(string);
			}
			lgroupDescription.add(Shared.getMessage(currentDescription.toString()));
		}
		this.comboboxGroupBy
				.setModel(new DefaultComboBoxModel<Object>(lgroupDescription.toArray()));
		this.comboboxGroupBy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				try {
					// The selected index maps straight to a row; if this throws, e.g. index -1
					// when nothing is selected, the previous grouping and tree stay as they were.
					PanelTreeDevices.this.currentGroupFieldNames = PanelTreeDevices.this.lGroupFieldNames[PanelTreeDevices.this.comboboxGroupBy
							.getSelectedIndex()];
					PanelTreeDevices.this.reload();
				} catch (Exception e) {
				}
			}
		});

		FlatPanel panelComboboxGroupBy = new FlatPanel();
		panelComboboxGroupBy.setLayout(new BorderLayout());
		panelComboboxGroupBy.setRaisedBorder(0, 1, 1, 0);
		panelComboboxGroupBy.add(this.comboboxGroupBy, BorderLayout.CENTER);
		this.add(panelComboboxGroupBy, BorderLayout.NORTH);

		// tree
		this.treeFilter = new FlatTreeFilter() {
			public void reload() {
				PanelTreeDevices.this.reload();
			}
		};
		this.add(this.treeFilter, BorderLayout.CENTER);

		// Untinted-state arrows in the selected-text colour, used for group nodes and the root
		// rather than devices.
		this.iconNodeRight = new ImageIcon(FlatGUI.getImage22url(Color.black,
				FlatGUI.lookDesign.getColor("textfield.color.selected.foreground"), 15,
				Resources.getResourceURL("data/art.client/icons/16x16/rightarrow54.png")));
		this.iconNodeDown = new ImageIcon(FlatGUI.getImage22url(Color.black,
				FlatGUI.lookDesign.getColor("textfield.color.selected.foreground"), 15,
				Resources.getResourceURL("data/art.client/icons/16x16/downarrow54.png")));
		this.iconNodeSquare = new ImageIcon(FlatGUI.getImage22url(Color.black,
				FlatGUI.lookDesign.getColor("textfield.color.selected.foreground"), 15,
				Resources.getResourceURL("data/art.client/icons/16x16/stop4.png")));

		// Sized to COLOR_STATUS so every status below its length has an icon; the alarm arrays
		// below are sized to COLOR_ALARM in the same way.
		this.iconNodeRightState = new ImageIcon[DeviceGraphics.COLOR_STATUS.length];
		this.iconNodeDownState = new ImageIcon[DeviceGraphics.COLOR_STATUS.length];
		this.iconNodeSquareState = new ImageIcon[DeviceGraphics.COLOR_STATUS.length];
		for (int i = 0; i < this.iconNodeRightState.length; i++) {
			this.iconNodeRightState[i] = new ImageIcon(FlatGUI.getImage22url(Color.black,
					DeviceGraphics.COLOR_STATUS[i], 15,
					Resources.getResourceURL("data/art.client/icons/16x16/rightarrow54.png")));
			this.iconNodeDownState[i] = new ImageIcon(FlatGUI.getImage22url(Color.black,
					DeviceGraphics.COLOR_STATUS[i], 15,
					Resources.getResourceURL("data/art.client/icons/16x16/downarrow54.png")));
			this.iconNodeSquareState[i] = new ImageIcon(FlatGUI.getImage22url(Color.black,
					DeviceGraphics.COLOR_STATUS[i], 15,
					Resources.getResourceURL("data/art.client/icons/16x16/stop4.png")));
		}
		this.iconNodeRightAlarm = new ImageIcon[DeviceGraphics.COLOR_ALARM.length];
		this.iconNodeDownAlarm = new ImageIcon[DeviceGraphics.COLOR_ALARM.length];
		this.iconNodeSquareAlarm = new ImageIcon[DeviceGraphics.COLOR_ALARM.length];
		for (int i = 0; i < this.iconNodeRightAlarm.length; i++) {
			this.iconNodeRightAlarm[i] = new ImageIcon(FlatGUI.getImage22url(Color.black,
					DeviceGraphics.COLOR_ALARM[i], 15, Resources.getResourceURL(
							"data/art.client/icons/16x16/rightarrow54.png")));
			this.iconNodeDownAlarm[i] = new ImageIcon(FlatGUI.getImage22url(Color.black,
					DeviceGraphics.COLOR_ALARM[i], 15,
					Resources.getResourceURL("data/art.client/icons/16x16/downarrow54.png")));
			this.iconNodeSquareAlarm[i] = new ImageIcon(FlatGUI.getImage22url(Color.black,
					DeviceGraphics.COLOR_ALARM[i], 15,
					Resources.getResourceURL("data/art.client/icons/16x16/stop4.png")));
		}
	}

	public void reload() {
		try {
			// Only the first call builds the tree and its listeners; later calls reuse it and just
			// drop the root's children.
			if (this.treeFilter.tree == null) {

				DefaultTreeCellRenderer renderer = new MyTreeCellRenderer();

				this.root = new DefaultMutableTreeNode(Shared.getMessage("Devices"));

				DefaultTreeModel model = new DefaultTreeModel(this.root);

				this.treeFilter.tree = new FlatTree(model);
				this.treeFilter.tree.getSelectionModel()
						.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
				this.treeFilter.tree.setCellRenderer(renderer);
				this.treeFilter.tree.setEditable(false);
				this.treeFilter.tree.setRowHeight(FlatGUI.lookDesign.getInteger("tree.row.height"));
				this.treeFilter.scrollPane.getViewport().add(this.treeFilter.tree);

				this.treeFilter.events();

				this.treeFilter.tree.addKeyListener(new KeyAdapter() {

					@Override
					public void keyPressed(final KeyEvent e) {
						// Shift or Space centres the selected node; centrar returns at once for no
						// selection or a group node.
						if (e.getKeyCode() == KeyEvent.VK_SHIFT || e.getKeyCode() == KeyEvent.VK_SPACE) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) PanelTreeDevices.this.treeFilter.tree
									.getLastSelectedPathComponent();
							PanelTreeDevices.this.centrar(node);
						}
					}

				});

				this.treeFilter.tree.addMouseListener(new MouseAdapter() {

					@Override
					public void mouseClicked(final MouseEvent e) {
						// Only double clicks count, and they act on the node under the pointer,
						// not on the current selection.
						if (e.getClickCount() != 2)
							return;
						TreePath tp = PanelTreeDevices.this.treeFilter.tree.getPathForLocation(
								e.getX(), e.getY());
						if (tp != null) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp
									.getLastPathComponent();
							PanelTreeDevices.this.centrar(node);
						}
					}

					@Override
					public void mouseReleased(final MouseEvent e) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) PanelTreeDevices.this.treeFilter.tree
								.getLastSelectedPathComponent();
					}
				});

			} else {
				// This is the same node as this.root, taken from the tree's model.
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.treeFilter.tree
						.getModel().getRoot();
				root.removeAllChildren();
			}

			// A new popup is built on every reload and registered through setPopupLeaf together
			// with Device.class.
			FlatPopupMenu popup = new FlatPopupMenu();

			FlatMenuItem menu = new FlatMenuItem();
			menu.setText(Shared.getMessage("Center"));
			menu.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) PanelTreeDevices.this.treeFilter.tree
							.getLastSelectedPathComponent();
					PanelTreeDevices.this.centrar(node);
				}
			});
			popup.add(menu);

			FlatMenuItem menu1 = new FlatMenuItem();
			menu1.setText(Shared.getMessage("Select"));
			menu1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) PanelTreeDevices.this.treeFilter.tree
							.getLastSelectedPathComponent();
					// Opens the device properties window for the device held by the selected node.
					GuiManager.openDeviceWindowProperties(PanelTreeDevices.this,
							(Device) node.getUserObject());
				}
			});
			popup.add(menu1);

			this.treeFilter.tree.setPopupLeaf(popup, Device.class);

			// Rebuilds from the remembered records; returns without change when none have been
			// given yet.
			this.fill(this.lrecord);
		} catch (Exception ex) {
			// Any failure while building or filling is logged at INFO, leaving whatever the tree
			// held at that point.
			Logger.getLogger(PanelTreeDevices.class.getName()).log(Level.INFO, "", ex);
		}
	}

	private void centrar(final DefaultMutableTreeNode node) {
		// Only device leaves are centred, and each registered FlatTreeListener gets the device
		// through doubleClick, so keyboard, mouse and popup all share this one path.
		if (node == null || !node.isLeaf())
			return;
		if (node.getUserObject() instanceof Device) {
			for (FlatTreeListener listener : this.treeFilter.tree.getListeners()) {
				listener.doubleClick(node.getUserObject());
			}
		}
	}

	public void fill(final List<Object> lrecord) {
		// A null or empty list is ignored, keeping both the current tree and the remembered
		// records.
		if (lrecord == null || lrecord.isEmpty())
			return;
		this.lrecord = lrecord;
		int counter = 0;
		this.root.removeAllChildren();
		this.setTitle(lrecord.get(counter));
		// Depth 0 starts grouping at the first getter of the active row.
		this.fill(this.root, lrecord, counter);
		this.treeFilter.filter();
	}

	/**
	 * counter is the current depth. Example with getters getGroup and getClassName and records
	 * A(X, C), B(X, D), E(Y, C): root gets X and Y; X gets C holding A and D holding B; Y gets C
	 * holding E.
	 */
	private void fill(final DefaultMutableTreeNode node, final List<Object> lrecord, int counter) {
		// Once every getter has been applied, the records become leaves that do not allow
		// children.
		if (counter == this.currentGroupFieldNames.length) {
			for (Object record : lrecord) {
				node.add(new DefaultMutableTreeNode(record, false));
			}
			return;
		}
		// The post-increment reads this depth's getter and hands depth + 1 to the recursive calls.
		String groupFieldName = this.currentGroupFieldNames[counter++];
		List<String> lFieldValue = this.getGroupNames(lrecord, groupFieldName);
		for (String groupFieldValue : lFieldValue) {
			DefaultMutableTreeNode level = new DefaultMutableTreeNode(
					Shared.getMessage(groupFieldValue), false);
			// The node is built with allowsChildren false, then switched to true so it can hold
			// its subtree.
			level.setAllowsChildren(true);
			List<Object> lrecordForThisGroup = this.getGroupRecords(lrecord, groupFieldName,
					groupFieldValue);
			this.fill(level, lrecordForThisGroup, counter);
			// Each group node is attached only after its subtree is complete, in sorted value
			// order.
			node.add(level);
		}
	}

	private List<String> getGroupNames(final List<Object> lrecord, final String name) {
		// The HashSet removes duplicate values, and null results become "", so records without a
		// value share one group.
		Set<String> groups = new HashSet<String>();
		for (Object record : lrecord) {
			String value = null;
			try {
				value = (String) FlatGUI.getValue(record, name);
			} catch (Exception ex) {
				Logger.getLogger(PanelTreeSelection.class.getName()).log(Level.SEVERE, null, ex);
			}
			if (value != null)
				groups.add(value);
			else
				groups.add("");
		}
		List<String> result = new ArrayList<String>(groups);
		// Sorting fixes the order that the HashSet would otherwise leave arbitrary; "" sorts
		// before any other name.
		Collections.sort(result, (o1, o2) -> o1.toString().compareTo(o2.toString()));
		return result;
	}

	private List<Object> getGroupRecords(final List<Object> lrecord, final String name,
			final String value) {
		List<Object> result = new ArrayList<Object>();
		for (Object record : lrecord) {
			String valueGetted = null;
			try {
				valueGetted = (String) FlatGUI.getValue(record, name);
			} catch (Exception ex) {
				// When the getter cannot be read, the record's class name stands in as its value
				// for the comparison.
				valueGetted = record.getClass().getName();
				System.out.println("OJO revisar:" + valueGetted);
			}
			// Records whose getter returns null go to the group named "", the same name
			// getGroupNames gives them.
			if (value != null) {
				if (value.equals(valueGetted) || (value == "" && valueGetted == null))
					result.add(record);
			}
		}
		try {
			// Leaves are ordered by toString; if the sort throws, the records keep their input
			// order.
			Collections.sort(result, (o1, o2) -> o1.toString().compareTo(o2.toString()));
		} catch (Exception e1) {
		}
		return result;
	}

	private void setTitle(final Object object) {
		String title = "";
		if (this.root != null) {
			if (object.getClass().getSuperclass() != null)
				title = object.getClass().getSuperclass().getName();
			else if (object.getClass() != null)
				title = object.getClass().getName();
		}
	}

	private class MyTreeCellRenderer extends DefaultTreeCellRenderer {
		/**
		 * Four labels are shared by every cell and chosen by leaf and selection state, so their
		 * look is set once here; leaf labels are bold and one point smaller.
		 */
		private FlatLabel leaf = new FlatLabel();
		private FlatLabel leafSelected;
		private FlatLabel node;
		private FlatLabel nodeSelected;

		public MyTreeCellRenderer() {
			// Margins are zeroed on all four labels so that rows fit the tree's row height.
			this.leaf.getLook().margin = new Insets(0, 0, 0, 0);
			this.leaf.getLook().font = new Font(this.leaf.getLook().font.getName(), Font.BOLD,
					this.leaf.getLook().font.getSize() - 1);
			this.leaf.revalidate();

			this.leafSelected = new FlatLabel();
			this.leafSelected.getLook().margin = new Insets(0, 0, 0, 0);
			this.leafSelected.getLook().opaque = true;
			this.leafSelected.getLook().colorBackground = FlatGUI.lookDesign
					.getColor("textfield.color.selected.background");
			this.leafSelected.getLook().colorForeground = FlatGUI.lookDesign
					.getColor("textfield.color.selected.foreground");
			this.leafSelected.getLook().font = new Font(this.leafSelected.getLook().font.getName(),
					Font.BOLD, this.leafSelected.getLook().font.getSize() - 1);
			this.leafSelected.revalidate();

			this.node = new FlatLabel();
			this.node.getLook().margin = new Insets(0, 0, 0, 0);
			this.node.revalidate();

			this.nodeSelected = new FlatLabel();
			this.nodeSelected.getLook().margin = new Insets(0, 0, 0, 0);
			this.nodeSelected.getLook().opaque = true;
			this.nodeSelected.getLook().colorBackground = FlatGUI.lookDesign
					.getColor("textfield.color.selected.background");
			this.nodeSelected.getLook().colorForeground = FlatGUI.lookDesign
					.getColor("textfield.color.selected.foreground");
			this.nodeSelected.revalidate();
		}

		@Override
		public Component getTreeCellRendererComponent(final JTree tree, final Object value,
				final boolean selected, final boolean expanded, final boolean isLeaf,
				final int row, final boolean hasFocus) {

			FlatLabel component = null;

			if (isLeaf) {
				component = selected ? this.leafSelected : this.leaf;
			} else {
				component = selected ? this.nodeSelected : this.node;
			}

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

			// Device cells get a status or alarm icon from getIconDevice and two trailing spaces
			// of padding.
			if (node.getUserObject() instanceof Device) {
				Device device = (Device) node.getUserObject();
				ImageIcon imgIcon = new ImageIcon();
				imgIcon = PanelTreeDevices.this.getIconDevice(device.getStatus(),
						device.getServerityAlarm(), isLeaf, expanded);
				component.setIcon(imgIcon);
				component.setText(value.toString() + "  ");
			} else if (node.getUserObject() instanceof MyDevices) {
				MyDevices myDevices = (MyDevices) node.getUserObject();
				component.setIcon(expanded ? PanelTreeDevices.this.iconNodeDown
						: PanelTreeDevices.this.iconNodeRight);
				// For each status index this appends that status's count in its colour, except
				// index 2, which shows the alarm count; counts 4, 1 and 2 alarms render as the
				// name followed by 4, 1 and 2.
				String text = "<html>" + value.toString();
				for (int i = 0; i < PanelTreeDevices.this.iconNodeRightState.length; i++) {
					int result = myDevices.getStatusNumber(i);
					if (i == 2)
						result = myDevices.getAlarmNumber();
					else
						result = myDevices.getStatusNumber(i);
					text += "<b><font color=" + DeviceGraphics.COLOR_STATUS[i] + ">&nbsp;&nbsp;"
							+ result + "</font></b>";
				}
				text += "</html>";
				component.setText(text);
			} else {
				// Group and root nodes show their text with a down arrow when expanded and a right
				// arrow otherwise.
				component.setText(value.toString() + "  ");
				component.setIcon(expanded ? PanelTreeDevices.this.iconNodeDown
						: PanelTreeDevices.this.iconNodeRight);
			}

			return component;
		}
	}

	// Status 2 picks the icon from the alarm colours, except for alarm 1
	private ImageIcon getIconDevice(int status, int activeAlarm, boolean leaf,
			boolean expanded) {
		// The shape follows the node: square for a leaf, down arrow if expanded, right arrow
		// otherwise. Status 0 on a leaf gives iconNodeSquareState[0]; status 2 with severity 3 on
		// an expanded node gives iconNodeDownAlarm[3]. The status must be below
		// COLOR_STATUS.length and the severity below COLOR_ALARM.length, or the array index
		// throws.
		if (leaf) {
			if (status == 2) {
				if (activeAlarm == 1)
					return this.iconNodeSquareState[activeAlarm];
				return this.iconNodeSquareAlarm[activeAlarm];
			}
			return this.iconNodeSquareState[status];
		}
		if (expanded) {
			if (status == 2) {
				if (activeAlarm == 1)
					return this.iconNodeDownState[activeAlarm];
				return this.iconNodeDownAlarm[activeAlarm];
			}
			return this.iconNodeDownState[status];
		}
		if (status == 2) {
			if (activeAlarm == 1)
				return this.iconNodeRightState[activeAlarm];
			return this.iconNodeRightAlarm[activeAlarm];
		}
		return this.iconNodeRightState[status];
	}

	/**
	 * Named bundle of devices whose toString is the name, giving a tree node with status and alarm
	 * summaries.
	 */
	private class MyDevices {
		private String name;
		private List<Device> devices;

		public MyDevices(String name, List<Device> devices) {
			this.name = name;
			this.devices = devices;
		}

		public List<Device> getDevices() {
			return this.devices;
		}

		public int getStatus() {
			// Highest status among the devices; 0 when the list is empty.
			int status = 0;
			for (Device device : this.devices) {
				status = Math.max(status, device.getStatus());
			}
			return status;
		}

		public int getStatusNumber(final int sttaus) {
			// Counts devices whose status equals the argument exactly.
			int result = 0;
			for (Device device : this.devices) {
				if (device.getStatus() == sttaus)
					result++;
			}
			return result;
		}

		public int getAlarmNumber() {
			// Counts devices with status 1 and a non-zero alarm severity.
			int result = 0;
			for (Device device : this.devices) {
				if (device.getStatus() == 1
						&& device.getServerityAlarm() != 0)
					result++;
			}
			return result;
		}

		public int getAlarm() {
			// Highest alarm severity among the devices; 0 when the list is empty.
			int alarm = 0;
			for (Device device : this.devices) {
				alarm = Math.max(alarm, device.getServerityAlarm());
			}
			return alarm;
		}

		@Override
		public String toString() {
			return this.name;
		}
	}

	private class MyTimerActionListener implements ActionListener {

		/**
		 * Last pointer position seen by a tick; starting at (-1, -1) lets the first tick go on
		 * unless the recorded mouse position is also (-1, -1).
		 */
		private Point2D.Double P = new Point2D.Double(-1, -1);

		@Override
		public void actionPerformed(final ActionEvent e) {
			// A tick does nothing unless the pointer moved since the previous tick; otherwise it
			// stores the new position and finds the tree path under it.
			if (this.P.getX() == PanelTreeDevices.this.treeFilter.mouseMoved.getX()
					&& this.P.getY() == PanelTreeDevices.this.treeFilter.mouseMoved.getY()) {
				return;
			}

			this.P = new Point2D.Double(PanelTreeDevices.this.treeFilter.mouseMoved.getX(),
					PanelTreeDevices.this.treeFilter.mouseMoved.getY());
			TreePath tp = PanelTreeDevices.this.treeFilter.tree.getPathForLocation((int) this.P
					.getX(), (int) this.P.getY());
			if (tp != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
				if (node.getUserObject() instanceof Device) {
				}
			}
		}

	}

	/**
	 * Orders devices by their toString text.
	 */
	public class MyDeviceComparator implements Comparator<Device> {

		@Override
		public int compare(Device o1, Device o2) {
			return o1.toString().compareTo(o2.toString());
		}

	}

}
