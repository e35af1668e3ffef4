package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * About shows general information about the software.
 * It contains an instance of AboutAnimation, a hidden JEditorPane filled with
 * information given by the Updater plugin, and a Close button.
 * */

public class About extends JDialog implements PluginViewConstants, ActionListener
{
	/** log4j messages logger */
	final static Logger log = LogManager.getLogger(About.class.getName());

	private static final long serialVersionUID = 1L;

	/** JDialog height/width */
	private static final int THIS_JDIALOG_HEIGHT = 600;
	private static final int THIS_JDIALOG_WIDTH = 400;

	/** OK button */
  private JButton b_ok = null;

  /** Text from Updater Plugin */
	private JEditorPane m_clUpdateHtmlEditor;

	/** General Animation */
	private AboutAnimation animation = null;

	/** Central Panel */
	private JPanel centerPanel;

	/** Parent frame */
	private IMainframe m_clParentFrame = null;

	/** animation visibility */
	private int iAboutVisible = 1;

	/** version number */
  private static String versionNumber = null;

  /** STCube icon **/
	private final BufferedImage STCube = IconsList.STCube.getImage();

	/** clickable zone */
	private boolean isInClickableZone(MouseEvent evt){
		// Coordinates are relative to mainPanel, where the listener is registered. The zone is 20
		// pixels high (y 170 to 190) and starts at x 90 with a width scaled by resizeInt, so it
		// lies around where paint draws the address line (x 80, baseline y 180).
		int x = evt.getX();
  	int y = evt.getY();

  	if((x >= 90) && ((x <= 90+STGuiConst.resizeInt(240.0))) && ((y >= 170) && (y <= 190)))
  		return true;
    return false;
  }

	/** STCube URL */
	private final String cubeUrl = "https://www.vendor.example/product";

  public About(IMainframe frame)
  {
    // Modal and owned by the main frame's root window, so input to the main window is blocked
    // while the dialog is open.
    super(frame.getRootFrame(), "About", true);

    m_clParentFrame = frame;
    // Reloads the static versionNumber each time the dialog opens, so getVersion then returns the
    // value read here.
    setVersion();

		MouseListener l = new MouseAdapter()
		{
		  @Override
		  public void mousePressed(MouseEvent e){
		    // Presses outside the zone do nothing; if the URI is malformed or the browser cannot
		    // be opened, the exception is swallowed.
		    if(isInClickableZone(e))
		    {
		      try {
		        Desktop.getDesktop().browse(new URI(cubeUrl));
		      } catch (URISyntaxException | IOException e1) {}
		    }
		  }

      @Override
      public void mouseReleased(MouseEvent e){
        // Releasing the mouse inside the top-left 10 by 10 pixel corner toggles the information
        // pane; while it is visible, the animation loop stops moving and repainting.
        if((e.getX() <= 10) && (e.getY() < 10))
          m_clUpdateHtmlEditor.setVisible(!m_clUpdateHtmlEditor.isVisible());
      }
		};

		// STCube cursor
		MouseMotionListener ml = new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {}

			@Override
			public void mouseMoved(MouseEvent e) {
				// Events come from mainPanel, but the cursor is set on the animation panel, which
				// covers most of the dialog.
				if(isInClickableZone(e) == true)
					animation.setCursor(new Cursor(Cursor.HAND_CURSOR));
				else
					animation.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		};

    // JDialog Animation
    setIconImage(MXGuiUtils.getApplicationIcon());
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // The width constant is used for both dimensions: the preferred size is 600 by 400.
    setPreferredSize(new Dimension(THIS_JDIALOG_WIDTH + 200, THIS_JDIALOG_WIDTH));

    JPanel mainPanel = new JPanel(new BorderLayout());
    // Before pack() the content pane has not been laid out, so its height is normally 0 and the
    // animation gets 600 by 400.
    animation = new AboutAnimation((THIS_JDIALOG_WIDTH + 200), THIS_JDIALOG_WIDTH - getContentPane().getHeight());

    mainPanel.addMouseListener(l);
    mainPanel.addMouseMotionListener(ml);

    centerPanel = new JPanel(new FlowLayout());
    centerPanel.add(animation);
    mainPanel.add(centerPanel, BorderLayout.CENTER);

    // Close button
    b_ok = new JButton("Close");
    b_ok.addActionListener(this);

    JPanel southPanel = new JPanel(new FlowLayout());
    southPanel.add(b_ok, Float.valueOf(0.5f));
    mainPanel.add(southPanel, BorderLayout.SOUTH);

    // Add credits panel
    createCreditView(mainPanel);
    // setComponentZOrder moves the animation out of centerPanel into mainPanel at index 1, behind
    // the editor pane that createCreditView put at index 0; Swing paints lower indexes on top, so
    // the pane covers the animation when shown.
    mainPanel.setComponentZOrder(animation,1);

    pack();
    setLocationRelativeTo(frame.getRootFrame());
    setResizable(false);
    setContentPane(mainPanel);
    setVisible(true);

		/** Start Animation */
		animation.action();
  }

