package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;

import java.security.PublicKey;

/**
 *  (issuer simple-name)           ;; e.g., (issuer alice)
 *  (issuer full-name)             ;; e.g., (issuer (name alice home) cert_56 sdsi bob)
 *  (issuer (public-key ...))      ;; an absolute key
 *  (issuer (sha1 "..."))          ;; a key's shared hash
 *    The following two issuer types are not yet defined:
 *    (issuer *)      ;; any issuer can define this tag
 *    (issuer (public-key ...) simple-name)
 */
public class Issuer extends Composite {

  public Issuer(){
    super();
  }
  
  public Issuer(PublicKey key){
    super();
    add(new PubKey(key));
  }
  

   public boolean check(Component component) throws IllegalStateException{
     if( (component instanceof Name) ||
	 (component instanceof SpkiPrincipal))
       if(children.size()==0)
	 return true;
       else
	 throw new IllegalStateException();
     else
       return false;
   }
  
  public void accept(Visitor v)
  {
    v.at(this);
  }

  public PublicKey getPublicKey() throws IllegalStateException{
    PubKey p = (PubKey)get(new PubKey());
    if( p != null)
      return p.getPublicKey();
    else
      throw new IllegalStateException("This issuer is not a public key.");
  }

  public String toString(){
    String s = new String("(issuer ");

    for(int i=0;i<size();i++)
      {
	s += children.elementAt(i).toString();

	if(i < (size()-1))
	  s += " ";
      }

    return s + ")";
  }
  
}
