/*
 * Parses canonical SPKI S-expression bytes into a tree of components by recursive descent. run and
 * runCrl load the whole buffer into the shared stream field, then recurse hands each new component
 * this visitor through accept, and the matching att overload reads its part of the stream and adds
 * child components. alternation reads "(" and a type word and turns it into a fresh instance
 * through CanonicalSpki.parseassociations, or returns null when it meets ")". Lookahead is done
 * with mark and reset on that one stream. Because of this, an instance must not parse two inputs
 * at the same time.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.SPKICRL;
import fi.pelnotia.tcm.spki.SPKIException;
import fi.pelnotia.tcm.spki.format.CanonicalSpki;
import fi.pelnotia.tcm.spki.format.GenericFormat;
import fi.pelnotia.tcm.spki.format.Sequence;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This visitor parses the SPKI certificate and creates the data 
 * structures required. To start the parsing process, run(...)
 * method must be called.
 */
public class SpkiParserVisitor implements ComponentVisitor
{
	/**
	 * Read-ahead limit passed to mark. ByteArrayInputStream ignores this limit, so a reset still
	 * works after readString has read past it, as in att(TagRange).
	 */
	private final static int LOOK_AHEAD = 10;

	/**
	 * Input stream holding the canonical encoding being parsed.
	 */
	private ByteArrayInputStream in;

	/**
	 * The root must be "sequence" or "cert". If the input opens with ")", alternation returns null
	 * and recurse then throws NullPointerException, which is reported as IllegalArgumentException.
	 */
	public GenericFormat run(CanonicalSpki spki) throws IllegalArgumentException
	{
		in = new ByteArrayInputStream(spki.getBuffer());
		GenericFormat rootSeq = null;
		String[] o = new String[] {"sequence", "cert"};
		try {
			rootSeq = (GenericFormat) recurse(alternation(o));
		} catch(NullPointerException e) {
			throw new IllegalArgumentException();
		}
		return rootSeq;
	}

	/** Reads a revocation list, which has "crl" at the root. */
	public SPKICRL runCrl(CanonicalSpki spki) throws IllegalArgumentException
	{
		in = new ByteArrayInputStream(spki.getBuffer());
		// readType consumes "(" and the type word, so att(SpkiCrl) starts right after "crl".
		if (!"crl".equals(readType()))
			throw new IllegalArgumentException();
		return (SPKICRL) recurse(new SpkiCrl());
	}
	
	// -------------------------------------------------------------------
	// Implementation of the ComponentVisitor interface follows
	// -------------------------------------------------------------------

	public void att(Sequence c)
	{
		// alternation has already consumed "(" and the type word of each child. The loop ends when
		// it reads the ")" that closes the sequence, and any other type word throws.
		String[] o = new String[] {"cert", "public-key", "signature", "do"};
		Component comp;
		String str;
		while((comp = (Composite) alternation(o)) != null) {
			// a "do" operation carries its operation name as the first byte string
			if (comp instanceof GeneralOp) {
				// A "do" element gets its operation name here. The name "hash" swaps in a HashOp,
				// which then reads the algorithm name. Any other name is kept as the first byte
				// string of the GeneralOp, and the rest is read as SParts.
				str = this.readString();
				if (str.equals("hash")) {
					comp = new HashOp();
				} else {
					((GeneralOp) comp).add(new ByteString(str));
				}
			}
			c.add(recurse(comp));
		}
	}

	public void att(SPart c)
	{
		Component comp;
		// Peeks one byte: "(" means a nested SExpr, and anything else means a byte string,
		// possibly with a "[hint]". The reset leaves the byte for the chosen component to read.
		in.mark(LOOK_AHEAD);
		if((char) in.read() == '(') 
			comp = new SExpr();
		else
			comp = new ByteString();
		in.reset();
		c.add(recurse(comp));
	}

