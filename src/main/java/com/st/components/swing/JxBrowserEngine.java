/*
 * Creates browser engines and caches at most one each for modes 0, 1 and 2 in static holder
 * fields; any other mode gets null. The constructor picks off-screen rendering on macOS and
 * hardware-accelerated rendering elsewhere. On failure it leaves browserEngine null and puts a
 * message in browerErrorInitiation. Each engine keeps its Chromium files and a per-launch profile
 * folder under the given directory. An interceptor answers jar-scheme requests with bytes read
 * from the jar URL and a content type chosen by file extension.
 */
package com.st.components.swing;

import com.teamdev.jxbrowser.VersionInfo;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.UserDataDirectoryAlreadyInUseException;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;


public class JxBrowserEngine {

   
    /**
     * Maps a file extension, dot included, to the Content-Type sent for jar resources. Any other
     * extension gets an empty type.
     */
    private static final Map<String, String> MIME_TYPE_MAP = new HashMap<>();


    static {
        MIME_TYPE_MAP.put(".html", "text/html");
        MIME_TYPE_MAP.put(".js", "text/javascript");
        MIME_TYPE_MAP.put(".css", "text/css");

    }

   
	private static final String JXBROWSER_LICENCE_KEY = "YOUR_JXBROWSER_LICENSE_KEY";
	private static final Logger LOGGER             = LogManager.getLogger(JxBrowserEngine.class);
	public Engine browserEngine;
	public String browerErrorInitiation = "";
 	public String fileIndex;
	 
	private JxBrowserEngine(String appdir) {
        try {
            // os.name is lower-cased and matched for any text containing "mac" followed later by
            // "os", such as "mac os x".
            if (System.getProperty("os.name").toLowerCase().matches(".*mac.*os.*")) {
            	LOGGER.debug("MacOS");
                this.browserEngine = initBrowser(RenderingMode.OFF_SCREEN,appdir);
            } else {
            	LOGGER.debug("Other OS");
                this.browserEngine = initBrowser(RenderingMode.HARDWARE_ACCELERATED,appdir);
            }
            browerErrorInitiation = "";
        } catch (UserDataDirectoryAlreadyInUseException datadirException) {
        	browserEngine = null;
        	browerErrorInitiation = "Another MX instance is already in use: you can use EDA models feature in the other MX instance only";
        } catch (Exception e) {
        	LOGGER.error("Can't initiate JxBrowser engine "+e);
        	browserEngine = null;
        	browerErrorInitiation = "EDA models feature cannot start in this particular environment...";
        }
	}
	
	private static class SingletonHolder {
		private static JxBrowserEngine INSTANCE0 = null;
		private static JxBrowserEngine INSTANCE1 = null;
		private static JxBrowserEngine INSTANCE2 = null;
	}
	
	 /**
	  * Creation is lazy and cached per mode. A later call with the same mode returns the first
	  * instance whatever appdir is passed, including an instance whose engine failed to start.
	  */
	 public static JxBrowserEngine getInstance(int mode, String appdir) {

			switch(mode) {

			case 0:
				if (SingletonHolder.INSTANCE0 == null) {
					SingletonHolder.INSTANCE0 = new JxBrowserEngine(appdir);
				}
				return SingletonHolder.INSTANCE0;

			case 1:
				if (SingletonHolder.INSTANCE1 == null) {
					SingletonHolder.INSTANCE1 = new JxBrowserEngine(appdir);
				}
				return SingletonHolder.INSTANCE1;


			case 2:
				if (SingletonHolder.INSTANCE2 == null) {
					SingletonHolder.INSTANCE2 = new JxBrowserEngine(appdir);
				}
				return SingletonHolder.INSTANCE2;
			}
			return null;
		}
	
    private Engine initBrowser(RenderingMode rendering_mode, String dir) {
    	// Makes Swing popups created afterwards use heavyweight windows, which lets them show
    	// above a heavyweight component such as the browser view. This setting applies to the
    	// whole process.
    	JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		LOGGER.info("Initiate JxBrowser Engine with user profile folder");
		// The profile path ends in the current milliseconds, so each engine gets a fresh folder
		// such as <appdir>/.jxbrowser-<version>/Profile/<millis>. The Chromium folder is shared by
		// all engines of the same version.
		String appPathJxProfile = dir + "/.jxbrowser-" + VersionInfo.version()
														+ "/Profile/"
														+ getCurrentDate();
		String appPathJxChromium = dir + "/.jxbrowser-" + VersionInfo.version()
														+ "/Chromium";
    	
		// Registers the jar interceptor so that requests for jar URLs are answered by
		// InterceptJarRequestCallback.
		Engine engine=  Engine.newInstance(
    			EngineOptions.newBuilder(rendering_mode)
    			.chromiumDir(Paths.get(appPathJxChromium))
    			.userDataDir(Paths.get(appPathJxProfile))
    			.addScheme(Scheme.JAR, new InterceptJarRequestCallback())
    			.licenseKey(JXBROWSER_LICENCE_KEY)
    			.disableWebSecurity()
                .build());

    return engine ;
    }
	    
	
	public String getBrowerErrorInitiation() {
		return browerErrorInitiation;
	}
	
	/**
	 * Current time in milliseconds since the epoch.
	 * @return the current time as a string
	 */
	public String getCurrentDate() {
		// Called once per engine creation, so each engine gets a distinct profile folder unless
		// two start in the same millisecond.
		return  String.valueOf(System.currentTimeMillis());	
	}

    public void setBrowerErrorInitiation(String browerErrorInitiation) {
		this.browerErrorInitiation = browerErrorInitiation;
	}
       
	private static String toJarUrl(String url) {
           return url.replace("jar://file", "jar:file:");
       }

       private static String getMimeType(String path) {
           // Takes everything from the last dot onward, so "a/b.min.js" gives ".js" and thus
           // "text/javascript".
           String extension = path.substring(path.lastIndexOf("."));
           if (MIME_TYPE_MAP.containsKey(extension))
               return MIME_TYPE_MAP.get(extension);
           return "";
       }

       private static final class InterceptJarRequestCallback implements InterceptUrlRequestCallback {

           @Override
           public Response on(Params params) {
               String url = params.urlRequest().url();
               // Requests with any other scheme proceed with normal handling.
               if (!url.startsWith(Scheme.JAR.name() + ":")) {
                   return Response.proceed();
               }
               try {
                   DataInputStream inputStream = new DataInputStream(new URL(toJarUrl(url)).openStream());
                   byte[] data = new byte[inputStream.available()];
                   inputStream.readFully(data);
                   inputStream.close();

                   String mimeType = getMimeType(params.urlRequest().url());
                   // Answers with status 200 and the mapped Content-Type, writes the buffer, and
                   // completes the job before handing it back.
                   UrlRequestJob.Options options = UrlRequestJob.Options.newBuilder(HttpStatus.OK)
                           .addHttpHeader(HttpHeader.of("Content-Type", mimeType)).build();

                   UrlRequestJob job = params.newUrlRequestJob(options);

                   job.write(data);
                   job.complete();
                   return Response.intercept(job);
               } catch (IOException e) {
                   // After a read failure the stack trace is printed and the request falls through
                   // to normal handling.
                   e.printStackTrace();
               }

               return Response.proceed();
           }
       }
   
}
