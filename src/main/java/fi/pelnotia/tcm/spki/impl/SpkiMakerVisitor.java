/*
 * Walks a tree of SPKI components and writes its canonical S-expression form into one
 * CanonicalSpki buffer. run starts the walk by calling accept on the root; a component's accept
 * calls back at, as SpkiCrl.accept does, and at picks the matching att overload by runtime class
 * name. Most att methods check child counts or allowed string values, then write "(", a type name
 * looked up in CanonicalSpki.makeassociations, each child in stored order, and ")". A malformed
 * tree ends in IllegalArgumentException, and bytes written before the failing check stay in the
 * buffer.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.format.CanonicalSpki;
import fi.pelnotia.tcm.spki.format.Sequence;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SpkiMakerVisitor
        implements ComponentVisitor {

    /**
     * Written as the "(version 0)" element inside the Cert and SpkiCrl encodings.
     */
    private static final long version = 0;

    /**
     * Created once per visitor and never cleared, so a second run on the same visitor appends its
     * encoding after the first; SpkiCrl.getEncoded uses a new visitor for each call.
     */
    private CanonicalSpki spooky;

    public SpkiMakerVisitor() {
        spooky = new CanonicalSpki();
    }

    /**
     * An ArrayIndexOutOfBoundsException from get(0) on an empty composite anywhere in the walk is
     * turned into IllegalArgumentException, so callers see a single exception type for malformed
     * trees. The returned buffer is the visitor's own field, not a copy.
     */
    public CanonicalSpki run(Component c)
            throws IllegalArgumentException {

        try {
            c.accept(this);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException();
        }

        return spooky;
    }

    public void att(Sequence o) {
        // Min 1 and max 0: at least one child, with no upper limit.
        doAllInOrder(o, 1, 0);


    }

    /**
     * Writes only its single child, with no parentheses or type name of its own.
     */
    public void att(SPart o)
            throws IllegalArgumentException {

        o.get(0).accept(this);

        try {
            // Probe for an extra child: if get(1) succeeds there are too many children, so control
            // falls through to the throw; the child has already been written by then.
            o.get(1);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return;
        }

        throw new IllegalArgumentException();
    }

    public void att(Hash o) {
        // Needs two or three children.
        doAllInOrder(o, 2, 3);
    }

    /**
     * Parenthesised list with no type name; the children supply all the content.
     */
    public void att(SExpr o)
            throws IllegalArgumentException {

        if (o.size() == 0) {
            throw new IllegalArgumentException();
        }

        spooky.appendBytes("(");

        for (Iterator i = o.iterator(); i.hasNext(); ) {
            Component c = (Component)i.next();
            c.accept(this);
        }

        spooky.appendBytes(")");
    }

    public void att(HashAlgName o)
            throws IllegalArgumentException {

        Component a = o.get(0);

        // A Uri child is written through its own accept; any other child is cast to ByteString and
        // limited to "md5" or "sha1".
        if (a instanceof Uri) {
            ((Uri)a).accept(this);
        }
        else {
            String algName;
            algName = ((ByteString)a).getValueString();


            if (algName.equals("md5") || algName.equals("sha1")) {
                // Only the value string is appended, so any display hint on this byte string is
                // dropped, unlike att(ByteString).
                spooky.appendString(algName);
            }
            else {
                throw new IllegalArgumentException();
            }
        }

        try {
            o.get(1);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return;
        }

        /* too many args */
        throw new IllegalArgumentException();
    }


    public void att(Issuer o) {
        // Exactly one child: min and max are both 1.
        doAllInOrder(o, 1, 1);

    }

    public void att(Subject o) {
        doAllInOrder(o, 1, 1);
    }

    public void att(GeneralOp o) {
        // At least one child, no upper limit.
        doAllInOrder(o, 1, 0);
    }

    public void att(HashOp o)
            throws IllegalArgumentException {

        // Output is "(do hash <child>)". The extra-child probe below runs only after the closing
        // parenthesis is written.
        this.spooky.appendBytes("(");
        this.spooky.appendString("do");
        this.spooky.appendString("hash");
        o.get(0).accept(this);
        this.spooky.appendBytes(")");

        try {
            o.get(1);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return;
        }

        /* too many args */
        throw new IllegalArgumentException();
    }

    public void att(Name o)
            throws IllegalArgumentException {

        // At least one child; the second test runs only when there is exactly one child, so a lone
        // Key is rejected while a Key among several children passes. doAllInOrder has already
        // written the name when the throw happens.
        if (doAllInOrder(o, 1, 0) == 1 &&
                o.get(0) instanceof Key) {

            throw new IllegalArgumentException();
        }
    }

    public void att(Keyholder o) {

        doAllInOrder(o, 1, 1);
    }

    public void att(ThresholdSubj o)
            throws IllegalArgumentException {

        // Needs the first child plus at least one more. Example: four children write the first
        // child, the number 3, then the other three.
        if (o.size() < 2) {
            throw new IllegalArgumentException();
        }

        spooky.appendBytes("(");

        spooky.appendString((String)CanonicalSpki.makeassociations.get(o.getClass()));
        Iterator i = o.iterator();
        ((Component)i.next()).accept(this);
        // Count of the children after the first, so it is placed between the first child and the
        // rest.
        spooky.appendNumber(BigInteger.valueOf(o.size() - 1));
        while (i.hasNext()) {
            Component c = (Component)i.next();
            c.accept(this);
        }

        spooky.appendBytes(")");
    }


    public void att(SecKey o) {
        // At least two children, no upper limit.
        doAllInOrder(o, 2, 0);
    }

    public void att(PubKey o) {
        doAllInOrder(o, 2, 0);
    }

    public void att(PubSigAlgId o)
            throws IllegalArgumentException {

        Component a = o.get(0);

        // Only a ByteString child has its name checked against the three allowed values; another
        // kind of child, such as a Uri, is written unchecked.
        if (a instanceof ByteString) {
            String s = ((ByteString)a).getValueString();
            if (!s.equals("rsa-pkcs1-md5") &&
                    !s.equals("rsa-pkcs1-sha1") &&
                    !s.equals("dsa-sha1")) {

                throw new IllegalArgumentException();
            }
        }

        o.get(0).accept(this);

        try {
            o.get(1);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return;
        }

        /* too many args */
        throw new IllegalArgumentException();
    }

    public void att(SecSigAlgId o)
            throws IllegalArgumentException {

        Component a = o.get(0);

        // Same pattern as att(PubSigAlgId), with the three allowed secret-key algorithm names.
        if (a instanceof ByteString) {
            String s = ((ByteString)a).getValueString();
            if (!s.equals("hmac-md5") &&
                    !s.equals("hmac-sha1") &&
                    !s.equals("des-cbc-mac")) {
                throw new IllegalArgumentException();
            }
        }

        o.get(0).accept(this);

        try {
            o.get(1);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return;
        }

        /* too many args */
        throw new IllegalArgumentException();
    }

    public void att(OnlineTest o) {
        // At least three children, no upper limit.
        doAllInOrder(o, 3, 0);
    }

    public void att(ObjHash o) {
        doAllInOrder(o, 1, 1);
    }

    public void att(Tag o) {
        doAllInOrder(o, 1, 1);
    }

    public void att(Sig o) {
        // Exactly three children.
        doAllInOrder(o, 3, 3);
    }

    public void att(Cert o)
            throws IllegalArgumentException {

        // Four to seven children. The fixed version element is added here, so it is not stored as
        // a child.
        if (o.size() < 4 || o.size() > 7) {
            throw new IllegalArgumentException();
        }


        spooky.appendBytes("(");

        spooky.appendString((String)CanonicalSpki.makeassociations.get(o.getClass()));

        spooky.appendBytes("(");
        spooky.appendString("version");
        spooky.appendNumber(BigInteger.valueOf(version));
        spooky.appendBytes(")");

        Iterator i = o.iterator();
        while (i.hasNext()) {
            ((Component)i.next()).accept(this);
        }
        spooky.appendBytes(")");
    }

    /**
     * No count check here. SpkiCrl.check accepts a HashList only into an empty CRL and NotBefore
     * or NotAfter only at sizes 1 or 2, so the encoding is "(crl (version 0) (canceled ...)"
     * followed by at most two date elements and ")".
     */
    public void att(SpkiCrl o) {
        spooky.appendBytes("(");
        spooky.appendString("crl");

        spooky.appendBytes("(");
        spooky.appendString("version");
        spooky.appendNumber(BigInteger.valueOf(version));
        spooky.appendBytes(")");

        for (Iterator i = o.iterator(); i.hasNext(); ) {
            ((Component)i.next()).accept(this);
        }
        spooky.appendBytes(")");
    }

    public void att(HashList o) {
        spooky.appendBytes("(");
        // Fixed keyword, not taken from makeassociations; an empty list encodes as "(canceled)".
        spooky.appendString("canceled");
        for (Iterator i = o.iterator(); i.hasNext(); ) {
            ((Component)i.next()).accept(this);
        }
        spooky.appendBytes(")");
    }

    public void att(Valid o)
            throws IllegalArgumentException {

        // Up to three children written one after another with no wrapper; an empty Valid writes
        // nothing.
        if (o.size() > 3) {
            throw new IllegalArgumentException();
        }


        for (Iterator i = o.iterator(); i.hasNext(); ) {
            Component c = (Component)i.next();
            c.accept(this);
        }


    }

    public void att(NotBefore o) {
        // Exactly one child, which SpkiCrl reads as a Time.
        doAllInOrder(o, 1, 1);
    }

    public void att(NotAfter o) {
        doAllInOrder(o, 1, 1);
    }

    public void att(Deleg o) {
        String value;

        // Written as "(name)" only when the value is "t"; any other value writes nothing and
        // raises no error.
        value = o.getValueString();
        if (value.equals("t")) {
            spooky.appendBytes("(");
            spooky.appendString((String)CanonicalSpki.makeassociations.get(o.getClass()));
            spooky.appendBytes(")");
        }
    }

    public void att(Comment o) {
        spooky.appendBytes("(");
        spooky.appendString((String)CanonicalSpki.makeassociations.get(o.getClass()));
        // Calls the ByteString overload directly, so the hint and value land inside this element's
        // parentheses.
        att((ByteString)o);
        spooky.appendBytes(")");
    }


    public void att(KVal o) {
        // KVal, Uri, HashValue and Time all encode as a plain byte string with its optional
        // display hint.
        att((ByteString)o);
    }

    public void att(Uri o) {
        att((ByteString)o);
    }

    public void att(OnlineType o)
            throws IllegalArgumentException {

        String s;
        s = o.getValueString();

        // Only these three online-test types are accepted; the value is then written like any byte
        // string.
        if (s.equals("crl") ||
                s.equals("reval") ||
                s.equals("one-time")) {

            att((ByteString)o);
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    public void att(HashValue o) {
        att((ByteString)o);
    }

    public void att(Time o) {
        att((ByteString)o);
    }

    public void att(HashOfKey o) {
        // A HashOfKey is encoded under the Hash rules, including the two-to-three child count.
        att((Hash)o);
    }

    public void att(SigVal o) {
        // A SigVal is encoded under the SPart rules: one child, no wrapper.
        att((SPart)o);
    }


    public void att(ByteString o) {
        // A non-empty display hint comes first, in square brackets; for example, hint h and value
        // v append "[", h, "]" and then v.
        if (o.getDisplayHintString().length() > 0) {
            spooky.appendBytes("[");
            spooky.appendString(o.getDisplayHintString());
            spooky.appendBytes("]");
        }
        spooky.appendString(o.getValueString());
    }

    public void att(Lte o)
            throws IllegalArgumentException {

        String s;
        s = o.getValueString();

        // Only "l" or "le" are accepted as the upper-limit comparison.
        if (s.equals("l") || s.equals("le")) {

            att((ByteString)o);
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    public void att(Gte o)
            throws IllegalArgumentException {

        String s;
        s = o.getValueString();

        // Only "g" or "ge" are accepted as the lower-limit comparison.
        if (s.equals("g") || s.equals("ge")) {

            att((ByteString)o);
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    public void att(RangeOrdering o)
            throws IllegalArgumentException {

        String s;
        s = o.getValueString();

        // The range ordering must be one of these five names.
        if (s.equals("alpha") || s.equals("numeric") ||
                s.equals("time") || s.equals("binary") || s.equals("date")) {

            att((ByteString)o);
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    public void att(TagStar o) {
        // Always "(*)"; any children of the TagStar are ignored.
        spooky.appendBytes("(");
        spooky.appendString("*");

        spooky.appendBytes(")");
    }

    public void att(UpLim o)
            throws IllegalArgumentException {

        // One or two children, written with no wrapper of their own; the enclosing TagRange
        // supplies the parentheses.
        if (o.size() < 1 || o.size() > 2) {
            throw new IllegalArgumentException();
        }

        for (Iterator i = o.iterator(); i.hasNext(); ) {
            Component c = (Component)i.next();
            c.accept(this);
        }
    }

    public void att(LowLim o)
            throws IllegalArgumentException {

        // Same rule as att(UpLim).
        if (o.size() < 1 || o.size() > 2) {
            throw new IllegalArgumentException();
        }

        for (Iterator i = o.iterator(); i.hasNext(); ) {
            Component c = (Component)i.next();
            c.accept(this);
        }
    }

    public void att(TagRange o)
            throws IllegalArgumentException {

        // One to three children, written after the fixed "* range" words.
        if (o.size() < 1 || o.size() > 3) {
            throw new IllegalArgumentException();
        }

        spooky.appendBytes("(");
        spooky.appendString("*");
        spooky.appendString("range");

        for (Iterator i = o.iterator(); i.hasNext(); ) {
            Component c = (Component)i.next();
            c.accept(this);
        }
        spooky.appendBytes(")");
    }

    public void att(TagPrefix o)
            throws IllegalArgumentException {

        // Exactly one child, wrapped as "(* prefix child)".
        if (o.size() != 1) {
            throw new IllegalArgumentException();

        }

        spooky.appendBytes("(");
        spooky.appendString("*");
        spooky.appendString("prefix");

        o.get(0).accept(this);

        spooky.appendBytes(")");
    }

    public void att(TagSet o) {
        // No count check, so an empty set encodes as "(* set)".
        spooky.appendBytes("(");
        spooky.appendString("*");

        spooky.appendString("set");
        for (Iterator i = o.iterator(); i.hasNext(); ) {
            Component c = (Component)i.next();
            c.accept(this);
        }
        spooky.appendBytes(")");
    }

    public void att(TagString o)
            throws IllegalArgumentException {

        // Exactly one child, passed through with nothing added around it.
        if (o.size() != 1) {
            throw new IllegalArgumentException();
        }


        o.get(0).accept(this);


    }

    public void att(TagSimple o)
            throws IllegalArgumentException {

        // Non-empty parenthesised list with no type name.
        if (o.size() == 0) {
            throw new IllegalArgumentException();
        }

        spooky.appendBytes("(");
        for (Iterator i = o.iterator(); i.hasNext(); ) {
            Component c = (Component)i.next();
            c.accept(this);
        }
        spooky.appendBytes(")");
    }

    public void att(TagExpr o)
            throws IllegalArgumentException {

        // Exactly one child, passed through unchanged.
        if (o.size() != 1) {
            throw new IllegalArgumentException();
        }

        o.get(0).accept(this);
    }

    /**
     * A class not named in this list, including any subclass of a listed class, matches no test
     * and is skipped with no output and no error. Each test is independent, but one class name can
     * match at most one branch.
     */
    public void at(Object o) {

        // Dispatch on the exact runtime class name
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.ByteString")) {
            this.att((ByteString)o);
        }

        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Cert")) {
            this.att((Cert)o);
        }

        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Comment")) {
            this.att((Comment)o);
        }

        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Deleg")) {
            this.att((Deleg)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.GeneralOp")) {
            this.att((GeneralOp)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Gte")) {
            this.att((Gte)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Hash")) {
            this.att((Hash)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.HashAlgName")) {
            this.att((HashAlgName)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.HashOfKey")) {
            this.att((HashOfKey)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.HashOp")) {
            this.att((HashOp)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.HashValue")) {
            this.att((HashValue)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Issuer")) {
            this.att((Issuer)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Keyholder")) {
            this.att((Keyholder)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.KVal")) {
            this.att((KVal)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.LowLim")) {
            this.att((LowLim)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Lte")) {
            this.att((Lte)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Name")) {
            this.att((Name)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.NotAfter")) {
            this.att((NotAfter)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.NotBefore")) {
            this.att((NotBefore)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.ObjHash")) {
            this.att((ObjHash)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.OnlineTest")) {
            this.att((OnlineTest)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.OnlineType")) {
            this.att((OnlineType)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.PubKey")) {
            this.att((PubKey)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.PubSigAlgId")) {
            this.att((PubSigAlgId)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.RangeOrdering")) {
            this.att((RangeOrdering)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.SecKey")) {
            this.att((SecKey)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.SecSigAlgId")) {
            this.att((SecSigAlgId)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.format.Sequence")) {
            this.att((Sequence)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.SExpr")) {
            this.att((SExpr)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Sig")) {
            this.att((Sig)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.SigVal")) {
            this.att((SigVal)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.SPart")) {
            this.att((SPart)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Subject")) {
            this.att((Subject)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Tag")) {
            this.att((Tag)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.TagExpr")) {
            this.att((TagExpr)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.TagPrefix")) {
            this.att((TagPrefix)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.TagRange")) {
            this.att((TagRange)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.TagSet")) {
            this.att((TagSet)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.TagSimple")) {
            this.att((TagSimple)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.TagStar")) {
            this.att((TagStar)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.TagString")) {
            this.att((TagString)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.ThresholdSubj")) {
            this.att((ThresholdSubj)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Time")) {
            this.att((Time)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.UpLim")) {
            this.att((UpLim)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Uri")) {
            this.att((Uri)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.Valid")) {
            this.att((Valid)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.SpkiCrl")) {
            this.att((SpkiCrl)o);
        }
        if ((o.getClass().getName()).equals("fi.pelnotia.tcm.spki.impl.HashList")) {
            this.att((HashList)o);
        }
    }

    /**
     * An M of 0 means there is no upper limit. The count check runs before anything is written, so
     * a count failure leaves the buffer unchanged; for example, m=2 and M=3 with four children
     * throws at once.
     */
    private int doAllInOrder(Composite o, int m, int M)
            throws IllegalArgumentException,
            NoSuchElementException {
        /* Writes "(name child...)" after checking that the composite has
           at least m and, when M > 0, at most M children. Returns the
           number of children. */

        int n;

        n = o.size();



        if (((M > 0) && (n > M)) ||
                (n < m)) {

            throw new IllegalArgumentException();
        }

        spooky.appendBytes("(");

        // The type name is keyed by the composite's exact runtime class, so each class passed here
        // needs an entry in makeassociations.
        spooky.appendString((String)CanonicalSpki.makeassociations.get(o.getClass()));

        for (Iterator i = o.iterator(); i.hasNext(); ) {
            Component c = (Component)i.next();
            c.accept(this);
        }
        spooky.appendBytes(")");


        // The count is returned so that att(Name) can apply its single-child Key rule.
        return n;
    }

}