	/**
	 * Get the main version number.
	 * @return The application version.
	 */
  public static String getVersion()
  {
    // Lazy initialisation for callers that ask before any dialog has been opened.
    if(versionNumber == null)
    {
      setVersion();
    }
    return versionNumber;
  }

  /**
   * Get the full version number.
   * @return the full version as well as RC suffix if any.
   */
  public static String getFullVersion()
  {
    return getFullVersionNumber();
  }

  /**
   * Get the release version number, without the milestone number.
   * @return String
   */
  public static String getReleaseVersion()
  {
    // setVersion has already removed any "-RC" suffix, so this cuts at the first remaining dash;
    // the fallback "0.0.0-A0" becomes "0.0.0".
    String sVersion = getVersion();

    int iIndex =  sVersion.indexOf("-");
    if(iIndex != -1)
    {
      sVersion = sVersion.substring(0, iIndex);
    }

    return sVersion;
  }

  /**
   * Fills the hidden pane with version and database text. The order matters: centerPanel must
   * exist, so this runs after the constructor has created it.
   */
  private void createCreditView(JPanel panel)
  {
    m_clUpdateHtmlEditor = new JEditorPane();
    m_clUpdateHtmlEditor.setEditable(false);
    m_clUpdateHtmlEditor.setVisible(false);

    centerPanel.add(m_clUpdateHtmlEditor);
    panel.add(centerPanel, BorderLayout.CENTER);
    // Moves the pane from centerPanel to the front of mainPanel so that, when toggled visible, it
    // is drawn over the animation.
    panel.setComponentZOrder(m_clUpdateHtmlEditor, 0);

    //---- Database information
    String sDatabaseInfo = "Db Path : " + MicroXplorer.getDataBaseInstallationPath();
    log.info(sDatabaseInfo);

    if(m_clParentFrame != null)
    {
        // Without a parent frame or an Updater plugin, the pane stays empty and only the database
        // path is logged.
        PluginView clPlugin = PluginManage.getPlugin("Updater");
        if(clPlugin != null)
        {
        	// The plugin returns the selected database version as a String; an empty result adds
        	// no version line.
        	String sResult = (String) clPlugin.getSpecificTask(Updater_getSelectedDataBaseCte, "");

        	if(!sResult.isEmpty())
        	{
        		sResult = "Version : " + sResult;
                log.info(sResult);
        		sDatabaseInfo = sResult + "\n" + sDatabaseInfo;
        	}

        	// Debug mode shows the version line followed by the database path; otherwise only the
        	// version line, which is empty if the plugin returned nothing.
        	if(MicroXplorer.isDebugMode())
        		m_clUpdateHtmlEditor.setText(sDatabaseInfo);
        	else
        		m_clUpdateHtmlEditor.setText(sResult);
        	// No layout places the pane once it is moved over the animation: it takes the dialog's width and its text's height
        	m_clUpdateHtmlEditor.setSize(THIS_JDIALOG_WIDTH + 200, m_clUpdateHtmlEditor.getPreferredSize().height);
        }
    }



  }


  /**
   * Tries three sources in order: the jar's classpath resource, the Maven build output relative to
   * the working directory, and the same path from a sibling module when running from a "tests"
   * directory. The first one that loads wins. Everything from the last "-RC" is stripped, for
   * example "1.2.0-RC3" becomes "1.2.0". If all three fail, the fixed "0.0.0-A0" is used.
   */
  private static void setVersion()
  {
    try (InputStream inputStream = About.class.getClassLoader().getResourceAsStream("META-INF/maven/com.st.microxplorer/mcu/pom.properties"))
    {
      Properties props = new Properties();
      props.load(inputStream);
      versionNumber = props.getProperty("version");

      int rc_pos = versionNumber.lastIndexOf("-RC");
      if(rc_pos != -1) {versionNumber = versionNumber.substring(0, rc_pos);} // removes the signature - RC1, -RC2 ..
    }
    catch(Exception e)
    {
      try (InputStream inputStream = new FileInputStream("target/maven-archiver/pom.properties"))
      {
        Properties props = new Properties();
        props.load(inputStream);
        versionNumber = props.getProperty("version");

        int rc_pos = versionNumber.lastIndexOf("-RC");
        if(rc_pos != -1) {versionNumber = versionNumber.substring(0, rc_pos);} // removes the signature - RC1, -RC2 ..
      }
      catch(Exception e2)
      {
    	  String changeDir = "";
    	  // A working directory ending in "tests" makes the relative path point into the sibling
    	  // module's build output.
    	  String userDir = System.getProperty("user.dir");
    	  if(userDir.endsWith("tests"))
    		  changeDir = "../microxplorer/mcu/";

        try (InputStream inputStream = new FileInputStream(changeDir + "target/maven-archiver/pom.properties"))
        {
          Properties props = new Properties();
          props.load(inputStream);
          versionNumber = props.getProperty("version");

          int rc_pos = versionNumber.lastIndexOf("-RC");
          if(rc_pos != -1) {versionNumber = versionNumber.substring(0, rc_pos);} // removes the signature -RC***..
        }
        catch(Exception e3)
        {
          versionNumber = "0.0.0-A0";
        }
      }
    }

  }

