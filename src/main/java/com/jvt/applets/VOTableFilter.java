package com.jvt.applets;

/**
 * Shows folders and .xml files in a file chooser.
 */
public class VOTableFilter extends ASCIIFilter {

    public VOTableFilter() {
        super(".xml", "VOTable files (*.xml)");
    }
}
