package com.st.components.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Key;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// -----------------------------------------------------------------
//! This class allows to read/write some parameters in a file.
// Here is an example of such a file:<BR>
// [Section1]<BR>
// OneKey=OneValue<BR>
// OnOffKey=true<BR>
// [Section2]<BR>
// TwoKey=TwoValue<BR>
// [Section 2]<BR>
// ThreeKey=192.168.0.10<BR>
// <br />
// <b>DESCRIPTION</b><br /><br />
// Main parameters are : 
// <br /> - Filled sections (saved in the file).
// <br /> - Session sections (kept in memory only).
// If a parameter is set to an Empty string, then key and associated value are removed.<br>
// If a key does not exist in a section, getProperty returns an empty string or the given default value.
// -----------------------------------------------------------------
public class ParameterSetting
{
	// ================================================================
	// Constant definition
	// ================================================================
	//! \brief  Filled section type constant
	private static final int filledSectionsCte = 0;
	//! \brief  Session section type constant
	private static final int sessionSectionsCte = 1;
	
	// ================================================================
	// 	Static functions
	// ================================================================
	static final Logger LOGGER = LogManager.getLogger(ParameterSetting.class);

	// ================================================================
	// 	Member data
	// ================================================================
	//! Hierarchy of filled section used to read and rewrite the file
	private LinkedHashMap m_filledSections = new LinkedHashMap();
	//! Hierarchy of session section used to set some specific key (like href) but without saving it in file.
	private LinkedHashMap m_sessionSections = new LinkedHashMap();
	//! File containing all the filled sections.
	private File m_clFile = null;
	//! Filename of file associated to the class.
	private String m_sFileName = null;
	//! Say that a modification has occured and then indicates that file must be saved.
	private boolean m_bModification = false;
	//! Say that the file associated to the class exists.
	private boolean m_bFileExist = false;

	// ****************************************************************
	// ! \brief Load the entire file given as parameter
	//
	//  Missing parent directories are created. If the file does not exist, nothing is read.
	//  
	// ! \param[in] filename, relative or absolute path to the filename to load.<br>
	// ****************************************************************
	public void load(String sFileName) throws Exception
	{
		String sPathName;

		// All state is reset before the name is checked, so a null name leaves an empty instance
		// whose save() returns false once a filled property is set.
		m_sFileName = null;
		m_bModification = false;
		m_bFileExist = false;
		
		// Session sections are dropped too, so loading never keeps in-memory-only values.
		m_filledSections.clear();
		m_sessionSections.clear();

		if ( sFileName == null)
		{
			return; // passthru null string
		}
		
		// Only '/' counts as a separator: "cfg/app.ini" gives directory "cfg", while "app.ini"
		// gives "." (the working directory).
		sPathName = (sFileName.lastIndexOf("/") >= 0) ? sFileName.substring(0, sFileName.lastIndexOf("/")) : ".";
		m_clFile = new File(sPathName);
		if (!m_clFile.exists()) 
		{
		    // Parent directories are created even when the file itself does not exist yet, so a
		    // later save() can open the file for writing.
		    m_clFile.mkdirs();
		}

		m_sFileName = sFileName;
		// m_clFile is re-pointed from the directory to the file itself, which reload() reads.
		m_clFile = new File(sFileName);

		// A missing file is not an error: maps stay empty, isFileExist() returns false, and
		// nothing is created until save().
		if(!m_clFile.exists()){
			return;
		}
		
		m_bFileExist = true;
        
        reload();		
	}
    
