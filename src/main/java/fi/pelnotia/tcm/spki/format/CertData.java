package fi.pelnotia.tcm.spki.format;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Validity;
import fi.pelnotia.tcm.spki.impl.Cert;
import fi.pelnotia.tcm.spki.impl.CertDisplay;
import fi.pelnotia.tcm.spki.impl.Comment;
import fi.pelnotia.tcm.spki.impl.Composite;
import fi.pelnotia.tcm.spki.impl.Deleg;
import fi.pelnotia.tcm.spki.impl.Issuer;
import fi.pelnotia.tcm.spki.impl.IssuerInfo;
import fi.pelnotia.tcm.spki.impl.ObjHash;
import fi.pelnotia.tcm.spki.impl.PubKey;
import fi.pelnotia.tcm.spki.impl.Sig;
import fi.pelnotia.tcm.spki.impl.SpkiMakerVisitor;
import fi.pelnotia.tcm.spki.impl.SpkiParserVisitor;
import fi.pelnotia.tcm.spki.impl.Subject;
import fi.pelnotia.tcm.spki.impl.SubjectInfo;
import fi.pelnotia.tcm.spki.impl.Tag;
import fi.pelnotia.tcm.spki.impl.Uri;
import fi.pelnotia.tcm.spki.impl.Valid;

import java.net.URL;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/** This class holds certificate data. The data contained in a CertData
 * instance always represents one or more certificates and may be stored
 * in several formats (see the fi.pelnotia.tcm.spki.format package), at most one
 * of each kind.
 */
public class CertData {
	
	/** This Vector holds several Format objects to store various appearences of the same
	    certificate data.
	*/
	private Vector     formats=new Vector();
	
	/**
	 * The given format becomes the only entry; it is stored as is, with no type check.
	 */
	public CertData(Format initialFormat)
	{
	  formats.addElement(initialFormat);
	}
	
	/** Adds a new format to the CertData object. If the CertData object
	 * already contains a Format that is instance of the same class as the
	 * new Format the old compatible Format is removed.
	 *
	 * This method only just adds the given format, without any checking.
	 * It is possible to contruct an illegal CertData as it is easy to 
	 * mix canonicalSpki with other formats.
	 */
	public void addFormat(Format spki) {
		// This keeps at most one format of each kind. getFormat and removeFormat use the same
		// matching rule, so removeFormat cannot throw here.
		if (getFormat(spki)!=null) {
			removeFormat(spki);
		}
		// New formats go to the end of the list, so replacing a format also moves it after the
		// others.
		formats.addElement(spki);
	}

	/** Returns the format that is compatible with the format object given in
	 * the parameter, or null if there is none. Any GenericFormat is compatible
	 * with a GenericFormat; other formats are compatible if they are instances
	 * of the class of the given Format.
	 */
	public Format getFormat(Format spki) {
		for(int i=0; i<formats.size(); i++) {
		    // Any two GenericFormats match each other whatever their class. A Cert and a Sequence
		    // therefore share one slot, and getFormat(new Sequence()) also returns a stored Cert.
		    if (spki instanceof GenericFormat) {
			if (formats.elementAt(i) instanceof GenericFormat) return (Format)formats.elementAt(i);
			}
                    else {
			// isInstance lets a stored subclass instance match a request for its superclass, but
			// not the other way round. The first match in list order wins.
			if (spki.getClass().isInstance(formats.elementAt(i))) return (Format)formats.elementAt(i);
			} 
		}
		return null;
	}

	/** Removes the format compatible with the parameter from the CertData object.
	 * If there is no such compatible format in the CertData the method throws
	 * an IllegalArgumentException.
	 */
	public void removeFormat(Format spki) throws IllegalArgumentException {
	  // Only the first compatible entry is removed, using the same rule as getFormat.
	  for(int i=0; i<formats.size(); i++) {
            if (spki instanceof GenericFormat) {
	      if (formats.elementAt(i) instanceof GenericFormat) {
		formats.removeElementAt(i);
		return;
	        }
	    }
	    else {
  	      if (spki.getClass().isInstance(formats.elementAt(i))) {
	        formats.removeElementAt(i); 
	        return;
	        }
	      }               
	    }
	    // Reached only when no stored format is compatible with the argument.
	    throw new IllegalArgumentException();
	  }
	
	
    /** A single Cert is valid when its Valid passes or it has none; a Sequence is valid when
     * every Cert in it is.
     */
    public boolean isValid() {
        try {
            if (isSingleCert()) {
                Validity validity = getValidity();
                return validity == null || validity.test();
            }
            for (Iterator i = iterator(); i.hasNext(); ) {
                Object entity = i.next();
                if (entity instanceof Cert && !new CertData((Cert)entity).isValid()) return false;
            }
            return true;
        } catch (Exception e) { return false; }
    }
	
