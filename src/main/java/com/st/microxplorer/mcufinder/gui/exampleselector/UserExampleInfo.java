/*
 * Holds the user's settings for copying an example: the firmware copy option and two directories,
 * each given a default under the user's home directory and changed later through plain setters.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.mcufinder.util.ExampleToolKit;

import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserExampleInfo {
    static final Logger log = LogManager.getLogger(UserExampleInfo.class.getName());

    /**
     * Set to LITE by the constructor.
     */
    private ExampleToolKit.copyFwOptEnum copyFwOpt;

    private String usrCubExPath;

    // Repository path:
    private String fwPath;


    /**
     * The paths are joined with Paths.get, so the platform separator is used. For example, a home
     * of /home/u gives /home/u/STM32Cube/Example on Unix.
     */
    public UserExampleInfo() {
           String userHome = System.getProperty("user.home");
       copyFwOpt = ExampleToolKit.copyFwOptEnum.LITE;
       usrCubExPath = Paths.get(userHome,"STM32Cube","Example").toString();
       fwPath = Paths.get(userHome, "STM32Cube","Repository").toString();
   }

   public void setCopyFwOpt(ExampleToolKit.copyFwOptEnum opt) {
       copyFwOpt = opt;
    }
   public ExampleToolKit.copyFwOptEnum getCopyFwOpt() {
       return copyFwOpt;
   }

   public void setUsrCubexPath(String path) {usrCubExPath = path;}
   public String getUsrCubexPath() {return usrCubExPath;}

   public void setFwPath(String path) {fwPath = path;}
   public String getFwPath() {return fwPath;}


}