	// ****************************************************************
	// ! \brief Reload the loaded file. 
	//
	//  Throws if the file does not exist or if its format is invalid.
	//  
	// ****************************************************************
	public void reload() throws Exception 
	{
	    // sSectionName stays null until the first header, which is how data before any section is
	    // detected.
	    String   sSectionName = null;
        LinkedHashMap clSection = null;
        String   sLine;
        BufferedReader clFileData;
        
        // Both the flag and the disk are checked, so reload() throws after loading a missing file
        // and also if the file was removed since.
        if ( m_bFileExist && m_clFile.exists()) 
		{
			// Read with the platform default charset, matching the FileWriter used in save().
			clFileData = new BufferedReader(new InputStreamReader(new FileInputStream(m_clFile)));
			while((sLine = clFileData.readLine()) != null)
			{
				sLine = sLine.trim();
				// Before the first header every line must be a header: a leading blank line or ';'
				// comment makes reload() throw.
				if (sSectionName == null)
				{
					// "[ Net ]" gives section "Net"; "[]" gives an empty section name.
					if (sLine.startsWith("[") && sLine.endsWith("]"))
					{
						// Remove start and end section chars ([/])
						sSectionName = sLine.substring(1, sLine.length() - 1).trim();
						// Add the section
						addSection(sSectionName, filledSectionsCte);
						// addSection keeps an existing section, so a repeated header, or a reload
						// over loaded data, merges into it: values from the file overwrite, keys
						// absent from the file remain.
						clSection = getSection(sSectionName, filledSectionsCte);
					}
					else
					{
						// The reader is closed before each throw so the file handle is released.
						clFileData.close();
						throw new Exception("Invalid format: data found outside section");  
					}
				}
				else if (sLine.startsWith("[")) 
				{
					// Inside a section a line starting with '[' must also end with ']'; any other
					// line goes to addLineToSection.
					if ( sLine.endsWith("]"))
					{
						// Remove start and end section chars ([/])
						sSectionName = sLine.substring(1, sLine.length() - 1).trim();
						// Add the section
						addSection(sSectionName, filledSectionsCte);
						clSection = getSection(sSectionName, filledSectionsCte);
					}
					else
					{
						clFileData.close();
						throw new Exception("Invalid format: no ending ] for section name");  
					}
				}
				else 
				{
					// parse data in line.
					addLineToSection(sLine, clSection);
				}
			}
			clFileData.close();
		}
		else 
		  {
			throw new Exception("File do not exist");  
		  }
        return;
	}
    
	// ****************************************************************
	// ! \brief Boolean to know if the current file (set by load)exists or not
	//
	// ! \return true if file (set with load) exists
	//
	//  This can be usefull to check the file after a load. If the file does not exist, then
	//  it is not created unless the save method is called.
	//  
	// ****************************************************************
	public boolean isFileExist()
	{
	  return m_bFileExist;
	}
    