    /**
     * The CanonicalSpki instance created below is only a type key for the lookup. The parser's
     * result replaces any compatible format already stored.
     */
    public void parseCanonicalSpki() throws NoSuchFieldException, IllegalArgumentException {
        SpkiParserVisitor sp = new SpkiParserVisitor();
        CanonicalSpki cspki = (CanonicalSpki)getFormat(new CanonicalSpki());
        // Thrown when no CanonicalSpki is stored; nothing is changed in that case.
        if (cspki==null) throw new NoSuchFieldException();
        addFormat(sp.run(cspki));
    }
    
    public void makeCanonicalSpki() throws NoSuchFieldException, IllegalArgumentException {
        SpkiMakerVisitor sm = new SpkiMakerVisitor();
        // Because any GenericFormat matches, this may return a Cert as well as a Sequence. Both
        // extend impl.Composite, so the cast below holds for either.
        GenericFormat seq = (GenericFormat)getFormat(new Sequence());
        if (seq==null) throw new NoSuchFieldException();
        // The produced format replaces any compatible one through addFormat.
        addFormat(sm.run((Composite)seq));
    }
    
    /**
     * Throws NoSuchMethodException when no GenericFormat is stored. Every accessor below goes
     * through here, so all of them fail the same way on such a CertData.
     */
    public boolean isSingleCert() throws NoSuchMethodException {
        GenericFormat cd;
        if ((cd=(GenericFormat)getFormat(new Sequence()))==null) throw new NoSuchMethodException();
        return cd.isSingleCert();
       }
        
    /** Incomplete reduction of a sequence: it walks the sequence entities
     * but does not change the sequence.
     */
    public void reduceSequence() throws NoSuchMethodException {
	    // A single certificate is left unchanged; a missing generic format throws from
	    // isSingleCert.
	    if (isSingleCert()) return;
	    Sequence seq=(Sequence)getFormat((new Sequence()));
	    HashMap pubKeys=new HashMap();
	    Stack issuers=new Stack();
	    for (int i=0; i<seq.size(); i++) {
		    SeqEnt entity=(SeqEnt)seq.get(i);
		    SeqEnt next=(i+1<seq.size()) ? (SeqEnt)seq.get(i+1) : null;
		    if (entity instanceof Cert && (next instanceof Op || next instanceof Sig)) continue;
		    if (entity instanceof PubKey) {
		    }
		    if (entity instanceof Op) {
		    }
		    if (entity instanceof Sig) {
		    }
	    }
	 }
    
    /** Adds a new SeqEnt at the end of the Sequence. */
    public void addToSequence(SeqEnt seqEnt) throws NoSuchMethodException {
	    // A single Cert is refused, so the cast on the next line only meets a Sequence.
	    if (isSingleCert()) throw new NoSuchMethodException();
	    Sequence csd = (Sequence)getFormat(new Sequence());
	    // Sequence.check accepts any SeqEnt, so position is not checked. A SeqEnt that is not a
	    // Composite fails the cast with ClassCastException.
	    csd.add((Composite)seqEnt);
	}
    
    /** Iterator for a Sequence */
    public Iterator iterator() throws NoSuchMethodException {
	    if (isSingleCert()) throw new NoSuchMethodException();
	    Sequence csd = (Sequence)getFormat(new Sequence());
	    return csd.iterator();
	}
    
