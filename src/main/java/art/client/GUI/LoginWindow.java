/*
 * Shows the login dialog: a header with the logo and a language chooser, user and password fields,
 * and an accept button. Choosing a language, by the arrow buttons or the arrow keys, writes it to
 * Shared.configuration and retranslates the labels and title through Shared.getMessage. Enter or
 * the accept button calls login, which passes the credentials to ModelSession.login and either
 * disposes the window or outlines the failing fields and shows a warning. The language list is
 * filled from the configuration messages, at construction or later by a once-a-second poll that
 * stops after its first successful reload. A key dispatcher registered with the global focus
 * manager routes keys to these actions while the window holds focus, and only a successful login
 * removes it.
 */
package art.client.GUI;

import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPasswordField;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.FlatWindow;
import art.library.interop.serialization.SerializationException;
import art.library.model.transactions.messages.ConfigurationMessages;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class LoginWindow extends FlatWindow
{
    /**
     * Polls for the configuration messages; created with no core threads and shut down from inside
     * its own task once the languages are loaded.
     */
    ScheduledExecutorService execService = Executors.newScheduledThreadPool(0);
    
    /**
     * Languages offered by the chooser, rebuilt by reload in the order of the configuration
     * messages; selected indexes into it and wraps at both ends in languageLeft and languageRight.
     */
    private List<Language> listLanguage = new ArrayList<Language>();
    private int selected = 0;
    private FlatLabel labelUser = null;
    private FlatLabel labelPassword = null;
    private FlatTextField textFieldUser = null;
    private FlatPasswordField textFieldPassword = null;
    private FlatLabel labelFlag = null;
    
    /**
     * Kept so login can unregister it from the global KeyboardFocusManager after a successful
     * login.
     */
    private KeyEventDispatcher dispatcher = null;
    
    public LoginWindow()
    {
        setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/keys5.png"));

        // Runs before content() creates the labels, so laguageSelected sets the configured
        // language and then stops on the null labelFlag, whose exception it swallows; content()
        // applies the selection again once the labels exist.
        reload();

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                // Closing the login window ends the whole application rather than only hiding it.
                salir();
            }
        });

        // Registered with the application-wide focus manager, so it sees key events before any
        // component, including the text fields.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher = new KeyEventDispatcher()
        {
            int codigoActual = -1;

            @Override
            public boolean dispatchKeyEvent(KeyEvent e)
            {
                // getFocusOwner is null while this window does not hold focus, so keys typed in
                // other windows pass through untouched.
                if(getFocusOwner() == null)
                {
                    return false;
                }
                else
                {
                    // The event type is read from the paramString text; only presses trigger
                    // actions, so one keystroke acts once.
                    if (e.paramString().contains("KEY_PRESSED"))
                    {
                        switch (e.getKeyCode())
                        {
                            // Returning true consumes the key: Enter never reaches the fields, and
                            // the arrow keys change language instead of moving the caret. Up acts
                            // like Left and Down like Right.
                            case KeyEvent.VK_ENTER:
                                login();
                                return true;
                            case KeyEvent.VK_LEFT:
                                languageLeft();
                                return true;
                            case KeyEvent.VK_UP:
                                languageLeft();
                                return true;
                            case KeyEvent.VK_RIGHT:
                                languageRight();
                                return true;
                            case KeyEvent.VK_DOWN:
                                languageRight();
                                return true;
                        }
                    }
                    else if (e.paramString().contains("KEY_RELEASED"))
                    {
                        switch (e.getKeyCode())
                        {
                        }
                    }
                }
                // dispatched here, so the focus manager must not dispatch it again
                KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchKeyEvent(e);
                return true;
            }
        });
        setResizable(false);

        content();

        hideMenuWindow();

        setTitle(Shared.getMessage("Authentication"));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Keeps the login above other windows and raises it at start.
        setAlwaysOnTop(true);
        toFront();
        
        // Reloads the languages once the configuration messages are available
        execService.scheduleAtFixedRate(() -> {
            // lmessage stays null until the configuration messages arrive; the first check runs
            // one second after construction. Shutting the executor down from the first tick that
            // finds it set also cancels this periodic task, so the reload happens once.
            if (Shared.configuration.lmessage != null)
            {
                reload();
                execService.shutdown();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }
    
    private void reload()
    {
        // Without the configuration messages nothing changes and the current list and selection
        // remain.
        if (Shared.configuration.lmessage != null)
        {
            // Cleared first so a second call, from the poll after the constructor's call, does not
            // duplicate entries.
            listLanguage.clear();
            for (ConfigurationMessages configuration : Shared.configuration.getConfigurationMessages())
            {
                listLanguage.add(new Language(configuration.getIdentifier(), Resources.getResourceIcon(configuration.icon)));
            }

            // Every match overwrites selected, so the last language whose identifier equals the
            // configured one wins; with no match selected keeps its previous value, 0 at start.
            for (int i = 0; i < listLanguage.size(); i++)
            {
                Language language = listLanguage.get(i);
                if (language.name.equals(Shared.configuration.language))
                {
                    selected = i;
                }
            }
            
            // Applying the selection also writes the language back to the configuration.
            laguageSelected();
        }
    }

    /**
     * Terminates the JVM with status 0; used when the login window is closed.
     */
    private void salir()
    {
        System.exit(0);
    }

    /**
     * Builds the header (logo plus the left, flag and right chooser) and the authentication area
     * (fields plus accept button), and sizes the window from the header's preferred width.
     */
    private void content()
    {
        FlatPanel panelHeader = new FlatPanel();
        
        ImageIcon icon = new ImageIcon(Resources.getResourceImage("data/art.client/icons/logos/art.png"));
        FlatPanel panelLogo = new FlatPanel();
        FlatLabel labelLogo = new FlatLabel();
        
        labelLogo.getLook().horizontalAlignment = SwingConstants.LEFT;
        labelLogo.revalidate();
        labelLogo.setIcon(icon);
        
        panelLogo.getLook().background = new Color(255, 255, 255);
        panelLogo.revalidate();
        panelLogo.setRaisedBorder(0,0,0,1);
        panelLogo.setLayout(new BorderLayout());
        panelLogo.add(labelLogo, BorderLayout.CENTER);

        FlatPanel panelLanguage = new FlatPanel();
        FlatButton buttonLeft = new FlatButton();
        
        buttonLeft.getLook().border = false;
        buttonLeft.getLook().borderRollover = false;
        buttonLeft.getLook().borderSelected = false;
        buttonLeft.getLook().focus = true; 
        buttonLeft.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonLeft.revalidate();
        buttonLeft.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play40.png"));
        buttonLeft.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                languageLeft();
            }
        });

        labelFlag = new FlatLabel();
        labelFlag.getLook().horizontalAlignment = SwingConstants.CENTER;
        labelFlag.getLook().horizontalTextPosition = SwingConstants.CENTER;
        labelFlag.revalidate();

        FlatButton buttonRight = new FlatButton();
        buttonRight.getLook().border = false;
        buttonRight.getLook().borderRollover = false;
        buttonRight.getLook().borderSelected = false;
        buttonRight.getLook().focus = true; 
        buttonRight.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonRight.revalidate();
        buttonRight.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/play39.png"));
        buttonRight.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                languageRight();
            }
        });
        panelLanguage.getLook().background = new Color(255, 255, 255);
        panelLanguage.revalidate();
        panelLanguage.setLayout(new GridLayout(1, 4));
        panelLanguage.add(buttonLeft);
        panelLanguage.add(labelFlag);
        panelLanguage.add(buttonRight);
        // This fixed 120 px width of the chooser feeds the header width computed below.
        panelLanguage.setPreferredSize(new Dimension(120,0));
        
        panelHeader.getLook().background = new Color(255, 255, 255);
        panelHeader.revalidate();
        panelHeader.setLayout(new BorderLayout());
        panelHeader.add(panelLogo, BorderLayout.CENTER);
        panelHeader.add(panelLanguage, BorderLayout.EAST);
        panelHeader.setRaisedBorder(0,0,1,0);
        // Header width is at least 432 plus the chooser's 120; for a logo 300 px wide that is 432
        // + 120 = 552, and its height is the logo's height.
        panelHeader.setPreferredSize(new Dimension(Math.max(icon.getIconWidth(), 432) + panelLanguage.getPreferredSize().width, icon.getIconHeight()));

        FlatPanel panelAutentication = new FlatPanel();

        FlatPanel panelUser = new FlatPanel();
        labelUser = new FlatLabel(Shared.getMessage("User"));
        textFieldUser = new FlatTextField();
        labelPassword = new FlatLabel(Shared.getMessage("Password"));
        textFieldPassword = new FlatPasswordField();
        
        labelUser.setBounds(15, 30, 100, 24);
        // Fields end 273 px short of the header width, leaving room for the accept column; with a
        // 552 px header they are 552 - 175 - 98 = 279 px wide.
        textFieldUser.setBounds(125, 30, panelHeader.getPreferredSize().width - 175 - 98, 24);
        labelPassword.setBounds(15, 75, 100, 24);
        textFieldPassword.setBounds(125, 75, panelHeader.getPreferredSize().width - 175 - 98, 24);
        
        // Null layout so the setBounds positions above are used as given.
        panelUser.setLayout(null);
        panelUser.add(labelUser);
        panelUser.add(textFieldUser);
        panelUser.add(labelPassword);
        panelUser.add(textFieldPassword);
        panelUser.setRaisedBorder(0,0,0,1);

        FlatPanel panelAccept = new FlatPanel();

        FlatButton buttonAccept = new FlatButton();  
        buttonAccept.setBounds(40 + 75 + 30 + 16 + textFieldPassword.getWidth(), 20, 68, 68);
        buttonAccept.getLook().border = false;
        buttonAccept.getLook().borderRollover = false;
        buttonAccept.getLook().borderSelected = false;
        buttonAccept.getLook().focus = true; 
        buttonAccept.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonAccept.revalidate();
        buttonAccept.setIcon(Resources.getResourceURL("data/art.client/icons/64x64/profile27.png"));
        buttonAccept.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                login();
            }
        });
        
        panelAccept.setLayout(new BorderLayout());
        panelAccept.add(buttonAccept, BorderLayout.CENTER);
        panelAccept.setPreferredSize(new Dimension(120,0));

        panelAutentication.add(panelAccept);
        // The authentication strip is 80 px wider than the header and 132 px tall.
        panelAutentication.setPreferredSize(new Dimension(panelHeader.getPreferredSize().width + 80,132));
        panelAutentication.setRaisedBorder(0,0,1,0);
        panelAutentication.setLayout(new BorderLayout());
        panelAutentication.add(panelUser, BorderLayout.CENTER);
        panelAutentication.add(panelAccept, BorderLayout.EAST);
        
        FlatPanel content = new FlatPanel();

        content.setLayout(new BorderLayout());
        content.setSize(panelHeader.getWidth(), panelHeader.getHeight() + 144);

        content.add(panelHeader, BorderLayout.NORTH);
        content.add(panelAutentication, BorderLayout.CENTER);
        
        // Window width is the header plus 8; height adds the header, the 132 px strip and 36 px,
        // so a 100 px logo gives 100 + 132 + 36 = 268.
        setPreferredSize(new Dimension(panelHeader.getPreferredSize().width + 8,  panelHeader.getPreferredSize().height + panelAutentication.getPreferredSize().height + 36));
        setContent(content);

        // Applies the selected language now that labelFlag and the labels exist.
        laguageSelected();

        // Puts the caret in the user field so typing starts there.
        textFieldUser.requestFocus();
    }
    
    /**
     * Moves one language back, wrapping from the first to the last; with 3 languages selected goes
     * from 0 to 2.
     */
    private void languageLeft()
    {
        selected--;
        if(selected < 0)
        {
            selected = listLanguage.size()-1;
        }
        laguageSelected();
    }
    
    /**
     * Moves one language forward, wrapping from the last to the first; with 3 languages selected
     * goes from 2 to 0.
     */
    private void languageRight()
    {
        selected++;
        if(selected >= listLanguage.size())
        {
            selected = 0;
        }
        laguageSelected();
    }
    
    /**
     * Stores the chosen language in the configuration first, so the Shared.getMessage calls that
     * follow return texts in the new language, then shows its flag. Any exception, such as from an
     * empty list or labels not yet built, is swallowed and only repaint runs.
     */
    private void laguageSelected()
    {
        try
        {
            Shared.configuration.setLanguage(listLanguage.get(selected).name);
            labelFlag.setIcon(listLanguage.get(selected).icon);
            labelUser.setText(Shared.getMessage("User"));
            labelPassword.setText(Shared.getMessage("Password"));
            setTitle(Shared.getMessage("Authentication"));
        }
        catch (Exception e)
        {
        }
        repaint();
    }
    
    /**
     * Each attempt starts from default borders; success removes the global key dispatcher and
     * disposes the window, failure maps the server message to a user text, outlines the offending
     * field and shows a warning.
     */
    private void login()
    {
        String message = "";
        try
        {
            // Borders are reset from a freshly built default field so red or magenta marks from an
            // earlier attempt vanish.
            textFieldUser.setBorder(new FlatTextField().getBorder());
            textFieldPassword.setBorder(new FlatTextField().getBorder());

            // The password char array is turned into a String for the session call.
            ModelSession.login(textFieldUser.getText(), new String(textFieldPassword.getPassword()));

            // Removed before dispose so Enter and the arrow keys stop being intercepted across the
            // application once logged in.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
            dispose();
        }
        catch (SerializationException e)
        {
                // A null message is treated as empty so the contains checks below cannot throw.
                message = e.getMessage()==null ? "" : e.getMessage();
                
                // Checks run in this order, so a message containing both user invalid and password
                // invalid marks the user field.
                if(message.contains("user disabled") || message.contains("user invalid"))
                {
                    message = "The username provided is incorrect.";
                    textFieldUser.setBorder(new CompoundBorder(new LineBorder(Color.RED, 1),new EmptyBorder(1,1,1,1)));
                    textFieldUser.setFocusable(true);
                }
                else if(message.contains("password invalid"))
                {
                    message = "The password provided is incorect.";
                    textFieldPassword.setBorder(new CompoundBorder(new LineBorder(Color.RED, 1),new EmptyBorder(1,1,1,1)));
                    textFieldPassword.setFocusable(true);
                }
                else if(message.contains("user without permissions"))
                {
                    message = "The user don't have permissions";
                    textFieldUser.setBorder(new CompoundBorder(new LineBorder(Color.RED, 1),new EmptyBorder(1,1,1,1)));
                    textFieldUser.setFocusable(true);
                }
                else
                {
                    // Any other server text marks both fields magenta instead of red.
                    message = "Servidor desconocido";
                    textFieldUser.setBorder(new CompoundBorder(new LineBorder(Color.MAGENTA, 1),new EmptyBorder(1,1,1,1)));
                    textFieldPassword.setBorder(new CompoundBorder(new LineBorder(Color.MAGENTA, 1),new EmptyBorder(1,1,1,1)));
                }
            // The chosen text is itself a message key, translated here into the current language.
            FlatDialog.showDialog(this, Shared.getMessage("Warning"), Shared.getMessage(message), true, (byte) 3);
        }
        catch (Exception e)
        {
            // Failures other than serialization errors are printed, reported in a warning dialog,
            // and both fields are outlined magenta.
            e.printStackTrace();
            FlatDialog.showDialog(this, Shared.getMessage("Warning"), Shared.getMessage(message), true, (byte) 3);
            textFieldUser.setBorder(new CompoundBorder(new LineBorder(Color.MAGENTA, 1),new EmptyBorder(1,1,1,1)));
            textFieldPassword.setBorder(new CompoundBorder(new LineBorder(Color.MAGENTA, 1),new EmptyBorder(1,1,1,1)));
            textFieldUser.setFocusable(true);
        }
    }
    
    /**
     * Pairs a configuration message identifier, compared against the configured language, with its
     * flag icon.
     */
    private class Language
    {
        public String name = null;
        public ImageIcon icon = null;

        public Language(String name, ImageIcon icon)
        {
            this.name = name;
            this.icon = icon;
        }
    }
}