	public void att(Hash c)
	{
		c.add(recurse(new HashAlgName()));
		c.add(recurse(new HashValue()));
		// An optional Uri may follow the value. If the peeked byte is ")", that read has already
		// consumed the closing parenthesis. Otherwise the Uri is read and skipClosingParentheses
		// must find ")".
		in.mark(LOOK_AHEAD);
		if ((char)in.read() != ')') {
			in.reset();
			c.add(recurse(new Uri()));
			skipClosingParentheses();
		}
	}

	public void att(SExpr c)
	{
		// Unlike most elements, an SExpr is entered before its "(" is read, so it consumes the
		// parenthesis itself. Its first byte string is its type, and the loop's final read
		// consumes its ")".
		skipOpeningParentheses();
		c.add(recurse(new ByteString()));
		in.mark(LOOK_AHEAD);
		while((char) in.read() != ')') {
			in.reset();
			c.add(recurse(new SPart()));
			in.mark(LOOK_AHEAD);
		}
	}
	
	public void att(HashAlgName c)
	{
		in.mark(LOOK_AHEAD);
		// A "[" means the name carries a display hint and is read as a Uri. md5 and sha1 are kept
		// as plain byte strings, and any other name becomes a Uri. If setValue fails, nothing is
		// added and the error is only printed.
		if ((char)in.read() == '[') {
			in.reset();
			c.add(recurse(new Uri()));
		} else {
			in.reset();
			String tmp = readString();
			if (tmp.equals("md5") ||
			    tmp.equals("sha1")) {
				c.add(new ByteString(tmp));
			} else {
				try {
					Uri uri = new Uri();
					uri.setValue(tmp);
					c.add(uri);
				} catch (SPKIException se) {
					System.err.println("Exception: " + se);
				}
			}
		}
	}

	public void att(Issuer c)
	{
		String o[] = new String[] {"name", "public-key", "hash"};
		Component comp = alternation(o);
		// alternation has already consumed "(4:hash", so swapping the instance only changes which
		// att runs. att(HashOfKey) reads the same body as att(Hash).
		if (comp instanceof Hash) {
			// we need a "hash-of-key" to distringuish the 
			// key-hash from general hash
			comp = new HashOfKey();
		}
		c.add(recurse(comp));
		// Consumes the ")" that closes the issuer list, since alternation only consumed its
		// opening.
		skipClosingParentheses();
	}

	public void att(Subject c)
	{	
		String o[] = new String[] {"name", "public-key", "hash", 
					   "object-hash", "secret-key", 
					   "keyholder", "k-of-n"};		
		Component comp = alternation(o);
		if (comp instanceof Hash)
			comp = new HashOfKey();
		c.add(recurse(comp));
		skipClosingParentheses();
	}

	public void att(GeneralOp c)
	{
		in.mark(LOOK_AHEAD);
		while((char) in.read() != ')') {
			in.reset();
			c.add(recurse(new SPart()));
			in.mark(LOOK_AHEAD);
		}
	}

	public void att(HashOp c)
	{
		c.add(recurse(new HashAlgName()));
		skipClosingParentheses();		
	}
	
	public void att(Name c)
	{
		in.mark(LOOK_AHEAD);
		if((char) in.read() == '(')	{	
			in.reset();
			String[] o = new String[] {"public-key", "hash"};
			Component comp = alternation(o);
			if(comp instanceof Hash)
				comp = new HashOfKey();
			c.add(recurse(comp));
		} else 			
			in.reset();	
		in.mark(LOOK_AHEAD);
		while((char) in.read() != ')') {
			in.reset();
			c.add(recurse(new ByteString()));
			in.mark(LOOK_AHEAD);
		}
	}

	public void att(Keyholder c)
	{
		String[] o = new String[] {"public-key", "hash"};
		Component comp = alternation(o);
		if(comp instanceof Hash)
			comp = new HashOfKey();
		c.add(recurse(comp));
		skipClosingParentheses();
	}

