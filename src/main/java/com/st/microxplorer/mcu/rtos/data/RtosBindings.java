/*
 * Wraps a parent script Bindings so that a script sees its own local values first, then the
 * parent's, then, for string keys, the IP's reference parameters and its parser's semaphores.
 * Writes go only to the local cache, while lookups fall through the sources in that order.
 */
package com.st.microxplorer.mcu.rtos.data;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.util.MXSemaphore;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.script.Bindings;

public class RtosBindings implements Bindings {

    private final Bindings parent;
    private final IP ip;
    /**
     * Receives every put and putAll; the parent is only ever changed by clear.
     */
    private final Map<Object,Object> cache;

    public RtosBindings(Bindings parent, IP ip) {
        this.parent=parent;
        this.ip=ip;
        this.cache=new HashMap<>();
    }

    @Override
    public int size() {
        // Counts the entries of the two maps only; keys served from the IP's reference parameters
        // or semaphores are not counted.
        return cache.size()+parent.size();
    }

    @Override
    public boolean isEmpty() {
        return cache.isEmpty() && parent.isEmpty();
    }

    @Override
    public boolean containsValue(Object o) {
        return cache.containsValue(o) || parent.containsValue(o);
    }

    @Override
    public void clear() {
        cache.clear();
        // Clearing also empties the parent bindings, not just the local cache.
        parent.clear();
    }

    @Override
    public Set<String> keySet() {
        return null;
    }

    @Override
    public Collection<Object> values() {
        return null;
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return null;
    }

    @Override
    public Object put(String s, Object o) {
        return cache.put(s,o);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> map) {
        cache.putAll(map);
    }

    @Override
    public boolean containsKey(Object o) {
        // Checks the same four sources that get falls through, in the same order.
        return cache.containsKey(o) || parent.containsKey(o) || isSemaphore(o) || isRefParam(o);
    }

    @Override
    public Object get(Object o) {
        // A null value counts as absent, so a key stored with null in the cache falls through to
        // the parent and beyond.
        Object value=cache.get(o);
        if(value==null)
            value=parent.get(o);
        if(o instanceof String) {
            if(value==null) {
                // For example, a string key naming a reference parameter of the IP returns that
                // parameter's current value when neither map holds the key.
                RefParameter refParam = ip.getRefParameter((String) o);
                if(refParam!=null)
                    value = ip.getParameterValue(refParam);
            }
            // Semaphores are tried last, and only when the IP has a parser.
            if(value==null && ip.parser != null) {
                MXSemaphore sem = ip.parser.getSemaphore((String) o);
                if(sem != null)
                    value=sem.getValue();
            }
        }
        return value;
    }

    @Override
    public Object remove(Object o) {
        return null;
    }
    
    private boolean isRefParam(Object o) {
        if(o instanceof String) {
            return ip.getRefParameter((String)o)!=null;
        }
        return false;
    }
    private boolean isSemaphore(Object o) {
        if(o instanceof String && ip.parser != null) {
            return ip.parser.getSemaphore((String)o)!=null;
        }
        return false;
    }
}