	// ****************************************************************
	// ! \brief Save the work in memory in the file
	//
	//  Write the entire data set in memory to the file.
	//  If file already exists, then it's deleted and recreated.<br />
	//  Write the filled sections line by line, then close the file.
	//  
	//  @return true if file is saved
	// ****************************************************************
	public boolean save()
	{
		boolean bRet = true;
		BufferedWriter clFileData;
		String sSectionName;
		String sKeyName;
		String sLine;
		boolean bEndList;
		boolean bEndSubList;
		LinkedHashMap clSection;
		Iterator clSectionList;
		Iterator cKeyList;

		// Only filled-section changes set m_bModification, so session values alone never cause a
		// write and the call returns true.
		if (m_bModification == false) 
		{
			return true;  // no change of variables destination
		}

		// load() accepted no file name, so there is nowhere to write.
		if ( m_sFileName == null)
		{
			return(false);
		}

		// must delete the file
		File clFile = new File(m_sFileName);
		// The existing file is removed first; if that fails, bRet is false and nothing is written.
		if (clFile.exists()) 
		{
			try
			{
				bRet = FilesUtils.delete(clFile);
			}
			catch(IOException e) {
				bRet = false;
			}
		}

		if (bRet == true) 
		{
			try
			{
				clFileData = new BufferedWriter(new FileWriter(m_sFileName));
			}
			catch (IOException e){
				LOGGER.info(e.getMessage());
				return(false);
			}

			// write the content of case ot the key list
			clSectionList = m_filledSections.keySet().iterator();
			// Sections and keys come out in insertion order, since both levels are LinkedHashMaps.
			bEndList = false;
			do
			{
				try
				{
					if(clSectionList.hasNext())
					{
						sSectionName = (String)clSectionList.next();
						// write a line containing the filled section name as  : [SectionName]
						sLine = "[" + sSectionName + "]" + "\r\n";
						clFileData.write(sLine);
						clSection = getSection(sSectionName, filledSectionsCte);
						// write the content of current section contains  key and its associated value. as: key=value
						cKeyList = clSection.keySet().iterator();
						bEndSubList = false;
						do
						{
							try
							{
								if(cKeyList.hasNext())
								{
									sKeyName = (String)cKeyList.next();
									// Values are written as is; an '=' inside a value survives
									// because reading splits only at the first '=': "url=a=b"
									// reads back as key url, value "a=b".
									sLine = sKeyName + "=" + (String)clSection.get(sKeyName) + "\r\n";
									clFileData.write(sLine);
								}
								else
								{
									bEndSubList = true;
								}
							}
							catch (Exception e)
							{
								bEndSubList = true;
							}
						}
						while (bEndSubList == false);
						// write an end line (in order to be well formated a the user wants to read it again)      
						clFileData.write("\r\n");
					}
					else
					{
						bEndList = true;
					}
				}
				catch (Exception e)
				{
					bEndList = true;
				}
			}
			while (bEndList == false);

			// ensure m_clFile is closed now
			try
			{
				clFileData.close();

				// The modified flag is cleared only after a successful close, so a failed close
				// leaves the data pending for the next save().
				m_bModification = false;
				m_bFileExist = true;
			}
			catch (IOException clEvent)
			{
				LOGGER.info(clEvent.getMessage());
				return false;
			}
		}

		return(bRet);
	}

	// ****************************************************************
	// ! \brief Get the property of given section and key
	//
	// ! \param sSectionName section of the key to search
	// ! \param sKey key to search (must be unique)
	// ! \returns The String associated to the given key and section.
	//
	// ****************************************************************
	public String getProperty(String sSectionName, String sKey)
	{
		String sValue = "";
		LinkedHashMap 	clSection;

		// A missing section and a missing key both give ""; stored values are never null since
		// setProperty ignores null.
		clSection = getSection(sSectionName, filledSectionsCte);
		if ( clSection != null)
		{
			if(clSection.containsKey(sKey))
			  sValue = (String)clSection.get(sKey);
		}

		return(sValue);
	}

	// ****************************************************************
	// ! \brief Retrieve a property of the given section and key from the session sections
	//
	// ! \param sSectionName section of the key to search
	// ! \param key key to search (must be unique)
	// ! \returns The String associated to the given key and section.
	//If the key does not exist, return an empty string.
	// ****************************************************************
	public String getSessionProperty (String sSectionName, String key)
	{
		String retValue = "";
		LinkedHashMap clSection;

		// Same lookup as getProperty, but in the session sections, which are never saved.
		clSection = getSection(sSectionName, sessionSectionsCte);
		if ( clSection != null)
		{
			if(clSection.containsKey(key))
			  retValue = (String)clSection.get(key);
		}

		return retValue;
	}

	// ****************************************************************
	// ! \brief Get an Integer property of the given section and key from the session sections
	//
	// ! \param sSectionName section of the key to search
	// ! \param key key to search (must be unique)
	// @param DefaultValue Default integer value.
	// ! \returns The integer value associated to the given key and section.
	// ****************************************************************
	public Integer getSessionProperty(String sSectionName, String key, Integer defaultValue)
	{
		Integer retValue  = defaultValue;
		LinkedHashMap clSection;
		String tmpValue;

		clSection = getSection(sSectionName, sessionSectionsCte);
		if ( clSection != null)
		{
			if(clSection.containsKey(key))
			{
				tmpValue = (String)clSection.get(key);
				try
				{
					// Values such as " 5", "5.0" or anything beyond the int range fall back to
					// defaultValue, as does a missing key.
					retValue = Integer.valueOf(tmpValue);
				}
				catch (Exception ex)
				{
					retValue = defaultValue;
				}
			}
		}

		return retValue;
	}