	/**
	 * The first byte string becomes the KVal. The next one gives the number of subjects to read,
	 * taken as big-endian two's-complement bytes: for example, a single byte 0x02 gives k=2, so
	 * two "(subject ...)" elements follow. ISO-8859-1 maps bytes to chars one to one, so getBytes
	 * gives back the original bytes. A negative value reads no subjects, and intValue keeps only
	 * the low 32 bits.
	 */
	public void att(ThresholdSubj c)
	{
		String[] o = new String[] {"subject"};
		c.add(recurse(new KVal()));
		int k = new BigInteger(readString().getBytes(StandardCharsets.ISO_8859_1)).intValue();
		for(int i = 0; i < k; i++)
			c.add(recurse(alternation(o)));
		skipClosingParentheses();
	}

	public void att(SecKey c)
	{
		char tmp;
		c.add(recurse(new SecSigAlgId()));
		in.mark(LOOK_AHEAD);
		// Each "(" starts one parameter SExpr, which is reset so the SExpr can read its own
		// parenthesis. A byte other than "(" or ")" starts a Uri, which must be followed by ")"
		// and ends the loop. A ")" read by the loop condition ends the key.
		while((tmp = (char) in.read()) != ')') {
			if (tmp != '(') {
				in.reset();
				c.add(recurse(new Uri()));
				skipClosingParentheses();
				break;
			} else {
				in.reset();
				c.add(recurse(new SExpr()));
				in.mark(LOOK_AHEAD);
			}
		}
	}

	public void att(PubKey c)
	{
		char tmp;
		c.add(recurse(new PubSigAlgId()));
		in.mark(LOOK_AHEAD);
		// Same rule as att(SecKey): parenthesised SExprs repeat until ")", or a single Uri
		// followed by ")" ends the key.
		while((tmp = (char) in.read()) != ')') {
			if(tmp != '(') {
				in.reset();
				c.add(recurse(new Uri()));
				skipClosingParentheses();
				break;
			} else {
				in.reset();
				c.add(recurse(new SExpr()));
				in.mark(LOOK_AHEAD);
			}
		}
	}

	public void att(PubSigAlgId c)
	{
		in.mark(LOOK_AHEAD);
		if((char) in.read() == '[') {
			in.reset();
			c.add(recurse(new Uri()));
		} else {
			in.reset();
			String tmp = readString();
			// Only these three names stay plain byte strings, and all other names are stored as a
			// Uri.
			if (tmp.equals("rsa-pkcs1-md5") || 
			    tmp.equals("rsa-pkcs1-sha1") ||
			    tmp.equals("dsa-sha1")) {
				c.add(new ByteString(tmp));
			} else {
				try {
					Uri uri  = new Uri();
					uri.setValue(tmp);
					c.add(uri);
				} catch (SPKIException se) {
					System.err.println("Exception: " + se);
				}
			}
		}
	}

	public void att(SecSigAlgId c)
	{
		in.mark(LOOK_AHEAD);
		if((char) in.read() == '[') {
			in.reset();
			c.add(recurse(new Uri()));
		} else {
			in.reset();
			String tmp = readString();
			// Only these three names stay plain byte strings, and all other names are stored as a
			// Uri.
			if(tmp.equals("hmac-md5") ||
			   tmp.equals("hmac-sha1") ||
			   tmp.equals("des-cbc-mac")) {
				c.add(new ByteString(tmp));
			} else {
				try {
					Uri uri = new Uri();
					uri.setValue(tmp);
					c.add(uri);
				} catch (SPKIException se) {
					System.err.println("Exception: " + se);
				}
			}
		}
	}

	public void att(OnlineTest c)
	{
		c.add(recurse(new OnlineType()));
		c.add(recurse(new Uri()));
		String o[] = new String[] {"public-key", "hash"};
		Component comp = alternation(o);
		if(comp instanceof Hash)
			comp = new HashOfKey();
		c.add(recurse(comp));
		// Any remaining SParts are read until the loop consumes the list's ")".
		in.mark(LOOK_AHEAD);
		while((char) in.read() != ')') {
			in.reset();
			c.add(recurse(new SPart()));
			in.mark(LOOK_AHEAD);
		}
	}


