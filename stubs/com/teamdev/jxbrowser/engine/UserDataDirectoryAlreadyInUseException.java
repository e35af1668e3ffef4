// Stand-in for the embedded browser engine library (no engine is bundled): raised when another engine holds the user data directory.
package com.teamdev.jxbrowser.engine;

public class UserDataDirectoryAlreadyInUseException extends RuntimeException
{
	public UserDataDirectoryAlreadyInUseException(String message)
	{
		super(message);
	}
}