    /** Removes a SeqEnt from a Sequence structure. Throws NoSuchFieldException if
     * the given SeqEnt wasn't included in the Sequence. Just like the Vector.remove
     * method it uses equals to compare the objects.
     */
    public void removeSequenceEntity(SeqEnt se) throws NoSuchFieldException, NoSuchMethodException {
	    if (isSingleCert()) throw new NoSuchMethodException();
	    Sequence csd = (Sequence)getFormat(new Sequence());
	    // Removal uses equals and takes only the first equal entity, not necessarily the same
	    // instance.
	    if (!csd.remove((Component)se)) throw new NoSuchFieldException();
	    return;
	}

    /** Returns the certificate version number. */
    public int getVersion() {
        // Always 0, whatever the stored data.
        return 0;
    }


    /** Adds the given CertDisplay to the certificate. */
    public void putCertDisplay(CertDisplay cd) throws IllegalStateException, NoSuchMethodException {
      // Cert.check enforces child order. A CertDisplay is accepted only into an empty Cert;
      // otherwise IllegalStateException is thrown.
      if (isSingleCert()) ((Composite)getFormat(new Sequence())).add(cd);
      else throw new NoSuchMethodException();
      return; 
    }


    /** Returns the CertDisplay of the certificate. */
    public CertDisplay getCertDisplay() throws IllegalStateException, NoSuchMethodException
    {
       // Lookup is by type and returns the first CertDisplay child. It returns null when there is
       // none.
       if (isSingleCert()) return (CertDisplay)((Composite)getFormat(new Sequence())).get(new CertDisplay());
       else throw new NoSuchMethodException();
    }


    /** Puts an Issuer element with the given key in the certificate. */
    public void putIssuer(PublicKey key) throws IllegalStateException, NoSuchMethodException 
    {
      // Cert.check accepts an Issuer only as the first or second child.
      if (isSingleCert()) ((Composite)getFormat(new Sequence())).add(new Issuer(key));
       else throw new NoSuchMethodException();
    }


    /** Returns the issuer key of the certificate. */
    public PublicKey getIssuer() throws NoSuchFieldException, NoSuchMethodException
    {
      if (isSingleCert()) {
        Issuer issuer = (Issuer)((Composite)getFormat(new Sequence())).get(new Issuer());
        if (issuer == null) throw new NoSuchFieldException();
        return issuer.getPublicKey();
      }
      else throw new NoSuchMethodException();
    }

    /** Puts a IssuerInfo entity in the certificate. */
    public void putIssuerInfo(URL[] information) throws NoSuchFieldException, NoSuchMethodException
    {
      if (isSingleCert()) {
        // The IssuerInfo is filled before it is added, so an empty array adds an empty IssuerInfo.
        // It must directly follow the Issuer.
        IssuerInfo ii = new IssuerInfo();
    	for(int i=0;i<information.length;i++)
      	    ii.add(new Uri(information[i]));
        ((Composite)getFormat(new Sequence())).add(ii);
      }
       else throw new NoSuchMethodException();
    }


    /** Returns the information URIs of the certificate's issuer. */
    public URL[] getIssuerInfo() throws NoSuchFieldException, NoSuchMethodException
    {
      if (isSingleCert()) {
        IssuerInfo ii = (IssuerInfo)((Composite)getFormat(new Sequence())).get(new IssuerInfo());
        // One URL per child, in child order. Every child is cast to Uri.
        URL[] information = new URL[ii.size()];
	for(int i=0;i<ii.size();i++)
        information[i] = ((Uri)ii.get(i)).getUrl();
      return information;
      }
      else throw new NoSuchMethodException();
    }



    /** Puts a Subject, or an ObjHash of any other object, in the certificate. */
    public void putSubject(Object subject) throws IllegalStateException, NoSuchMethodException {
      if (isSingleCert()) {
	// A Subject is added as is; any other object is first wrapped in an ObjHash.
	if (subject instanceof Subject) ((Composite)getFormat(new Sequence())).add((Subject)subject);
      	   else ((Composite)getFormat(new Sequence())).add(new ObjHash(subject));
        }
       else throw new NoSuchMethodException();
    }