	// ****************************************************************
	// ! \brief Get the property of given section and key
	//
	// ! \param sSectionName section of the key to search
	// ! \param sKey key to search (must be unique)
	// ! \returns The decrypted String associated to the given key and section.
	//
	// ****************************************************************
	public String getCryptedProperty(String sSectionName, String sKey)
	{
	  String sValue = "";
	  LinkedHashMap clSection;
	  FieldCrypt clFieldCrypt;
	
	  clSection = getSection(sSectionName, filledSectionsCte);
	  if ( clSection != null)
	  {
		  if(clSection.containsKey(sKey))
		  {
			  sValue = (String)clSection.get(sKey);
			  if (!sValue.isEmpty())
			  {
				  clFieldCrypt  = new FieldCrypt();
				  // The key is read back from the stored value itself; a value that does not
				  // decode gives "".
				  sValue = clFieldCrypt.decrypt((String)clSection.get(sKey));
			  }
		  }
	  }
	  return(sValue);
	}


	public String getProperty(String sSectionName, String sKey, String sDefaultValue)
	{
		String sValue;
		LinkedHashMap clSection;

		sValue = sDefaultValue;
		clSection = getSection(sSectionName, filledSectionsCte);
		if ( clSection != null)
		{
			if(clSection.containsKey(sKey))
			  sValue = (String)clSection.get(sKey);
		}
		return(sValue);
	}
	
	/**
	 * Returns the key names of the section, not values; sDefaultValue is the single entry only
	 * when the section is missing, and an existing empty section gives an empty list.
	 */
	public List<String> getProperty(String sSectionName, String sDefaultValue, boolean b)
	{
		List<String> sValue = new ArrayList<String>();
		LinkedHashMap clSection;
		Iterator it;
		String sKey;

		sValue.add(sDefaultValue);
		clSection = getSection(sSectionName, filledSectionsCte);
		if ( clSection != null)
		{
			sValue.clear();
			it = clSection.keySet().iterator();
			while (it.hasNext())
			{
				sKey = (String)it.next();
				sValue.add(sKey);
			}
		}
		return(sValue);
	}


	/**
	 * sDefaultValue applies only to a missing section or key; a stored value that fails to decrypt
	 * gives "".
	 */
	public String getCryptedProperty(String sSectionName, String sKey, String sDefaultValue)
	{
		String sValue;
		LinkedHashMap clSection;
		FieldCrypt clFieldCrypt;

		sValue = sDefaultValue;
		clSection = getSection(sSectionName, filledSectionsCte);
		if ( clSection != null)
		{
			if(clSection.containsKey(sKey))
			{
				sValue = (String)clSection.get(sKey);
				if (!sValue.isEmpty())
				{
					clFieldCrypt  = new FieldCrypt();
					sValue = clFieldCrypt.decrypt((String)clSection.get(sKey));
				}
			}
		}
		return(sValue);
	}


	/**
	 * Non-numeric values or values beyond the int range give iDefaultValue.
	 */
	public Integer getProperty(String sSectionName, String sKey, Integer iDefaultValue)
	{
		Integer iValue;
		LinkedHashMap clSection;
		String sValue;

		iValue = iDefaultValue;
		clSection = getSection(sSectionName, filledSectionsCte);
		if ( clSection != null)
		{
			if(clSection.containsKey(sKey))
			{
				sValue = (String)clSection.get(sKey);
				try
				{
					iValue = Integer.valueOf(sValue);
				}
				catch (Exception clException)
				{
					iValue = iDefaultValue;
				}
			}
		}
		return(iValue);
	}

