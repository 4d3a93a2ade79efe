/*
 * Bridges java.security public keys and the SPKI public-key expression. The constructor turns a
 * DSA or RSA key into a PubSigAlgId child followed by named parameter SExprs. getPublicKey
 * reverses this through KeyFactory, reading the children by position. The java.security.Key
 * methods delegate to a key rebuilt on each call, and toString prints the tree as a (public-key
 * ...) expression.
 */
package fi.pelnotia.tcm.spki.impl;

import fi.pelnotia.tcm.spki.ByteString;
import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Visitor;
import fi.pelnotia.tcm.spki.format.SeqEnt;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

public class PubKey extends Composite implements SpkiPrincipal, Key, SeqEnt, PublicKey, java.security.Key, Serializable{
  

  public PubKey()
  {
    super();
  }
  
  public PubKey(PublicKey key)
    {

      // Only the JCA algorithm names "DSA" and "RSA" are handled; any other key leaves this node
      // with no children.
      String algstr = key.getAlgorithm();


      PubSigAlgId pa = new PubSigAlgId();
      SExpr y = new SExpr();
      SPart s = new SPart();

      if(algstr.equals("DSA"))
	{
	  pa.add(new ByteString("dsa-sha1"));
	  add(pa);

	  
	  // Each parameter becomes an SExpr holding the name first and an SPart second, the order that
	  // SExpr.check requires. The values are written as decimal text, for example an RSA exponent
	  // of 65537 as "65537".
	  y = new SExpr();
	  s = new SPart();
	  y.add(new ByteString("y"));
	  s.add(new ByteString(((DSAPublicKey)key).getY().toString()));
	  y.add(s);
	  add(y);
	  
	  y = new SExpr();
	  s = new SPart();	  
	  y.add(new ByteString("p"));
	  s.add(new ByteString(((DSAKey)key).getParams().getP().toString()));
	  y.add(s);
	  add(y);
	  
	  y = new SExpr();
	  s = new SPart();	  
	  y.add(new ByteString("q"));
	  s.add(new ByteString(((DSAKey)key).getParams().getQ().toString()));
	  y.add(s);
	  add(y);
	  
	  // The children end up in the order id, y, p, q, g; getPublicKey reads indexes 1 to 4 in that
	  // same order.
	  y = new SExpr();
	  s = new SPart();	  
	  y.add(new ByteString("g"));
	  s.add(new ByteString(((DSAKey)key).getParams().getG().toString()));
	  y.add(s);
	  add(y);
	}
      else if(algstr.equals("RSA"))
	{
	  pa.add(new ByteString("rsa-pkcs1-sha1"));
	  add(pa);

	  
	  // RSA children are id, e, n, so e sits at index 1 and n at index 2.
	  y = new SExpr();
	  s = new SPart();
	  y.add(new ByteString("e"));
	  s.add(new ByteString(((RSAPublicKey)key).getPublicExponent().toString()));
	  y.add(s);
	  add(y);
	  
	  y = new SExpr();
	  s = new SPart();	  
	  y.add(new ByteString("n"));
	  s.add(new ByteString(((RSAPublicKey)key).getModulus().toString()));
	  y.add(s);
	  add(y);
	}
    }



  public boolean check(Component component) throws IllegalStateException{

    // A Uri or SExpr as the first child throws, because only a PubSigAlgId may start the key.
    if( (component instanceof PubSigAlgId) ||
	(component instanceof SExpr) ||
	(component instanceof Uri))
      {
	if(children.size() == 0)
	  {
	    if(component instanceof PubSigAlgId )
	      return true;
	    else
	      throw new IllegalStateException();
	  }
	else
	  {
	    // A second PubSigAlgId always throws, as does a Uri in second place. For example, with
	    // children [id, y], adding a Uri returns true, and any child added after it throws.
	    if(children.size() != 0 && component instanceof PubSigAlgId)
	      throw new IllegalStateException();
	    else if(children.size() == 1 && component instanceof Uri)
	      throw new IllegalStateException();
	    else
	      {
		// nothing may follow a Uri
		if(get(children.size()-1) instanceof Uri)
		  throw new IllegalStateException();
		else
		  return true;
	      }
	  }
      }
    else
      return false;

  }

  public void accept(Visitor v){v.at(this);}

  /**
   * Each of these three methods rebuilds the key through getPublicKey. If that returns null, the
   * chained call throws NullPointerException.
   */
  public String getAlgorithm()
  {
    return getPublicKey().getAlgorithm();
  }

  public byte[] getEncoded()
  {
    return getPublicKey().getEncoded();
  }
  
  public String getFormat()
  {
    return getPublicKey().getFormat();
  }
  
  /**
   * The algorithm id's first child must be a ByteString naming dsa-sha1 or rsa-pkcs1-sha1. A Uri
   * id or any other name skips both branches and returns null.
   */
  public PublicKey getPublicKey(){
    PubSigAlgId algorithmId=(PubSigAlgId)get(new PubSigAlgId());
    if(algorithmId.get(0) instanceof ByteString&&((ByteString)algorithmId.get(new ByteString())).getValueString().equals("dsa-sha1"))
      {
	// The text of each parameter's SPart is parsed as a decimal BigInteger, so children reordered
	// away from the constructor's layout produce a wrong or invalid key.
	BigInteger y=new BigInteger(((Composite)get(1)).get(new SPart()).toString());
	BigInteger p=new BigInteger(((Composite)get(2)).get(new SPart()).toString());
	BigInteger q=new BigInteger(((Composite)get(3)).get(new SPart()).toString());
	BigInteger g=new BigInteger(((Composite)get(4)).get(new SPart()).toString());
	
	DSAPublicKeySpec keySpec=new DSAPublicKeySpec(y,p,q,g);
	try {
	  KeyFactory keyFactory = KeyFactory.getInstance("DSA");
	  return keyFactory.generatePublic(keySpec);
	}
	catch(NoSuchAlgorithmException e) {
	  // On an unavailable algorithm or a rejected spec, the error is printed and control falls
	  // through to return null.
	  System.err.println("Unknown algorithm: " + e.toString());
	}
	catch(InvalidKeySpecException e)
	  {System.err.println("Invalid KeySpec: "+e.toString());}
      }
    else if(algorithmId.get(0) instanceof ByteString&&((ByteString)algorithmId.get(new ByteString())).getValueString().equals("rsa-pkcs1-sha1"))
      {
	BigInteger e=new BigInteger(((Composite)get(1)).get(new SPart()).toString());
	BigInteger n=new BigInteger(((Composite)get(2)).get(new SPart()).toString());

	// RSAPublicKeySpec takes the modulus first, so n is passed before e even though e is stored
	// first.
	RSAPublicKeySpec keySpec=new RSAPublicKeySpec(n,e);
	try {
	  KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	  return keyFactory.generatePublic(keySpec);
	}
	catch(NoSuchAlgorithmException ex) {
	  System.err.println("Unknown algorithm: " + ex.toString());
	}
	catch(InvalidKeySpecException ex)
	  {System.err.println("Invalid KeySpec: "+ex.toString());}
      }
  return null;
  }

  public String toString()
  {
    // The output starts with the id's bare name and continues with the parameter expressions, each
    // separated by a single space.
    String s = "(public-key ";
    for(int i=0; i<size() ; i++)
      {
	s+=children.elementAt(i).toString();

	if(i<(size()-1))
	  s += " ";
      }
    return s + ")";

  }
} // PubKey
