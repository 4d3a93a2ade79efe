package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.Visitor;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
   Implements a chronometrical information.
*/
class Time extends ByteString{
    private Date date;
    /**
     * "kk" counts hours 1 to 24, so times in the midnight hour print with 24 in the hour field,
     * not 00.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_kk:mm:ss");

    public Time() {
	super();
	try {
	    // This calls the overriding setValue(String), so date is parsed back from the formatted
	    // text.
	    setValue(format.format(new Date()));
	} catch (Exception e) {
	    System.err.println(e);
	};
    }

    /**
       Constructs a Time element for the given Date.
    */
    public Time(Date t) {
	super();
	try {
	    setValue(format.format(t));
	} catch (Exception e) {
	    System.err.println(e);
	};	
    }

    /**
       Constructs a Time element from a time string.
       @param value The time string.
     */
    public Time(byte[] value) {
	super();
	try {
	    // A failure is only printed to stderr; no exception reaches the caller.
	    setValue(new String(value));
	} catch (Exception e) {
	    System.err.println("Cannot create time with value "+new String(value)+"\n"+e.toString());
	}
    }

    /**
       Constructs a Time element from a time string.
       @param value The time string.
     */
    public Time(String value) {
	super();
	try {
	    setValue(value);
	} catch (Exception e) {
	    System.err.println("Cannot create time with value "+value+"\n"+e.toString());
	}
    }

    

    public Time(byte[] value, byte[] display) {
	super();
	ParsePosition pos = new ParsePosition(0);
	try {
	    // parse with a ParsePosition returns null instead of throwing. Formatting a null date then
	    // throws, and that is caught and printed.
	    Date pd = format.parse(new String(value), pos);
	    this.date = pd;
	    // Reformatting normalises the value to the pattern, so text after the matched part is
	    // dropped. Calling the superclass skips a second parse.
	    super.setValue(format.format(date));
	    super.setDisplayHint(display);
	} catch (Exception e) {
	    System.err.println("Cannot create a time with value "+value+e.toString());
	}
    }

    public Time(String value, String display) {
	super();
	ParsePosition pos = new ParsePosition(0);
	try {
	    Date pd = format.parse(value, pos);
	    this.date = pd;
	    super.setValue(format.format(date));
	    super.setDisplayHint(display);
	}
	catch (Exception e) {
	    System.err.println("Cannot create a time with value "+value+e.toString());
	}
    }

    public String toString() {
	return super.toString();
    }

    public boolean equals(Object o) {
	// Equality compares the value and display-hint strings, not the parsed dates.
	if ((o instanceof Time) && ((Time)o).getValueString().equals(this.getValueString())
	    && ((Time)o).getDisplayHintString().equals(this.getDisplayHintString())) return true;
	else return false;
    }
    
    /**
       Set new value for the time.
       @param value A byte array representing the time.
    */
    public void setValue(byte[] value) throws SPKIException{
	ParsePosition pos = new ParsePosition(0);
	try {
	    // The parse itself never throws. Text that does not match the pattern sets date to null,
	    // yet the value is still stored.
	    date = format.parse(new String(value), pos);
	    super.setValue(value);
	}
	catch (Exception e) {
	    throw new SPKIException(e.toString());
	}	
    }
    
    public void setValue(String value) throws SPKIException {
	ParsePosition pos = new ParsePosition(0);
	try {
	    date = format.parse(value, pos);
	    super.setValue(value);
	}
	catch (Exception e) {
	    throw new SPKIException(e.toString());
	}	
    }

    public void accept(Visitor v) {
	v.at(this);
    }


    /**
     * Returns the date parsed from the time value.
     * */
    public Date getDate(){
	// This is null when the stored value did not match the pattern.
	return date;
    }

}
