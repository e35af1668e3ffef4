/*
 * Holds a set of strings and answers two queries over it: search returns every stored term that
 * contains the given text, optionally ignoring case, and get returns the value itself only if it
 * is stored exactly. Both return an empty list for anything that is not a String.
 */
package com.st.components.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StringSearchable implements Searchable
{
    /**
     * A HashSet, so duplicate terms are kept once and search results come back in no fixed order.
     */
    public Set<String> terms;
    private boolean ignoreCase = false;
    
    public StringSearchable(List terms)
    {
      this.terms = new HashSet<String>();
      this.terms.addAll(terms);
    }
    
    
    public Collection search(Object value) 
    {
      List founds = new ArrayList();

      if (value instanceof String)
      {
        String search = (String) value;
        Iterator<String> it = terms.iterator();
         while (it.hasNext())
         {
           String s = it.next();
           if( !ignoreCase)
           {
             // Case-sensitive substring test; an empty search string matches every term, since
             // indexOf of an empty string returns 0.
             if (s.indexOf(search) != -1) 
             {
               founds.add(s);
             }

           }
           else
           {
             if (s.toLowerCase().contains(search.toLowerCase())) 
             {
               founds.add(s);
             }
           }

        } 
      }

      return founds;
    }
    
    
    public Collection get(Object value)
    {
      List founds = new ArrayList();
      
      if ( value instanceof String)
      {
        if ( terms.contains((String)value)) {
          // The result holds at most one element, the argument itself.
          founds.add(value);
        }
      }

      return(founds);
    }
    
    public void addItemList(List list)
    {
      terms.addAll(list);       
    }
    
    public void addItem(String item)
    {
      terms.add(item);       
    }    
    
    
    public boolean getIgnoreCase()
    {
      return(ignoreCase);
    }

    public void setIgnoreCase( boolean state)
    {
      ignoreCase = state;
    }

    public void clearAll()
    {
      terms.clear();
    }


}
