package app.store;

import app.core.util.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A table for holding string keys to binary mappings. This returns a
 * Properties object and stores the bytes in a String->byte[] key/value table.
 */
public class ByteTable implements Cloneable {
    // The underlying table of elements.
    private Hashtable entries = new Hashtable();

    // The character set name to use for the string conversion.
    private static final String charsetName;
    static {
        char[] cs = "".toCharArray();
        int[] mask = {121, 36, 43, 38, 30};
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ mask[i % 5]);
        }
        charsetName = new String(cs).intern();
    }


    /**
     * Maps a string key to a byte value.
     *
     * @param key the key to the byte data
     * @param val the data to save as a byte array
     */
    public void put(String key, byte[] val) {
        entries.put(key, val);
    }


    /**
     * Returns an enumeration of keys for this table.
     *
     * @return the existing string keys
     */
    public Enumeration keys() { return entries.keys(); }


    /**
     * Retrieves data from the table.
     *
     * @param key the key to the value
     * @return the associated value, null if it was not set
     */
    public byte[] get(String key) {
        return (byte[])entries.get(key);
    }


    /**
     * Determines the number of elements in this table.
     *
     * @return the number or elements
     */
    public int size() { return entries.size(); }


    /**
     * Adds all elements from the given table into this one. If an element is
     * not a string->byte[] entry, it is ignored.
     * @param tab the table to add elements from
     */
    public void putAll(Hashtable tab) {
        Enumeration keys = tab.keys();
        while (keys.hasMoreElements()) {
            try {
                String key = (String)keys.nextElement();
                byte[] val = (byte[])tab.get(key);

                if (val != null) { put(key, val); }
            } catch (ClassCastException ce) { }
        }
    }


    /**
     * Returns a Properties representation of the current data, with each
     * value converted to a string.
     *
     * @return the properties table
     */
    public Properties toProperties() {
        Properties props = new Properties();
        byte[] val;
        Enumeration keys = keys();


        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            val = get(key);

            // Store as a string, falling back to the default charset.
            try { props.put(key, new String(val, charsetName)); }
            catch (UnsupportedEncodingException upi) {
                props.put(key, new String(val));
            }
        }

        return props;
    }


    /**
     * Writes the properties list to a human-readable form.
     *
     * @return the properties output
     * @see #toProperties()
     */
    public String toString() {
        return toProperties().toString();
    }


    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    protected Object clone() throws CloneNotSupportedException {
        ByteTable copy = null;

        // Copy all elements.
        copy = (ByteTable)super.clone();
        copy.entries = new Hashtable();
        copy.putAll(entries);
        return copy;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        if (o == null) { return false; }


        // Determine if it is of the same type.
        ByteTable other = null;
        try { other = (ByteTable)o; }
        catch (ClassCastException ccn) { return false; }


        if (other.size() != size()) { return false; }


        Enumeration keys = keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            byte[] val = other.get(key);

            if (val == null) { return false; }

            if (!ByteUtil.arraysEqual(get(key), val)) { return false; }
        }

        return true;
    }
}
