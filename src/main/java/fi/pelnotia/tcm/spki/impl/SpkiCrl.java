package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.SPKICRL;
import fi.pelnotia.tcm.spki.Visitor;

import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

class SpkiCrl extends SPKICRL implements fi.pelnotia.tcm.spki.Composite, Component {

    private Vector children = new Vector();

    protected SpkiCrl() {
    }

    /**
     * Tests for the equality of this SPKICRL to another.
     *
     * @param obj object that is to be tested for equality
     * @return boolean true if the object to be compared is a SPKICRL and if
     * its encoding equals to this SPKICRL's encoding
     */
    public boolean equals(Object obj) {
        return ((obj instanceof SPKICRL)
                ? Arrays.equals(((SPKICRL)obj).getEncoded(), this.getEncoded())
                : false);
    }

    /**
     * Gets the encoded version of this SPKICRL.
     *
     * @return byte[] encoded array
     */
    public byte[] getEncoded() {
        return new SpkiMakerVisitor().run(this).getBuffer();
    }

    /**
     * Returns the version of the SPKICRL.
     *
     */

    public int getVersion() {
        return 0;
    }

    /**
     * Returns the notBefore date from the SPKICRL, if available.
     *
     */

    public Date getNotBefore() {
        NotBefore nb = (NotBefore)get(new NotBefore());

        if (nb != null) {
            Time t = (Time)nb.get(new Time());

            if (t != null) {
                return t.getDate();
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }

    }

    /**
     * The notAfter date from the SPKICRL.
     *
     */

    public Date getNotAfter() {
        NotAfter na = (NotAfter)get(new NotAfter());

        if (na != null) {
            Time t = (Time)na.get(new Time());

            if (t != null) {
                return t.getDate();
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Checks if the SPKICRL is currently valid. It is if
     * the current date is within the validity period given in the
     * certificate.
     *
     * The validity is determined by using the notBefore and notAfter elements.
     *
     * A certificate which has neither element is always valid.
     *
     */

    public boolean isValid() {
        Date nb = getNotBefore();
        Date na = getNotAfter();
        Date now = new Date();

        if (nb != null && now.before(nb)) {
            return false;
        }
        else if (na != null && now.after(na)) {
            return false;
        }

        return true;
    }

    /**
     * Returns true if the certificate supplied
     * as a parameter is on the SPKICRL, that is, its hash equals a Hash in the HashList.
     *
     */
    public boolean isRevoked(Certificate tocheck) {
        Component value = ((Hash)new ObjHash(tocheck).get(0)).get(new HashValue());

        for (Iterator i = ((HashList)get(new HashList())).iterator(); i.hasNext(); ) {
            if (value.equals(((Hash)i.next()).get(new HashValue()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Return a human readable form of this object, currently it will be a
     * canonical S-expression.
     *
     * @return a String containing the human readable form of this object.
     *
     */
    public String toString() {
        String retval = new String("(crl (version 0) " + (get(new HashList())).toString());

        if (getNotBefore() != null) {
            retval = new String(retval + (get(new NotBefore())).toString());
        }
        if (getNotAfter() != null) {
            retval = new String(retval + (get(new NotAfter())).toString());
        }

        return new String(retval + ")");
    }


// interface fi.pelnotia.tcm.spki.Composite ----------------------------

    /**
     * Adds component to the composite.
     *
     * @see fi.pelnotia.tcm.spki.Composite#add
     */
    public int add(Component component)
            throws IllegalArgumentException,
            IllegalStateException {

        if (this.check(component)) {
            children.addElement(component);
        }
        else {
            throw new IllegalArgumentException("Check failed: " + component);
        }

        return children.size() - 1;
    }

    /**
     * Return component at index.
     *
     * @see fi.pelnotia.tcm.spki.Composite#get(int)
     */
    public Component get(int i)
            throws ArrayIndexOutOfBoundsException {

        return (Component)children.elementAt(i);
    }

    /**
     * Return the first component of the same class as comp, or null.
     *
     * @see fi.pelnotia.tcm.spki.Composite#get(Component)
     */
    public Component get(Component comp) {
        for (int i = 0; i < children.size(); i++) {
            if (comp.getClass().isInstance(children.elementAt(i))) {
                return (Component)children.elementAt(i);
            }
        }

        return null;
    }

    /**
     * Remove component from composite.
     *
     * @see fi.pelnotia.tcm.spki.Composite#remove(Component)
     */
    public boolean remove(Component component) {

        return children.removeElement(component);
    }

    /**
     * Return iterator to members of the composite.
     *
     * @see fi.pelnotia.tcm.spki.Composite#iterator()
     * @see java.util.Iterator
     */
    public Iterator iterator() {

        return children.iterator();
    }

    /**
     * Return the number of components in the composite.
     *
     * @see fi.pelnotia.tcm.spki.Composite#size()
     * @see fi.pelnotia.tcm.spki.Component
     */
    public int size() {

        return children.size();
    }

    /**
     * Check if some component is allowed to be in the composite.
     *
     * @see fi.pelnotia.tcm.spki.Composite#check(Component)
     */
    public boolean check(Component component)
            throws IllegalStateException {

        if (component instanceof HashList) {
            if (size() != 0) {
                throw new IllegalStateException();
            }
            else {
                return true;
            }
        }
        else if (component instanceof NotBefore || component instanceof NotAfter) {
            if (size() == 1 || size() == 2) {
                return true;
            }
        }

        return false;
    }

// interface fi.pelnotia.tcm.spki.Component ---------------------------

    public void accept(Visitor visitor) {
        visitor.at(this);
    }
}
