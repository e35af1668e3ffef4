/*
 * Runs its whole check in the constructor: getDigest streams the file through an MD5
 * DigestInputStream and turns the digest into lowercase hex, or returns null when reading or
 * creating the digest fails, and the constructor compares that text with the one kept under a
 * fixed key of a user Preferences node, logging and storing only when they differ.
 */
package com.st.microxplorer.util;

import com.st.microxplorer.mxsystem.MxSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Compares the MD5 digest of the MCU database (families.xml) with the one recorded at the
 * previous start, logs when the database changed, and records the new digest.
 */
public class ComparatorMD5DB {

	static final Logger log = LogManager.getLogger(ComparatorMD5DB.class.getName());

	private static final String PREFERENCE_KEY = "MX_DB_MD5";

	public ComparatorMD5DB() {
		String digest = getDigest(MxSystem.getDataBasePath() + "mcu/families.xml");
		// Without a digest, the stored value is left untouched and nothing is logged.
		if (digest == null) {
			return;
		}
		Preferences preferences = Preferences.userRoot().node("stm_microxplorer");
		// With nothing stored yet, the comparison fails, so the first start logs and records the
		// digest.
		String previous = preferences.get(PREFERENCE_KEY, "");
		if (!digest.equals(previous)) {
			log.info("MCU database changed since the previous start (MD5 " + digest + ")");
			preferences.put(PREFERENCE_KEY, digest);
		}
	}

	private static String getDigest(String path) {
		try (InputStream in = new DigestInputStream(Files.newInputStream(Paths.get(path)), MessageDigest.getInstance("MD5"))) {
			byte[] buffer = new byte[8192];
			while (in.read(buffer) != -1) {
				// reading updates the digest
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : ((DigestInputStream) in).getMessageDigest().digest()) {
				// Each of the 16 digest bytes gives two lowercase hex digits, so a byte of -1
				// gives "ff" and the result always has 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			log.debug("No MD5 for " + path + ": " + e.getMessage());
			return null;
		}
	}
}