	public void att(ObjHash c)
	{
		String[] o = new String[] {"hash"};
		c.add(recurse(alternation(o)));
		skipClosingParentheses();
	}

	public void att(Tag c)
	{
		in.mark(LOOK_AHEAD);
		// Checks for the literal "(1:*)", the star tag. && stops reading at the first byte that
		// does not match, and the reset puts any consumed bytes back for the TagExpr path. Either
		// path ends by consuming the tag's own ")".
		if((char) in.read() == '(' &&
		   (char) in.read() == '1' &&
		   (char) in.read() == ':' &&
		   (char) in.read() == '*' &&
		   (char) in.read() == ')') {
			c.add(new TagStar());
			skipClosingParentheses();
		} else {
			in.reset();
			c.add(recurse(new TagExpr()));
			skipClosingParentheses();
		}
	}

	public void att(Sig c)
	{
		String[] hash = new String[] {"hash"};
		String[] key = new String[] {"public-key", "hash"};

		// The order is fixed: a hash, a key or key hash, then the signature value, and finally
		// ")".
		c.add(recurse(alternation(hash)));
		Component comp = alternation(key);
		if (comp instanceof Hash) 
			comp = new HashOfKey();		
		c.add(recurse(comp));
		c.add(recurse(new SigVal()));
		skipClosingParentheses();
	}
	
	public void att(Cert c)
	{
		Vector v = new Vector();
		Component comp;
		boolean delegExists = false;
		String[] o = new String [] {"version", "display","issuer", "issuer-info", 
					    "subject", "subject-info","propagate", "tag", 
					    "not-before", "not-after", "online", "comment"};						
		
		// Fields may arrive in any order and are collected first. SkipSExpr elements are skipped
		// by moveToEndOfSExpr, which consumes through their closing ")". The loop ends at the
		// cert's own ")".
		while((comp = alternation(o)) != null) {
			if (comp instanceof SkipSExpr) // skip the subject-info and issuer-info
				moveToEndOfSExpr();
			else 
				v.addElement(recurse(comp));
			if(comp instanceof Deleg)
				delegExists = true;
		}
		// A cert without "(propagate)" still gets a Deleg, with value "f". att(Deleg) sets "t"
		// when the element is present.
		if (!delegExists) {
			try {
				Deleg nDeleg = new Deleg();
				nDeleg.setValue("f");
				v.addElement(nDeleg);
			} catch (SPKIException se) {
				System.err.println("Exception: " + se);
			}
		}
		
		// Rebuilds the field list in the order of o, whatever the input order was. A field matches
		// a name when it is an instance of that name's class. not-before, not-after and online
		// fields are grouped into one Valid, which is appended when the last element is not
		// already a Valid. Example: input (not-after)(issuer)(not-before) gives issuer, then
		// Valid[not-before, not-after].
		Vector cert = new Vector();
		for (int i = 0; i < o.length; i++) {
			for (int j = 0; j < v.size(); j++) {
				if (getInstance(o[i]).getClass().isInstance(v.elementAt(j))) {
					if (o[i].equals("not-before") ||
					    o[i].equals("not-after") ||
					    o[i].equals("online")) {
						if (!(cert.lastElement() instanceof Valid)) {
							cert.addElement(new Valid());
						}
						((Composite)cert.lastElement()).add((Component)v.elementAt(j));
					} else {
						cert.addElement(v.elementAt(j));
					}
				}
			}
		}
		// We have the data stored in the correct order. 
		// ========================================================================
		// The subelements can be added from here on without changing the order;
		// ========================================================================
		Enumeration enume = cert.elements();
		
		while(enume.hasMoreElements()) {
			c.add((Component) enume.nextElement());
		}
	}
	