	/**
	 * Same as the Integer form, over the long range.
	 */
	public Long getProperty(String sSectionName, String sKey, Long lDefaultValue)
	{
		Long lValue;
		LinkedHashMap clSection;
		String sValue;

		lValue = lDefaultValue;
		clSection = getSection(sSectionName, filledSectionsCte);
		if ( clSection != null)
		{
			if(clSection.containsKey(sKey))
			{
				sValue = (String)clSection.get(sKey);
				try
				{
					lValue = Long.valueOf(sValue);
				}
				catch (Exception clException)
				{
					lValue = lDefaultValue;
				}
			}
		}
		return(lValue);
	}

	// ****************************************************************
	//    /*!
	//@brief Set the property of given section, key and value
	//
	//       If key exists, the new value overwrites the existing one.
	//       If key does not exist, then it's added to the given section
	//       <br>
	//       If a parameter is null, nothing is done.<br>
	//       If the value is an Empty string, then key and associated value are removed.
	//
	//@param sSectionName name of section where to write
	//@param sKey parameter identifier, written in the left part of the file
	//@param sValue parameter value, written in the right part of the file
	//@param sectionType Type of the section (filled or session)
	//
	//If the section does not exist, it is added.
	//    */
	  // ****************************************************************
	public void setProperty(String sSectionName, String sKey, String sValue, int sectionType)
	{
		LinkedHashMap clSection;

		// Verify if the given arguments are good or not
		if ((sSectionName == null) || (sKey == null) || (sValue ==  null))
		{	
			return;
		}

		// Get the structure of the section
		clSection = getSection(sSectionName, sectionType);
		// The section is created even when the value is empty, so removing from a missing filled
		// section leaves an empty "[Name]" header on the next save.
		if (clSection == null)
		{
			// Section does not exist yet, add it
			addSection( sSectionName, sectionType);  
			clSection = getSection(sSectionName, sectionType);
		}

		// If value is an empty string, then remove current key and associated value
		if (sValue.isEmpty()) 
		{
			if (clSection.containsKey(sKey))
			{
				clSection.remove(sKey);
			}
		}
		else
		{
			clSection.put(sKey, sValue);
		}

		// Only filled sections are written in the file
		if (sectionType == filledSectionsCte)
		{
			m_bModification = true;
		}
	}


	//    /*!
	//@brief Set the property of given section, key and value
	//
	//       If key exists, the new value overwrites the existing one.
	//       If key does not exist, then it's added to the given section
	//
	//@param sSectionName name of section where to write
	//@param sKey parameter identifier, written in the left part of the file
	//@param sValue parameter value, written in the right part of the file
	//*/
	// ****************************************************************
	public void setProperty(String sectionName, String key, String value)
	{
		setProperty(sectionName, key, value, filledSectionsCte);
	}

	public void setSessionProperty (String sectionName, String key, String value)
	{
		setProperty(sectionName, key, value, sessionSectionsCte);
	}


	/**
	 * Removes a whole filled section and marks the data modified; session sections are untouched.
	 * Returns false when the section does not exist.
	 */
	public boolean cleanProperty(String sSectionName)
	{
		boolean bRet=false;

		if(m_filledSections.containsKey(sSectionName)){
			m_filledSections.remove(sSectionName);
			m_bModification = true;
			bRet=true;
		}
		return(bRet);
	}


	public void setCryptedProperty(String sSectionName, String sKey, String sValue)
	{
		FieldCrypt clFieldCrypt;
		clFieldCrypt = new FieldCrypt();
		// Each call generates a fresh key, so the same value is stored differently every time. If
		// encryption fails crypt() returns "", which setProperty treats as removal of the key.
		setProperty(sSectionName, sKey, clFieldCrypt.crypt(sValue), filledSectionsCte);
	}


