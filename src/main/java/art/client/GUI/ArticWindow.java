package art.client.GUI;

import art.client.GUI.components.MainMenu;
import art.client.GUI.components.PanelReloj;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuBar;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.model.transactions.client.ParametersWindow;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public abstract class ArticWindow extends FlatWindow {

    protected MenuListener menuListener = null;
    private MyActionListener myActionListener = null;
    protected Timer secondTimer = null;
    /**
     * Menu central de ventanas.
     */
    protected MainMenu menuWindow = null;
    /**
     * Barra del menu.
     */
    protected FlatMenuBar menuBar = null;
    /**
     * Menu.
     */
    protected FlatMenu menu = null;
    /**
     * Boton salir.
     */
    private FlatButton buttonExit = null;
    /**
     * Menu salir.
     */
    private FlatMenuItem menuExit = null;
    /**
     * Panel del reloj.
     */
    private PanelReloj panelReloj = null;
    protected HashMap messages = null;
    /**
     * Locale para el idioma y formatos.
     */
    protected Locale locale = null;

    /**
     * Implementa los metodos basicos para una ventana de la aplicacion
     */
    public ArticWindow() {
        locale = Locale.getDefault();
        initialise();
    }

    public ArticWindow(Locale locale) {
        this.locale = locale;
        initialise();
    }

    private void initialise() {
        GuiManager.addWindow(this);
        // Closing from the title bar does nothing by itself. The Exit menu item and button send
        // WINDOW_CLOSING, so every close path reaches the same window listeners, which must
        // dispose the window.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        myActionListener = new MyActionListener();

        // A Swing Timer fires on the event thread, so timer() can touch components directly. It
        // ticks once per second.
        secondTimer = new Timer(1000, new ActionListener() {

            @Override()
            public void actionPerformed(ActionEvent e) {
                timer();
            }
        });

        menuWindow();
        menuBar();
        menuButtons();
        footer();

        // Started only after the footer exists, so the first tick finds panelReloj set.
        secondTimer.start();
    }

    /**
     * Menu central de ventanas.
     */
    private void menuWindow() {
        menuWindow = new MainMenu(this);
        menuWindow.revalidate();
        setMenuWindow(menuWindow);
    }

    /**
     * Barra del menu.
     */
    private void menuBar() {
        menuBar = new FlatMenuBar();
        menu = new FlatMenu();
        menu.setText(Shared.getMessage("&File"));

        menuExit = new FlatMenuItem();
        menuExit.setText(Shared.getMessage("E&xit"));
        menuExit.addActionListener(new ActionListener() {

            @Override()
            public void actionPerformed(ActionEvent evt) {
                dispatchEvent(new WindowEvent(ArticWindow.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        
        menu.add(menuExit);
        // The separator follows Exit, so items that subclasses add to this menu appear below it.
        menu.addSeparator();
        menuBar.add(menu);
        setMenuBar(menuBar);
    }

    /**
     * Botones del menu.
     */
    private void menuButtons() {
        JToolBar toolbar = new JToolBar();
        setMenuButtons(toolbar);

        buttonExit = new FlatButton(Shared.getMessage("E&xit"));
        buttonExit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/exit10.png"));
        buttonExit.addActionListener(new ActionListener() {

            @Override()
            public void actionPerformed(ActionEvent evt) {
                dispatchEvent(new WindowEvent(ArticWindow.this, WindowEvent.WINDOW_CLOSING));
            }
        });

        addButtonMenu(buttonExit);
    }

    /**
     * Barra de footer, Panel del reloj.
     */
    private void footer() {       
        panelReloj = new PanelReloj(this, locale);
        setFooter(panelReloj, new Dimension(24, 24));
    }

    public ParametersWindow getConfiguration() {
        ParametersWindow pw = new ParametersWindow();

        // Without a stored identifier, the class name plus the current millis is used. It is not
        // kept in identifier, so each call returns a different one until setConfiguration sets it.
        if (identifier == null || identifier.isEmpty()) {
            pw.identifier = this.getClass().getName() + "." + System.currentTimeMillis();
        } else {
            pw.identifier = identifier;
        }
        pw.x = this.getX();
        pw.y = this.getY();
        pw.w = this.getWidth();
        pw.h = this.getHeight();

        return pw;
    }

    /**
     * A null argument gets a new object. Otherwise the given object is filled in and returned.
     */
    public ParametersWindow getConfiguration(ParametersWindow pw) {
        if (pw == null) {
            pw = new ParametersWindow();
        }

        if (identifier == null || identifier.isEmpty()) {
            pw.identifier = this.getClass().getName() + "." + System.currentTimeMillis();
        } else {
            pw.identifier = identifier;
        }
        pw.x = this.getX();
        pw.y = this.getY();
        pw.w = this.getWidth();
        pw.h = this.getHeight();

        return pw;
    }

    /**
     * pw must not be null. The identifier is stored so later getConfiguration calls return the
     * same one.
     */
    public void setConfiguration(ParametersWindow pw) {
        this.identifier = pw.identifier;
        this.setLocation(pw.x, pw.y);
        this.setSize(pw.w, pw.h);
    }    

    /**
     * reload or refresh.
     */
    public void reload() {

        if (panelReloj != null) {
            panelReloj.reload();
        }
    }

    /**
     * Permissions.
     */
    @Override
    public void grants() {
        // Needs panelReloj and menuWindow, which dispose() clears, so this must not run after
        // dispose().
        panelReloj.grants(Shared.model.currentSession);
        menuWindow.grants();
    }
    
    /**
     * help.
     */
    public abstract void help();
    
    /**
     * Refresh the current time 
     */
    public void timer() {
        // Ticks are skipped while the window is hidden or minimised to save clock repaints.
        if (isShowing()) {
            if (panelReloj != null) {
                panelReloj.timer();
            }
        }
    }
    
    /**
     * Ventana en modo edición.
     *
     * @param value
     */
    public abstract void edit(boolean value);
    
    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }
    
    public MenuListener getMenuListener() {
        return menuListener;
    }
    
    /**
     * Show the window in the default location.
     * Used when you need to do the window visible to the user
     */
    public void startGUI() {
        // Queued on the event thread. showGUI(true) places the window at the mouse pointer.
        Runnable runnable = new Runnable() {
            @Override()
            public void run() {
                showGUI(true);
            }
        };
        
        SwingUtilities.invokeLater(runnable);
    }
    
    /** 
     * Show the window in the specified X, Y and size 
     * location relative to the father.
     * If the father is null is referenced to the screen.
     * @param w
     * @param h
     * @param resizable
     * @param automaticSystemLocation
     */
    public void startGUI(Component component, int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation) {
         MyRunnable runnable = new MyRunnable(component, x, y, w, h, resizable, automaticSystemLocation);
        
        SwingUtilities.invokeLater(runnable);
    }
    
    /**
     * Show the window in the specified X, Y and size location.
     * @param x
     * @param y
     * @param w
     * @param h
     * @param resizable
     * @param automaticSystemLocation
     * @param visible
     */
    public void startGUI(Component component, int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation, boolean visible) {
        MyRunnable runnable = new MyRunnable(component, x, y, w, h, resizable, automaticSystemLocation, visible);
        
        SwingUtilities.invokeLater(runnable);
    }
    
    /**
     * Show the window in the specified X, Y and size location.
     * @param x
     * @param y
     * @param w
     * @param h
     * @param resizable
     * @param automaticSystemLocation
     * @param visible
     * @param extendedState
     */
    public void startGUI(Component component, int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation, boolean visible, int extendedState) {
        MyRunnable runnable = new MyRunnable(component, x, y, w, h, resizable, automaticSystemLocation, visible, extendedState);
        
        SwingUtilities.invokeLater(runnable);
    }
    
    
     /**
     * Show the window in the specified X, Y and size location.
     * @param x
     * @param y
     * @param w
     * @param h
     * @param resizable
     * @param automaticSystemLocation
     */
    public void startGUI(int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation) {
        MyRunnable runnable = new MyRunnable(null, x, y, w, h, resizable, automaticSystemLocation);
        
        SwingUtilities.invokeLater(runnable);
    }
    
    /**
     * Display the window in the specified X and Y size location.
     * @param x
     * @param y
     * @param w
     * @param h
     * @param resizable
     * @param automaticSystemLocation
     */
    public void showGUI(int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation) {
        showGUI(x, y, w, h, resizable, automaticSystemLocation, true, JFrame.NORMAL);
    }
    
    /**
     * Display the window in the specified X and Y size location.
     * @param x
     * @param y
     * @param w
     * @param h
     * @param resizable
     * @param automaticSystemLocation
     * @param visible
     */
    public void showGUI(int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation, boolean visible) {
        showGUI(x, y, w, h, resizable, automaticSystemLocation, visible, JFrame.NORMAL);
    }
    
    /**
     * Display the window in the specified X and Y size location.
     * @param x
     * @param y
     * @param w
     * @param h
     * @param resizable
     * @param automaticSystemLocation
     * @param visible
     * @param extendedState
     */
    public void showGUI(int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation, boolean visible, int extendedState) {
        this.setLocation(x, y);
        
        // setLocationByPlatform(true) lets the platform override the location set just above.
        if (automaticSystemLocation) {
            setLocationByPlatform(true);
        }
        
        this.setPreferredSize(new Dimension(w, h));
        this.setResizable(resizable);
        // The window is shown before pack(), so it may appear briefly before the preferred size is
        // applied.
        this.setVisible(visible);
        this.pack();
        
        // The extended state is set after pack(), so a maximized state is not undone by the
        // preferred size.
        this.setExtendedState(extendedState);
    }
    
    /**
     * Display the window in the specified mouse location and size 
     * fill all space to the right and below the monitor of the current window.
     * @param automaticSystemLocation
     */
    public void showGUI(boolean automaticSystemLocation) {
        PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        
        int x = (int) pointerInfo.getLocation().getX();
        int y = (int) pointerInfo.getLocation().getY();
 
        int screenWidth = gd.getDisplayMode().getWidth();
        int screenHeight = gd.getDisplayMode().getHeight();
 
        // Remainder against the default screen's width keeps the size inside one monitor's span,
        // e.g. a 1920-pixel screen and pointer x 2500 give 2500 % 1920 = 580 and w = 1340. Every
        // monitor is measured with the default device's mode.
        int w = screenWidth - ( x % screenWidth);
        int h = screenHeight - ( y % screenHeight);
        
        this.setLocation(x, y);
        
        if (automaticSystemLocation) {
            setLocationByPlatform(true);
        }
        
        this.setPreferredSize(new Dimension(w, h));
        this.setResizable(true);
        this.setVisible(true);
        this.pack();
    }
    
    public static JPanel getPanelSeparator(int w, int h) {
        FlatPanel flatPanel = new FlatPanel();
        flatPanel.setPreferredSize(new Dimension(w, h));
        return flatPanel;
    }
    
    public static void setPanelMargins(FlatPanel panel, Insets insets) {
        // In a BorderLayout, NORTH and SOUTH keep only the height and EAST and WEST only the
        // width, so the margins come out as top, bottom, right and left. The panel must use
        // BorderLayout.
        panel.add(getPanelSeparator(insets.left, insets.top), BorderLayout.NORTH);
        panel.add(getPanelSeparator(insets.right, insets.bottom), BorderLayout.SOUTH);
        panel.add(getPanelSeparator(insets.right, insets.bottom), BorderLayout.EAST);
        panel.add(getPanelSeparator(insets.left, insets.top), BorderLayout.WEST);
    }
    
    private class MyRunnable implements Runnable {
        private int x;
        private int y;
        private int w;
        private int h;
        private JFrame jFrame;
        private boolean resizable;
        private boolean automaticSystemLocation;
        private boolean visible;
        private int extendedState = JFrame.NORMAL;  
        
        public MyRunnable(Component component, int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation) {
            this(component, x, y, w, h, resizable, automaticSystemLocation, true, JFrame.NORMAL);
        }
        
        public MyRunnable(Component component, int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation, boolean visible) {
            this(component, x, y, w, h, resizable, automaticSystemLocation, visible, JFrame.NORMAL);
        }
        
        
        
        public MyRunnable(Component component, int x, int y, int w, int h, boolean resizable, boolean automaticSystemLocation, boolean visible, int extendedState) {
            // The frame is looked up now, on the calling thread, but its position is read later on
            // the event thread, so a frame moved in between is still followed.
            this.jFrame = getJFrame(component);
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.resizable = resizable;
            this.automaticSystemLocation = automaticSystemLocation;
            this.visible = visible;
            this.extendedState = extendedState;
        }
        
        /**
         * Centers the window on the parent frame, if any, and shows it.
         */
        @Override()
        public void run() {
            if (jFrame != null) {
                // Centres the window on the frame, e.g. frame x 100 and width 1000 with w 600 give
                // 100 + 200 = 300. A window wider than the frame gets a negative offset and starts
                // left of it.
                this.x = jFrame.getX() + (jFrame.getWidth() - w) / 2;
                this.y = jFrame.getY() + (jFrame.getHeight() - h) / 2;
            }

            showGUI(x, y, w, h, resizable, automaticSystemLocation, visible, extendedState);
        }
        
        /**
         * Walks up the parents of the component until a JFrame is found.
         * @param component
         * @return the enclosing frame, or null if there is none
         */
        private JFrame getJFrame(Component component) {
            // A null component, or reaching the top with no JFrame, makes getParent() throw on
            // null, and the catch turns that into null, meaning no centring.
            try {
                if (component instanceof JFrame) {
                    return (JFrame) component;
                } else {
                    return getJFrame(component.getParent());
                }
            } catch(Exception e) {
                return null;
            }
        }
    }
    
    private class MyActionListener implements ActionListener {

        /**
         * When the option of the menu is selected, this method is called.
         * The names of the options selected are obtained.
         * @param e
         */
        @Override()
        public void actionPerformed(ActionEvent e) {
            String action = null;
            // The action is the component's name. Sources of other types, or with no name,
            // dispatch nothing.
            if (e.getSource() instanceof FlatMenuItem) {
                FlatMenuItem menuItem = (FlatMenuItem) e.getSource();
                action = menuItem.getName();
            } else if (e.getSource() instanceof FlatButton) {
                FlatButton button = (FlatButton) e.getSource();
                action = button.getName();
            } else if (e.getSource() instanceof FlatToggleButton) {
                FlatToggleButton button = (FlatToggleButton) e.getSource();
                action = button.getName();
            }
            MenuListener listener = getMenuListener();
            if (action != null && listener != null) {
                if (listener != null) {
                    listener.menuSelection(action);
                }
            }
        }
    }
    
    /**
     * Not static, so an instance can only be created through an enclosing ArticWindow.
     */
    public abstract class MenuListener {
        /**
         * abstract method to implement.
         * @param name option's name 
         */
        public abstract void menuSelection(String name);
    }
    
    @Override()
    public void dispose() {
        // The timer is stopped and cleared after the window is disposed, so later ticks or reloads
        // see panelReloj as null and do nothing.
        super.dispose();
        if (secondTimer != null) {
            secondTimer.stop();
        }
        secondTimer = null;
        panelReloj = null;
                
        try {
            // Any exception from the collection request is ignored.
            System.gc();
        } catch (Exception e) {
        }
    }
}
