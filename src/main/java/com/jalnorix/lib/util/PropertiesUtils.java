/*
 * Reads and writes a Java properties file at a given path, with no caching: every public call
 * loads the whole file anew, and every change rewrites it completely. getInstance just builds a
 * new object, so separate instances on one path share nothing but the file.
 */
package com.jalnorix.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertiesUtils {

    public static PropertiesUtils getInstance(String PropsfilePath) {

        return new PropertiesUtils(PropsfilePath);
    }

    String propsfilepath = "";

    public PropertiesUtils(String propsfilepath) {
        this.propsfilepath = propsfilepath;
    }

    /**
     * Any failure to open or parse, such as a missing file, is swallowed and yields an empty or
     * partly filled Properties.
     */
    private Properties getProperties() {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            File propsfile = new File(propsfilepath);
            fis = new FileInputStream(propsfile);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * Replaces the file's whole contents with ps. Write errors are printed, not thrown.
     */
    private void setProps(Properties ps) {
        FileOutputStream fos = null;
        try {
            File propsfile = new File(propsfilepath);
            fos = new FileOutputStream(propsfile);
            ps.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Merges into what is on disk: keys in ps overwrite stored ones, and other stored keys stay.
     */
    public void setProperties(Properties ps) {
        Properties props = getProperties();
        props.putAll(ps);
        setProps(props);
    }


    public void setProperty(String key, String value) {
        Properties props = getProperties();
        props.setProperty(key, value);
        setProps(props);
    }

    public String getProperty(String key) {
        Properties props = getProperties();
        return props != null ? props.getProperty(key) : null;
    }


    /**
     * Absent keys are ignored, yet the file is rewritten even when nothing was removed.
     */
    public void removeProperty(String... key) {
        Properties props = getProperties();
        for (String k : key)
            props.remove(k);
        setProps(props);
    }

    public boolean containsProperty(String key) {
        Properties props = getProperties();
        return props.containsKey(key);
    }
}
