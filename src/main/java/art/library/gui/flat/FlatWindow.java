/*
 * Builds the main frame on a BorderLayout. A top panel holds the window-menu button on the west
 * and the toolbar in the centre, content goes in the centre and the footer at the south. Each
 * setter first removes the component it replaces and then revalidates. Every showing of the window
 * calls grants(), which passes on to the content only when it is a FlatPanel. The toolbar is
 * created on the first addButtonMenu or addButtonSeparator call if setMenuButtons has not supplied
 * one.
 */
package art.library.gui.flat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentListener;
import java.net.URL;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Application frame: window menu button and button strip on top, menu bar, content and footer.
 */
public class FlatWindow extends JFrame {

    public String identifier = null;

    private final JPanel panelTop = new JPanel(new BorderLayout());
    /**
     * This text is the label while no icon is set, and setIcon puts it back when its URL is null.
     */
    private final FlatButton buttonMenuWindow = new FlatButton("\u2261");
    private FlatPopupMenu menuWindow = null;
    private JToolBar toolbar = null;
    private Component content = null;
    private Component footer = null;

    public FlatWindow() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panelTop, BorderLayout.NORTH);
        // The button stays hidden until setMenuWindow gives it a menu.
        buttonMenuWindow.setVisible(false);
        buttonMenuWindow.addActionListener(e -> {
            if (menuWindow != null) {
                // A y offset equal to the button height opens the popup just below the button.
                menuWindow.show(buttonMenuWindow, 0, buttonMenuWindow.getHeight());
            }
        });
        panelTop.add(buttonMenuWindow, BorderLayout.WEST);
    }

    /**
     * Applies the permissions of the current session; the content panel gets them too.
     */
    public void grants() {
        // Content of any other type gets no grants.
        if (content instanceof FlatPanel) {
            ((FlatPanel) content).grants();
        }
    }

    /**
     * Showing the window applies the permissions of the session (GuiManager.hideShowWindows relies on it).
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding the window applies nothing.
        if (visible) {
            grants();
        }
    }

    public void setIcon(URL url) {
        if (url != null) {
            setIconImage(FlatButton.icon(url).getImage());
        }
        buttonMenuWindow.setIcon(url);
        // With an icon the text is cleared, so only the icon shows.
        buttonMenuWindow.setText(url == null ? "\u2261" : null);
    }

    public void setMenuBar(FlatMenuBar menuBar) {
        setJMenuBar(menuBar);
    }

    public void setMenuWindow(FlatPopupMenu menu) {
        menuWindow = menu;
        // The button's visibility follows whether a menu is set, so null hides it.
        buttonMenuWindow.setVisible(menu != null);
    }

    public void setMenuButtons(JToolBar toolbar) {
        // Without this removal the old toolbar would stay a child of the panel.
        if (this.toolbar != null) {
            panelTop.remove(this.toolbar);
        }
        this.toolbar = toolbar;
        // A non-floatable toolbar cannot be dragged out of the top panel.
        toolbar.setFloatable(false);
        panelTop.add(toolbar, BorderLayout.CENTER);
        panelTop.revalidate();
    }

    public void setFooter(Component footer, Dimension size) {
        if (this.footer != null) {
            getContentPane().remove(this.footer);
        }
        this.footer = footer;
        // The size is set on the footer as its preferred size, which BorderLayout uses for the
        // height of the south area.
        footer.setPreferredSize(size);
        getContentPane().add(footer, BorderLayout.SOUTH);
        getContentPane().revalidate();
    }

    public void setContent(Component content) {
        if (this.content != null) {
            getContentPane().remove(this.content);
        }
        this.content = content;
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().revalidate();
        // The repaint clears the area the old content drew.
        getContentPane().repaint();
    }

    public void addButtonMenu(Component... buttons) {
        // The first button creates a plain toolbar and installs it in the top panel.
        if (toolbar == null) {
            setMenuButtons(new JToolBar());
        }
        for (Component button : buttons) {
            toolbar.add(button);
        }
        toolbar.revalidate();
    }

    public void addButtonSeparator() {
        if (toolbar == null) {
            setMenuButtons(new JToolBar());
        }
        toolbar.addSeparator();
    }

    /**
     * The strut is a fixed gap of width pixels in the toolbar.
     */
    public void addTransparentSeparator(int width) {
        addButtonMenu(Box.createHorizontalStrut(width));
    }

    public void removeComponentMenu(Component... components) {
        // Without a toolbar the call does nothing.
        if (toolbar != null) {
            for (Component component : components) {
                toolbar.remove(component);
            }
            toolbar.revalidate();
            toolbar.repaint();
        }
    }

    public void hideMenuButtons() {
        if (toolbar != null) {
            toolbar.setVisible(false);
        }
    }

    public void hideMenuWindow() {
        buttonMenuWindow.setVisible(false);
        // With menuWindow null, the button's action listener does nothing.
        menuWindow = null;
    }

    public void hidePanelMenuBar() {
        if (getJMenuBar() != null) {
            getJMenuBar().setVisible(false);
        }
    }

    public void addMyResizedListener(ComponentListener listener) {
        addComponentListener(listener);
    }
}
