/*
 * Keeps a process-wide tree of text commands and dispatches each typed or scripted line to the
 * listener of the node it names. Registration strings are split on whitespace into nested nodes
 * through the static addCommand methods, which create the singleton clm on first use. run installs
 * the Help, Exit and script commands and starts a daemon thread that reads lines. The static
 * runCommand handles "> file" redirection through a temporary log4j file appender and re-joins
 * quoted words, then walks the tree. Input that names no command is evaluated as a dotted
 * reflection expression. When a GUI class is loadable, listeners other than script run on the
 * Swing event thread.
 */
package com.st.components.util;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.Console;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class CommandLineManager implements CommandLineListener{
	static final Logger log = LogManager.getLogger(CommandLineManager.class.getName());

	/**
	 * Created by the first addCommand call; static runCommand prints "No commands defined" while
	 * it is still null.
	 */
	private static CommandLineManager clm = null;
	private List<CommandLine> commandList = new ArrayList<CommandLine>();
	/**
	 * Raw text of the line being run, before quote handling, read by the callMethod fallback.
	 */
	private String curCommand = null;

	/**
	 * Handles one command word per recursion level, matching the first word ignoring case or
	 * appending a new node. Group nodes created on the way get no help, no arguments and no
	 * listener; only the last word's node receives them. For example, "Set Pin Mode" builds Set,
	 * then Pin, then Mode, with the listener on Mode.
	 */
	private void addUnique(List<CommandLine> cur,String command[],String help,int nbargs,CommandLineListener listener, boolean projectOnly) {
		CommandLine curcmd=null;
		int i;
		for(i=0;i<cur.size();i++) {
			curcmd = cur.get(i);
			if(curcmd.command.equalsIgnoreCase(command[0]))
				break;
		}
		// i reaches the list size only when the loop found no matching name.
		if(i==cur.size()) {
			if(command.length>1)
				curcmd=new CommandLine(command[0],null,0, null, projectOnly);
			else
				curcmd=new CommandLine(command[0],help,nbargs,listener, projectOnly);
			cur.add(curcmd);
		}
		if(command.length>1) {
			addUnique(curcmd.subCommands,Arrays.copyOfRange(command, 1,command.length),help,nbargs,listener, projectOnly);
		}else {
			// When the leaf already exists, only its listener is replaced; its help, nbargs and
			// projectOnly keep their first values.
			if(i!=cur.size())
				curcmd.setListener(listener);
		}
	}

	/**
	 * Flagged projectOnly so that clearProjectCommands drops the command.
	 */
	public static void addProjectCommand(String command,String help,int nbargs,CommandLineListener listener) {
		addCommand(command, help, nbargs, listener, true);
	}
	
	public static void addCommand(String command,String help,int nbargs,CommandLineListener listener) {
		addCommand(command, help, nbargs, listener, false);
	}
	
	private static void addCommand(String command,String help,int nbargs,CommandLineListener listener, boolean projectOnly) {
		if(clm==null)
			clm=new CommandLineManager();
		String commands[] = command.split("\\s+");
		clm.addUnique(clm.commandList,commands,help,nbargs,listener, projectOnly);
	}

	/**
	 * Each run call invokes this again, so existing Help, Exit and script nodes are found and only
	 * their listeners are replaced.
	 */
	public static void addDefault() {
		addCommand("Help", "help: Print Help", 0, new CommandLineListener() {
	
			@Override
			public boolean onCommandEntered(String[] args) {
				System.out.println("This is the help");
				clm.printUsage("", clm.commandList);
				return true;
			}
		});
		addCommand("Exit", "exit: Exit process", 0, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {		    
				// "Exit wait" returns true at once and lets a separate thread poll every second
				// until no window is showing before exiting. Exit with no argument gets null args
				// and exits immediately.
				if(args!=null && args[0].equalsIgnoreCase("wait")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean showing;
							do {
								showing=false;
								for(Window w: JDialog.getWindows()) {
									if(w.isShowing()) {
										showing=true;
									}
								}
								try {
									Thread.sleep(1000);
								}catch(Exception e) {}
							}while(showing);
							System.out.println("Bye bye");

							System.exit(0);
						}
					}).start();
				}else {
					System.out.println("Bye bye");
					System.exit(0);
				}
				return true;
			}
		});
		// A fresh manager instance acts as the script listener, and the dispatcher recognises that
		// type and runs it on the calling thread.
		addCommand("script","script < file>: execute all command in file",1,new CommandLineManager());

	}
	
	
	/**
	 * A null list prints the usage text alone, which shows a leaf's help. Otherwise each node
	 * prints one line, the prefix plus its name, followed by any non-empty help indented.
	 */
	private void printUsage(String usage,List<CommandLine> curCmdList) {
		System.out.println("Usage:");
		if(curCmdList==null)
			System.out.println(usage);
		else {
			for(int i=0;i<curCmdList.size();i++) {
				CommandLine cur = curCmdList.get(i);
				System.out.println(usage+" "+cur.command);
				if(cur.help!=null && !cur.help.isEmpty())
					System.out.println("  "+cur.help);
			}
		}
	}

	/**
	 * Kept as a field so the Runnable passed to invokeAndWait can store its result; it is shared
	 * by every dispatch on this instance.
	 */
	private boolean retcode;
	private boolean onCommandEntered(final CommandLineListener listener,final String[] args) {
		retcode=false;
		try {
			if(listener instanceof CommandLineManager) {
				retcode=listener.onCommandEntered(args);
			}else {
				try {
					// If this class loads, listeners run on the event thread: directly when
					// already on it, otherwise through invokeAndWait, which blocks until the
					// listener returns.
					Class.forName("com.st.microxplorer.maingui.STM32CubeMX");
					if(Thread.currentThread().getName().startsWith("AWT-EventQueue")) {
						retcode=listener.onCommandEntered(args);
					}else {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								retcode=listener.onCommandEntered(args);
							}
						});
					}
				}catch(ClassNotFoundException e) {
					retcode=listener.onCommandEntered(args); // running into CLI
				}
			}
		} catch (Exception e) {
			// Exceptions are printed, and the method returns whatever retcode held, which is false
			// unless it was set before the throw.
			e.printStackTrace();
		}

		return retcode;
	}

	/**
	 * A matching node with a listener is a leaf and receives the remaining words, or null if none
	 * remain, provided at least nbargs follow. A node without a listener is a group. Trace with
	 * "Set Pin Mode" registered and input "Set Pin": the code recurses with prefix "Set " and then
	 * lists "Set Pin Mode".
	 */
	private boolean runCommand(String usage,List<CommandLine> curCmdList,String[] commands) {
		boolean ret=false;
		for(int i=0;i<curCmdList.size();i++) {
			CommandLine cur = curCmdList.get(i);
			if(cur.command.equalsIgnoreCase(commands[0])) {
				CommandLineListener listener = cur.getListener();
				if(listener != null) {
					if(commands.length-1 >=cur.nbargs){
						if(commands.length==1) 
							ret=onCommandEntered(listener,null);
						else
							ret=onCommandEntered(listener,Arrays.copyOfRange(commands, 1, commands.length));
					}else {
						// With too few arguments, prints the prefix joined directly to the leaf's
						// help.
						printUsage(usage+cur.help, null);
					}
					return ret;
				}else {					
					if(commands.length>1) {
						return runCommand(usage+cur.command+" ", cur.subCommands, Arrays.copyOfRange(commands, 1, commands.length));
					}
					printUsage(usage+cur.command,cur.subCommands);
					return false;
				}
			}
		}
		// When no name matches at this level, the whole raw line is tried as a reflection
		// expression before this level's commands are listed.
		if(callMethod(curCommand)) {
			return true;
		}
		printUsage(usage,curCmdList);
		return false;
	}

	// Evaluates a dotted expression (class, fields, method calls) by reflection and prints its value
	private boolean callMethod(String str) {
		Object o;
		boolean ret=false;
		if(curCommand==null)
			return false;

		// The first element is tried as a fully qualified class name, then as a simple name under
		// the fixed package prefix.
		ClassLoader loader =  getClass().getClassLoader();
		String []elems = str.split("\\.");
		Class toCall =null;
		try {
			toCall = loader.loadClass(elems[0]);
		}catch(Exception e) {
			try {
				toCall=loader.loadClass("com.st.microxplorer.mcu."+elems[0]);
			}catch(Exception e1) {
			}
		}
		try {
			if(toCall==null)
				return ret;

			AccessibleObject obj=null;
			
			Object param = null;
			for(int i=1;i<elems.length;i++) {
				// A call element first reads a pending field, as static when param is null, to
				// obtain the receiver.
				if(elems[i].matches(".*\\(.*\\)")) {
					if(obj instanceof Field) {
						param = ((Field)obj).get(param);
						toCall = param.getClass();
					}
					String arg = elems[i].replaceFirst(".*\\((.*)\\).*", "$1").trim();
					o=null;
					if(arg.isEmpty()) {
						obj = toCall.getMethod(elems[i].replaceFirst("\\(.*\\)",""));
						o= ((Method)obj).invoke(param);
					}else {
						// Each argument is tried with Integer.decode ("0x10" gives 16) as an int
						// parameter, and otherwise is passed as a String with its surrounding
						// quotes removed. getMethod then needs an exact int/String signature, so
						// Foo.bar(3, "x") looks up bar(int, String).
						String []args = arg.split(",");
						Class[] classes = new Class[args.length];
						Object[] arguments = new Object[args.length];
						for (int j=0;j<args.length;j++) {
							try {
								arguments[j] = Integer.decode(args[j].trim());
								classes[j] = Integer.TYPE;
							}catch(Exception e) {
								arguments[j]=args[j].trim().replaceFirst("^\"","").replaceFirst("\"$", "");
								classes[j] = Class.forName("java.lang.String");
							}							
						}
						obj =toCall.getMethod(elems[i].replaceFirst("\\(.*\\)",""),classes);
						o = ((Method)obj).invoke(param,arguments);
					}
					// A null return keeps the previous receiver and class.
					if(o!=null) {
						param=o;
						toCall = o.getClass();
					}
				}else {
					obj = toCall.getField(elems[i]);
					toCall = obj.getClass();
				}
			}
			// A trailing field is read from param and printed; otherwise the last non-null call
			// result is printed, as in "Foo.bar()=value".
			if(obj instanceof Field) {
				System.out.println(str+"="+((Field)obj).get(param));
			}else {
				System.out.println(str+"="+param);
			}
			return true;
		}catch(Exception e) {
			e.printStackTrace();
		}		
		return ret;
	}

	/**
	 * Matching entries are gathered first and removed after the loop, because removing during the
	 * for-each would throw ConcurrentModificationException. Other top-level nodes prune their own
	 * children.
	 */
	private void clearProjectCommandsInternally() {
		List<CommandLine> commandsToRemove = new ArrayList<CommandLine>();
		for(CommandLine command : commandList) {
			if (command.projectOnly) {
				commandsToRemove.add(command);
				if (log.isDebugEnabled()) {
					log.debug("Clear command: " + command.command);
				}
			} else {
				command.clearProjectCommands();
			}
		}
		commandList.removeAll(commandsToRemove);
	}
	
	public static boolean runCommand(String command) {
		
		String fileAppenderName = "RedirectToFile";
		Level init_level = Level.INFO;
	    LoggerContext context = (LoggerContext) LogManager.getContext(false);
	    Configuration config = context.getConfiguration();
		
		if(clm==null) {
			System.out.println("No commands defined");
			return false;
		}
		// "Help > out.txt" splits into the command "Help" and the file "out.txt".
		String []redirectCmd = command.split("\\s*>\\s*");
		if(redirectCmd.length>1) {
			// The layout writes the message only and withAppend(false) truncates the file. The
			// appender is attached at DEBUG to the "com.st" logger config, and the root config is
			// raised to DEBUG.
			PatternLayout layout = PatternLayout.newBuilder().withConfiguration(config).withPattern("%m%n").build();
			FileAppender fa = FileAppender.newBuilder().setName(fileAppenderName).withAppend(false).setLayout(layout).withFileName(redirectCmd[1]).build();
			fa.start();
			config.addAppender(fa);
			LoggerConfig loggerConfig = config.getLoggerConfig("");
			loggerConfig.setLevel(Level.DEBUG);
			loggerConfig = config.getLoggerConfig("com.st");
			loggerConfig.addAppender(fa, Level.DEBUG, null);

			context.updateLoggers();
		}
		clm.curCommand=redirectCmd[0];
		String commands[] = redirectCmd[0].split("\\s+");
		int j,supressed=0;
		// Quoted words are re-joined, for example script "my file.txt". The words "my and
		// file.txt" merge into my file.txt, their slot is nulled and supressed becomes 1.
		for(int i=0;i<commands.length;i++) {
			 if(commands[i].startsWith("\"") && commands[i].endsWith("\"")) {
				 commands[i]=commands[i].substring(1,commands[i].length()-1);
			 }else if(commands[i].startsWith("\"")) {
				 commands[i]=commands[i].substring(1,commands[i].length());
				 for(j=i+1;j<commands.length;j++) {
					 commands[i]+=(" "+commands[j]);
					 if(commands[j].endsWith("\"")) {
						 supressed++;
						 commands[j]=null;
						 commands[i]=commands[i].substring(0,commands[i].length()-1);
						 break;
					 }
					 supressed++;
					 commands[j]=null;
				 }
				 // Skips the absorbed words; the loop's increment then moves past the closing
				 // word.
				 i=j;
			 }
		}
		String [] actual = new String[commands.length-supressed];
		j=0;
		for(int i=0;i<commands.length;i++) {
			if(commands[i]!=null) {
				actual[j]=commands[i];
				j++;
			}
		}
		boolean ret = clm.runCommand("",clm.commandList,actual);
		if(redirectCmd.length>1) {
			// Detaches the file appender and sets the root level to INFO after the command
			// finishes.
			config.getLoggerConfig("com.st").removeAppender(fileAppenderName);
			config.getRootLogger().setLevel(init_level);
			context.updateLoggers();
		}		
		return ret;
	}

	private boolean prompt=false;
	/**
	 * Returns the started daemon thread, so it does not keep the JVM alive.
	 */
	public static Thread run(boolean prompt) {
		addDefault();
		if(clm==null) {
			System.out.println("No commands defined");
			return null;
		}

		clm.prompt=prompt;
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				String str;
				BufferedReader bin=null;
				// Without a console, stdin is polled with ready() every second instead of
				// blocking. A null readLine at end of input throws here and ends the loop through
				// the outer catch.
				Console console = System.console();
				if(console==null) {
					bin=new BufferedReader(new InputStreamReader(System.in));
				}
				if(clm.prompt)
					System.out.print("MX> ");
				try {
					while(true) {
						if(console!= null || (bin!=null && bin.ready())) {
							if(console!=null) {
								str=console.readLine();
							}else {
								str=bin.readLine();
							}
							// Drops text from "//" onward and lines starting with "#", so "Help //
							// show" runs "Help".
							str=str.replaceFirst("//.*", "").replaceFirst("^#.*", "").trim();
							try {
								if(!str.isEmpty()) {
									long t0 = System.currentTimeMillis();
									// Prints elapsed milliseconds, then OK or KO.
									if(runCommand(str))
										System.out.println((System.currentTimeMillis()-t0) +" OK");
									else
										System.out.println((System.currentTimeMillis()-t0) +" KO");
									if(clm.prompt)
										System.out.print("MX> ");
								}
							}catch(Exception e) {}
						}else {
							Thread.sleep(1000);
						}
					}
				}catch(Exception e) {}
			}
		});
		tr.setName("CommandLineManagerThread");
		tr.setDaemon(true);
		tr.start();
		return tr;
	}

	/**
	 * Does nothing before any command is registered.
	 */
	public static void clearProjectCommands() {
		if (clm != null)
			clm.clearProjectCommandsInternally();
	}

	@Override
	public boolean onCommandEntered(String[] args) {
		try {
			File f = new File(args[0]);
			try (BufferedReader in = new BufferedReader(new FileReader(f))) {
				String str;
				while((str=in.readLine())!=null) {
					System.out.println(str);
					str=str.replaceFirst("//.*", "").replaceFirst("^#.*", "").trim();
					if(!str.isEmpty()) {
						if(runCommand(str))
							System.out.println("OK");
						else
							System.out.println("KO");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