	// ****************************************************************
	//    /*!
	//@brief Add the given line to the given section in parameter
	//
	//       If key exists, the new value overwrites the existing one.
	//       If key does not exist, then it's added to the given section
	//
	//@param sLine line to write in the section
	//@param section section where to write
	//
	//    */
	// ****************************************************************
	private void addLineToSection(String sLine, LinkedHashMap clSection)
								  throws Exception
	{
		String  sKey;
		String  sValue;
		int 	iIndex = 0;
		
		if (sLine == null) 
		{
			return;
		}

		// Data lines need a current section to go into.
		if (clSection == null) 
		{
			throw new Exception("No section found to add data");  
		}

		sLine = sLine.trim();

		// Ignore commentaries
		if (sLine.startsWith(";")) 
		{
			return;
		}
		if (sLine.length() == 0)
		{
			return;
		}

		// Splitting at '=' skips empty tokens: "key=" and "key" give one token and are ignored,
		// while "=" gives none and throws.
		StringTokenizer clStringToken = new StringTokenizer(sLine, "=");

		if (clStringToken.countTokens() < 2) 
		{
			if ( clStringToken.countTokens() == 1)
			{
				return; // key without value, ignore
			}

			throw new Exception("Invalid format of data: " + sLine); 
		}
		sKey = clStringToken.nextToken().trim();

		// verify that key does not contain any white space
		for (iIndex = 0; iIndex < sKey.length(); ++iIndex)
		{
			if (Character.isWhitespace(sKey.charAt(iIndex)))
			{
				throw new Exception("Invalid format of data: " + sLine); 
			}
		}
		// nextToken("") returns the rest of the line starting at the '=' after the key, and
		// substring(1) drops it: "a = b=c" gives value "b=c".
		sValue = clStringToken.nextToken("").substring(1).trim();

		// A key repeated in one section keeps the last value.
		clSection.put(sKey, sValue); 
	}


	// ****************************************************************
	//    /*!
	//@brief Add the given section name in the section hierarchy.
	//
	//@param  sSectionName name of section to add
	//@param sectionType of the new section to add
	//
	//Verify first if section exists with same name in current section type. If exists,
	//do not add anything.<br />
	//Add the section depending of the section type.
	//
	//*/
	// ****************************************************************
	private void addSection( String sSectionName, int sectionType)
	{
		LinkedHashMap clSection;

		if (sSectionName == null) 
		{
			return;
		}

		// An existing section is kept, so its keys are never replaced by an empty map.
		clSection = getSection( sSectionName, sectionType);
		if (clSection == null)
		{
			// not found, add a section, else do nothing
			clSection = new LinkedHashMap();
			switch (sectionType)
			{
				case filledSectionsCte:
					m_filledSections.put( sSectionName, clSection);
					break;
				case sessionSectionsCte:
					m_sessionSections.put(sSectionName, clSection);
					break;
				default:
					// An unknown type only logs, and no section is added.
					LOGGER.error("Unknown section type: " + sectionType);
					break;
			}
		}
	}


	// ****************************************************************
	//    /*!
	//@brief Get the structure of the given section name
	//
	//@param aSectionName name of section to get
	//@param sectionType of the section to get
	//
	//@return a structure containing all the list of couples (key and value)
	//      with the same section name (aSectionName)
	//
	//This method find first section type and return the associated section structure.
	//Return null if section cannot be found.
	//    */
	// ****************************************************************
	private LinkedHashMap getSection (String aSectionName, int sectionType)
	{
		LinkedHashMap clSection;

		// Returns null for a missing section or an unknown type.
		switch (sectionType){
			case filledSectionsCte:
				clSection = (LinkedHashMap)m_filledSections.get(aSectionName);
				break;
			case sessionSectionsCte:
				clSection = (LinkedHashMap)m_sessionSections.get(aSectionName);
				break;
			default:
				LOGGER.error("Unknown section type: " + sectionType);
				clSection = null;
				break;
		}
		
		return(clSection);
	}
	
	// ****************************************************************
	// This class allow to crypt and decrypt password
	// ****************************************************************
	private class FieldCrypt {
		