  /**
   * Returns the version number including its suffix.
   * @return the full version/
   */
  private static String getFullVersionNumber()
  {
    // Same lookup order as setVersion, but the suffix is kept, and the final fallback is an empty
    // string instead of a default version.
    String fullVersionNumber = "";
    //---- Jar file
    try
    {
      InputStream inputStream = About.class.getClassLoader().getResourceAsStream("META-INF/maven/com.st.microxplorer/mcu/pom.properties");
      Properties props = new Properties();
      props.load(inputStream);
      fullVersionNumber = props.getProperty("version");
    }
    catch(Exception e)
    {
      //---- Maven
      try (InputStream inputStream = new FileInputStream("target/maven-archiver/pom.properties"))
      {
        Properties props = new Properties();
        props.load(inputStream);
        fullVersionNumber = props.getProperty("version");
      }
      catch(Exception e2)
      {
    	  String changeDir = "";
    	  String userDir = System.getProperty("user.dir");
    	  if(userDir.endsWith("tests"))
    		  changeDir = "../microxplorer/mcu/";

        try (InputStream inputStream = new FileInputStream(changeDir + "target/maven-archiver/pom.properties"))
        {
          Properties props = new Properties();
          props.load(inputStream);
          fullVersionNumber = props.getProperty("version");
        }
        catch(Exception e3)
        {
         fullVersionNumber = "";
        }
      }

    }

    return fullVersionNumber;
  }


  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    // Setting the flag to 0 ends the animation thread's loop at its next check, at most about 100
    // ms later; dispose then closes the dialog.
    if (source == b_ok)
	{
		iAboutVisible = 0;
		dispose();
	}
  }

	public class AboutAnimation extends JPanel implements Runnable{

		private static final long serialVersionUID = 1L;
		int width;
		int height;
		Font policeSVG;
		Font policeName;
		int Xsvg;
		int Ysvg;
		int Xname;
		int Yname;
		int Xmait;
		int Ymait;
		int Xres;
		int Yres;
		int X1;
		int Y1;
		int X2;
		int Y2;
		int X3;
		int Y3;
		float transparency;
		Thread thread;


		AboutAnimation(int w, int h) {
			this.width = w;
			this.height = h;
			this.setVisible(true);
			// The thread started here first sleeps 500 ms, which normally lets the remaining field
			// assignments finish before the loop reads them.
			this.action();

			this.transparency=0;
                         // Start XY
			this.Xsvg = 250;
			this.Ysvg= 50;
			this.policeSVG = new Font("Dialog", Font.BOLD, STGuiConst.resizeInt(40.0));

			this.Xname   = 20;
			this.Yname = 160;
			this.policeName = new Font("Dialog", Font.BOLD, STGuiConst.resizeInt(15.0));

                        // XY for text Version + copyright

			this.Xmait=280;
			this.Ymait = this.Yname;
			this.Xres = this.Xmait;
			this.Yres = this.Ymait + 100;

                        // Start XY for STcube picture
			this.X1 = - 50;
			this.Y1 = - 50;
			this.X2=  450;
			this.Y2= 100;
			this.X3= 370;
			this.Y3= -50;
		}

		public void setX1Y1(int x, int y){
			this.X1=x;
			this.Y1=y;
		}

		public void setX2Y2(int x, int y){
			this.X2=x;
			this.Y2=y;
		}

		public void setX3Y3(int x, int y){
			this.X3=x;
			this.Y3=y;
		}

		public void setTransparence(float transparence){
			this.transparency=transparence;
		}


		public int getX1(){
			return this.X1;
		}
		public int getY1(){
			return this.Y1;
		}

		public int getX2(){
			return this.X2;
		}
		public int getY2(){
			return this.Y2;
		}

		public int getX3(){
			return this.X3;
		}
		public int getY3(){
			return this.Y3;
		}

		public float getTransparence(){
			return this.transparency;
		}

	    @Override
		public void run() {
			try {
				thread.sleep(500);
                int step3=0, step2=0, step1=0, i=0;
				while (iAboutVisible == 1) {
					// While the information pane is shown, nothing moves and nothing repaints; the
					// loop only sleeps.
					if (!m_clUpdateHtmlEditor.isVisible()) { // Avoid loop and refresh
						if (i == 5) {
							i = 0;
							if (getTransparence() < 0.976f) {
								float newTransparence=getTransparence();
								setTransparence((newTransparence + 0.024f));
							}
						}

						// init values of STCube pictures XY position
						if (getX1() > width+50 || getY1() > height+50) {
							step1 = 0;
							setX1Y1(-50, -50);
						}
						if (getX2() < -150 || getY2() < -150) {
							step2 = 0;
							setX2Y2(450, 100);
						}
						if (getX3() < 0 || getY3() > height+50) {
							step3 = 0;
							setX3Y3(320, -50);
						}

                        // set new XY  position for STCube pictures
						setX1Y1(getX1()+step1, getY1()+step1);
						setX2Y2(getX2()-step2, getY2()-step2/3);
						setX3Y3(getX3()-step3, getY3()+step3);
						step1++;
						step2++;
						step3++;
						i++;
						repaint();
					}
					thread.sleep(100);
				}
			}
			catch (Exception e) { log.fatal(e); }
	    }

		/**
		 * Each call starts a new thread running this panel's loop.
		 */
		public void action() {
			try {thread = new Thread(this);
				thread.start();
			}
			catch (Exception e) {log.fatal(e);}
		}

		@Override
		public void paint(Graphics g) {
			Graphics2D g2d = (Graphics2D)g;
			// The whole frame is drawn into an off-screen image and copied to the screen in one
			// call at the end.
			BufferedImage buff = (BufferedImage)createImage(width, height);
			//construct painter
			Graphics2D biff = buff.createGraphics();
			biff.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			//fill background with white
			biff.setColor(STGraphicChart.White.getColor());
			biff.fillRect(0,0,width,height);
            // add STCUBE picture
			biff.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.3f));
			biff.drawImage(STCube, getX1(), getY1(), STCube.getWidth()/2, STCube.getHeight()/2, null);
			biff.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));
			biff.drawImage(STCube, getX2(), getY2(), STCube.getWidth()/2, STCube.getHeight()/2, null);
			biff.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.7f));
			biff.drawImage(STCube, getX3(), getY3(), STCube.getWidth()/2, STCube.getHeight()/2, null);

		    GradientPaint gg = null;

			gg = new GradientPaint( (Xsvg-100), Ysvg, STGraphicChart.Fuchsia.getColor(), (Xsvg+100), (Ysvg+170), STGraphicChart.LightGreen.getColor());
            // applies the gradient paint
			biff.setPaint(gg);
			biff.setStroke(new BasicStroke(0));

            // Write text "STM32CubeMX" :
			biff.setFont(policeSVG);
			biff.setColor(STGraphicChart.BlackTypo.getColor());
			biff.drawString("STM32CubeMX", Xsvg -200, Ysvg + 20);

            // STM32 Cube Logo image;
			biff.drawImage(IconsList.STM32CubeLogo.getImage(), Xsvg + 230, Ysvg + 180, null);

            // STLife.augmented
			biff.drawImage(IconsList.STLifeAugmented.getImage(), Xsvg - 250, Ysvg + 200, null);

			// The version and address lines are drawn fully opaque.
			biff.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1));


			//add name and version
			biff.setColor(STGraphicChart.BlackTypo.getColor());
			biff.setFont(policeName);
			biff.drawString("Version " + getVersion(), Xmait - 200, Ymait - 10);

            biff.setColor(STGraphicChart.LightBlue.getColor());
            biff.drawString(cubeUrl, Xmait - 200, Ymait + 20);

			biff.setColor(STGraphicChart.BlackTypo.getColor());

			biff.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,getTransparence()));

            Calendar calendar = Calendar.getInstance();
            String currentYear = String.valueOf(calendar.get(Calendar.YEAR));

			biff.drawString("Copyright (c) 2010-" + currentYear + " Example Vendor", Xmait - 200, Ymait + 50);

			biff.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,1));

			biff.setColor(STGraphicChart.BlackTypo.getColor());
			biff.setFont(policeName);
			//draw biff buffer
			g2d.drawImage(buff, 0, 0, this);
		}
	}
}
