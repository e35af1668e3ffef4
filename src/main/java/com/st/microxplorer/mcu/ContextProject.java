/*
 * Holds one project context: a name, a comment, and attribute and context lists parsed from
 * comma-separated strings. It also keeps a set of cores to keep, which starts empty and is
 * replaced by setCoresToKeep. The getters return the parsed lists themselves, while getCoresToKeep
 * returns a new list.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContextProject {

	static final Logger log = LogManager.getLogger(ContextProject.class.getName());

	String mName = "";
	String mComment = "";
	String mContexts;
	List<String> mContextLists = new ArrayList<String>();
	List<String> mAttributs = new ArrayList<String>();
	Set<String> mCores;

	public ContextProject(String name, String comment, String attributes, String contexts) {
		mName = name;
		mComment = comment;
		mContexts = contexts;
		mCores = new HashSet<>();
		// String.split drops trailing empty fields, so "a,b," gives two attributes, while an empty
		// string gives one empty attribute; a null argument throws NullPointerException.
		String[] attArr = attributes.split(",");
		for (String att : attArr) {
			mAttributs.add(att);
		}

		String[] ctxtArr = contexts.split(",");
		for (String ctxt : ctxtArr) {
			mContextLists.add(ctxt);
		}
	}

	// return the list of core to keep
	public List<String> getCoresToKeep() {
		// Copies the set into a fresh list, so the order follows the set's iteration order; for
		// the HashSet made in the constructor, that order is unspecified.
		List<String> coreToKeep = new ArrayList<String>();
		coreToKeep.addAll(mCores);
		return coreToKeep;
	}

	// set the list of core to keep
	public void setCoresToKeep(Set<String> coresToKeep) {
		// Stores the given set itself, so later changes the caller makes to it show up here.
		this.mCores = coresToKeep;
	}

	public String getName() {
		return mName;
	}

	public String getComment() {
		return mComment;
	}

	public List<String> getAttributes() {
		return mAttributs;
	}

	public List<String> getContextsToKeep() {

		return mContextLists;
	}

}
