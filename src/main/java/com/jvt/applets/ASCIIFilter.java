/*
 * Accepts every directory and any file whose lower-cased name ends with the extension, so the
 * default ".csv" also matches "DATA.CSV". Subclasses pass their own extension and label through
 * the protected constructor.
 */
package com.jvt.applets;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .csv files in a file chooser.
 */
public class ASCIIFilter extends FileFilter {

    private String _extension;
    private String _description;

    public ASCIIFilter() {
        this(".csv", "CSV files (*.csv)");
    }

    protected ASCIIFilter(String extension, String description) {
        _extension = extension;
        _description = description;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(_extension);
    }

    public String getDescription() {
        return _description;
    }
}