	public void att(SpkiCrl c)
	{
		String[] o = new String[] {"not-before", "not-after"};
		Component comp;
		// The version element is required, and its content is skipped unread together with its
		// ")".
		if (alternation(new String[] {"version"}) == null)
			throw new IllegalArgumentException();
		moveToEndOfSExpr();
		if (!"canceled".equals(readType()))
			throw new IllegalArgumentException();
		// HashList reads hashes until alternation consumes the ")" of the "canceled" list.
		// Optional validity bounds then follow until the crl's own ")".
		c.add(recurse(new HashList()));
		while ((comp = alternation(o)) != null)
			c.add(recurse(comp));
	}

	public void att(HashList c)
	{
		String[] o = new String[] {"hash"};
		Component comp;
		while ((comp = alternation(o)) != null)
			c.add(recurse(comp));
	}

	public void att(Valid c)
	{
		// att(Cert) builds Valid groups directly and fills them without visiting them. A visit
		// here throws Error.
		throw new Error("We should not get to att(Valid) in SPKI Parsing.");
	}

	public void att(NotBefore c)
	{
		c.add(recurse(new Time()));
		skipClosingParentheses();
	}

	public void att(NotAfter c)
	{
		c.add(recurse(new Time()));
		skipClosingParentheses();
	}

	public void att(Deleg c)
	{
		try {
			// Reaching this method means "(propagate" was present, so the value is "t" and the
			// element's ")" follows.
			c.setValue("t");	
		} catch (SPKIException se) {
			System.err.println("Exception: " + se);
		}
		skipClosingParentheses();
	}

	public void att(Comment c)
	{
		// Reads the text as a plain byte string, then consumes the comment's ")".
		att((ByteString) c);
		skipClosingParentheses();
	}
	
	public void att(KVal c)
	{
		// A bare byte string with an optional display hint. No parenthesis is consumed here, and
		// the caller handles any closing.
		att((ByteString) c);
	}
	
	public void att(Uri c)
	{
		att((ByteString) c);
	}

