/*
 * Shows a web page inside a Swing panel by embedding a JavaFX WebView in a JFXPanel placed in a
 * scroll pane, with a status label and a progress bar underneath. The constructor lays out the
 * Swing side and queues createScene's work on the JavaFX thread. That work builds the view and
 * engine, wires engine events back to Swing widgets through SwingUtilities.invokeLater, and then
 * loads the page. reload() does nothing until that queued work has set engine, and each load
 * resolves url again through toURL.
 */
package art.client.GUI.components;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatProgressBar;
import art.library.gui.flat.FlatScrollPane;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

public class PanelHelp extends FlatPanel {
	private JButton btnGo=new JButton(Shared.getMessage("Go"));
	private JTextField txtURL=new JTextField();
	private FlatProgressBar progressBar=new FlatProgressBar();
	private JLabel lblStatus=new JLabel();
	/**
	 * Stays null if JFXPanel construction throws; the exception is only printed and layout
	 * continues.
	 */
	private JFXPanel jfxPanel=null;
	private WebView view;
	private WebEngine engine=null;
	private FlatPanel panel;
	private FlatScrollPane scrollPane;
	/**
	 * Kept in its raw form and resolved again on each reload().
	 */
	private String url;
	
	public PanelHelp(String url){
		super();
		this.url=url;
		panel=this;
		
		try{
			jfxPanel=new JFXPanel();
		}catch(Exception e){
			e.printStackTrace();
		}		
		initComponents();
	}
	/**
	 * Safe to call from Swing; the load is queued on the JavaFX thread, which owns the engine.
	 */
	public void reload(){
        if(engine!=null){
            Platform.runLater(new Runnable() {
                @Override
                public void run() {                	
					String location=toURL(url);
					if(location==null) location=toURL("http://"+url);
					engine.load(location);
                }
            });
        }        
	}
	public void print(){}

	private void initComponents(){
		// Only queues the JavaFX work; the Swing layout below is finished before that work runs.
		createScene();
		setLayout(new BorderLayout());
		progressBar.setPreferredSize(new Dimension(150, 18));
		progressBar.setStringPainted(true);

		scrollPane = new FlatScrollPane();

		FlatPanel statusBar=new FlatPanel();
		statusBar.setLayout(new BorderLayout(5, 0));
		statusBar.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		statusBar.add(lblStatus,BorderLayout.CENTER);
		statusBar.add(progressBar,BorderLayout.EAST);
		// The JFXPanel sits in the viewport, so the Swing scroll pane does the scrolling; the
		// document listener sets the panel's height for this.
		scrollPane.getViewport().add(jfxPanel);

		this.add(scrollPane,BorderLayout.CENTER);
		this.add(statusBar,BorderLayout.SOUTH);
	}

	private void createScene(){
		// Keeps the JavaFX runtime alive after its last window closes, so later runLater calls
		// from this or other panels still run.
		Platform.setImplicitExit(false);
		Platform.runLater(new Runnable(){
			public void run(){
				view=new WebView();
				// hide the web view's own scroll bars; scrolling is done by the Swing scroll pane
				view.getChildrenUnmodifiable().addListener(new ListChangeListener<Node>(){
					@Override
					public void onChanged(ListChangeListener.Change<? extends Node> change){
						// Runs on every change to the view's children, so scroll bars the WebView
						// adds later are hidden as well.
						Set<Node> scrolls=view.lookupAll(".scroll-bar");
					    for(Node scroll : scrolls){
					        scroll.setVisible(false);
 					    }
					}
				});
				engine=view.getEngine();

				engine.titleProperty().addListener(new ChangeListener<String>(){
					@Override
					public void changed(ObservableValue<? extends String> observable,String oldValue,final String newValue){}
				});

				engine.setOnStatusChanged(new EventHandler<WebEvent<String>>(){
					public void handle(final WebEvent<String> event){
						// Engine events arrive on the JavaFX thread, while Swing widgets may only
						// be touched on the event dispatch thread.
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								lblStatus.setText(event.getData());
							}
						});
					}
				});

				engine.locationProperty().addListener(new ChangeListener<String>(){
					@Override
					public void changed(ObservableValue<? extends String> ov, String oldValue, final String newValue){
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){}
						});
					}
				});

				engine.getLoadWorker().workDoneProperty().addListener(new ChangeListener<Number>(){
					@Override
					public void changed(ObservableValue<? extends Number> observableValue, Number oldValue, final Number newValue){
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								// workDone is -1 while the amount of work is unknown; intValue()
								// truncates the fractional part.
								progressBar.setValue(newValue.intValue());
							}
						});
					}
				});
				
				// resize the embedded panel to the height of the loaded document
				engine.documentProperty().addListener(new ChangeListener<Document>(){
					@Override
					public void changed(ObservableValue<? extends Document> prop, Document oldDoc, Document newDoc) {
						// The computed body height comes back as a CSS string such as "812.5px";
						// "px" is removed and the rest parsed, giving 812.5, which is cast to 812
						// below.
						Object executeScript=view.getEngine().executeScript("window.getComputedStyle(document.body, null).getPropertyValue('height')");
						String heightText = executeScript.toString();
						double height = Double.valueOf(heightText.replace("px", ""));
						
						scrollPane.getVerticalScrollBar().setSize(new Dimension(30, (int)height));
						// Width follows the scroll pane's current width and height follows the
						// document, so only vertical scrolling is left to Swing.
						jfxPanel.setPreferredSize(new Dimension(scrollPane.getWidth(),(int) height));
					}
				});

				engine.getLoadWorker().exceptionProperty().addListener(new ChangeListener<Throwable>(){
					@Override
					public void changed(ObservableValue<? extends Throwable> o, Throwable old, final Throwable value){
						// The exception property can change outside a failed load, so the dialog
						// is shown only when the worker has actually reached FAILED.
						if(engine.getLoadWorker().getState() == Worker.State.FAILED){
							SwingUtilities.invokeLater(new Runnable(){
								@Override
								public void run(){
									JOptionPane.showMessageDialog(panel,(value != null) ? engine.getLocation()+"\n"+value.getMessage()
											: engine.getLocation()+Shared.getMessage("\nError inesperado."),
											Shared.getMessage("Cargando error..."),JOptionPane.ERROR_MESSAGE);
								}
							});
						}
					}
				});

				// The scene is attached before the first load; reload() is called here because
				// engine has just been set on this thread.
				jfxPanel.setScene(new Scene(view));
				reload();
				
			}
		});	
	}

	/**
	 * Any string containing "www" or "http" anywhere is parsed as a URL, and anything else is
	 * looked up as a resource; every exception, including a failed lookup, yields null.
	 */
	private static String toURL(String str){
		try{
			return(str!=null && (str.contains("www") || str.contains("http"))) ? (new URL(str)).toExternalForm() : Resources.getResourceURL(str).toString();
		}catch(Exception exception){
			return null;
		}
	}
	public void closeWindow(){
		Runnable close=new Runnable(){
			public void run(){
				Platform.setImplicitExit(false);
				jfxPanel.getScene().getWindow().hide();
			}
		};
		// Hides the scene's window directly when already on the JavaFX thread; otherwise it queues
		// the hide there.
		if(Platform.isFxApplicationThread()){
			System.out.println("run");
			close.run();
		}else{
			System.out.println("runlaterWindow");
			Platform.runLater(close);
		}
	}
}