		//! \brief  Size of key used to crypt text
		private static final int KEY_SIZE = 64;
		//! \brief  the secret crypting key
		private Key  m_clSecretKey = null;

		// ****************************************************************
		//! \b DESCRIPTION\n 
		//! Generate the key used to crypt text.
		// ****************************************************************
		private void generateKey(int iKeySize)
		{
			try
			{
				KeyGenerator kgen = KeyGenerator.getInstance("Blowfish");
				// A 64-bit Blowfish key is 8 bytes, stored as "08" plus 16 hex digits at the start
				// of the value.
				kgen.init(iKeySize); 
				m_clSecretKey = kgen.generateKey();
			}
			catch (Exception e)
			{
				// On failure no key is set, cipher init then fails, and crypt() returns "".
				LOGGER.info(e);
			}
		}

		// ****************************************************************
		//    /*!
		//@brief Crypt the text set as parameter
		//
		//@param sTextToCrypt text to crypt
		//
		//@return The result of crypted text passed as parameter.<br>
		//        The result string is in hexadecimal format which is composed by :<br>
		//        - 2 characters set to key size in hexadecimal format<br>
		//        - key in hexadecimal format<br>
		//        - crypted text in hexadecimal format too (this prevents abnormal character display).
		//    */
		// ****************************************************************
		private String crypt(String sTextToCrypt)
		{
			String sResult = "";
			Cipher clCipher;
			// Platform default charset; decrypt() decodes with the same default, so both must run
			// with the same one.
			byte[] clEncodedTab = sTextToCrypt.getBytes();
			generateKey(KEY_SIZE);

			try
			{
				// The bare "Blowfish" name uses the provider's default mode and padding; decrypt()
				// uses the same name, and the two must stay identical.
				clCipher = Cipher.getInstance("Blowfish");
				clCipher.init(Cipher.ENCRYPT_MODE, m_clSecretKey);
				// add the base 16 encoded key
				sResult = byteToString(m_clSecretKey.getEncoded());
				// add the crypted text
				sResult += byteToString(clCipher.doFinal(clEncodedTab));
			}
			catch (Exception clEvent)
			{
				LOGGER.error(clEvent);
			}

			return(sResult);
		}

		// ****************************************************************
		//    /*!
		//@brief Decrypt the text set as parameter
		//
		//@param sCiphertext parameter
		//
		//@return The result of decrypted text passed as parameter.<br>
		//        If error occured or parameter is empty, return empty string.<br>
		//        The text to decrypt is composed by :<br>
		//        - 2 characters set to key size in hexadecimal format<br>
		//        - key in hexadecimal format<br>
		//        - crypted text in hexadecimal format too (this prevents abnormal character display).<br>
		//        So the returned value does not contain the key. Only crypted text is decrypted.
		//    */
		// ****************************************************************
		private String decrypt(String sCiphertext)
		{
			String sResult = "";
			Cipher clCipher;
			byte[] clKey;
			byte[] clCipherText;

			if (!sCiphertext.isEmpty()) 
			{
				clKey = stringToBytes(sCiphertext);
				if (clKey != null)
				{
					// The key comes from the stored string, not from generateKey().
					m_clSecretKey = new SecretKeySpec( clKey, "Blowfish");
					// get data after the key size and the key (each byte is stored in 2 hexadecimal chars)
					clCipherText = stringToBytes(sCiphertext.substring((clKey.length + 1) * 2));
					try
					{
						clCipher = Cipher.getInstance("Blowfish");
						clCipher.init(Cipher.DECRYPT_MODE, m_clSecretKey);
						// Decoded with the platform default charset, as crypt() encoded.
						sResult = new String(clCipher.doFinal(clCipherText));
					}
					catch (Exception clEvent)
					{
						LOGGER.info(clEvent);
					}
				}
			}
			return(sResult);
		}

