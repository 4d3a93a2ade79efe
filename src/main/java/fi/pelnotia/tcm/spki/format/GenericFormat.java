package fi.pelnotia.tcm.spki.format;

import fi.pelnotia.tcm.spki.Component;
import fi.pelnotia.tcm.spki.Composite;

/** A Format that behaves like a Composite when it is 
 * accessed through Component or Composite interfaces. It may represent,
 * for example, one plain certificate or a reduction sequence.
 * Each GenericFormat has a method isSingleCert() to
 * indicate whether its current contents presents one plain certificate
 * instead of more complicated cases, like sequence of certificates.
 * Interpretation of the underlying data is achieved by Visitors (see 
 * Visitor pattern)
 */

public interface GenericFormat extends Format, Composite, Component
  {
  
  /** Returns true, if the instance holds one certificate. Otherwise it
   * stores for example a sequence of certificates.
   */ 
  public boolean isSingleCert();
 }