	public void att(OnlineType c) throws IllegalArgumentException
	{
		String tmp = readString();
		// Only the types crl, reval and one-time are accepted, and anything else throws
		// IllegalArgumentException.
		if(tmp.equals("crl") ||
		   tmp.equals("reval") ||
		   tmp.equals("one-time")) {
			try {
				c.setValue(tmp);
			} catch (SPKIException se) {
				throw new IllegalArgumentException(se.toString());
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	public void att(HashValue c)
	{
		att((ByteString) c);
	}
	
	public void att(Time c)
	{
		att((ByteString) c);
	}

	public void att(HashOfKey c)
	{
		// the caller has already read "(hash" before it swapped in the HashOfKey
		att((Hash) c);
	}

	public void att(SigVal c)
	{
		att((SPart) c);
	}

	public void att(ByteString c) throws IllegalArgumentException
	{
		// The accepted form is an optional "[hint]" followed by the value, as in "[4:text]3:abc",
		// which gives hint "text" and value "abc". A missing "]" throws. Without "[", the reset
		// restores the peeked byte, which is the first digit of the value's length.
		in.mark(LOOK_AHEAD);
		if((char) in.read() == '[') {
			c.setDisplayHint(readString());
			if((char) in.read() != ']')
				throw new IllegalArgumentException();
		} else
			in.reset();
		try {
			c.setValue(readString());
		} catch (SPKIException se) {
			throw new IllegalArgumentException(se.toString());
		}
	}

	public void att(Lte c) throws IllegalArgumentException
	{
		String tmp = readString();
		
		// A limit's operator must be "l" or "le" (strict or inclusive). The message gives the
		// rejected string and its length.
		if (tmp.equals("l") || tmp.equals("le")) {
			try {
				c.setValue(tmp);
			} catch (SPKIException se) {
				throw new IllegalArgumentException(se.toString());
			}
		} else {
			throw new IllegalArgumentException("Str:" + tmp + " len:" + tmp.length());
		}
	}

	public void att(Gte c) throws IllegalArgumentException
	{
		String tmp = readString();
		
		// Only "g" or "ge" are accepted here.
		if (tmp.equals("g") || tmp.equals("ge")) {
			try {
				c.setValue(tmp);
			} catch (SPKIException se) {
				throw new IllegalArgumentException(se.toString());
			}
		} else {
			throw new IllegalArgumentException("Str:" + tmp + " len:" + tmp.length());
		}
	}

	public void att(RangeOrdering c) throws IllegalArgumentException
	{
		String tmp = readString();
		// Five orderings are accepted, and any other string throws.
		if (tmp.equals("alpha") || tmp.equals("numeric") || 
		   tmp.equals("time") || tmp.equals("binary") || tmp.equals("date")) {
			try {
				c.setValue(tmp);
			} catch (SPKIException se) {
				throw new IllegalArgumentException(se.toString());
			}
		} else
			throw new IllegalArgumentException("Str:" + tmp);
	}

	public void att(TagStar c)
	{
		// att(Tag) adds TagStar directly without visiting it, so a visit throws Error.
		throw new Error();
	}

	public void att(UpLim c)
	{
		// Reads the operator, then the bound as a byte string. The enclosing TagRange handles the
		// closing parenthesis.
		c.add(recurse(new Lte()));
		c.add(recurse(new ByteString()));
	}

	public void att(LowLim c)
	{
		c.add(recurse(new Gte()));
		c.add(recurse(new ByteString()));
	}

	public void att(TagRange c)
	{
		c.add(recurse(new RangeOrdering()));
		// At most two limits are read, and each is optional. The byte is peeked to detect ")". The
		// next string is also peeked, with a reset, only to decide which limit type to build.
		for(int i = 0; i < 2; i++) {
			in.mark(LOOK_AHEAD);
			char tmp = (char) in.read();
			in.reset();
			if (tmp != ')') {
				in.mark(LOOK_AHEAD);
				String str = readString();
				in.reset();
				
				// the lower limit is always kept before the upper limit
				if (str.equals("ge") || str.equals("g")) {
					// When an upper limit was read first, it sits at index 1 after the ordering.
					// It is removed and re-added after the new LowLim. Example:
					// (1:*5:range7:numeric2:le2:102:ge1:0) ends up as [ordering, LowLim ge 0,
					// UpLim le 10].
					if (c.size() > 1) {
						Component comp = c.get(1);
						c.remove(comp);
						c.add(recurse(new LowLim()));
						c.add(comp);
					} else {
						c.add(recurse(new LowLim()));
					}
				} else {
					c.add(recurse(new UpLim()));	
				}
			}
		}
		// Consumes the range's ")", and it fails if a third element follows two limits.
		skipClosingParentheses();
	}

	public void att(TagPrefix c)
	{
		c.add(recurse(new ByteString()));
		skipClosingParentheses();
	}

	public void att(TagSet c)
	{
		in.mark(LOOK_AHEAD);
		// Set members are read as TagExprs until the loop consumes the set's ")".
		while((char) in.read() != ')') {
			in.reset();
			c.add(recurse(new TagExpr()));
			in.mark(LOOK_AHEAD);
		}
	}

	public void att(TagString c)
	{
		// att(TagExpr) builds TagString wrappers directly without visiting them, so a visit throws
		// Error.
		throw new Error();
	}

	public void att(TagSimple c)
	{
		// The first byte string is the tag name, and nested tag expressions follow until ")". For
		// example, "(3:ftp3:get)" gives the name "ftp" and one TagExpr holding the TagString
		// "get".
		c.add(recurse(new ByteString()));
		in.mark(LOOK_AHEAD);
		while((char) in.read() != ')') {
			in.reset();
			c.add(recurse(new TagExpr()));
			in.mark(LOOK_AHEAD);
		}
	}

	public void att(TagExpr c) throws IllegalArgumentException
	{
		in.mark(LOOK_AHEAD);
		try {
			// A failed check has already consumed one byte, so the reset is needed to re-read it
			// as the first length digit of a bare byte string.
			skipOpeningParentheses();
		} catch (IllegalArgumentException e) {
			// byte
			in.reset();
			TagString tagStr = new TagString();
			tagStr.add(recurse(new ByteString()));
			c.add(tagStr);
			return;
		}

		// look ahead
		in.mark(LOOK_AHEAD);
		// "1:*" after "(" marks a special form: range, prefix or set. Otherwise the reset goes
		// back to just after "(", and the list is read as a TagSimple.
		if ((char) in.read() == '1' &&
		    (char) in.read() == ':' &&
		    (char) in.read() == '*') {
			// look ahead used
			String str = readString();
			if (str.equals("range")) {
				TagString tagStr = new TagString();
				tagStr.add(recurse(new TagRange()));
				c.add(tagStr);
			} else if (str.equals("prefix")) {
				TagString tagStr = new TagString();
				tagStr.add(recurse(new TagPrefix()));
				c.add(tagStr);
			} else if (str.equals("set")) {
				c.add(recurse(new TagSet()));
			} else {
				// no valid type was found...
				throw new IllegalArgumentException("Str:" + str);
			}
		} else {
			in.reset();
			c.add(recurse(new TagSimple()));
		}
	}

	// -------------------------------------------------------------------
	// Ending the implementation of the ComponentVisitor interface
	// -------------------------------------------------------------------
	
	// A dummy substitute for Object...
	public void at(Object o)
	{
		// Dispatches on the exact class name, so a subclass of a listed class runs no att method.
		// The checks are independent ifs, and an unlisted class is silently ignored.
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.ByteString"))
			att((ByteString)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Cert"))
			att((Cert)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Comment"))
			att((Comment)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Deleg"))
			att((Deleg)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.GeneralOp"))
			att((GeneralOp)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Gte"))
			att((Gte)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Hash"))
			att((Hash)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.HashAlgName"))
			att((HashAlgName)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.HashOfKey"))
			att((HashOfKey)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.HashOp"))
			att((HashOp)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.HashValue"))
			att((HashValue)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Issuer"))
			att((Issuer)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Keyholder"))
			att((Keyholder)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.KVal"))
			att((KVal)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.LowLim"))
			att((LowLim)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Lte"))
			att((Lte)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Name"))
			att((Name)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.NotAfter"))
			att((NotAfter)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.NotBefore"))
			att((NotBefore)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.ObjHash"))
			att((ObjHash)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.OnlineTest"))
			att((OnlineTest)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.OnlineType"))
			att((OnlineType)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.PubKey"))
			att((PubKey)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.PubSigAlgId"))
			att((PubSigAlgId)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.RangeOrdering"))
			att((RangeOrdering)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.SecKey"))
			att((SecKey)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.SecSigAlgId"))
			att((SecSigAlgId)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.format.Sequence"))
			att((Sequence)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.SExpr"))
			att((SExpr)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Sig"))
			att((Sig)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.SigVal"))
			att((SigVal)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.SPart"))
			att((SPart)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Subject"))
			att((Subject)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Tag"))
			att((Tag)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.TagExpr"))
			att((TagExpr)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.TagPrefix"))
			att((TagPrefix)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.TagRange"))
			att((TagRange)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.TagSet"))
			att((TagSet)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.TagSimple"))
			att((TagSimple)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.TagStar"))
			att((TagStar)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.TagString"))
			att((TagString)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.ThresholdSubj"))
			att((ThresholdSubj)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Time"))
			att((Time)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.UpLim"))
			att((UpLim)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Uri"))
			att((Uri)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.Valid"))
			att((Valid)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.SpkiCrl"))
			att((SpkiCrl)o);
		if (o.getClass().getName().equals("fi.pelnotia.tcm.spki.impl.HashList"))
			att((HashList)o);
	}

	private Component alternation(String[] o) throws IllegalArgumentException
	{
		// At end of input, read returns -1. Cast to char that is neither "(" nor ")", so readType
		// throws rather than returning null.
		String tmp = readType();
		if (tmp == null) // In case ")" is read...
			return null;
		for(int i = 0; i < o.length; i++) {
			if(tmp.equals(o[i])) {
				Component obj = getInstance(tmp);
				if (obj == null)
					throw new Error(); // Internal error
				return obj;
			}
		}
		// A known type that is not allowed at this position is rejected just like an unknown one.
		throw new IllegalArgumentException();
	}

	private Component getInstance(String tmp)
	{
		Component obj;
		try {
			// Each call makes a new instance through reflection. Access or instantiation failures
			// become InstantiationError.
			obj = (Component) ((Class) CanonicalSpki.parseassociations.get(tmp)).newInstance();
		} catch(IllegalAccessException e) {
			throw new InstantiationError();
		} catch(InstantiationException e) {
			throw new InstantiationError();
		}
		return obj;
	}

	private String readType() throws IllegalArgumentException
	{
		// Only "(" or ")" may start an element here. The returned word is the type, as in
		// "(4:hash" giving "hash".
		char tmp = (char) in.read();
		if(tmp != '(') {
			if (tmp == ')')
				// a closing parenthesis ends the list read by alternation()
				return null;
			else
				throw new IllegalArgumentException("Instead of a parentheses, " 
								   + "the first byte was: " + tmp);
		}
		return readString();
	}

	private String readString() throws IllegalArgumentException
	{
		int afterPtr = 0;
		long len = 0;
		char tmp;

		// Parses the decimal length before ":". For example, "5:hello" gives len 5 and returns
		// "hello". The length is checked after each digit against the bytes still available, so an
		// oversized length throws before any buffer is allocated. End of input reads as -1, which
		// is not a digit and so throws.
		while((tmp = (char) in.read()) != ':')
			if (Character.isDigit(tmp)) {
				len = len * 10 + Character.digit(tmp, 10);
				if (len > in.available())
					throw new IllegalArgumentException("Len:" + len 
									   + " Available:" + in.available());
				afterPtr = (int) len;
			} else
				throw new IllegalArgumentException("NotDigit:" + tmp 
								   + " (int):" + (int) tmp 
								   + " Len:" + afterPtr);
		byte[] buffer = new byte[afterPtr];
		in.read(buffer, 0, afterPtr);
		// ISO-8859-1 maps each byte to one char, so the original bytes can be recovered with
		// getBytes(ISO_8859_1).
		return new String(buffer, StandardCharsets.ISO_8859_1);
	}

	private Component recurse(Component c)
	{
		// Returns the component so that calls can nest inside add.
		c.accept(this);
		return c;
	}

	private void moveToEndOfSExpr()
	{
                int tmp;
		in.mark(LOOK_AHEAD);
                // Consumes input through the ")" that closes the current list. A "(" recurses into
                // the nested list. A digit means a byte string: the reset and readString skip it
                // whole, so "(" or ")" bytes inside its content are never taken as structure. End
                // of input throws.
                while ((tmp = in.read()) != ')') {
			if (tmp == -1)
				throw new IllegalArgumentException("Unexpected end of input");
			if (tmp == '(')
				moveToEndOfSExpr();
			else if (Character.isDigit((char) tmp)) {
				// a byte string is skipped whole, whatever bytes it holds
				in.reset();
				readString();
			}
			in.mark(LOOK_AHEAD);
		}
	}

	private void skipClosingParentheses() throws IllegalArgumentException
	{
		// Consumes exactly one byte, which must be ")". End of input (-1) also throws.
		int tmp = in.read();
		if ((char) tmp != ')') {
			throw new IllegalArgumentException("NotClosing:" + (char) tmp 
							   + " (int):" + (int) tmp);
		}
	}
		
	private void skipOpeningParentheses() throws IllegalArgumentException
	{
		// Consumes exactly one byte, which must be "(". att(TagExpr) relies on this exception to
		// detect a bare byte string.
		int tmp = in.read();
		if ((char) tmp != '(') {
			throw new IllegalArgumentException("NotOpening" + (char)tmp 
							   + " (int):" + tmp);
		}
	}
}