		// ****************************************************************
		//    /*!
		//@brief Convert an array of byte into string.
		//
		//@param bByteTab array of byte to convert
		//
		//@return The return result :<br>
		//        - 2 characters set to array size in hexadecimal format<br>
		//        - array content in hexadecimal format<br>
		//        An empty array gives an empty string.
		//    */
		// ****************************************************************
		private String byteToString(byte[] bByteTab)
		{
			String   sResult = "";
			int      iIndex;
			String   sHexa;
			
			// An empty array gives "".
			if (bByteTab.length != 0)
			{
				// store tabSize length in hexa
				sHexa = Integer.toHexString(bByteTab.length);
				// Only the low two hex digits of the length are kept, so a 256-byte array is
				// prefixed "00".
				if (sHexa.length() == 1)
				{ 
					// in order to keep size 2 = 2 hexa char
					sResult += "0" + sHexa; 
				}
				else
				{
					// to be sure size is two
					sResult += sHexa.substring(sHexa.length() - 2);
				}

				// get the bit tab information
				for (iIndex = 0; iIndex < bByteTab.length; ++iIndex)
				{
					// Negative bytes sign-extend: -128 gives "ffffff80", of which "80" is kept; 10
					// gives "a", padded to "0a".
					sHexa = Integer.toHexString(bByteTab[iIndex]);
					if (sHexa.length() == 1)
					{  
						// in order to keep size 2 = 2 hexa char
						sResult += "0" + sHexa;
					}
					else
					{
						// to be sure size is two
						sResult += sHexa.substring(sHexa.length() - 2);
					}
				}
			}
			return sResult;
		}

		// ****************************************************************
		//    /*!
		//@brief Convert a string into array of byte.
		//
		//@param sString string to convert
		//
		//@return The byte tab result.<br>
		//        See #byteToString to show the string in input.
		//    */
		// ****************************************************************
		private byte[] stringToBytes(String sString)
		{
			byte[] sByteTab=null;
			int iIndex = 0;
			int iCount = 0;
			String   sByte;
			int  iLength;
			
			if (!sString.isEmpty())
			{
				// get tab size (first 1 byte)
				sByte = "0x" + sString.substring(iIndex, iIndex + 2);
				iLength = decodeString(sByte);
				// A zero or undecodable count, or a string not longer than twice the count, gives
				// null.
				if ( (iLength != 0) && ((iLength * 2) < sString.length()) )
				{
					// allocate the tab
					sByteTab = new byte[iLength];
					// start from the data which immediatly follows the size info (1 byte)
					while (iCount < iLength)
					{
						// The index moves first, so reading starts right after the 2-character
						// count.
						iIndex += 2;
						sByte = "0x" + sString.substring(iIndex, iIndex + 2);
						// memorize it
						sByteTab[iCount++] = decodeString(sByte).byteValue();
					}
				}
			}
			return(sByteTab);
		}

		// ****************************************************************
		//    /*!
		//@brief Convert a string in to a number.
		//
		//       To support the fact that string can be decimal, hexadecimal or octal
		//       we use a decoding function.
		//       For example, the number 10 can be written:
		//       - as hexa : 0xA
		//       - as decimal : 10
		//       - as octal : 012
		//       For example, with prefix:
		//       - prefix '0x' => hexadecimal base,
		//       - prefix '#' => hexadecimal base,
		//       - prefix '0' => octal base.
		//
		//@param sString string to convert
		//
		//@return The result number, or 0 if the string cannot be decoded.
		//    */
		// ****************************************************************
		private Integer decodeString(String sString)
		{
			Integer iRet = 0;
			try
			{
				// With the "0x" prefix added by stringToBytes the text is read as hex; invalid
				// text gives 0, which stringToBytes treats as no data.
				iRet = Integer.decode(sString);
			}
			catch (NumberFormatException clExcept)
			{
				iRet = 0;
			}
			return(iRet);
		}

	} // fin de la classe FieldCrypt.

}
    // ------------------------------------------------
//  === eof class ParameterSetting ===
// ------------------------------------------------
