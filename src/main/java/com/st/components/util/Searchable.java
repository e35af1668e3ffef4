package com.st.components.util;

import java.util.Collection;
import java.util.List;

/**
 * A set of terms that an autocompletion combo box searches.
 */
public interface Searchable {

	/** @return the terms containing the value */
	Collection search(Object value);

	/** @return the term equal to the value, if any */
	Collection get(Object value);

	void addItemList(List list);

	void clearAll();
}
