package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Validity;
import fi.pelnotia.tcm.spki.Visitor;

import java.util.Date;

/** 
  A class for representing SPKI validity. This is a composite consisting of
  timeinfo and online tests.
*/
public class Valid 
extends Composite 
implements Validity, fi.pelnotia.tcm.spki.Composite{

    public Valid() {
	super();
    }

    /**
       Creates a new Valid composite with notafter value.
       @param notAfter The date of validity.
     */
    public Valid(Date notAfter) {
	super();
	// Children are added in the order that check accepts.
	NotAfter nA = new NotAfter();
	nA.add(new Time(notAfter));
	this.add(nA);
    }

    /**
       Creates a new Valid composite with notbefore and notafter values.
       @param notBefore The first date of validity.
       @param notAfter The second date of validity.
     */
    public Valid(Date notBefore, Date notAfter) {
	super();
	NotBefore nB = new NotBefore();
	nB.add(new Time(notBefore));
	this.add(nB);
	NotAfter nA = new NotAfter();
	nA.add(new Time(notAfter));
	this.add(nA);
    }

    /**
       Creates a new Valid composite with an online test.
       @param ph The online test composite.
     */
    public Valid(OnlineTest ph) {
	super();
	// An online test alone is accepted, since check allows it as the first child.
	this.add(ph);
    }

    /**
       Creates a new Valid composite with notafter and an online test.
       @param notAfter The date of validity.
       @param ph The online test composite.
     */
    public Valid(Date notAfter, OnlineTest ph) {
	super();
	NotAfter nA = new NotAfter();
	nA.add(new Time(notAfter));
	this.add(nA);
	this.add(ph);
    }

    /**
       Creates a new Valid composite with notbefore, notafter and an online test.
       @param notBefore The first date of validity.
       @param notAfter The second date of validity.
       @param ph The online test composite.
     */
    public Valid(Date notBefore, Date notAfter, OnlineTest ph) {
	super();
	NotBefore nB = new NotBefore();
	nB.add(new Time(notBefore));
	this.add(nB);
	NotAfter nA = new NotAfter();
	nA.add(new Time(notAfter));
	this.add(nA);
	this.add(ph);
    }

    /**
     * The child count enforces the order NotBefore, NotAfter, OnlineTest, each of them optional. A
     * child out of place returns false and never throws.
     */
    public boolean check(Component child) throws IllegalStateException{
	if ((child instanceof NotBefore) && (children.size() == 0))
	    return true;
	else if ((child instanceof NotAfter) && 
	    ((children.size() == 0) || (children.size() == 1)))
	    return true;
	else if ((child instanceof OnlineTest) && 
	    ((children.size() == 0) || (children.size() == 1) || (children.size() == 2)))
	    return true;
	else return false;
    }

    public void accept(Visitor v) {
	v.at(this);
    }

    /**
       Get the date of passing validity.
    
     */
    public Date getNotBefore() {
	// Returns null when there is no NotBefore. The date may also be null if the Time text did not
	// parse.
	NotBefore notBefore = (NotBefore)this.get(new NotBefore());
	if (notBefore != null) {
	    Time time = (Time) notBefore.get(new Time());
	    return time.getDate();
	}
	else return null;
    }

    /**
       Get the date of invalidity.
    
     */
    public Date getNotAfter() {
	NotAfter notAfter = (NotAfter)this.get(new NotAfter());
	if (notAfter != null) {
	    Time time = (Time) notAfter.get(new Time());
	    return time.getDate();
	}
	else return null;
    }

    public fi.pelnotia.tcm.spki.OnlineTest getOnlineTest() {
	return (OnlineTest)this.get(new OnlineTest());
    }
    
    /**
     * Tests whether the current time lies within the validity period
     * and the online test passes.
     * */
    public boolean test() {
	// A missing NotBefore, NotAfter or OnlineTest does not constrain. Both bounds are exclusive,
	// so a current time equal to either bound fails.
	Date now = new Date();
	NotBefore notBefore = (NotBefore)this.get(new NotBefore());
	NotAfter notAfter = (NotAfter)this.get(new NotAfter());
	OnlineTest ol = (OnlineTest) this.get(new OnlineTest());
	if (notBefore != null && !now.after(((Time)notBefore.get(new Time())).getDate())) return false;
	if (notAfter != null && !now.before(((Time)notAfter.get(new Time())).getDate())) return false;
	if (ol != null && !ol.test()) return false;
	return true;
    }

    public String toString(){
	// The parts are concatenated in fixed order with no separator between them.
	String a= new String();
	if(this.get(new NotBefore())!=null) a=new String(a+this.get(new NotBefore()).toString());
	if(this.get(new NotAfter())!=null) a=new String(a+this.get(new NotAfter()).toString());
	if(this.get(new OnlineTest())!=null) a= new String(a+this.get(new OnlineTest()).toString());	
	return a;
    }
}