    /** Returns the subject of the certificate. */
    public Object getSubject() throws NoSuchFieldException, NoSuchMethodException
    {
      // Returns the first child that is a Subject or a subclass of it, or null.
      if (isSingleCert()) return ((Composite)getFormat(new Sequence())).get(new Subject());
      throw new NoSuchMethodException(); 
    }

    /** Puts a SubjectInfo entity in the certificate. */
    public void putSubjectInfo(URL[] information) throws NoSuchFieldException, NoSuchMethodException
    {
      if (isSingleCert()) {
        // Cert.check accepts a SubjectInfo only directly after the Subject.
        SubjectInfo si = new SubjectInfo();
	for(int i=0;i<information.length;i++)
          si.add(new Uri(information[i]));
        ((Composite)getFormat(new Sequence())).add(si);
      }
      else throw new NoSuchMethodException();
    }	

    /** Returns the information URIs of the certificate's subject. */
    public URL[] getSubjectInfo() throws NoSuchFieldException, NoSuchMethodException
    {
      if (isSingleCert()) {
        SubjectInfo si = (SubjectInfo)((Composite)getFormat(new Sequence())).get(new SubjectInfo());
    	URL[] information = new URL[si.size()];
	for(int i=0;i<si.size();i++){
          information[i] = ((Uri)si.get(i)).getUrl();
        }
      return information;
      }
      else throw new NoSuchMethodException();
    }


    /** Sets the component that indicates whether delegation is allowed in this
     *  certificate or not to the certificate. 
     */ 
    public void putDeleg(Deleg cd) throws IllegalStateException, NoSuchMethodException {
      // Accepted only directly after Subject or SubjectInfo, so it must be put before the Tag.
      if (isSingleCert()) ((Composite)getFormat(new Sequence())).add(cd);
      else throw new NoSuchMethodException();
    }


    /** Returns the component that indicates whether delegation is allowed in 
     *  this certificate or not.
     */
    public Deleg getDeleg() throws NoSuchFieldException, NoSuchMethodException
    {  
       if (isSingleCert()) return (Deleg)((Composite)getFormat(new Sequence())).get(new Deleg());
       else throw new NoSuchMethodException();
    }


    /** Puts the given Validity entity to the certificate. */
    public void putValidity(Validity cd) throws IllegalStateException, NoSuchMethodException
    {
        // Cert.check lists only Valid, so a Validity of any other class makes add throw
        // IllegalArgumentException. A Valid must follow the Tag, and only one is allowed.
        if (isSingleCert()) ((Composite)getFormat(new Sequence())).add(cd);
        else throw new NoSuchMethodException();
    }


    /** Returns the validity entity of the certificate. The validity entity
     *  may have a NotBefore and/or NotAfter entity inside.
     */
    public Validity getValidity() throws NoSuchFieldException, NoSuchMethodException
    {
         // Returns null when the certificate has no Valid child.
         if (isSingleCert()) return (Valid)((Composite)getFormat(new Sequence())).get(new Valid());
        else throw new NoSuchMethodException();

    }

    /** Puts the given tag to the certificate. */
    public void putTag(Tag cd) throws IllegalStateException, NoSuchMethodException 
    {
      // Accepted only after Subject, SubjectInfo or Deleg.
      if (isSingleCert()) ((Composite)getFormat(new Sequence())).add(cd);
       else throw new NoSuchMethodException();
    }


    /** Returns the tag of the certificate. */
    public Tag getTag() throws NoSuchFieldException, NoSuchMethodException 
    {
     if (isSingleCert())  return (Tag)((Composite)getFormat(new Sequence())).get(new Tag());
        else throw new NoSuchMethodException();
    }


    /** Puts the given comment to the certificate. */
    public void putComment(Comment cd) throws IllegalStateException, NoSuchMethodException {
         // Accepted only after Valid or Tag; afterwards Cert.check rejects every further child.
         if (isSingleCert()) ((Composite)getFormat(new Sequence())).add(cd);
        else throw new NoSuchMethodException();
    }


    /** Returns the comment of the certificate. */
    public Comment getComment() throws NoSuchFieldException, NoSuchMethodException
    {
        if (isSingleCert()) return (Comment)((Composite)getFormat(new Sequence())).get(new Comment());
        else throw new NoSuchMethodException();

    }

}
