/*
 * Wraps a java.net.URL as a byte-string element, keeping url and the inherited string value in
 * step. The setValue overrides parse the text as a URL before storing it and turn failures into
 * SPKIException. The constructors and setUrl only print failures to standard error, which can
 * leave the element empty.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.Visitor;

import java.net.URL;

/**
   New type of element: URI, which encapsulates a java.net.URL
*/
public class Uri extends ByteString{
    private URL url;
    /**
       Default argumentless constructor creates an empty Uri.
     */
    public Uri() {
	super();
    }

    /**
       Creates an URI-element for a URL.
    */
    public Uri(URL url) {
	super();
	this.url = url;
	try {
	    // Goes through the overridden setValue, which parses the text again into url; a null url
	    // fails on toString and is only printed.
	    setValue(url.toString());
	}
	catch (Exception e) {
	    System.err.println(e);
	}
    }

    public Uri(String url) {
	super();
	try {
	    URL u = new URL(url);
	    this.url = u;
	    // Stores the URL's own rendering of the text and skips the overridden setValue, since url
	    // is already set.
	    super.setValue(u.toString());
	} 
	catch (Exception e) {
	    System.err.println("Cannot create an Url with value "+url+e);
	}
    }

    public Uri(String url, String display) {
	super();
	try {
	    URL u = new URL(url);
	    this.url = u;
	    super.setValue(u.toString());
	    super.setDisplayHint(display);
	} 
	catch (Exception e) {
	    System.err.println("Cannot create an Url with value "+url+e);
	}
    }

    public URL getUrl() {
	return this.url;
    }
    
    public void setUrl(URL url) {
	this.url = url;
	try {
	    super.setValue(url.toString());
	} catch (Exception e) {
	    System.err.println(e.toString());
	}
    }

    public String toString() {
	// The text is the stored value; the display hint is not shown.
	return getValueString();
    }


    /**
     * Equality compares only the value text and display hint, not the url field.
     */
    public boolean equals(Object o) {
	if ((o instanceof Uri) && ((Uri)o).getValueString().equals(this.getValueString())
	    && ((Uri)o).getDisplayHintString().equals(this.getDisplayHintString())) return true;
	else return false;
    }

    public void setValue(byte[] value) throws SPKIException{
	try {
	    this.url = new URL(new String(value));
	    super.setValue(value);
	}
	catch (Exception e) {
	    throw new SPKIException(e.toString());
	}
    }
    
    public void setValue(String value) throws SPKIException {
	try{
	    this.url = new URL(value);
	    super.setValue(value);
	}
	catch (Exception e) {
	    throw new SPKIException(e.toString());
	}
    }


    public void accept(Visitor v) {
	v.at(this);
    }

}
